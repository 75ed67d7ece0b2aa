/*
 * Holds package-private message texts for PKI signing errors.
 */
package ObnoRix.DC;

public final class SBDCPKI
{

	final static String SNoSigningCertificate = "No signing certificate";

	final static String SOnlyRSACertsAreSupported = "Only RSA certificates are supported";

}
