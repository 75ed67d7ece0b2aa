/*
 * Holds the public PKCS#7 signature type name and a package-private error message.
 */
package ObnoRix.DC;

public final class SBDCCMSClient
{

	public static String SB_DC_SIGTYPE_PKCS7 = "pkcs7";

	final static String SNoSigningCertificateFound = "No signing certificate found";

	private static final void SBDCCMSCLIENT_$$_finalize_implicit()
	{

	}
}
