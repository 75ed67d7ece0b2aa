/*
 * Supplies one shared ASN.1 encoding object for the package, plus the message text for an invalid
 * node.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCEncoding;

public final class SBDCASN1Enc
{
	final static String SInvalidNode = "Invalid node";

	static TElDCEncoding G_DCASN1Encoding = null;


	/**
	 * The first call creates a TElDCASN1Encoding and registers it through
	 * SBUtils.registerGlobalObject; later calls return that same instance without registering it
	 * again.
	 */
	public static final TElDCEncoding dcasn1Encoding()
	{
		TElDCEncoding result = null;
		if (G_DCASN1Encoding == null)
		{
			G_DCASN1Encoding = new TElDCASN1Encoding();
			SBUtils.registerGlobalObject(G_DCASN1Encoding);
		}

		result = G_DCASN1Encoding;

		return result;
	}

}
