/*
 * Produces a detached CMS (PKCS#7) signature over a hash for a client request. signHash takes the
 * first certificate with a private key from the parameters' certificate storage and builds a
 * signed message around the hash. It lets the before-sign and after-sign handlers adjust the
 * signature, then returns the saved message bytes. Each handler is copied in and out by its
 * accessors and is invoked only when a method is assigned.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.PKI.TElCMSSignature;
import ObnoRix.PKI.TElSignedCMSMessage;

//! @exclude
public class TElDCClientCMSRequestSignatureHandler extends TElDCClientRequestSignatureHandler 
{
	/**
	 * Created in the constructor, so never null; the setter copies into this instance and the
	 * getter returns a copy, so callers never hold the live object.
	 */
	protected TSBDCBeforeCMSSignEvent FOnBeforeSign;
	protected TSBDCAfterCMSSignEvent FOnAfterSign;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * SigParams is left unchanged by this handler, unlike the PKCS#1 handler, which appends
	 * certificates to it.
	 */
	public byte[] signHash(byte [] Hash, TElDCParameters Pars, TElStringList SigParams)
	{
		byte [] result = new byte[0];
		TElSignedCMSMessage CMS = null;
		TElX509Certificate SigningCert = null;
		TElCMSSignature Sig = null;
		int i = 0;
		TElMemoryStream MS = null;
		// A null storage and a storage without any private-key certificate both raise the same
		// signing error; an empty storage skips the loop and ends in the second case.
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
				CMS = new TElSignedCMSMessage();

				try
				{
					// The hash itself is the message content, and marking the message detached
					// keeps that content out of the saved bytes.
					CMS.createNew(Hash, 0, Hash != null ? Hash.length : 0);
					CMS.setDetached(true);

					Sig = CMS.getSignature(CMS.addSignature());

					Sig.setDigestAlgorithm(Pars.getSecurityParameters().getHashAlgorithm());
					Sig.setFingerprintAlgorithm(Pars.getSecurityParameters().getHashAlgorithm());
					Sig.setSigningTime(SBUtils.utcNow());

					// An event counts as assigned only when its method code is set; unassigned
					// events are skipped.
					if (FOnBeforeSign.method.code != null)
						FOnBeforeSign.invoke(this, Sig);

					// Signing runs only when the signature state's ordinal is nonzero, so the
					// state left by the before-sign handler decides whether the certificate is
					// applied.
					if (Sig.getState().fpcOrdinal() != 0)
						Sig.sign(SigningCert, Pars.getSecurityParameters().getCertStorage());

					if (FOnAfterSign.method.code != null)
						FOnAfterSign.invoke(this, Sig);

					MS = new TElMemoryStream();

					try
					{
						CMS.save(MS);
						byte[][] resultRef = new byte[][] { result };
						// The result is sized to the full stream length and the stream is rewound
						// before reading, so the whole saved message is copied.
						SBUtils.setLength(resultRef,  (int)MS.getLength());
						result = resultRef[0];
						MS.setPosition(0);
						MS.read(result, 0, result != null ? result.length : 0);
					}
					finally
					{
						Object[] tempObject = new Object[] { MS };
						// freeAndNil in the finally blocks releases the stream and the message
						// even when saving or signing throws.
						SBUtils.freeAndNil(tempObject);
						MS = (TElMemoryStream) tempObject[0];
					}
				}
				finally
				{
					Object[] tempObject = new Object[] { CMS };
					SBUtils.freeAndNil(tempObject);
					CMS = (TElSignedCMSMessage) tempObject[0];
				}
			}
			else
				throw new EElDCSigningError("No signing certificate found");
		}
		else
			throw new EElDCSigningError("No signing certificate found");
		return result;
	}

	/**
	* The name of this client request signer.
	*/
	public String getName()
	{
		String result = "";
		result = SBDCCMSClient.SB_DC_SIGTYPE_PKCS7;
		return result;
	}

	public TSBDCBeforeCMSSignEvent getOnBeforeCMSSign()
	{
		TSBDCBeforeCMSSignEvent result = new TSBDCBeforeCMSSignEvent();
		(FOnBeforeSign).fpcDeepCopy(result);
		return result;
	}

	public void setOnBeforeCMSSign(TSBDCBeforeCMSSignEvent value)
	{
		(value).fpcDeepCopy(FOnBeforeSign);
	}

	public TSBDCAfterCMSSignEvent getOnAfterCMSSign()
	{
		TSBDCAfterCMSSignEvent result = new TSBDCAfterCMSSignEvent();
		(FOnAfterSign).fpcDeepCopy(result);
		return result;
	}

	public void setOnAfterCMSSign(TSBDCAfterCMSSignEvent value)
	{
		(value).fpcDeepCopy(FOnAfterSign);
	}

	public TElDCClientCMSRequestSignatureHandler()
	{
		super();
		FOnBeforeSign = new TSBDCBeforeCMSSignEvent();
		FOnAfterSign = new TSBDCAfterCMSSignEvent();
	}

	public static void fpc_init_typed_consts_helper() { }
}
