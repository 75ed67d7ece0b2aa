/* Stand-in for the ObnoRix.Base library: algorithm ids and their OIDs. */
package ObnoRix.Base;

public class SBConstants
{
	public static final int SB_ALGORITHM_DGST_SHA256 = 28932, SB_ALGORITHM_MAC_HMACSHA256 = 29443, SB_ALGORITHM_UNKNOWN = 32767;

	private static final byte[] OID_SHA256 = SBDCPKIConstants.oid("2.16.840.1.101.3.4.2.1");

	/** The hash algorithm id of an OID (content bytes); SB_ALGORITHM_UNKNOWN for anything but SHA-256. */
	public static int getHashAlgorithmByOID(byte[] OID)
	{
		return java.util.Arrays.equals(OID, OID_SHA256) ? SB_ALGORITHM_DGST_SHA256 : SB_ALGORITHM_UNKNOWN;
	}

	/** The OID (content bytes) of a hash algorithm id; empty for anything but SHA-256. */
	public static byte[] getOIDByHashAlgorithm(int Algorithm)
	{
		return Algorithm == SB_ALGORITHM_DGST_SHA256 ? OID_SHA256.clone() : new byte[0];
	}
}
