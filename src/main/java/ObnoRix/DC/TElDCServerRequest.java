/*
 * Holds a parsed DC request node and expands it into single server requests. beginProcess
 * dispatches on the root node's name. A state collection is loaded, and each of its states becomes
 * its own TElDCSingleServerRequest. A single state must declare Type standard and yields one
 * request. Any other root raises EElDCServerError. Parameters, signing-certificate info and the
 * requested-certificates option are read from the first single request, with a placeholder or
 * rcoNone when there is none. The object owns the single requests, the placeholder and the root
 * node, and releases them in Destroy.
 */
package ObnoRix.DC;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCAsyncStateCollection;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

/*
 * Represents an incoming DC request. The request may carry either a single asynchronous state or
 * a collection of states; each state is processed by its own single server request.
 */
public class TElDCServerRequest extends TSBBaseObject
{
    /**
     * Root node of the request; this object frees it in Destroy.
     */
    protected TElDCNode FReqRoot;
    /**
     * Single requests created by beginProcess, in state order; only clear frees them.
     */
    protected ArrayList FRequests;
    /**
     * Returned by getParameters and getSigningCertInfo while no single request has been added.
     */
    protected TElRelativeDistinguishedName FDummyParams;
    /**
     * Server handed to every single request this object creates.
     */
    protected TElDCStandardServer FOwner;

    static
    {
        fpc_init_typed_consts_helper();
    }

    protected final TElDCSingleServerRequest getRequest (int Index)
    {
        TElDCSingleServerRequest result = null;
        result = (TElDCSingleServerRequest)FRequests.getItem(Index);
        return result;
    }

    public final int getRequestCount ()
    {
        int result = 0;
        result = FRequests.getCount();
        return result;
    }

    /**
     * Only the first request's parameters are exposed. For a collection of three states, the
     * second and third are reachable only through getRequests.
     */
    public final TElRelativeDistinguishedName getParameters ()
    {
        TElRelativeDistinguishedName result = null;
        if (FRequests.getCount() <= 0)
            result = FDummyParams;
        else
            result = ((TElDCSingleServerRequest)FRequests.getItem(0)).getParameters();

        return result;
    }

    public final TElRelativeDistinguishedName getSigningCertInfo ()
    {
        TElRelativeDistinguishedName result = null;
        if (FRequests.getCount() <= 0)
            result = FDummyParams;
        else
            result = ((TElDCSingleServerRequest)FRequests.getItem(0)).getSigningCertInfo();

        return result;
    }

    public final TSBDCRequestedCertificatesOption getRequestedCertificates ()
    {
        TSBDCRequestedCertificatesOption result = TSBDCRequestedCertificatesOption.rcoNone;
        if (FRequests.getCount() <= 0)
            result = TSBDCRequestedCertificatesOption.rcoNone;
        else
            result = ((TElDCSingleServerRequest)FRequests.getItem(0)).getRequestedCertificates();

        return result;
    }

    /**
     * Checks the node name and its Type value in lower case, so ObnoRixAsyncState with Type
     * Standard passes. The request is added only after its beginProcess succeeds; if that throws,
     * the request is freed and the error rethrown, so FRequests never holds a half-processed
     * entry.
     */
    protected final void beginProcessState (TElDCNode Root)
    {
        String S = "";
        TElDCSingleServerRequest Request = null;
        
        if (SBUtils.compareStr(SBStrUtils.lowerCase(Root.getName()), "obnorixasyncstate") != 0)
            throw new EElDCServerError("Unsupported state type");
        S = Root.readString("Type", "", false);
        if (SBUtils.compareStr(SBStrUtils.lowerCase(S), SBStrUtils.lowerCase("standard")) != 0)
            throw new EElDCServerError("Unsupported state type");

        Request = new TElDCSingleServerRequest(FOwner);
        try
        {
            Request.beginProcess(Root);
            FRequests.add(Request);
        }
        catch (Throwable e)
        {
            Object[] os = new Object[1]; os[0] = Request;SBUtils.freeAndNil(os); Request = (TElDCSingleServerRequest)os[0];
            throw e;
        }

    }

    /**
     * Processes the loaded states in order. A failing state frees its own request and rethrows,
     * which leaves the earlier requests in FRequests. The collection itself is freed in every
     * case.
     */
    protected final void beginProcessStates (TElDCNode Root)
    {
        int I = 0;
        TElDCSingleServerRequest Request = null;
        TElDCAsyncStateCollection StateCollIn = null;
        if (SBUtils.compareStr(SBStrUtils.lowerCase(Root.getName()), "obnorixasyncstatecollection") != 0)
            throw new EElDCServerError("Unsupported state type");

        StateCollIn = new TElDCAsyncStateCollection(true);
        try
        {
            StateCollIn.loadFromNode(Root);
            int last = StateCollIn.getCount() - 1;
            for (I = 0; I <= last; I++)
            {
                Request = new TElDCSingleServerRequest(FOwner);
                try
                {
                    Request.beginProcess(StateCollIn.getStates(I), true);
                    FRequests.add(Request);
                }
                catch (Throwable e)
                {
                    Object[] os = new Object[1]; os[0] = Request;SBUtils.freeAndNil(os); Request = (TElDCSingleServerRequest)os[0];
                    throw e;
                }

            }
        }
        finally
        {Object[] os = new Object[1]; os[0] = StateCollIn;SBUtils.freeAndNil(os); StateCollIn = (TElDCAsyncStateCollection)os[0];}
    }

	/**
	 * A null root is rejected with an error after the request list has been created; the other
	 * fields are set only for a non-null root.
	 */
	public TElDCServerRequest(TElDCStandardServer Owner, TElDCNode ReqRoot) { 
		super();
		FRequests = new ArrayList();
		
		if (ReqRoot != null)
        {
            FReqRoot = ReqRoot;
            FDummyParams = new TElRelativeDistinguishedName();
            FOwner = Owner;
        }
        else
            throw new EElDCServerError("Invalid request");
	}
    /**
     * clear runs first so that each single request is freed before the list that holds it.
     */
    public void Destroy()
    {
        clear();

        Object[] requestsRef = new Object[1]; requestsRef[0] = FRequests;SBUtils.freeAndNil(requestsRef); FRequests = (ArrayList)requestsRef[0];
        Object[] dummyParamsRef = new Object[1]; dummyParamsRef[0] = FDummyParams;SBUtils.freeAndNil(dummyParamsRef); FDummyParams = (TElRelativeDistinguishedName)dummyParamsRef[0];
        Object[] reqRootRef = new Object[1]; reqRootRef[0] = FReqRoot;SBUtils.freeAndNil(reqRootRef); FReqRoot = (TElDCNode)reqRootRef[0];
        super.Destroy();
    }

    /**
     * Must be called before the getters report anything other than their defaults. The root name,
     * compared in lower case, selects the path; for example, ObnoRixAsyncStateCollection takes the
     * collection branch.
     */
    public final void beginProcess ()
    {
        String Tp = "";
        if (SBUtils.compareStr(SBStrUtils.lowerCase(FReqRoot.getName()), "obnorixasyncstatecollection") == 0)
            beginProcessStates(FReqRoot);
        else 
            if (SBUtils.compareStr(SBStrUtils.lowerCase(FReqRoot.getName()), "obnorixasyncstate") == 0)
            {
                Tp = FReqRoot.readString("Type", "", false);
                if (SBUtils.compareStr(SBStrUtils.lowerCase(Tp), SBStrUtils.lowerCase("standard")) == 0)
                    beginProcessState(FReqRoot);
                else
                    throw new EElDCServerError("Unsupported state type");
            }
            else 
                throw new EElDCServerError("Unsupported state type");
    }

    /**
     * Frees each single request and then empties the list, so a later beginProcess starts from an
     * empty list.
     */
    public final void clear ()
    {
        int I = 0;
        int last = FRequests.getCount() - 1;
        for (I = 0; I <= last; I++)
            ((TElDCSingleServerRequest)FRequests.getItem(I)).Free();
        FRequests.clear();
    }

    public final TElDCSingleServerRequest getRequests (int Index)
    {
        TElDCSingleServerRequest result = null;
        result = getRequest(Index);
        return result;
    }

    public TElDCServerRequest()
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
