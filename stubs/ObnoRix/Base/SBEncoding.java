/* Stand-in for the ObnoRix.Base library: text encodings of binary data. */
package ObnoRix.Base;

public class SBEncoding
{
	/** Reads hex text (as SBUtils.binaryToString writes it) back into bytes. */
	public static byte[] base16DecodeString(String S)
	{
		if (S.length() % 2 != 0)
			throw new EObnoRixError("Invalid hex string");
		byte[] result = new byte[S.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			int hi = Character.digit(S.charAt(2 * i), 16), lo = Character.digit(S.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new EObnoRixError("Invalid hex string");
			result[i] = (byte) (hi * 16 + lo);
		}
		return result;
	}
}
