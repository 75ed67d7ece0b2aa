/* Stand-in for the Free Pascal runtime library (org.freepascal.rtl): root object class. */
package org.freepascal.rtl;

public class TObject
{
	public TObject()
	{
	}

	/** Releases what the object holds; descendants override it and call super.Destroy(). */
	public void Destroy()
	{
	}

	public void Free()
	{
		Destroy();
	}
}
