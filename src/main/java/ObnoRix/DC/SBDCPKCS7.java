/*
 * Holds package-private message texts for PKCS#7 signing errors.
 */
package ObnoRix.DC;

public final class SBDCPKCS7
{

	final static String SNoSigningCertificate = "No signing certificate";

	final static String SFailedToAcquireTSPClient = "Failed to acquire a TSP client object";

	final static String SSigningFailedInt = "Signing failed (error code: {0})";

}
