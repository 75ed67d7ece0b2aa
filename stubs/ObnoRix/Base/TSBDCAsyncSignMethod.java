/* Stand-in for the ObnoRix.Base library: the asynchronous signing method. */
package ObnoRix.Base;

public enum TSBDCAsyncSignMethod
{
	asmPKCS1;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
