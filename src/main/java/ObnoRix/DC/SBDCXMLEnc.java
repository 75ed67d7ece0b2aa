/*
 * Supplies one shared XML encoding object for the package.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCEncoding;

public final class SBDCXMLEnc
{

	static TElDCEncoding G_DCXMLEncoding = null;


	/**
	 * The instance is created and registered through SBUtils.registerGlobalObject on the first
	 * call only; later calls get it back unchanged.
	 */
	public static final TElDCEncoding dcxmlEncoding()
	{
		TElDCEncoding result = null;
		if (G_DCXMLEncoding == null)
		{
			G_DCXMLEncoding = new TElDCXMLEncoding();
			SBUtils.registerGlobalObject(G_DCXMLEncoding);

		}

		result = G_DCXMLEncoding;

		return result;
	}

}
