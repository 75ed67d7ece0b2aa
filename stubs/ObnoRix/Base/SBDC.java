/* Stand-in for the ObnoRix.Base library: DC protocol names and value helpers. */
package ObnoRix.Base;

public class SBDC
{
	public static String SB_DC_SIGTYPE_PKCS1 = "pkcs1";
	public static String SB_DC_SIGPARAM_SIGNING_CERTIFICATE = "SigningCertificate";
	public static String SB_DC_SIGPARAM_OTHER_CERTIFICATE = "OtherCertificate";

	/** A DC boolean value: empty gives Default, otherwise a non-zero first byte means true. */
	public static boolean dcByteArrayToBool(byte[] Value, boolean Default)
	{
		if (Value == null || Value.length == 0)
			return Default;
		return Value[0] != 0;
	}
}
