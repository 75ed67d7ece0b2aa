/*
 * Builds a signature over an already-computed hash for an incoming sign request, and returns the
 * certificates used through the Keys name list. sign() first picks the signing certificate from
 * FCertStorage through prepareCertificates. It then reads the signing options from InputPars,
 * configures a TElMessageSigner from them and signs in two passes, the first of which only obtains
 * the output size. Two optional events take part: OnTSPClientNeeded supplies a timestamping
 * client, and OnSignerPrepared can adjust the signer just before signing. The nestedVars object
 * carries InputPars and the live signer to the static helper methods, so checkSigningOption works
 * only while sign() holds a signer in it.
 */
package ObnoRix.DC;

import ObnoRix.Base.EElLicenseError;
import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBDC;
import ObnoRix.Base.SBDCPKIConstants;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TByteArrayConst;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElCustomTSPClient;
import ObnoRix.Base.TElDCPKCS7SignParameters;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElMessageSigner;
import ObnoRix.Base.TElPKCS7Attributes;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBDCOperation;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;
import ObnoRix.Base.TSBInteger;
import ObnoRix.Base.TSBMessageSignatureType;

public class TElDCPKCS7SignOperationHandler extends TElDCSignOperationHandler
{


	/**
	 * Storage the signing certificate is picked from; sign() throws if it is null, and Destroy
	 * only drops the reference without freeing it.
	 */
	protected TElCustomCertStorage FCertStorage; // : TElCustomCertStorage;
	protected TSBDCPKCS7SignerPreparedEvent FOnSignerPrepared; // : TSBDCPKCS7SignerPreparedEvent;
	protected TSBDCPKCS7TSPClientNeededEvent FOnTSPClientNeeded; // : TSBDCPKCS7TSPClientNeededEvent;

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected byte[] sign(byte[] Data, byte[] HashAlg, TSBDCRequestedCertificatesOption RequestedCertificates, TElRelativeDistinguishedName SigningCertInfo, 
		TElRelativeDistinguishedName InputPars, TElRelativeDistinguishedName Keys, TElRelativeDistinguishedName OutputPars)
	{
		byte[] result = new byte[0];
		TSBInteger SigSize = new TSBInteger();
		int I = 0;
		TSBBoolean Success = new TSBBoolean();
		TElX509Certificate SigningCert = null;
		byte[] TSPServiceID = new byte[0];
		boolean Timestamp = false;
		TElCustomTSPClient TSPClient = null;
		TElDCPKCS7SignParameters P7Pars = null;
		TElMemoryCertStorage OtherCerts = null;
		SBDCPKCS7_fpcNestedvarsClosure20 nestedVars = new SBDCPKCS7_fpcNestedvarsClosure20();

		// The helper methods read the request parameters through nestedVars, so the parameters are
		// stored there before anything else.
		nestedVars.InputPars = InputPars;
		SBUtils.checkLicenseKey(4);

		if (!SBUtils.swSPackageIncluded(26))
		{
			throw new EElLicenseError("Your ObnoRix license key doesn't enable the requested functionality. Please check if you have a license for the components that you are trying to use.");
		}

		if (FCertStorage == null)
		{
			throw new EElDCPKCS7SignOperationHandlerError("No signing certificate");
		}
		SigningCert = null;
		OtherCerts = new TElMemoryCertStorage(null);

		try
		{
			{
				TElX509Certificate[] x = new TElX509Certificate[1];
				x[0] = SigningCert;
				// The certificate goes in a one-element array so that prepareCertificates can hand
				// back the one it chose; the remaining certificates it collects go into
				// OtherCerts.
				prepareCertificates(RequestedCertificates, SigningCertInfo, FCertStorage, x, OtherCerts);
				SigningCert = x[0];
			}
			if (SigningCert == null)
			{
				throw new EElDCPKCS7SignOperationHandlerError("No signing certificate");
			}
			P7Pars = new TElDCPKCS7SignParameters();
			try
			{
				// Loads the options that the signer settings below are read from; options missing
				// from InputPars keep the defaults set by TElDCPKCS7SignParameters.
				P7Pars.loadFromRDN(nestedVars.InputPars);

				// assign the parameters
				nestedVars.Signer = new TElMessageSigner(null);
				try
				{
					// The signer is told that Data is already a hash, so sign() never hashes the
					// input itself; HashAlg only names the digest for the signature.
					nestedVars.Signer.setInputIsHash(true);
					nestedVars.Signer.setSignatureType(TSBMessageSignatureType.mstPublicKey);
					nestedVars.Signer.setCertStorage(FCertStorage);
					nestedVars.Signer.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(HashAlg));
					P7Pars.getCustomSignedAttributes().copy(nestedVars.Signer.getAuthenticatedAttributes());
					P7Pars.getCustomUnsignedAttributes().copy(nestedVars.Signer.getUnauthenticatedAttributes());
					nestedVars.Signer.setContentType(SBUtils.cloneArray(P7Pars.getContentType()));
					nestedVars.Signer.setSigningTime(P7Pars.getSigningTime());
					nestedVars.Signer.setIncludeCertificates(P7Pars.getIncludeCertsToSgnData());
					nestedVars.Signer.setIncludeChain(P7Pars.getIncludeCertChain());
					nestedVars.Signer.setUseUndefSize(P7Pars.getUseUndefSize());
					// Each call sets or clears one bit in the signer's options according to a
					// parameter value; a bit is left as it was only when it is already in the
					// requested state.
					checkSigningOption(nestedVars, (short) 32, P7Pars.getUseGeneralizedTimeFormat());
					checkSigningOption(nestedVars, (short) 1, P7Pars.getInsertMessageDigests());
					checkSigningOption(nestedVars, (short) 2, P7Pars.getIgnoreTimestampFailure());
					checkSigningOption(nestedVars, (short) 16, P7Pars.getInsertSigningTime());

					Timestamp = P7Pars.getTimestamp();
					if (Timestamp)
					{
						TSPServiceID = P7Pars.getTimestampServiceID();
						// Success starts as true, so an assigned handler must clear it to report
						// failure, and with no handler assigned the check below always passes.
						TSBBoolean.assign(true).fpcDeepCopy(Success);
						TSPClient = null;
						if (FOnTSPClientNeeded.method.code != null) // assigned
						{
							{
								TElCustomTSPClient[] x = new TElCustomTSPClient[1];
								x[0] = TSPClient;
								FOnTSPClientNeeded.invoke(this, TSPServiceID, x, Success);
								TSPClient = x[0];
							}
						}
						if (TSBBoolean.not(Success))
						{
							throw new EElDCPKCS7SignOperationHandlerError("Failed to acquire a TSP client object");
						}
						// If the handler leaves the client null while Success stays true, signing
						// goes ahead with no TSP client set on the signer.
						if (TSPClient != null)
						{
							TSPClient.setHashAlgorithm(P7Pars.getTimestampHashAlgorithm());
							nestedVars.Signer.setTSPClient(TSPClient);
						}
					}

					// Runs after every setting above, so the handler sees the final configuration
					// and its changes take effect in the sign call.
					if (FOnSignerPrepared.method.code != null) // assigned
					{
						FOnSignerPrepared.invoke(this, nestedVars.Signer);
					}
					TSBInteger.assign(0).fpcDeepCopy(SigSize);
					// The first pass runs with an empty buffer and SigSize at zero; its return
					// code is ignored, and the SigSize it leaves is used to size result.
					nestedVars.Signer.sign(Data, 0, (Data != null ? Data.length : 0), result, 0, SigSize, true);
					{
						byte[][] x = new byte[1][];
						x[0] = result;
						SBUtils.setLength(x, TSBInteger.assign(SigSize));
						result = x[0];
					}
					// The second pass writes into the sized buffer, and any nonzero code becomes
					// an exception that includes that code.
					int R = nestedVars.Signer.sign(Data, 0, (Data != null ? Data.length : 0), result, 0, SigSize, true);
					if (R != 0)
					{
						throw new EElDCPKCS7SignOperationHandlerError(SBStrUtils.format("Signing failed (error code: {0})", new Object[]{R}));
					}
					{
						// Trims result to the length the second pass reported, so it can end up
						// shorter than the buffer allocated above.
						byte[][] x = new byte[1][];
						x[0] = result;
						SBUtils.setLength(x, TSBInteger.assign(SigSize));
						result = x[0];
					}
				}
				finally
				{
					{Object[] x = new Object[1]; x[0] = nestedVars.Signer; SBUtils.freeAndNil(x); nestedVars.Signer = (TElMessageSigner)x[0];}
				}
			}
			finally
			{
				{Object[] x = new Object[1]; x[0] = P7Pars; SBUtils.freeAndNil(x); P7Pars = (TElDCPKCS7SignParameters)x[0];}
			}

			// add the certificates to the keys
			if (RequestedCertificates.fpcOrdinal() != 0)
			{
				// The signing certificate is added only when the requested option's ordinal is
				// nonzero; every certificate in OtherCerts is added under its own name regardless
				// of that option.
				addCertToRDN(SigningCert, Keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE));
			}
			for (I = 0; I <= OtherCerts.getCount() - 1; I++)
			{
				addCertToRDN(OtherCerts.getCertificate(I), Keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE));
			}
			// The certificates are added to Keys before the outer finally frees OtherCerts, so
			// this step cannot move after it.
			return result;
		}
		finally
		{
			{Object[] x = new Object[1]; x[0] = OtherCerts; SBUtils.freeAndNil(x); OtherCerts = (TElMemoryCertStorage)x[0];}
		}
	}

	/**
	 * Searches InputPars in order and returns a copy of the first value whose name matches
	 * ParamID; if nothing matches, it returns a copy of Def.
	 */
	public static final byte[] readParameter(SBDCPKCS7_fpcNestedvarsClosure20 nestedVars, byte[] ParamID,
		byte[] Def)
	{
		byte[] result = new byte[0];
		int I = 0;

		for (I = 0; I <= nestedVars.InputPars.getCount() - 1; I++)
		{
			if (SBUtils.compareContent(ParamID, nestedVars.InputPars.getOID(I)))
			{
				result = SBUtils.cloneArray(nestedVars.InputPars.getValue(I));
				return result;
			}
		}
		result = SBUtils.cloneArray(Def);
		return result;
	}

	public static final boolean readBooleanParameter(SBDCPKCS7_fpcNestedvarsClosure20 nestedVars, byte[] ParamID, 
		boolean Def)
	{
		boolean result = false;

		// A missing parameter reaches the conversion as an empty array, and SBDC.dcByteArrayToBool
		// decides the outcome using Def.
		result = SBDC.dcByteArrayToBool(readParameter(nestedVars, ParamID, SBUtils.emptyArray()), Def);

		return result;
	}

	public static final void readAttributesParameter(SBDCPKCS7_fpcNestedvarsClosure20 nestedVars, byte[] ParamID, 
		TElPKCS7Attributes Attrs)
	{
		byte[] Buf = new byte[0];

		Buf = readParameter(nestedVars, ParamID, SBUtils.emptyArray());
		// An empty or missing value leaves Attrs unchanged instead of loading nothing into it.
		if ((Buf != null ? Buf.length : 0) > 0)
		{
			Attrs.loadFromBuffer(Buf, 0, (Buf != null ? Buf.length : 0));
		}
	}

	/**
	 * Needs nestedVars.Signer to be set. For example, options 0x11 with Option 16 and Value false
	 * become 0x01, and with Value true they stay 0x11.
	 */
	public static final void checkSigningOption(SBDCPKCS7_fpcNestedvarsClosure20 nestedVars, short Option, boolean Value)
	{
		if (!Value)
		{
			nestedVars.Signer.setSigningOptions((short)(nestedVars.Signer.getSigningOptions() & ~Option));
		}
		else
		{
			nestedVars.Signer.setSigningOptions((short)(nestedVars.Signer.getSigningOptions() | Option));
		}
	}

				
	protected boolean isOperationSupported(TSBDCOperation Operation, String OperationID)
	{
		boolean result = false;

		// Only operations with ordinal 2 pass, and OperationID is checked against
		// FAcceptedOperationIDs only after that.
		switch (Operation.fpcOrdinal())
		{
			case 2 : result = true; break;
			default: result = false; break;
		}
		if (result)
		{
			if ((OperationID != null ? OperationID.length() : 0) <= 0)
			{
				// An empty ID passes when the accepted list is empty or contains the empty ID:
				// count 0 gives true, and count 2 without an empty entry gives false.
				result = !((FAcceptedOperationIDs.getCount() != 0) && (FAcceptedOperationIDs.indexOf(OperationID) < 0));
			}
			else
			{
				// A non-empty ID must appear in the list, so with an empty list every non-empty ID
				// is rejected.
				result = FAcceptedOperationIDs.indexOf(OperationID) >= 0;
			}
		}

		return result;
	}
												            
	public TElDCPKCS7SignOperationHandler()
	{
		super();
		// Both event holders are created here, because sign() reads their method field without a
		// null check.
		FOnSignerPrepared = new TSBDCPKCS7SignerPreparedEvent();
		FOnTSPClientNeeded = new TSBDCPKCS7TSPClientNeededEvent();
		FCertStorage = null;
	}

	public void Destroy() /* override */
	{
		FCertStorage = null;
		super.Destroy();
	}

	public TElCustomCertStorage getCertStorage()
	{
		TElCustomCertStorage result = null;
		result = FCertStorage;
		return result;
	}

	public void setCertStorage(TElCustomCertStorage __fpc_newval__)
	{
		FCertStorage = __fpc_newval__;
	}

	public TSBDCPKCS7TSPClientNeededEvent getOnTSPClientNeeded()
	{
		TSBDCPKCS7TSPClientNeededEvent result = new TSBDCPKCS7TSPClientNeededEvent();
		// Returns a copy, so changing the returned object does not alter the handler; use the
		// setter to change it.
		FOnTSPClientNeeded.fpcDeepCopy(result);
		return result;
	}

	public void setOnTSPClientNeeded(TSBDCPKCS7TSPClientNeededEvent __fpc_newval__)
	{
		// Copies into the existing field object instead of replacing it, so the instance sign()
		// checks stays the same.
		__fpc_newval__.fpcDeepCopy(FOnTSPClientNeeded);
	}

	public TSBDCPKCS7SignerPreparedEvent getOnSignerPrepared()
	{
		TSBDCPKCS7SignerPreparedEvent result = new TSBDCPKCS7SignerPreparedEvent();
		FOnSignerPrepared.fpcDeepCopy(result);
		return result;
	}

	public void setOnSignerPrepared(TSBDCPKCS7SignerPreparedEvent __fpc_newval__)
	{
		__fpc_newval__.fpcDeepCopy(FOnSignerPrepared);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
