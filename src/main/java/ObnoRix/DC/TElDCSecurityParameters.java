/*
 * Holds the settings for authenticating DC client requests: whether requests are signed, which
 * handler signs them, the hash algorithm, an optional certificate storage and whether certificates
 * are included. A built-in PKCS1 handler is created by the constructor and used whenever no
 * handler has been set. Defaults are unauthenticated requests, SHA-256, and certificates included.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TSBBaseObject;

public class TElDCSecurityParameters extends TSBBaseObject
{

	protected boolean FUseAuthenticatedRequests; // : boolean;
	/**
	 * Set by the caller and not freed by Destroy; null means the built-in handler is used.
	 */
	protected TElDCClientRequestSignatureHandler FSignatureHandler; // : TElDCClientRequestSignatureHandler;
	/**
	 * Created in the constructor and freed in Destroy, so it stays available as the fallback for
	 * as long as this object lives.
	 */
	protected TElDCClientPKCS1RequestSignatureHandler FInternalSignatureHandler; // : TElDCClientPKCS1RequestSignatureHandler;
	protected int FHashAlgorithm; // : integer;
	/**
	 * Left null by the constructor and not freed by Destroy.
	 */
	protected TElMemoryCertStorage FCertStorage; // : TElMemoryCertStorage;
	protected boolean FIncludeCertificates; // : boolean;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElDCSecurityParameters()
	{
		super();
		FInternalSignatureHandler = new TElDCClientPKCS1RequestSignatureHandler();
		FUseAuthenticatedRequests = false;
		// Stores the library's numeric algorithm constant rather than an OID.
		FHashAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;
		FIncludeCertificates = true;
	}

	public void Destroy() /* override */
	{
		{Object[] x = new Object[1]; x[0] = FInternalSignatureHandler; SBUtils.freeAndNil(x); FInternalSignatureHandler = (TElDCClientPKCS1RequestSignatureHandler)x[0];}
		super.Destroy();
	}

	/**
	 * Returns the handler set by the caller if there is one, otherwise the built-in PKCS1 handler,
	 * so the result is non-null until Destroy runs.
	 */
	public final TElDCClientRequestSignatureHandler getAppropriateSignatureHandler()
	{
		TElDCClientRequestSignatureHandler result = null;
		if (FSignatureHandler == null)
		{
			result = FInternalSignatureHandler;
		}
		else
		{
			result = FSignatureHandler;
		}
		return result;
	}

	public boolean getUseAuthenticatedRequests()
	{
		boolean result = false;
		result = FUseAuthenticatedRequests;
		return result;
	}

	public void setUseAuthenticatedRequests(boolean __fpc_newval__)
	{
		FUseAuthenticatedRequests = __fpc_newval__;
	}

	public TElDCClientRequestSignatureHandler getSignatureHandler()
	{
		TElDCClientRequestSignatureHandler result = null;
		result = FSignatureHandler;
		return result;
	}

	public void setSignatureHandler(TElDCClientRequestSignatureHandler __fpc_newval__)
	{
		FSignatureHandler = __fpc_newval__;
	}

	public int getHashAlgorithm()
	{
		int result = 0;
		result = FHashAlgorithm;
		return result;
	}

	public void setHashAlgorithm(int __fpc_newval__)
	{
		FHashAlgorithm = __fpc_newval__;
	}

	public TElMemoryCertStorage getCertStorage()
	{
		TElMemoryCertStorage result = null;
		result = FCertStorage;
		return result;
	}

	public void setCertStorage(TElMemoryCertStorage __fpc_newval__)
	{
		FCertStorage = __fpc_newval__;
	}

	public boolean getIncludeCertificates()
	{
		boolean result = false;
		result = FIncludeCertificates;
		return result;
	}

	public void setIncludeCertificates(boolean __fpc_newval__)
	{
		FIncludeCertificates = __fpc_newval__;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
