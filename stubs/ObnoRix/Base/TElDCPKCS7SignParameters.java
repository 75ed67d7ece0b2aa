/* Stand-in for the ObnoRix.Base library: the PKCS#7/CMS signing parameters of a DC sign request. */
package ObnoRix.Base;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public class TElDCPKCS7SignParameters extends TSBBaseObject
{
	/** The OIDs (content bytes) of the parameters in the request's RDN: SB_DC_OID_ARC.3.n. */
	public static final byte[] SB_OID_DC_PKCS7_INSERT_MESSAGE_DIGESTS = par(1);
	public static final byte[] SB_OID_DC_PKCS7_INSERT_SIGNING_TIME = par(2);
	public static final byte[] SB_OID_DC_PKCS7_INSERT_CONTENT_TYPE = par(3);
	public static final byte[] SB_OID_DC_PKCS7_USE_GENERALIZED_TIME_FORMAT = par(4);
	public static final byte[] SB_OID_DC_PKCS7_INCLUDE_CERTS_TO_SGNDATA = par(5);
	public static final byte[] SB_OID_DC_PKCS7_INSERT_SIGNING_CERTIFICATE_ATTR = par(6);
	public static final byte[] SB_OID_DC_PKCS7_FORCE_SIGNING_CERTIFICATE_V2_USAGE = par(7);
	public static final byte[] SB_OID_DC_PKCS7_USE_UNDEF_SIZE = par(8);
	public static final byte[] SB_OID_DC_PKCS7_TIMESTAMP = par(9);
	public static final byte[] SB_OID_DC_PKCS7_INCLUDE_CERT_CHAIN = par(10);
	public static final byte[] SB_OID_DC_PKCS7_IGNORE_TIMESTAMP_FAILURE = par(11);
	public static final byte[] SB_OID_DC_PKCS7_SGNDATA_VERSION = par(12);
	public static final byte[] SB_OID_DC_PKCS7_CUSTOM_SIGNED_ATTRIBUTES = par(13);
	public static final byte[] SB_OID_DC_PKCS7_CUSTOM_UNSIGNED_ATTRIBUTES = par(14);
	public static final byte[] SB_OID_DC_PKCS7_CONTENT_TYPE = par(15);
	public static final byte[] SB_OID_DC_PKCS7_SIGNING_TIME = par(16);
	public static final byte[] SB_OID_DC_PKCS7_TIMESTAMP_SERVICE_ID = par(17);
	public static final byte[] SB_OID_DC_PKCS7_TIMESTAMP_HASH_ALGORITHM = par(18);

	private static final byte[] OID_DATA = SBDCPKIConstants.oid("1.2.840.113549.1.7.1");

	protected boolean FInsertMessageDigests = true, FInsertSigningTime = true, FInsertContentType = true;
	protected boolean FUseGeneralizedTimeFormat, FIncludeCertsToSgnData = true, FInsertSigningCertificateAttr;
	protected boolean FForceSigningCertificateV2Usage, FUseUndefSize, FTimestamp, FIncludeCertChain, FIgnoreTimestampFailure;
	protected int FSgnDataVersion;
	protected final TElPKCS7Attributes FCustomSignedAttributes = new TElPKCS7Attributes();
	protected final TElPKCS7Attributes FCustomUnsignedAttributes = new TElPKCS7Attributes();
	protected byte[] FContentType = OID_DATA.clone();
	protected Date FSigningTime;
	protected byte[] FTimestampServiceID = new byte[0];
	protected int FTimestampHashAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;

	public TElDCPKCS7SignParameters()
	{
	}

	/** Reads the parameters present in the RDN; absent ones keep their values. */
	public void loadFromRDN(TElRelativeDistinguishedName RDN)
	{
		FInsertMessageDigests = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_INSERT_MESSAGE_DIGESTS), FInsertMessageDigests);
		FInsertSigningTime = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_INSERT_SIGNING_TIME), FInsertSigningTime);
		FInsertContentType = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_INSERT_CONTENT_TYPE), FInsertContentType);
		FUseGeneralizedTimeFormat = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_USE_GENERALIZED_TIME_FORMAT), FUseGeneralizedTimeFormat);
		FIncludeCertsToSgnData = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_INCLUDE_CERTS_TO_SGNDATA), FIncludeCertsToSgnData);
		FInsertSigningCertificateAttr = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_INSERT_SIGNING_CERTIFICATE_ATTR), FInsertSigningCertificateAttr);
		FForceSigningCertificateV2Usage = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_FORCE_SIGNING_CERTIFICATE_V2_USAGE), FForceSigningCertificateV2Usage);
		FUseUndefSize = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_USE_UNDEF_SIZE), FUseUndefSize);
		FTimestamp = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_TIMESTAMP), FTimestamp);
		FIncludeCertChain = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_INCLUDE_CERT_CHAIN), FIncludeCertChain);
		FIgnoreTimestampFailure = SBDC.dcByteArrayToBool(find(RDN, SB_OID_DC_PKCS7_IGNORE_TIMESTAMP_FAILURE), FIgnoreTimestampFailure);
		FSgnDataVersion = readInt(find(RDN, SB_OID_DC_PKCS7_SGNDATA_VERSION), FSgnDataVersion);
		FTimestampHashAlgorithm = readInt(find(RDN, SB_OID_DC_PKCS7_TIMESTAMP_HASH_ALGORITHM), FTimestampHashAlgorithm);
		byte[] v = find(RDN, SB_OID_DC_PKCS7_CUSTOM_SIGNED_ATTRIBUTES);
		if (v.length > 0)
			FCustomSignedAttributes.loadFromBuffer(v, 0, v.length);
		v = find(RDN, SB_OID_DC_PKCS7_CUSTOM_UNSIGNED_ATTRIBUTES);
		if (v.length > 0)
			FCustomUnsignedAttributes.loadFromBuffer(v, 0, v.length);
		v = find(RDN, SB_OID_DC_PKCS7_CONTENT_TYPE);
		if (v.length > 0)
			FContentType = v;
		v = find(RDN, SB_OID_DC_PKCS7_SIGNING_TIME);
		if (v.length > 0)
			FSigningTime = SBUtils.generalizedTimeToDateTime(new String(v, StandardCharsets.US_ASCII));
		v = find(RDN, SB_OID_DC_PKCS7_TIMESTAMP_SERVICE_ID);
		if (v.length > 0)
			FTimestampServiceID = v;
	}

	public boolean getInsertMessageDigests()
	{
		return FInsertMessageDigests;
	}

	public boolean getInsertSigningTime()
	{
		return FInsertSigningTime;
	}

	public boolean getInsertContentType()
	{
		return FInsertContentType;
	}

	public boolean getUseGeneralizedTimeFormat()
	{
		return FUseGeneralizedTimeFormat;
	}

	public boolean getIncludeCertsToSgnData()
	{
		return FIncludeCertsToSgnData;
	}

	public boolean getInsertSigningCertificateAttr()
	{
		return FInsertSigningCertificateAttr;
	}

	public boolean getForceSigningCertificateV2Usage()
	{
		return FForceSigningCertificateV2Usage;
	}

	public boolean getUseUndefSize()
	{
		return FUseUndefSize;
	}

	public boolean getTimestamp()
	{
		return FTimestamp;
	}

	public boolean getIncludeCertChain()
	{
		return FIncludeCertChain;
	}

	public boolean getIgnoreTimestampFailure()
	{
		return FIgnoreTimestampFailure;
	}

	/** The SignedData version to write; 0 = the usual one. */
	public int getSgnDataVersion()
	{
		return FSgnDataVersion;
	}

	public TElPKCS7Attributes getCustomSignedAttributes()
	{
		return FCustomSignedAttributes;
	}

	public TElPKCS7Attributes getCustomUnsignedAttributes()
	{
		return FCustomUnsignedAttributes;
	}

	/** The content type OID (content bytes); id-data by default. */
	public byte[] getContentType()
	{
		return FContentType.clone();
	}

	/** The signing time; null = the time of signing. */
	public Date getSigningTime()
	{
		return FSigningTime;
	}

	public byte[] getTimestampServiceID()
	{
		return FTimestampServiceID.clone();
	}

	public int getTimestampHashAlgorithm()
	{
		return FTimestampHashAlgorithm;
	}

	private static byte[] par(int N)
	{
		return SBDCPKIConstants.oid(SBDCPKIConstants.SB_DC_OID_ARC + ".3." + N);
	}

	/** The value of the first entry with the OID; empty when there is none. */
	private static byte[] find(TElRelativeDistinguishedName RDN, byte[] OID)
	{
		for (int i = 0; i < RDN.getCount(); i++)
			if (java.util.Arrays.equals(RDN.getOID(i), OID))
				return SBUtils.cloneArray(RDN.getValue(i));
		return new byte[0];
	}

	/** A 4-byte big-endian integer; an empty value gives Default. */
	private static int readInt(byte[] Value, int Default)
	{
		if (Value.length == 0)
			return Default;
		if (Value.length != 4)
			throw new EObnoRixError("Invalid integer parameter");
		return SBUtils.getDWordBEFromByteArray(Value, 0);
	}
}
