/* Stand-in for the ObnoRix.Base library: the result of a public key signature check. */
package ObnoRix.Base;

public enum TSBPublicKeyVerificationResult
{
	pkvrSuccess, pkvrInvalidSignature, pkvrKeyNotFound;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
