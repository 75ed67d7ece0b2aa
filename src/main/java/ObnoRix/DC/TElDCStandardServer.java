/*
 * Runs the server side of a request/response exchange: a request document is read from a stream,
 * each message in each contained state is answered, and a response document is written to another
 * stream. beginProcess parses and validates the input into a TElDCServerRequest, and endProcess
 * turns each of that request's states into a response state through internalProcessState.
 * Operation requests go to the registered operation handlers, and most other messages are copied
 * into the response. process chains both calls, fires the parameters event in between, and frees
 * the request afterwards.
 */
package ObnoRix.DC;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EElLicenseError;
import ObnoRix.Base.SBRandom;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TElDCAsyncStateCollection;
import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCDataMessage;
import ObnoRix.Base.TElDCEncoding;
import ObnoRix.Base.TElDCErrorMessage;
import ObnoRix.Base.TElDCMessageMDCMessage;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElDCOperationRequestMessage;
import ObnoRix.Base.TElDCParametersMessage;
import ObnoRix.Base.TElStream;
import ObnoRix.Base.TSBBaseObject;

public class TElDCStandardServer extends TSBBaseObject
{
	/**
	 * Registered operation handlers; list order is priority, because internalProcessState uses the
	 * first handler that reports support.
	 */
	protected ArrayList FOperationHandlers;
	
	protected ArrayList FRequestSignatureHandlers;
	
	protected TElDCAsyncState FState;
	
	protected TElDCServerSecurityParameters FSecurityParameters;
	
	protected TSBDCServerSignatureFoundEvent FOnSignatureFound;
	
	protected TSBDCServerSignatureHandlerNeededEvent FOnSignatureHandlerNeeded;
	
	protected TSBDCServerParametersReceivedEvent FOnParametersReceived;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Builds StateOut from StateIn one message at a time, keeping input order, so the response
	 * holds one entry per input message except for parameters messages. The type checks run in
	 * sequence, so a message matching an earlier type never reaches the TElDCBaseMessage branch.
	 * The output state is marked "standard" and takes the input's subtypes.
	 */
	protected final void internalProcessState(TElDCAsyncState StateIn, TElDCAsyncState StateOut)
	{
		int I = 0;
		int K = 0;
		TElDCBaseMessage OpResp = null;
		TElDCBaseMessage MirrMsg = null;
		TElDCBaseMessage ErrMsg = null;
		boolean MsgProcessed = false;
		MsgProcessed = false;
		// The user data is cloned, so later changes to the input state's buffer do not reach the
		// response.
		StateOut.setUserData(SBUtils.cloneArray(StateIn.getUserData()));
		{
			int lastMessage = StateIn.getMessages().getCount() - 1;
			I = 0;
			if (I <= lastMessage)
			{
				I--;
				do
				{
					I++;
					if (StateIn.getMessages().getMessage(I) instanceof TElDCOperationRequestMessage)
					{
						MsgProcessed = false;
						{
							// With no handlers registered, lastHandler is -1, the search is
							// skipped and MsgProcessed stays false, so the request gets the error
							// reply below.
							int lastHandler = getOperationHandlerCount() - 1;
							K = 0;
							if (K <= lastHandler)
							{
								K--;
								do
								{
									K++;
									if (getOperationHandler(K).isOperationSupported(((TElDCOperationRequestMessage)StateIn.getMessages().getMessage(I)).getOperation(), ((TElDCOperationRequestMessage)StateIn.getMessages().getMessage(I)).getOperationID()))
									{
										OpResp = getOperationHandler(K).process((TElDCOperationRequestMessage)StateIn.getMessages().getMessage(I));
										// A handler may return null; the request still gets a
										// reply, a base message built from the request itself.
										if (OpResp == null)
											OpResp = new TElDCBaseMessage(StateIn.getMessages().getMessage(I));
										
										StateOut.getMessages().add(OpResp, false);
										MsgProcessed = true;
										// Stops at the first handler that accepts the operation,
										// so later handlers are never asked.
										break;
									}
									
								}
								while (!(K == lastHandler));
							}
						}
						
						// No handler accepted the operation: an error message with code 0 takes
						// the request's place in the response.
						if (!MsgProcessed)
						{
							ErrMsg = new TElDCErrorMessage(StateIn.getMessages().getMessage(I));
							((TElDCErrorMessage)ErrMsg).setCode(0);
							((TElDCErrorMessage)ErrMsg).setErrorMessage("Unsupported request type");
							StateOut.getMessages().add(ErrMsg, false);
						}
						
					}
					else
					if (StateIn.getMessages().getMessage(I) instanceof TElDCMessageMDCMessage)
					{
						MirrMsg = new TElDCMessageMDCMessage();
						MirrMsg.assign(StateIn.getMessages().getMessage(I));
						StateOut.getMessages().add(MirrMsg, false);
					}
					else
					if (StateIn.getMessages().getMessage(I) instanceof TElDCDataMessage)
					{
						MirrMsg = new TElDCDataMessage();
						MirrMsg.assign(StateIn.getMessages().getMessage(I));
						StateOut.getMessages().add(MirrMsg, false);
					}
					else
					if (StateIn.getMessages().getMessage(I) instanceof TElDCParametersMessage)
					{
						// parameters messages are not copied to the response
					}
					else
					if (StateIn.getMessages().getMessage(I) instanceof TElDCBaseMessage)
					{
						MirrMsg = new TElDCBaseMessage();
						MirrMsg.assign(StateIn.getMessages().getMessage(I));
						StateOut.getMessages().add(MirrMsg, false);
					}
					else
					{
						// A message of none of the handled types gets an "Unexpected message"
						// error instead of a copy.
						ErrMsg = new TElDCErrorMessage(StateIn.getMessages().getMessage(I));
						((TElDCErrorMessage)ErrMsg).setCode(0);
						((TElDCErrorMessage)ErrMsg).setErrorMessage("Unexpected message");
						StateOut.getMessages().add(ErrMsg, false);
					}
					
					
				}
				while (!(I == lastMessage));
			}
		}
		
		StateOut.setStateType("standard");
		StateOut.getStateSubtypes().assign(StateIn.getStateSubtypes());
	}
	
	public final TElDCOperationHandler getOperationHandler(int Index)
	{
		TElDCOperationHandler result = null;
		result = (TElDCOperationHandler)FOperationHandlers.getItem(Index);
		return result;
	}
	
	public final int getOperationHandlerCount()
	{
		int result = 0;
		result = FOperationHandlers.getCount();
		return result;
	}
	
	public final TElDCServerRequestSignatureHandler getRequestSignatureHandler(int Index)
	{
		TElDCServerRequestSignatureHandler result = null;
		result = (TElDCServerRequestSignatureHandler)FRequestSignatureHandlers.getItem(Index);
		return result;
	}
	
	public final int getRequestSignatureHandlerCount()
	{
		int result = 0;
		result = FRequestSignatureHandlers.getCount();
		return result;
	}
	
	
	/**
	 * Creates the three event holders, both handler lists, the state object and the security
	 * parameters; Destroy frees these same lists, the state and the security parameters.
	 */
	public TElDCStandardServer()
	{
		super();
		FOnSignatureFound = new TSBDCServerSignatureFoundEvent();
		FOnSignatureHandlerNeeded = new TSBDCServerSignatureHandlerNeededEvent();
		FOnParametersReceived = new TSBDCServerParametersReceivedEvent();
		FOperationHandlers = new ArrayList();
		FState = new TElDCAsyncState();
		FSecurityParameters = new TElDCServerSecurityParameters();
		FRequestSignatureHandlers = new ArrayList();
	}
	
	@Override
	public void Destroy()
	{
		// Each owned object goes through a one-element array because freeAndNil needs a slot it
		// can clear; the cleared value is read back into the field.
		Object[] operationHandlersRef = new Object[1];
		operationHandlersRef[0] = FOperationHandlers;
		SBUtils.freeAndNil(operationHandlersRef);
		FOperationHandlers = (ArrayList)operationHandlersRef[0];
		Object[] stateRef = new Object[1];
		stateRef[0] = FState;
		SBUtils.freeAndNil(stateRef);
		FState = (TElDCAsyncState)stateRef[0];
		Object[] securityRef = new Object[1];
		securityRef[0] = FSecurityParameters;
		SBUtils.freeAndNil(securityRef);
		FSecurityParameters = (TElDCServerSecurityParameters)securityRef[0];
		Object[] signatureHandlersRef = new Object[1];
		signatureHandlersRef[0] = FRequestSignatureHandlers;
		SBUtils.freeAndNil(signatureHandlersRef);
		FRequestSignatureHandlers = (ArrayList)signatureHandlersRef[0];
		super.Destroy();
	}
	
	/**
	 * The request created by beginProcess is freed in the finally block even if the event or
	 * endProcess throws, so callers of this overload never own it.
	 */
	public final void process(TElStream InStream, TElStream OutStream, TElDCEncoding InEncoding, TElDCEncoding OutEncoding)
	{
		TElDCServerRequest Req = null;
		SBUtils.checkLicenseKey(4);
		
		if (!(SBUtils.swSPackageIncluded(26)))
			throw new EElLicenseError("Your ObnoRix license key doesn't enable the requested functionality. Please check if you have a license for the components that you are trying to use.");
		
		Req = beginProcess(InStream, InEncoding);
		try
		{
			// fire the OnParametersReceived event if it's assigned
			if (FOnParametersReceived.method.code != null && Req.getParameters().getCount() > 0)
				FOnParametersReceived.invoke(this, Req.getParameters());
			
			endProcess(Req, OutStream, OutEncoding);
		}
		finally
		{
			Object[] requestRef = new Object[1];
			requestRef[0] = Req;
			SBUtils.freeAndNil(requestRef);
			Req = (TElDCServerRequest)requestRef[0];
		}
		
	}
	
	public final void process(TElStream InStream, TElStream OutStream)
	{
		process(InStream, OutStream, null, null);
	}
	
	/**
	 * Returns a request that the caller owns: pass it to endProcess, then free it. The node name
	 * is lowercased before comparison, so any letter case of the two accepted root names passes;
	 * any other root raises "Unsupported state type".
	 */
	public final TElDCServerRequest beginProcess(TElStream InStream, TElDCEncoding InEncoding)
	{
		TElDCServerRequest result = null;
		TElDCNode Node = null;
		SBUtils.checkLicenseKey(4);
		
		if (!(SBUtils.swSPackageIncluded(26)))
			throw new EElLicenseError("Your ObnoRix license key doesn't enable the requested functionality. Please check if you have a license for the components that you are trying to use.");
		
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		Node = new TElDCNode();
		try
		{
			Node.loadFromStream(InStream, 0, InEncoding);
			if (!(SBUtils.compareStr(SBStrUtils.lowerCase(Node.getName()), "obnorixasyncstatecollection") == 0) && !(SBUtils.compareStr(SBStrUtils.lowerCase(Node.getName()), "obnorixasyncstate") == 0))
				throw new EElDCServerError("Unsupported state type");
			
			result = new TElDCServerRequest(this, Node);
			try
			{
				// If the request fails to begin, it is freed here together with the node it owns.
				// Node is then cleared so the outer handler does not free it a second time.
				result.beginProcess();
			}
			catch (java.lang.Throwable e)
			{
				Object[] resultRef = new Object[1];
				resultRef[0] = result;
				SBUtils.freeAndNil(resultRef);
				result = (TElDCServerRequest)resultRef[0];
				// the request has freed the node it owned
				Node = null;
				throw e;
			}
			
		}
		catch (java.lang.Throwable e)
		{
			// the node is owned by the request once it has been created successfully
			Object[] nodeRef = new Object[1];
			nodeRef[0] = Node;
			SBUtils.freeAndNil(nodeRef);
			Node = (TElDCNode)nodeRef[0];
			throw e;
		}
		
		return result;
	}
	
	public final TElDCServerRequest beginProcess(TElStream InStream)
	{
		TElDCServerRequest result = null;
		result = beginProcess(InStream, null);
		return result;
	}
	
	/**
	 * Writes a single "ObnoRixAsyncState" node when the request holds exactly one state. Any other
	 * count, including zero, produces a state collection with one response state per request
	 * state, in request order. The response node is freed on every path.
	 */
	public final void endProcess(TElDCServerRequest Request, TElStream OutStream, TElDCEncoding OutEncoding)
	{
		TElDCAsyncState RespState = null;
		TElDCNode RespNode = null;
		TElDCAsyncStateCollection RespStateColl = null;
		int I = 0;
		RespNode = new TElDCNode();
		try
		{
			if (Request.getRequestCount() != 1)
			{
				RespStateColl = new TElDCAsyncStateCollection(true);
				try
				{
					{
						int lastRequest = (Request.getRequestCount() - 1);
						I = 0;
						if (I <= lastRequest)
						{
							I--;
							do
							{
								I++;
								// A fresh response state per request state; on failure it is freed
								// here, because it has not yet been added to the collection.
								RespState = new TElDCAsyncState();
								try
								{
									internalProcessState(Request.getRequests(I).FInStateTrusted, RespState);
								}
								catch (java.lang.Throwable e)
								{
									Object[] stateRef = new Object[1];
									stateRef[0] = RespState;
									SBUtils.freeAndNil(stateRef);
									RespState = (TElDCAsyncState)stateRef[0];
									throw e;
								}
								
								RespStateColl.add(RespState, false);
							}
							while (!(I == lastRequest));
						}
					}
					
					// The collection is serialized into the node before the finally block frees
					// it; the node is written out only after that.
					RespStateColl.saveToNode(RespNode);
				}
				finally
				{
					Object[] collRef = new Object[1];
					collRef[0] = RespStateColl;
					SBUtils.freeAndNil(collRef);
					RespStateColl = (TElDCAsyncStateCollection)collRef[0];
				}
				
				RespNode.saveToStream(OutStream, OutEncoding);
			}
			else
			{
				RespState = new TElDCAsyncState();
				try
				{
					internalProcessState(Request.getRequests(0).FInStateTrusted, RespState);
					RespState.saveToNode(RespNode);
					// Naming the node this way makes a single-state response match a root name
					// that beginProcess accepts.
					RespNode.setName("ObnoRixAsyncState");
					RespNode.saveToStream(OutStream, OutEncoding);
				}
				finally
				{
					Object[] stateRef = new Object[1];
					stateRef[0] = RespState;
					SBUtils.freeAndNil(stateRef);
					RespState = (TElDCAsyncState)stateRef[0];
				}
				
			}
			
		}
		finally
		{
			Object[] nodeRef = new Object[1];
			nodeRef[0] = RespNode;
			SBUtils.freeAndNil(nodeRef);
			RespNode = (TElDCNode)nodeRef[0];
		}
		
	}
	
	public final void endProcess(TElDCServerRequest Request, TElStream OutStream)
	{
		endProcess(Request, OutStream, null);
	}
	
	/**
	 * Returns the new handler's index; handlers added earlier take priority when several support
	 * the same operation.
	 */
	public final int addOperationHandler(TElDCOperationHandler Handler)
	{
		int result = 0;
		result = FOperationHandlers.add(Handler);
		return result;
	}
	
	public final void removeOperationHandler(int Index)
	{
		FOperationHandlers.removeAt(Index);
	}
	
	public final void clearOperationHandlers()
	{
		FOperationHandlers.clear();
	}
	
	public final int addRequestSignatureHandler(TElDCServerRequestSignatureHandler Handler)
	{
		int result = 0;
		result = FRequestSignatureHandlers.add(Handler);
		return result;
	}
	
	public final void removeRequestSignatureHandler(int Index)
	{
		FRequestSignatureHandlers.removeAt(Index);
	}
	
	public final void clearRequestSignatureHandlers()
	{
		FRequestSignatureHandlers.clear();
	}
	
	public TElDCServerSecurityParameters getSecurityParameters()
	{
		TElDCServerSecurityParameters result = null;
		result = FSecurityParameters;
		return result;
	}
	
	/**
	 * Returns a deep copy, so changing the returned event object does not change the handler
	 * stored in the server.
	 */
	public TSBDCServerSignatureFoundEvent getOnSignatureFound()
	{
		TSBDCServerSignatureFoundEvent result = new TSBDCServerSignatureFoundEvent();
		FOnSignatureFound.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Copies the given event into the stored field rather than keeping the caller's object.
	 */
	public void setOnSignatureFound(TSBDCServerSignatureFoundEvent __fpc_newval__)
	{
		__fpc_newval__.fpcDeepCopy(FOnSignatureFound);
	}
	
	public TSBDCServerSignatureHandlerNeededEvent getOnSignatureHandlerNeeded()
	{
		TSBDCServerSignatureHandlerNeededEvent result = new TSBDCServerSignatureHandlerNeededEvent();
		FOnSignatureHandlerNeeded.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnSignatureHandlerNeeded(TSBDCServerSignatureHandlerNeededEvent __fpc_newval__)
	{
		__fpc_newval__.fpcDeepCopy(FOnSignatureHandlerNeeded);
	}
	
	public TSBDCServerParametersReceivedEvent getOnParametersReceived()
	{
		TSBDCServerParametersReceivedEvent result = new TSBDCServerParametersReceivedEvent();
		FOnParametersReceived.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnParametersReceived(TSBDCServerParametersReceivedEvent __fpc_newval__)
	{
		__fpc_newval__.fpcDeepCopy(FOnParametersReceived);
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
