/* Stand-in for the ObnoRix.Base library: a PKCS#7 message signer, built on the CMS SignedData stand-in. */
package ObnoRix.Base;

import java.util.Arrays;
import java.util.Date;

import ObnoRix.PKI.SBCMS;
import ObnoRix.PKI.TElCMSSignature;
import ObnoRix.PKI.TElSignedCMSMessage;

import org.freepascal.rtl.TObject;

public class TElMessageSigner extends TSBBaseObject
{
	/** Results of sign: 0 = success. */
	private static final int ERROR_BUFFER_TOO_SMALL = 0x2001, ERROR_NO_SIGNING_CERTIFICATE = 0x2002,
		ERROR_SIGNING_FAILED = 0x2003, ERROR_TIMESTAMPING_FAILED = 0x2004;
	/** Signing option bits. */
	private static final int INSERT_MESSAGE_DIGESTS = 1, IGNORE_TIMESTAMP_FAILURE = 2, INSERT_SIGNING_TIME = 16,
		USE_GENERALIZED_TIME_FORMAT = 32;

	protected boolean FInputIsHash;
	protected TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;
	protected TElCustomCertStorage FCertStorage;
	protected int FHashAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;
	protected final TElPKCS7Attributes FAuthenticatedAttributes = new TElPKCS7Attributes();
	protected final TElPKCS7Attributes FUnauthenticatedAttributes = new TElPKCS7Attributes();
	protected byte[] FContentType = new byte[0];
	protected Date FSigningTime;
	protected boolean FIncludeCertificates = true;
	protected boolean FIncludeChain;
	protected boolean FUseUndefSize;
	protected short FSigningOptions = INSERT_MESSAGE_DIGESTS | INSERT_SIGNING_TIME;
	protected TElCustomTSPClient FTSPClient;
	/** The message made by the last call that did not fit the caller's buffer, kept for the next call. */
	protected byte[] FPendingInput, FPendingResult;
	protected boolean FPendingDetached;

	public TElMessageSigner(TObject Owner)
	{
	}

	/** True: the input is the message digest of the content, which the signed message does not carry. */
	public void setInputIsHash(boolean Value)
	{
		FInputIsHash = Value;
	}

	public void setSignatureType(TSBMessageSignatureType Value)
	{
		FSignatureType = Value;
	}

	/** The certificates: the first one with a private key signs; the others may form its chain. */
	public void setCertStorage(TElCustomCertStorage Value)
	{
		FCertStorage = Value;
	}

	public void setHashAlgorithm(int Value)
	{
		FHashAlgorithm = Value;
	}

	public TElPKCS7Attributes getAuthenticatedAttributes()
	{
		return FAuthenticatedAttributes;
	}

	public TElPKCS7Attributes getUnauthenticatedAttributes()
	{
		return FUnauthenticatedAttributes;
	}

	/** The content type (OID content bytes); empty = id-data. */
	public void setContentType(byte[] Value)
	{
		FContentType = SBUtils.cloneArray(Value);
	}

	/** The signing time; null = the time of signing. */
	public void setSigningTime(Date Value)
	{
		FSigningTime = Value;
	}

	public void setIncludeCertificates(boolean Value)
	{
		FIncludeCertificates = Value;
	}

	/** True: the issuers of the signing certificate found in the cert storage are included too. */
	public void setIncludeChain(boolean Value)
	{
		FIncludeChain = Value;
	}

	/** True: BER with indefinite lengths; false: DER. */
	public void setUseUndefSize(boolean Value)
	{
		FUseUndefSize = Value;
	}

	/** Bits: 1 InsertMessageDigests, 2 IgnoreTimestampFailure, 16 InsertSigningTime, 32 UseGeneralizedTimeFormat. */
	public short getSigningOptions()
	{
		return FSigningOptions;
	}

	public void setSigningOptions(short Value)
	{
		FSigningOptions = Value;
	}

	public void setTSPClient(TElCustomTSPClient Value)
	{
		FTSPClient = Value;
	}

	/**
	 * Writes the PKCS#7 signed message of the input to Out at OutOff and sets OutSize to its size; answers 0.
	 * When OutSize (or the room in Out) is too small, writes nothing, sets OutSize to the size needed and answers
	 * a non-zero code; the message is kept, so the next call for the same input gives the same bytes.
	 */
	public int sign(byte[] In, int InOff, int InLen, byte[] Out, int OutOff, TSBInteger OutSize, boolean Detached)
	{
		byte[] input = InLen > 0 ? Arrays.copyOfRange(In, InOff, InOff + InLen) : new byte[0];
		byte[] result;
		if (FPendingResult != null && Detached == FPendingDetached && Arrays.equals(input, FPendingInput))
			result = FPendingResult;
		else
		{
			FPendingResult = null;
			TElX509Certificate cert = null;
			for (int i = 0; FCertStorage != null && i < FCertStorage.getCount() && cert == null; i++)
				if (FCertStorage.getCertificate(i).getPrivateKeyExists())
					cert = FCertStorage.getCertificate(i);
			if (cert == null)
				return ERROR_NO_SIGNING_CERTIFICATE;
			try
			{
				result = signMessage(input, Detached, cert);
			}
			catch (RuntimeException e)
			{
				return ERROR_SIGNING_FAILED;
			}
			if (result == null)
				return ERROR_TIMESTAMPING_FAILED;
		}
		int room = Out == null ? 0 : Math.min(TSBInteger.assign(OutSize), Out.length - OutOff);
		TSBInteger.assign(result.length).fpcDeepCopy(OutSize);
		if (room < result.length)
		{
			FPendingInput = input;
			FPendingDetached = Detached;
			FPendingResult = result;
			return ERROR_BUFFER_TOO_SMALL;
		}
		System.arraycopy(result, 0, Out, OutOff, result.length);
		FPendingResult = null;
		return 0;
	}

	/** The encoded message, or null when timestamping failed and failures are not ignored. */
	private byte[] signMessage(byte[] Input, boolean Detached, TElX509Certificate Cert)
	{
		TElSignedCMSMessage msg = new TElSignedCMSMessage();
		TElMemoryStream ms = new TElMemoryStream();
		try
		{
			msg.createNew(Input, 0, Input.length);
			msg.getContent().setContentIsHash(FInputIsHash);
			msg.setDetached(Detached);
			msg.setUseUndefSize(FUseUndefSize);
			TElCMSSignature sig = msg.getSignature(msg.addSignature());
			sig.setDigestAlgorithm(FHashAlgorithm);
			sig.setContentType(FContentType);
			sig.setSigningTime(FSigningTime);
			int options = 0;
			if ((FSigningOptions & INSERT_MESSAGE_DIGESTS) != 0)
				options |= SBCMS.csoInsertMessageDigests | SBCMS.csoInsertContentType;
			if ((FSigningOptions & INSERT_SIGNING_TIME) != 0)
				options |= SBCMS.csoInsertSigningTime;
			if ((FSigningOptions & USE_GENERALIZED_TIME_FORMAT) != 0)
				options |= SBCMS.csoUseGeneralizedTimeFormat;
			if (FIncludeCertificates)
				options |= SBCMS.csoIncludeCertToMessage;
			sig.setSigningOptions(options);
			FAuthenticatedAttributes.copy(sig.getCustomSignedAttributes());
			FUnauthenticatedAttributes.copy(sig.getCustomUnsignedAttributes());
			sig.sign(Cert, FIncludeChain ? FCertStorage : null);
			if (FTSPClient != null)
				try
				{
					sig.addTimestamp(FTSPClient);
				}
				catch (RuntimeException e)
				{
					if ((FSigningOptions & IGNORE_TIMESTAMP_FAILURE) == 0)
						return null;
				}
			msg.save(ms);
			byte[] result = new byte[(int) ms.getLength()];
			ms.setPosition(0L);
			ms.read(result, 0, result.length);
			return result;
		}
		finally
		{
			ms.Free();
			msg.Free();
		}
	}
}
