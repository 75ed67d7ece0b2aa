/* Stand-in for the ObnoRix.Base library: which certificates a DC signer returns with the signature. */
package ObnoRix.Base;

public enum TSBDCRequestedCertificatesOption
{
	rcoNone, rcoSigningOnly, rcoAll;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
