/* Stand-in for the ObnoRix.PKI library: the state of a CMS signature (ordinal 0 = signed). */
package ObnoRix.PKI;

public enum TSBCMSSignatureState
{
	cssSigned, cssUnsigned;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
