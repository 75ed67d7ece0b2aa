/*
 * Produces a CMS signature over a hash supplied by the caller and returns the saved message bytes.
 * sign takes the signing certificate from the configured storage, builds a signed CMS message
 * whose content is marked as a hash, and applies options loaded from InputPars. It then signs,
 * optionally timestamps, and writes the certificates it used into Keys. Two events let the host
 * adjust the message before signing and supply a timestamp client. The static helpers share state
 * with sign through a closure object that holds InputPars and the current signature. A storage
 * must be set before sign is called, or it throws.
 */
package ObnoRix.DC;

import ObnoRix.Base.EElLicenseError;
import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBDC;
import ObnoRix.Base.SBDCPKIConstants;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TByteArrayConst;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElCustomTSPClient;
import ObnoRix.Base.TElDCPKCS7SignParameters;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TElPKCS7Attributes;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBDCOperation;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;
import ObnoRix.PKI.SBCMS;
import ObnoRix.PKI.TElSignedCMSMessage;

import org.freepascal.rtl.system;

public class TElDCCMSSignOperationHandler extends TElDCSignOperationHandler 
{
	/**
	 * Source of certificates for sign; when it is null, sign throws before doing any work.
	 */
	protected TElCustomCertStorage FCertStorage;
	/**
	 * Optional hook, run after the message is configured and before the signature is computed.
	 */
	protected TSBDCCMSPreparedEvent FOnCMSPrepared;
	/**
	 * Optional hook that supplies the timestamp client when the parameters ask for a timestamp.
	 */
	protected TSBDCCMSTSPClientNeededEvent FOnTSPClientNeeded;
	
	@Override
	protected byte[] sign(byte[] Data, byte[] HashAlg, TSBDCRequestedCertificatesOption RequestedCertificates, TElRelativeDistinguishedName SigningCertInfo, TElRelativeDistinguishedName InputPars, TElRelativeDistinguishedName Keys, TElRelativeDistinguishedName OutputPars)
	{
		// state shared with the static helper functions below
		SBDCCMS_fpcNestedvarsClosure20 nestedVars = new SBDCCMS_fpcNestedvarsClosure20();
	    byte[] result = new byte[0];
		TSBBoolean Success = new TSBBoolean();
		byte[] TSPServiceID = new byte[0];
		int I = 0;
		TElX509Certificate SigningCert = null;
		TElSignedCMSMessage Cms = null;
		// Sig and InputPars travel in nestedVars so that checkSigningOption and the read helpers
		// can reach them without extra arguments.
		nestedVars.hiddenSig = null;
		boolean Timestamp = false;
		TElCustomTSPClient TSPClient = null;
		TElDCPKCS7SignParameters P7Pars = null;
		TElMemoryStream Res = null;
		TElMemoryCertStorage OtherCerts = null;
		nestedVars.InputPars = InputPars;
		SBUtils.checkLicenseKey(4);
		if (!SBUtils.swSPackageIncluded(26))
			throw new EElLicenseError("Your ObnoRix license key doesn't enable the requested functionality. Please check if you have a license for the components that you are trying to use.");
		if (FCertStorage != null)
		{
			SigningCert = null;
			OtherCerts = new TElMemoryCertStorage(null);
			try
			{
				// One-element array acts as an out parameter: prepareCertificates fills in the
				// chosen signing certificate and adds the remaining certificates to OtherCerts.
				TElX509Certificate[] signingCertRef = new TElX509Certificate[1];
				signingCertRef[0] = SigningCert;
				prepareCertificates(RequestedCertificates, SigningCertInfo, FCertStorage, signingCertRef, OtherCerts);
				SigningCert = signingCertRef[0];
				if (SigningCert == null)
					throw new EElDCCMSSignOperationHandlerError("No signing certificate");
				P7Pars = new TElDCPKCS7SignParameters();
				try
				{
					P7Pars.loadFromRDN(nestedVars.InputPars);
					Cms = new TElSignedCMSMessage();
					try
					{
						Cms.createNew(Data, 0, (Data != null) ? (Data.length) : (0));
						// Data is treated as a precomputed hash rather than as content to hash
						// again; HashAlg names its algorithm.
						Cms.getContent().setContentIsHash(true);
						Cms.addSignature();
						nestedVars.Sig = Cms.getSignature(0);
						nestedVars.Sig.setDigestAlgorithm(SBConstants.getHashAlgorithmByOID(HashAlg));
						// Each flag from P7Pars either sets or clears its bit in the signature's
						// options, so defaults already present on Sig are overridden in both
						// directions.
						checkSigningOption(nestedVars, SBCMS.csoInsertMessageDigests, P7Pars.getInsertMessageDigests());
						checkSigningOption(nestedVars, SBCMS.csoInsertSigningTime, P7Pars.getInsertSigningTime());
						checkSigningOption(nestedVars, SBCMS.csoInsertContentType, P7Pars.getInsertContentType());
						checkSigningOption(nestedVars, SBCMS.csoUseGeneralizedTimeFormat, P7Pars.getUseGeneralizedTimeFormat());
						checkSigningOption(nestedVars, SBCMS.csoIncludeCertToMessage, P7Pars.getIncludeCertsToSgnData());
						checkSigningOption(nestedVars, SBCMS.csoIncludeCertToAttributes, P7Pars.getInsertSigningCertificateAttr());
						checkSigningOption(nestedVars, SBCMS.csoForceSigningCertificateV2Usage, P7Pars.getForceSigningCertificateV2Usage());
						// A version of 0 leaves the message's own default content version in
						// place.
						if (P7Pars.getSgnDataVersion() != 0)
							Cms.setContentVersion(P7Pars.getSgnDataVersion());
						P7Pars.getCustomSignedAttributes().copy(nestedVars.Sig.getCustomSignedAttributes());
						P7Pars.getCustomUnsignedAttributes().copy(nestedVars.Sig.getCustomUnsignedAttributes());
						nestedVars.Sig.setContentType(SBUtils.cloneArray(P7Pars.getContentType()));
						nestedVars.Sig.setSigningTime(P7Pars.getSigningTime());
						Cms.setUseUndefSize(P7Pars.getUseUndefSize());
						// Invoked only when a handler is assigned, and before Sig.sign so that
						// handler changes end up in the signed result.
						if (FOnCMSPrepared.method.code != null)
							this.FOnCMSPrepared.invoke(this, Cms);
						nestedVars.Sig.sign(SigningCert, FCertStorage);
						Timestamp = P7Pars.getTimestamp();
						if (Timestamp)
						{
							TSPServiceID = P7Pars.getTimestampServiceID();
							(TSBBoolean.assign(true)).fpcDeepCopy(Success);
							TSPClient = null;
							if (FOnTSPClientNeeded.method.code != null)
							{
								TElCustomTSPClient[] tspClientRef = new TElCustomTSPClient[1];
								tspClientRef[0] = TSPClient;
								this.FOnTSPClientNeeded.invoke(this, TSPServiceID, tspClientRef, Success);
								TSPClient = tspClientRef[0];
							}
							if (TSBBoolean.not(Success))
								throw new EElDCCMSSignOperationHandlerError("Failed to acquire a TSP client object");
							// A successful result with no client object simply skips timestamping
							// instead of failing.
							if (TSPClient != null)
							{
								TSPClient.setHashAlgorithm(P7Pars.getTimestampHashAlgorithm());
								nestedVars.Sig.addTimestamp(TSPClient);
							}
						}
						Res = new TElMemoryStream();
						try
						{
							Cms.save(Res);
							byte[][] resultRef = new byte[1][];
							system.fpc_initialize_array_dynarr(resultRef, 0);
							resultRef[0] = result;
							// Sizes the result to the saved stream length and then reads it back
							// from position 0, because Cms.save leaves the position at the end.
							SBUtils.setLength(resultRef, (int)Res.getLength());
							result = resultRef[0];
							Res.setPosition(0L);
							Res.read(result, 0, (result != null) ? (result.length) : (0));
						}
						finally
						{
							Object[] resRef = new Object[1];
							resRef[0] = Res;
							SBUtils.freeAndNil(resRef);
							Res = (TElMemoryStream) resRef[0];
						}
					}
					finally
					{
						Object[] cmsRef = new Object[1];
						cmsRef[0] = Cms;
						SBUtils.freeAndNil(cmsRef);
						Cms = (TElSignedCMSMessage) cmsRef[0];
					}
				}
				finally
				{
					Object[] p7ParsRef = new Object[1];
					p7ParsRef[0] = P7Pars;
					SBUtils.freeAndNil(p7ParsRef);
					P7Pars = (TElDCPKCS7SignParameters) p7ParsRef[0];
				}
				// Runs after the CMS objects are freed. The signing certificate is stored under
				// its own identifier only when some certificate option is requested (non-zero
				// ordinal), while every other prepared certificate is always stored.
				if (RequestedCertificates.fpcOrdinal() != 0)
					addCertToRDN(SigningCert, Keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE));
				for (I = 0; I <= (OtherCerts.getCount() - 1); ++I)
					addCertToRDN(OtherCerts.getCertificate(I), Keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE));
			}
			finally
			{
				Object[] otherCertsRef = new Object[1];
				otherCertsRef[0] = OtherCerts;
				SBUtils.freeAndNil(otherCertsRef);
				OtherCerts = (TElMemoryCertStorage) otherCertsRef[0];
			}
		}
		else
			throw new EElDCCMSSignOperationHandlerError("No signing certificate");
		return result;
	}
	
	/**
	 * Linear search of InputPars by OID in which the first match wins; it returns a copy of the
	 * value, or a copy of Def when no entry matches.
	 */
	public static final byte[] readParameter(SBDCCMS_fpcNestedvarsClosure20 nestedVars, byte[] ParamID, byte[] Def)
	{
		byte[] result = new byte[0];
		int I = 0;
		for (I = 0; I <= (nestedVars.InputPars.getCount() - 1); ++I)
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

	public static final boolean readBooleanParameter(SBDCCMS_fpcNestedvarsClosure20 nestedVars, byte[] ParamID, boolean Def)
	{
		boolean result = false;
		// An absent parameter reaches the conversion as an empty array together with Def.
		result = SBDC.dcByteArrayToBool(readParameter(nestedVars, ParamID, SBUtils.emptyArray()), Def);
		return result;
	}

	public static final void readAttributesParameter(SBDCCMS_fpcNestedvarsClosure20 nestedVars,byte[] ParamID, TElPKCS7Attributes Attrs)
	{
		byte[] Buf = new byte[0];
		Buf = readParameter(nestedVars, ParamID, SBUtils.emptyArray());
		// Attrs is left untouched when the parameter is absent or empty.
		if (((Buf != null) ? (Buf.length) : (0)) > 0)
			Attrs.loadFromBuffer(Buf, 0, (Buf != null) ? (Buf.length) : (0));
	}
	
	/**
	 * Sets or clears the Option bit. For example, options 0b0110 with Option 0b0010 and Value
	 * false give 0b0100, and the same input with Value true stays 0b0110.
	 */
	public static final void checkSigningOption(SBDCCMS_fpcNestedvarsClosure20 nestedVars, int Option, boolean Value)
	{
		if (!Value)
			nestedVars.Sig.setSigningOptions((Option ^ 0xFFFFFFFF) & nestedVars.Sig.getSigningOptions());
		else
			nestedVars.Sig.setSigningOptions(Option | nestedVars.Sig.getSigningOptions());
	}

	@Override
	protected boolean isOperationSupported(TSBDCOperation Operation, String OperationID)
	{
		boolean result = false;
		// Only an operation with ordinal 2 is handled; every other kind is rejected before the ID
		// is checked.
		switch (Operation.fpcOrdinal())
		{
			case 2:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		if (result)
		{
			// A null or empty ID is accepted when the accepted-ID list is empty, or when that list
			// contains it.
			if (((OperationID == null) ? (0) : (OperationID.length())) <= 0)
			{
				if (FAcceptedOperationIDs.getCount() != 0)
				{
					if (FAcceptedOperationIDs.indexOf(OperationID) < 0)
						result = false;
					else
						result = true;
				}
				else
					result = true;
			}
			else
			{
				// A non-empty ID must appear in the accepted list, so an empty list rejects every
				// named operation.
				if (FAcceptedOperationIDs.indexOf(OperationID) < 0)
					result = false;
				else
					result = true;
			}
		}
		return result;
	}

	public TElDCCMSSignOperationHandler()
	{
		super();
		FOnCMSPrepared = new TSBDCCMSPreparedEvent();
		FOnTSPClientNeeded = new TSBDCCMSTSPClientNeededEvent();
		FCertStorage = null;
	}

	@Override
	public void Destroy()
	{
		// Only drops the reference; the storage is owned elsewhere and is not freed here.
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

	public TSBDCCMSTSPClientNeededEvent getOnTSPClientNeeded()
	{
		// Returns a deep copy, so changing the returned event does not alter the handler.
		TSBDCCMSTSPClientNeededEvent result = new TSBDCCMSTSPClientNeededEvent();
		FOnTSPClientNeeded.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnTSPClientNeeded(TSBDCCMSTSPClientNeededEvent value)
	{
		// Copies into the existing field, so the caller's object is not kept.
		value.fpcDeepCopy(FOnTSPClientNeeded);
	}
	
	public TSBDCCMSPreparedEvent getOnCMSPrepared()
	{
		TSBDCCMSPreparedEvent result = new TSBDCCMSPreparedEvent();
		FOnCMSPrepared.fpcDeepCopy(result);
		return result;
	}

	public void setOnCMSPrepared(TSBDCCMSPreparedEvent __fpc_newval__)
	{
		__fpc_newval__.fpcDeepCopy(FOnCMSPrepared);
	}		
		
	public static void fpc_init_typed_consts_helper() 
	{
		 
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
}
