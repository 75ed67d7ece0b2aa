/*
 * Holds the settings for a DC signing request: free-form parameters as a name list, information
 * for selecting the signing certificate, which certificates to request, the async sign method, and
 * the security settings. The constructor creates the two name lists and the security parameters
 * object, and Destroy frees them, so callers get these objects through the getters and edit them
 * in place.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBDCAsyncSignMethod;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

public class TElDCParameters extends TSBBaseObject
{

	/**
	 * Owned by this object and freed in Destroy; since no setter replaces it, callers add entries
	 * to the list that getParameters returns.
	 */
	protected TElRelativeDistinguishedName FParameters; // : TElRelativeDistinguishedName;
	protected TSBDCAsyncSignMethod FAsyncSignMethod; // : TSBDCAsyncSignMethod;
	protected TElDCSecurityParameters FSecurityParameters; // : TElDCSecurityParameters;
	protected TElRelativeDistinguishedName FSigningCertInfo; // : TElRelativeDistinguishedName;
	/**
	 * Starts as rcoSigningOnly; the rcoNone in the getter is overwritten at once and never
	 * returned.
	 */
	protected TSBDCRequestedCertificatesOption FRequestedCertificates; // : TSBDCRequestedCertificatesOption;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElDCParameters()
	{
		super();
		FParameters = new TElRelativeDistinguishedName();
		// Defaults are the PKCS1 async method and signing-certificate-only, which hold until the
		// matching setters change them.
		FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
		FSecurityParameters = new TElDCSecurityParameters();
		FSigningCertInfo = new TElRelativeDistinguishedName();
		FRequestedCertificates =TSBDCRequestedCertificatesOption.rcoSigningOnly;
	}

	/**
	 * Frees the three objects that the constructor created, then runs the base cleanup; references
	 * handed out by the getters are invalid afterwards.
	 */
	public void Destroy() /* override */
	{
		{Object[] x = new Object[1]; x[0] = FParameters; SBUtils.freeAndNil(x); FParameters = (TElRelativeDistinguishedName)x[0];}
		{Object[] x = new Object[1]; x[0] = FSecurityParameters; SBUtils.freeAndNil(x); FSecurityParameters = (TElDCSecurityParameters)x[0];}
		{Object[] x = new Object[1]; x[0] = FSigningCertInfo; SBUtils.freeAndNil(x); FSigningCertInfo = (TElRelativeDistinguishedName)x[0];}
		super.Destroy();
	}

	public TSBDCAsyncSignMethod getAsyncSignMethod()
	{
		TSBDCAsyncSignMethod result =  TSBDCAsyncSignMethod.asmPKCS1;
		result = FAsyncSignMethod;
		return result;
	}

	public void setAsyncSignMethod(TSBDCAsyncSignMethod __fpc_newval__)
	{
		FAsyncSignMethod = __fpc_newval__;
	}

	public TElRelativeDistinguishedName getSigningCertInfo()
	{
		TElRelativeDistinguishedName result = null;
		result = FSigningCertInfo;
		return result;
	}

	public TSBDCRequestedCertificatesOption getRequestedCertificates()
	{
		TSBDCRequestedCertificatesOption result =  TSBDCRequestedCertificatesOption.rcoNone;
		result = FRequestedCertificates;
		return result;
	}

	public void setRequestedCertificates(TSBDCRequestedCertificatesOption __fpc_newval__)
	{
		FRequestedCertificates = __fpc_newval__;
	}

	public TElRelativeDistinguishedName getParameters()
	{
		TElRelativeDistinguishedName result = null;
		result = FParameters;
		return result;
	}

	public TElDCSecurityParameters getSecurityParameters()
	{
		TElDCSecurityParameters result = null;
		result = FSecurityParameters;
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
