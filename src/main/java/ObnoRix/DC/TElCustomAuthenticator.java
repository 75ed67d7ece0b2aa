/*
 * Base for authenticators that run as a chain of async states. startAuthentication hands the
 * optional data (empty when omitted) to createFirstState. continueAuthentication passes each state
 * to processState and stores the outcome for getLastAuthResult. Subclasses override the two hooks;
 * the defaults here make no first state and fail every continuation.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TSBBaseObject;

public class TElCustomAuthenticator extends TSBBaseObject
{
    protected TSBAuthResult FLastAuthResult;

    static
    {
        fpc_init_typed_consts_helper();
    }

    protected TElDCAsyncState createFirstState(byte[] Data) // _Virtual
    {
        TElDCAsyncState result = null;

        result = null;

        return result;
    }

    @SuppressWarnings({"UnusedParameters"})
    protected TSBAuthResult processState(TElDCAsyncState State, TElDCAsyncState[] NextState, TElDCAuthToken[] AuthToken)
        // _Virtual
    {
        TSBAuthResult result = TSBAuthResult.arSuccess;

        result = TSBAuthResult.arFailure;
        // NextState is cleared so no further state follows; AuthToken is left as passed.
        NextState[0] = null;

        return result;
    }

    public TElCustomAuthenticator()
    {
        super();
    }

    public void Destroy()
    {
        super.Destroy();
    }

    public final TElDCAsyncState startAuthentication()
    {
        TElDCAsyncState result;

        result = createFirstState(SBUtils.emptyArray());

        return result;
    }

    public final TElDCAsyncState startAuthentication(byte[] Data)
    {
        TElDCAsyncState result;

        result = createFirstState(Data);

        return result;
    }

    public final TSBAuthResult continueAuthentication(TElDCAsyncState State, TElDCAsyncState[] NextState,
                                                      TElDCAuthToken[] AuthToken)
    {
        TSBAuthResult result;

        result = processState(State, NextState, AuthToken);

        // Stored only when processState returns normally; if it throws, the previous result stays.
        FLastAuthResult = result;

        return result;
    }

    public TSBAuthResult getLastAuthResult()
    {
        TSBAuthResult result = TSBAuthResult.arSuccess;

        result = FLastAuthResult;

        return result;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
