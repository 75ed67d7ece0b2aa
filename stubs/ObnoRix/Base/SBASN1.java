/* Stand-in for the ObnoRix.Base library: ASN.1 value writers. */
package ObnoRix.Base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SBASN1
{
	/** A whole GeneralizedTime element (tag 24) for the UTC time. */
	public static byte[] writeGeneralizedTime(Date Time)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return TElASN1CustomTag.withHeader((byte) 24, SBStrUtils.strToUTF8(f.format(Time)));
	}
}
