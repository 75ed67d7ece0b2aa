/* Stand-in for the ObnoRix.Base library: builds DC sign request states and reads the answers. */
package ObnoRix.Base;

import ObnoRix.DC.TElDCClientRequestSignatureHandler;
import ObnoRix.DC.TElDCParameters;

public class TElDCDefaultRequestFactory
{
	/**
	 * A standard state with one sign request for Hash. IncludeKeys asks for the signing certificate
	 * (for the certificates that Pars asks for, when Pars is given). With Pars the state also carries
	 * a parameters message and, when the security parameters ask for authenticated requests, the
	 * client's signature over the request. TransactionID receives the request's ID.
	 */
	public TElDCAsyncState createPKCS1SignRequest(String OperationID, byte[] Hash, int HashAlgorithm, boolean IncludeKeys,
			byte[] AdditionalData, TElDCParameters Pars, TSBString TransactionID)
	{
		TElDCAsyncState result = new TElDCAsyncState();
		result.setStateType("standard");
		TElDCOperationRequestMessage req = new TElDCOperationRequestMessage();
		req.setOperation(TSBDCOperation.dcoSign);
		req.setOperationID(OperationID);
		req.setSource(Hash);
		req.setHashAlgorithm(SBConstants.getOIDByHashAlgorithm(HashAlgorithm));
		req.setAdditionalData(AdditionalData);
		req.setRequestedCertificates(!IncludeKeys ? TSBDCRequestedCertificatesOption.rcoNone
				: Pars == null ? TSBDCRequestedCertificatesOption.rcoSigningOnly : Pars.getRequestedCertificates());
		if (Pars != null)
		{
			TElDCParametersMessage pm = new TElDCParametersMessage();
			pm.getParameters().assign(Pars.getParameters());
			pm.getSigningCertInfo().assign(Pars.getSigningCertInfo());
			pm.setRequestedCertificates(Pars.getRequestedCertificates());
			result.getMessages().add(pm, false);
			req.getPars().assign(Pars.getParameters());
			req.getSigningCertInfo().assign(Pars.getSigningCertInfo());
		}
		result.getMessages().add(req, false);
		if (Pars != null && Pars.getSecurityParameters().getUseAuthenticatedRequests())
		{
			TElDCClientRequestSignatureHandler handler = Pars.getSecurityParameters().getAppropriateSignatureHandler();
			int alg = Pars.getSecurityParameters().getHashAlgorithm();
			TElDCRequestSignatureMessage sig = new TElDCRequestSignatureMessage();
			sig.setTargetID(req.getID());
			sig.setSigType(handler.getName());
			sig.setHashAlgorithm(SBConstants.getOIDByHashAlgorithm(alg));
			sig.setSignature(handler.signHash(req.computeHash(alg), Pars, sig.getSigParams()));
			result.getMessages().add(sig, false);
		}
		TSBString.assign(req.getID()).fpcDeepCopy(TransactionID);
		return result;
	}

	/**
	 * Reads the answer to a sign request: the signed hash, its algorithm, the signature, the
	 * additional data, and the returned certificates (signing ones in SigningKeys, others in Keys).
	 * An error message, or no answer at all, raises EElDCProcessingError.
	 */
	public void processPKCS1SignResponse(TElDCAsyncState State, byte[][] Source, TSBInteger HashAlgorithm, byte[][] Signature,
			byte[][] AdditionalData, TElByteArrayList Keys, TElByteArrayList SigningKeys)
	{
		TElDCOperationResponseMessage resp = null;
		for (int i = 0; i < State.getMessages().getCount(); i++)
		{
			TElDCBaseMessage msg = State.getMessages().getMessage(i);
			if (msg instanceof TElDCErrorMessage)
				throw new EElDCProcessingError(((TElDCErrorMessage) msg).getErrorMessage());
			if (resp == null && msg instanceof TElDCOperationResponseMessage)
				resp = (TElDCOperationResponseMessage) msg;
		}
		if (resp == null)
			throw new EElDCProcessingError("No sign response found in the state");
		Source[0] = SBUtils.cloneArray(resp.getSource());
		TSBInteger.assign(SBConstants.getHashAlgorithmByOID(resp.getHashAlgorithm())).fpcDeepCopy(HashAlgorithm);
		Signature[0] = SBUtils.cloneArray(resp.getSignature());
		AdditionalData[0] = SBUtils.cloneArray(resp.getAdditionalData());
		byte[] signingOID = TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE);
		byte[] certOID = TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE);
		for (int i = 0; i < resp.getKeys().getCount(); i++)
			if (SBUtils.compareContent(resp.getKeys().getOID(i), signingOID))
				SigningKeys.add(resp.getKeys().getValue(i));
			else if (SBUtils.compareContent(resp.getKeys().getOID(i), certOID))
				Keys.add(resp.getKeys().getValue(i));
	}
}
