/*
 * Holds package-private message texts for server-side request, state and signature errors.
 */
package ObnoRix.DC;

public final class SBDCServer
{


	final static String SUnsupportedStateType = "Unsupported state type";

	final static String SUnsupportedRequestType = "Unsupported request type";

	final static String SUnsupportedHashAlgorithm = "Unsupported hash algorithm";

	final static String SOriginatorCertificateNotFound = "Originator's certificate not found";

	final static String SInvalidSignature = "Invalid originator's signature";

	final static String SOriginatorCertificateValidationFailed = "Originator's certificate is not valid";

	final static String SUnsupportedSignatureForm = "Unsupported signature form";

	final static String SRequestUnsigned = "Unsigned request received";

	final static String SBadSignatureTarget = "Bad signature target";

	/**
	 * Unlike the other messages, this one has a {0} slot for the rejected format when it is
	 * formatted.
	 */
	final static String SUnsupportedSignatureFormat = "Unsupported signature format ({0})";

}
