/* Stand-in for the ObnoRix.Base library: the result of a CMS signature check. */
package ObnoRix.Base;

public enum TSBCMSSignatureValidity
{
	csvValid, csvSignatureCorrupted, csvSignerNotFound;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
