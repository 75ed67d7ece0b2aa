/* Stand-in for the ObnoRix.Base library: PKCS#7 message signature types. */
package ObnoRix.Base;

public enum TSBMessageSignatureType
{
	mstPublicKey;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
