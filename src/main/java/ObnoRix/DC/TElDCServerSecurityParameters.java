/*
 * Holds a single DC server setting, whether requests must carry a signature, read and written
 * through plain accessors.
 */
package ObnoRix.DC;

import ObnoRix.Base.TSBBaseObject;

/*
 * The component contains properties governing security- and signing-related aspects of the DC
 * protocol.
 */
public class TElDCServerSecurityParameters extends TSBBaseObject
{
    /**
     * False until setRequireSignature changes it, because this is the default value of a Java
     * boolean field.
     */
    protected boolean FRequireSignature;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElDCServerSecurityParameters()
    {
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    public boolean getRequireSignature ()
    {
        boolean result = false;
        result = FRequireSignature;
        return result;
    }

    public void setRequireSignature (boolean newValue)
    {
        FRequireSignature = newValue;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
