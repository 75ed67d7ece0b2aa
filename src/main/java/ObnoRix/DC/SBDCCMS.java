/*
 * Holds package-private message texts for CMS signing and verification errors, so only classes in
 * this package can use them.
 */
package ObnoRix.DC;

public final class SBDCCMS
{

	final static String SNoSigningCertificate = "No signing certificate";

	final static String SFailedToAcquireTSPClient = "Failed to acquire a TSP client object";

	final static String SUnsupportedSignatureForm = "Unsupported signature form";

	final static String SOriginatorCertificateNotFound = "Originator's certificate was not found";

	final static String SInvalidSignature = "Invalid signature";

	final static String SOriginatorCertificateValidationFailed = "Failed to validate the originator's certificate";

	/**
	 * The {0} slot is where the numeric error code goes when the message is formatted.
	 */
	final static String SSigningFailedInt = "Signing failed (error code: {0})";

}
