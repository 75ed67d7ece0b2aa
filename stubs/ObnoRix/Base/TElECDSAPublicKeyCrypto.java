/* Stand-in for the ObnoRix.Base library: ECDSA signature checks, handed on to the JDK. */
package ObnoRix.Base;

import java.security.Signature;
import java.security.interfaces.ECPublicKey;

public class TElECDSAPublicKeyCrypto extends TElPublicKeyCrypto
{
	public TElECDSAPublicKeyCrypto()
	{
	}

	/** Checks a DER-encoded ECDSA signature over the hash (the input, or its digest). */
	public TSBPublicKeyVerificationResult verifyDetached(byte[] In, int InOff, int InLen, byte[] Sig, int SigOff, int SigLen)
	{
		if (FKeyMaterial == null || !(FKeyMaterial.getPublicKey() instanceof ECPublicKey))
			return TSBPublicKeyVerificationResult.pkvrKeyNotFound;
		try
		{
			Signature s = Signature.getInstance("NONEwithECDSA");
			s.initVerify(FKeyMaterial.getPublicKey());
			s.update(inputHash(In, InOff, InLen));
			return s.verify(Sig, SigOff, SigLen) ? TSBPublicKeyVerificationResult.pkvrSuccess
				: TSBPublicKeyVerificationResult.pkvrInvalidSignature;
		}
		catch (Exception e)
		{
			return TSBPublicKeyVerificationResult.pkvrInvalidSignature;
		}
	}
}
