/* Stand-in for the Free Pascal runtime library (org.freepascal.rtl): a method pointer (code + data). */
package org.freepascal.rtl;

public class TMethod
{
	/** The bound java.lang.reflect.Method; null while the event is unassigned. */
	public Object code;
	/** The object the method is called on. */
	public Object data;

	public void fpcDeepCopy(TMethod dest)
	{
		dest.code = code;
		dest.data = data;
	}
}
