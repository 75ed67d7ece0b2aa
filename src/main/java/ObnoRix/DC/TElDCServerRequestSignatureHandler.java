package ObnoRix.DC;

import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TSBBaseObject;

/*
 * Base class for handlers that process the signature supplied by the request originator.
 * Descendants implement validation for a particular signature form.
 */
public class TElDCServerRequestSignatureHandler extends TSBBaseObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public void validateSignature (byte [] Signature, byte [] Hash, int HashAlgorithm,
        TElStringList SigParams)
    {
        throw new EElDCServerError("Unsupported operation");
    }

    public String getName ()
    {
        String result = "";
        throw new EElDCServerError("Unsupported operation");
    }

    public TElDCServerRequestSignatureHandler()
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
