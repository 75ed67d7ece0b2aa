/*
 * Produces a raw PKCS#1 RSA signature over a hash for a client request. signHash takes the first
 * certificate with a private key from the parameters' certificate storage and sets up RSA signing
 * for a precomputed hash with the algorithm prefix. It lets the before-sign handler adjust the
 * crypto object, then signs in two calls so the output can be sized. When certificates are to be
 * included, they are appended to SigParams as name=value entries, with the signing certificate
 * first.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBDC;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElRSAPublicKeyCrypto;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;

//! @exclude
public class TElDCClientPKCS1RequestSignatureHandler extends TElDCClientRequestSignatureHandler 
{
	/**
	 * Initialised here, so it is never null; the accessors copy into and out of it rather than
	 * sharing the caller's object.
	 */
	protected TSBDCBeforePKCS1SignEvent FOnBeforeSign = new TSBDCBeforePKCS1SignEvent ();

	static
	{
		fpc_init_typed_consts_helper();
	}

	public byte[] signHash(byte [] Hash, TElDCParameters Pars, TElStringList SigParams)
	{
		byte [] result = new byte[0];
		TElRSAPublicKeyCrypto Crypto = null;
		TElX509Certificate SigningCert = null;
		int i = 0;
		int SigSize = 0;
		if (Pars.getSecurityParameters().getCertStorage() != null)
		{
			// the first certificate that has a private key is used for signing
			SigningCert = null;
			for (i = 0; i <= Pars.getSecurityParameters().getCertStorage().getCount() - 1; i++)
			{
				if (Pars.getSecurityParameters().getCertStorage().getCertificate(i).getPrivateKeyExists())
				{
					SigningCert = Pars.getSecurityParameters().getCertStorage().getCertificate(i);
					break;
				}
			}
			if (SigningCert != null)
			{
				Crypto = new TElRSAPublicKeyCrypto();

				try
				{
					// The input is treated as a finished hash, and the configured hash algorithm
					// must match it because the algorithm prefix is enabled.
					Crypto.setInputIsHash(true);
					Crypto.setHashAlgorithm(Pars.getSecurityParameters().getHashAlgorithm());
					Crypto.setUseAlgorithmPrefix(true);
					Crypto.setKeyMaterial(SigningCert.getKeyMaterial());

					// The handler runs after the key and the algorithms are set, so it can still
					// override any of them before signing.
					if (FOnBeforeSign.method.code != null)
						FOnBeforeSign.invoke(this, Crypto);

					// the first call only reports the required signature size
					SigSize = 0;
					SigSize = Crypto.signDetached(Hash, 0, Hash != null ? Hash.length : 0, result, 0, SigSize);
					byte[][] resultRef = new byte[][] { result };
					SBUtils.setLength(resultRef,  SigSize);
					result = resultRef[0];
					// The second call writes into the sized buffer and returns the length actually
					// written, and the array is trimmed to it. For example, if 256 is reported and
					// 256 bytes are written, the result stays 256 long, while a smaller count
					// shortens it.
					SigSize = Crypto.signDetached(Hash, 0, Hash != null ? Hash.length : 0, result, 0, SigSize);
					resultRef = new byte[][] { result };
					SBUtils.setLength(resultRef,  SigSize);
					result = resultRef[0];

					// SigParams is written only here and must then be non-null. Every stored
					// certificate except the signer is added under the other-certificate key,
					// compared with equals so the signer is not repeated.
					if (Pars.getSecurityParameters().getIncludeCertificates())
					{
						SigParams.add(SBDC.SB_DC_SIGPARAM_SIGNING_CERTIFICATE + "=" + SBUtils.binaryToString(SigningCert.getCertificateBinary(), 0, SigningCert.getCertificateSize()));
						for (i = 0; i <= Pars.getSecurityParameters().getCertStorage().getCount() - 1; i++)
						{
							if (!Pars.getSecurityParameters().getCertStorage().getCertificate(i).equals(SigningCert))
								SigParams.add(SBDC.SB_DC_SIGPARAM_OTHER_CERTIFICATE + "=" + SBUtils.binaryToString(Pars.getSecurityParameters().getCertStorage().getCertificate(i).getCertificateBinary(), 0, Pars.getSecurityParameters().getCertStorage().getCertificate(i).getCertificateSize()));
						}
					}
				}
				finally
				{
					Object[] tempObject = new Object[] { Crypto };
					// Releases the crypto object even when configuration, the handler or signing
					// throws.
					SBUtils.freeAndNil(tempObject);
					Crypto = (TElRSAPublicKeyCrypto) tempObject[0];
				}
			}
			else
				throw new EElDCSigningError("No signing certificate found");
		}
		else
			throw new EElDCSigningError("No signing certificate found");
		return result;
	}

	public String getName()
	{
		String result = "";
		result = SBDC.SB_DC_SIGTYPE_PKCS1;
		return result;
	}

	public TSBDCBeforePKCS1SignEvent getOnBeforeSign()
	{
		TSBDCBeforePKCS1SignEvent result = new TSBDCBeforePKCS1SignEvent();
		(FOnBeforeSign).fpcDeepCopy(result);
		return result;
	}

	public void setOnBeforeSign(TSBDCBeforePKCS1SignEvent value)
	{
		(value).fpcDeepCopy(FOnBeforeSign);
	}

	public static void fpc_init_typed_consts_helper() { }
}
