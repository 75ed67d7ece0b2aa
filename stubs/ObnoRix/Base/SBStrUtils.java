/* Stand-in for the ObnoRix.Base library: string helpers. */
package ObnoRix.Base;

import java.nio.charset.StandardCharsets;

public class SBStrUtils
{
	public static String lowerCase(String S)
	{
		return S.toLowerCase(java.util.Locale.ROOT);
	}

	public static boolean stringEquals(String S1, String S2)
	{
		return S1.equals(S2);
	}

	public static byte[] strToUTF8(String S)
	{
		return S.getBytes(StandardCharsets.UTF_8);
	}

	public static String utf8ToStr(byte[] Buf)
	{
		return new String(Buf, StandardCharsets.UTF_8);
	}

	/** Replaces {0}, {1}, ... with the parameters. */
	public static String format(String Format, Object[] Params)
	{
		String result = Format;
		for (int i = 0; i < Params.length; i++)
			result = result.replace("{" + i + "}", String.valueOf(Params[i]));
		return result;
	}
}
