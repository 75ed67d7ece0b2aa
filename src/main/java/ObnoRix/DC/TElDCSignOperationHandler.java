/*
 * Decides which operation requests this handler takes, and answers each one with a response whose
 * signature comes from sign. process passes the request's hash, hash algorithm, certificate
 * option, signing-certificate info and parameters to sign, along with the response's keys and
 * parameter RDNs for sign to fill. prepareCertificates, subjectMatches and addCertToRDN are
 * helpers for subclasses. They choose a signing certificate from a storage and put certificates
 * into an RDN.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCOperationRequestMessage;
import ObnoRix.Base.TElDCOperationResponseMessage;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBDCOperation;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

/**
 * Handles sign operations. This class signs through its OnSignRequest event, so that the
 * application signs with its own key; the X.509, PKCS#7 and CMS handlers override sign.
 */
public class TElDCSignOperationHandler extends TElDCOperationHandler
{
	/**
	 * The event holder is created in the constructor and is never replaced. The getter and setter
	 * copy its contents rather than share the object.
	 */
	protected TSBDCSignRequestEvent FOnSignRequest;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElDCSignOperationHandler()
	{
		super();
		FOnSignRequest = new TSBDCSignRequestEvent();
	}

	@Override
	protected boolean isOperationSupported(TSBDCOperation Operation, String OperationID)
	{
		boolean result = false;
		// Only operations with ordinal 2 pass. The ID rules then apply: with the list {"a"}, the
		// ID "a" is taken, while "b" and an empty ID are refused. With an empty list, only an
		// empty ID is taken.
		result = Operation.fpcOrdinal() == 2;
		if (result)
		{
			if (((OperationID == null) ? 0 : OperationID.length()) <= 0)
				result = (FAcceptedOperationIDs.getCount() == 0) || (FAcceptedOperationIDs.indexOf(OperationID) >= 0);
			else
				result = FAcceptedOperationIDs.indexOf(OperationID) >= 0;
		}
		return result;
	}

	@Override
	public TElDCBaseMessage process(TElDCOperationRequestMessage Request)
	{
		TElDCOperationResponseMessage result = null;
		// The response is built from Request, and sign may add entries to its Keys and Pars before
		// the signature is set.
		result = new TElDCOperationResponseMessage(Request);
		result.setSignature(sign(Request.getSource(), Request.getHashAlgorithm(), Request.getRequestedCertificates(),
			Request.getSigningCertInfo(), Request.getPars(), result.getKeys(), result.getPars()));
		return result;
	}

	/**
	 * Signs Data (a hash made with the HashAlg OID) through OnSignRequest; empty when the event
	 * is not assigned.
	 */
	protected byte[] sign(byte[] Data, byte[] HashAlg, TSBDCRequestedCertificatesOption RequestedCertificates,
		TElRelativeDistinguishedName SigningCertInfo, TElRelativeDistinguishedName InputPars,
		TElRelativeDistinguishedName Keys, TElRelativeDistinguishedName OutputPars)
	{
		// The one-element array lets the event hand back its bytes. It stays empty when the event
		// is not assigned or does not set it.
		byte[][] SignResult = new byte[][] { SBUtils.emptyArray() };
		if (FOnSignRequest.method.code != null)
			FOnSignRequest.invoke(this, Data, HashAlg, RequestedCertificates, SigningCertInfo, InputPars, Keys, OutputPars, SignResult);
		return SignResult[0];
	}

	/**
	 * Picks the first certificate with a private key whose subject holds every entry of
	 * SigningCertInfo; with rcoAll the storage's other certificates go to OtherCerts.
	 */
	protected void prepareCertificates(TSBDCRequestedCertificatesOption RequestedCertificates,
		TElRelativeDistinguishedName SigningCertInfo, TElCustomCertStorage CertStorage,
		TElX509Certificate[] SigningCert, TElMemoryCertStorage OtherCerts)
	{
		int I = 0;
		// SigningCert stays null when no certificate qualifies, and OtherCerts is then left
		// untouched.
		SigningCert[0] = null;
		// The loop stops at the first match, so storage order decides between several certificates
		// that qualify.
		for (I = 0; I <= CertStorage.getCount() - 1 && SigningCert[0] == null; I++)
		{
			if (CertStorage.getCertificate(I).getPrivateKeyExists() && subjectMatches(CertStorage.getCertificate(I), SigningCertInfo))
				SigningCert[0] = CertStorage.getCertificate(I);
		}
		if (SigningCert[0] != null && RequestedCertificates == TSBDCRequestedCertificatesOption.rcoAll)
		{
			for (I = 0; I <= CertStorage.getCount() - 1; I++)
			{
				// Exclusion is by object identity, so only the chosen storage entry itself is left
				// out.
				if (CertStorage.getCertificate(I) != SigningCert[0])
					OtherCerts.add(CertStorage.getCertificate(I), false);
			}
		}
	}

	protected final boolean subjectMatches(TElX509Certificate Cert, TElRelativeDistinguishedName SigningCertInfo)
	{
		TElRelativeDistinguishedName Subject = Cert.getSubjectRDN();
		int I = 0;
		int K = 0;
		boolean Found = false;
		// Every SigningCertInfo entry must equal some subject entry in both OID and value bytes.
		// An empty SigningCertInfo matches every certificate; the info CN=user matches the subject
		// {CN=user, O=x} but not CN=user-ec.
		for (I = 0; I <= SigningCertInfo.getCount() - 1; I++)
		{
			Found = false;
			for (K = 0; K <= Subject.getCount() - 1 && !Found; K++)
				Found = SBUtils.compareContent(Subject.getOID(K), SigningCertInfo.getOID(I))
					&& SBUtils.compareContent(Subject.getValue(K), SigningCertInfo.getValue(I));
			if (!Found)
				return false;
		}
		return true;
	}

	/**
	 * Adds the certificate's DER encoding to RDN under OID.
	 */
	protected void addCertToRDN(TElX509Certificate Cert, TElRelativeDistinguishedName RDN, byte[] OID)
	{
		// Exactly getCertificateSize bytes of the certificate binary are copied into the RDN.
		RDN.add(OID, SBUtils.cloneArray(Cert.getCertificateBinary(), 0, Cert.getCertificateSize()));
	}

	public TSBDCSignRequestEvent getOnSignRequest()
	{
		// The returned holder is a copy, so changing it has no effect until it is passed to
		// setOnSignRequest.
		TSBDCSignRequestEvent result = new TSBDCSignRequestEvent();
		FOnSignRequest.fpcDeepCopy(result);
		return result;
	}

	public void setOnSignRequest(TSBDCSignRequestEvent __fpc_newval__)
	{
		__fpc_newval__.fpcDeepCopy(FOnSignRequest);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
