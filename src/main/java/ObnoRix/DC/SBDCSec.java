/*
 * Holds package-private security constants: two signature error messages, the MDC key, salt and
 * digest lengths in bytes, an algorithm identifier and a version number. All of these are visible
 * only inside the package.
 */
package ObnoRix.DC;

/**
 * A set of constants related to DC security
 */
public final class SBDCSec
{


	final static String SUnknownSignatureType = "Unknown or unsupported signature type";

	final static String SNoSigningCertificateFound = "No signing certificate found";

	/**
	 * The MDC encryption key length, in bytes
	 */
	static int SB_DC_MDC_KEY_LEN = 32;
	/**
	 * The MDC encryption key generation salt length, in bytes
	 */
	static int SB_DC_MDC_SALT_LEN = 16;
	/**
	 * The algorithm used in key generation for MDC
	 */
	static int SB_DC_MDC_MAC_ALGORITHM = 29443;

	/**
	 * The length of a digest, used in MDC configuration
	 */
	static int SB_DC_MDC_MAC_DIGEST_LEN = 32;

	/**
	 * The version of MDC used
	 */
	static short SB_DC_MDC_VER = 2;


}
