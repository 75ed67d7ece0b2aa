/* Stand-in for the ObnoRix.Base library: access to the default DC request factory. */
package ObnoRix.Base;

public class SBDCDef
{
	private static final TElDCDefaultRequestFactory FACTORY = new TElDCDefaultRequestFactory();

	public static TElDCDefaultRequestFactory defaultDCRequestFactory()
	{
		return FACTORY;
	}
}
