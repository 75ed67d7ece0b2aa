/*
 * Supplies one shared canonical encoding object for the package, plus the text for an invalid
 * format.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElDCEncoding;

public final class SBDCCanonEnc
{
	final static String SInvalidFormat = "Invalid format";

	static TElDCEncoding G_DCCanonEncoding = null;


	/**
	 * The first call builds a TElDCCanonEncoding and registers it with
	 * SBUtils.registerGlobalObject; every later call returns that instance.
	 */
	public static final TElDCEncoding dcCanonEncoding()
	{
		TElDCEncoding result = null;
		if (G_DCCanonEncoding == null)
		{
			G_DCCanonEncoding = new TElDCCanonEncoding();
			SBUtils.registerGlobalObject(G_DCCanonEncoding);

		}

		result = G_DCCanonEncoding;

		return result;
	}
}
