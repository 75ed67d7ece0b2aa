/* Stand-in for the ObnoRix.Base library: DC operations (the sign operation has ordinal 2). */
package ObnoRix.Base;

public enum TSBDCOperation
{
	dcoNone, dcoDecrypt, dcoSign;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
