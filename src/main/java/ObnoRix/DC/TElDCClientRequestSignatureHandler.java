package ObnoRix.DC;

import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TSBBaseObject;

/**
 * Base handler for signing client requests; subclasses override signHash and getName.
 * @exclude
 */
//! @exclude
public class TElDCClientRequestSignatureHandler extends TSBBaseObject 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public byte[] signHash(byte[] Hash, TElDCParameters Pars, TElStringList SigParams)
	{
		byte[] result = new byte[0];
		throw new EElDCSigningError("Unsupported operation");
	}

	/**
	 * Name of this client request signer.
	 */
	public String getName()
	{
		String result = "";
		throw new EElDCSigningError("Unsupported operation");
	}

	public static void fpc_init_typed_consts_helper() { }
}
