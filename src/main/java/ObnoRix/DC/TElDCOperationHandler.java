package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCOperationRequestMessage;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBDCOperation;

/**
 * Base class of the server's operation handlers: TElDCStandardServer hands each operation request
 * to the first handler that supports it and puts the handler's answer into the response state.
 */
public class TElDCOperationHandler extends TSBBaseObject
{
	protected TElStringList FAcceptedOperationIDs;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElDCOperationHandler()
	{
		super();
		FAcceptedOperationIDs = new TElStringList();
	}

	public void Destroy()
	{
		Object[] x = new Object[1]; x[0] = FAcceptedOperationIDs; SBUtils.freeAndNil(x); FAcceptedOperationIDs = (TElStringList)x[0];
		super.Destroy();
	}

	protected boolean isOperationSupported(TSBDCOperation Operation, String OperationID)
	{
		boolean result = false;
		return result;
	}

	/**
	 * Answers the request; null lets the server mirror the request back unanswered.
	 */
	public TElDCBaseMessage process(TElDCOperationRequestMessage Request)
	{
		TElDCBaseMessage result = null;
		return result;
	}

	/**
	 * The operation IDs this handler takes; a request without an ID is taken when the list is empty.
	 */
	public TElStringList getAcceptedOperationIDs()
	{
		TElStringList result = null;
		result = FAcceptedOperationIDs;
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
