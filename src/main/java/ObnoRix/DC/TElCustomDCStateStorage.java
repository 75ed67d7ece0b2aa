/*
 * Defines the stream operations a DC state storage offers for pre-signed data: creating a stream,
 * closing it under a transaction ID, discarding it, and opening or deleting one by transaction ID.
 * In this base class every one of these throws EElDCStateStorageError with the not-implemented
 * code, so a subclass must override each operation it is to support.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElStream;
import ObnoRix.Base.TSBBaseObject;

public class TElCustomDCStateStorage extends TSBBaseObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

	public TElCustomDCStateStorage() // _Virtual _Constructor
	{
	}

    public void Destroy() // _Virtual
    {
        super.Destroy();
    }

    /**
     * Callers get this exception, never a null stream, until a subclass overrides the method.
     */
    @SuppressWarnings({"NoopMethodInAbstractClass", "ThrowableInstanceNeverThrown"})
    public TElStream createStreamForPreSignedData() // _Virtual
    {
        TElStream result;

        result = null;

        throw new EElDCStateStorageError(SBDCStateStorage.SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED, "Feature is not implemented");
    }

    /**
     * TransactionID is not read here; the base class rejects the call before doing any work.
     */
    @SuppressWarnings({"NoopMethodInAbstractClass", "ThrowableInstanceNeverThrown"})
    public void closePreSignedStream(TElStream Stream, String TransactionID) // _Virtual
    {
        throw new EElDCStateStorageError(SBDCStateStorage.SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED, "Feature is not implemented");
    }

    @SuppressWarnings({"NoopMethodInAbstractClass", "ThrowableInstanceNeverThrown"})
    public void discardPreSignedStream(TElStream Stream) // _Virtual
    {
        throw new EElDCStateStorageError(SBDCStateStorage.SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED, "Feature is not implemented");
    }

    @SuppressWarnings({"NoopMethodInAbstractClass", "ThrowableInstanceNeverThrown"})
    public TElStream openPreSignedStream(String TransactionID) // _Virtual
    {
        TElStream result;

        result = null;

        throw new EElDCStateStorageError(SBDCStateStorage.SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED, "Feature is not implemented");
    }

    @SuppressWarnings({"NoopMethodInAbstractClass", "ThrowableInstanceNeverThrown"})
    public void deletePreSignedStream(String TransactionID) // _Virtual
    {
        throw new EElDCStateStorageError(SBDCStateStorage.SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED, "Feature is not implemented");
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
