/*
 * Verifies one incoming async state for the owning server and extracts its request parameters.
 * Both beginProcess overloads end in processState. processState checks every request-signature
 * message against its target, using the owner's handlers and events, and enforces the owner's
 * require-signature setting. It then copies the first parameters message and keeps the state.
 * Until a beginProcess call succeeds, the getters return empty RDNs and rcoNone. Destroy frees the
 * kept state and both RDNs.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElDCParametersMessage;
import ObnoRix.Base.TElDCRequestSignatureMessage;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

/**
 * One incoming state of a server request. beginProcess loads the state, checks the originator's
 * signatures with the owner's settings and handlers, and keeps the checked state in FInStateTrusted.
 */
public class TElDCSingleServerRequest extends TSBBaseObject
{
	protected TElDCStandardServer FOwner;
	/**
	 * Set only as the last step of processState, so it holds a state only after all signature
	 * checks passed. Destroy frees it.
	 */
	TElDCAsyncState FInStateTrusted;
	protected TElRelativeDistinguishedName FParameters;
	protected TElRelativeDistinguishedName FSigningCertInfo;
	protected TSBDCRequestedCertificatesOption FRequestedCertificates;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElDCSingleServerRequest(TElDCStandardServer Owner)
	{
		super();
		FOwner = Owner;
		FParameters = new TElRelativeDistinguishedName();
		FSigningCertInfo = new TElRelativeDistinguishedName();
		// These defaults remain when the state carries no parameters message.
		FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoNone;
	}

	public void Destroy()
	{
		Object[] x = new Object[1]; x[0] = FInStateTrusted; SBUtils.freeAndNil(x); FInStateTrusted = (TElDCAsyncState)x[0];
		x[0] = FParameters; SBUtils.freeAndNil(x); FParameters = (TElRelativeDistinguishedName)x[0];
		x[0] = FSigningCertInfo; SBUtils.freeAndNil(x); FSigningCertInfo = (TElRelativeDistinguishedName)x[0];
		super.Destroy();
	}

	public final void beginProcess(TElDCNode Node)
	{
		// On failure the state created here is freed and the exception rethrown. On success it
		// becomes FInStateTrusted.
		TElDCAsyncState State = new TElDCAsyncState();
		try
		{
			State.loadFromNode(Node);
			processState(State);
		}
		catch (Throwable e)
		{
			Object[] x = new Object[1]; x[0] = State; SBUtils.freeAndNil(x); State = (TElDCAsyncState)x[0];
			throw e;
		}
	}

	/**
	 * Copy asks the request to work on its own copy of State (the caller keeps and frees State);
	 * otherwise the request takes State over.
	 */
	public final void beginProcess(TElDCAsyncState State, boolean Copy)
	{
		// On failure only a copy made here is freed; without Copy, State is left as it was passed
		// in.
		TElDCAsyncState InState = State;
		if (Copy)
		{
			InState = new TElDCAsyncState();
			InState.assign(State);
		}
		try
		{
			processState(InState);
		}
		catch (Throwable e)
		{
			if (Copy)
				InState.Free();
			throw e;
		}
	}

	protected final void processState(TElDCAsyncState State)
	{
		int I = 0;
		boolean Signed = false;
		// All signatures are checked before any parameters are read, so a badly signed state
		// raises before these fields change.
		for (I = 0; I <= State.getMessages().getCount() - 1; I++)
		{
			if (State.getMessages().getMessage(I) instanceof TElDCRequestSignatureMessage)
			{
				checkSignature(State, (TElDCRequestSignatureMessage)State.getMessages().getMessage(I));
				Signed = true;
			}
		}
		// A state with no request-signature message fails only when the owner's security
		// parameters require a signature.
		if (!Signed && FOwner.getSecurityParameters().getRequireSignature())
			throw new EElDCServerError(SBDCServer.SRequestUnsigned);
		// Only the first parameters message counts; later ones are ignored.
		for (I = 0; I <= State.getMessages().getCount() - 1; I++)
		{
			if (State.getMessages().getMessage(I) instanceof TElDCParametersMessage)
			{
				FParameters.assign(((TElDCParametersMessage)State.getMessages().getMessage(I)).getParameters());
				FSigningCertInfo.assign(((TElDCParametersMessage)State.getMessages().getMessage(I)).getSigningCertInfo());
				FRequestedCertificates = ((TElDCParametersMessage)State.getMessages().getMessage(I)).getRequestedCertificates();
				break;
			}
		}
		FInStateTrusted = State;
	}

	protected final void checkSignature(TElDCAsyncState State, TElDCRequestSignatureMessage Sig)
	{
		TElDCBaseMessage Target = null;
		TElDCServerRequestSignatureHandler[] Handler = new TElDCServerRequestSignatureHandler[1];
		TSBBoolean Accept = TSBBoolean.assign(true);
		int HashAlg = 0;
		int I = 0;
		// The target is the first other message whose ID equals the signature's target ID, so a
		// signature can never target itself.
		for (I = 0; I <= State.getMessages().getCount() - 1 && Target == null; I++)
		{
			if (State.getMessages().getMessage(I) != Sig && State.getMessages().getMessage(I).getID().equals(Sig.getTargetID()))
				Target = State.getMessages().getMessage(I);
		}
		if (Target == null)
			throw new EElDCServerError(SBDCServer.SBadSignatureTarget);
		// The hash algorithm OID must map to a known algorithm, otherwise the request is refused.
		HashAlg = SBConstants.getHashAlgorithmByOID(Sig.getHashAlgorithm());
		if (HashAlg == SBConstants.SB_ALGORITHM_UNKNOWN)
			throw new EElDCServerError(SBDCServer.SUnsupportedHashAlgorithm);
		// Accept starts true, so without an OnSignatureFound handler every signature form passes
		// this step. The handler can refuse by setting it to false.
		if (FOwner.FOnSignatureFound.method.code != null)
			FOwner.FOnSignatureFound.invoke(FOwner, Sig.getSigType(), Sig.getSigParams(), Accept);
		if (!TSBBoolean.assign(Accept))
			throw new EElDCServerError(SBDCServer.SUnsupportedSignatureForm);
		// A registered handler whose name equals the signature type wins. OnSignatureHandlerNeeded
		// is asked only when none matched, and it can supply one through the array.
		for (I = 0; I <= FOwner.getRequestSignatureHandlerCount() - 1 && Handler[0] == null; I++)
		{
			if (FOwner.getRequestSignatureHandler(I).getName().equals(Sig.getSigType()))
				Handler[0] = FOwner.getRequestSignatureHandler(I);
		}
		if (Handler[0] == null && FOwner.FOnSignatureHandlerNeeded.method.code != null)
			FOwner.FOnSignatureHandlerNeeded.invoke(FOwner, Sig.getSigType(), Sig.getSigParams(), Handler);
		if (Handler[0] == null)
			throw new EElDCServerError(SBDCServer.SUnsupportedSignatureFormat, new Object[] { Sig.getSigType() });
		// The target's hash is computed here with the signature's algorithm. Any exception from
		// the handler's check leaves beginProcess.
		Handler[0].validateSignature(Sig.getSignature(), Target.computeHash(HashAlg), HashAlg, Sig.getSigParams());
	}

	public TElRelativeDistinguishedName getParameters()
	{
		TElRelativeDistinguishedName result = null;
		result = FParameters;
		return result;
	}

	public TElRelativeDistinguishedName getSigningCertInfo()
	{
		TElRelativeDistinguishedName result = null;
		result = FSigningCertInfo;
		return result;
	}

	public TSBDCRequestedCertificatesOption getRequestedCertificates()
	{
		TSBDCRequestedCertificatesOption result = TSBDCRequestedCertificatesOption.rcoNone;
		result = FRequestedCertificates;
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
