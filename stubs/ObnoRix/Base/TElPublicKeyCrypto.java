/* Stand-in for the ObnoRix.Base library: base of the public key signature schemes. */
package ObnoRix.Base;

public class TElPublicKeyCrypto extends TSBBaseObject
{
	protected TElPublicKeyMaterial FKeyMaterial;
	protected boolean FInputIsHash;
	protected int FHashAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;

	public void setKeyMaterial(TElPublicKeyMaterial Value)
	{
		FKeyMaterial = Value;
	}

	/** True: the input is the hash to sign; false: the input is hashed with the hash algorithm first. */
	public void setInputIsHash(boolean Value)
	{
		FInputIsHash = Value;
	}

	public void setHashAlgorithm(int Value)
	{
		FHashAlgorithm = Value;
	}

	/** The hash the signature covers: the input itself, or its digest. */
	protected byte[] inputHash(byte[] In, int InOff, int InLen)
	{
		if (FInputIsHash)
			return InLen <= 0 ? new byte[0] : SBUtils.cloneArray(In, InOff, InLen);
		return TElHashFunction.hash(TElHashFunction.class, FHashAlgorithm, In, InOff, InLen);
	}
}
