/* Stand-in for the ObnoRix.PKI library: CMS signing option bits. */
package ObnoRix.PKI;

public class SBCMS
{
	public static final int csoInsertMessageDigests = 1;
	public static final int csoInsertSigningTime = 2;
	public static final int csoInsertContentType = 4;
	public static final int csoUseGeneralizedTimeFormat = 8;
	public static final int csoIncludeCertToMessage = 16;
	public static final int csoIncludeCertToAttributes = 32;
	public static final int csoForceSigningCertificateV2Usage = 64;
}
