/* Stand-in for the Free Pascal runtime library (org.freepascal.rtl): compiler helper routines. */
package org.freepascal.rtl;

public class system
{
	/** 0 when both strings are equal (null counts as empty). */
	public static int fpc_unicodestr_compare_equal(String a, String b)
	{
		return (a == null ? "" : a).equals(b == null ? "" : b) ? 0 : 1;
	}

	/** Fills dest[start..start+len) from a typed constant: each char gives two bytes, high byte first. */
	public static void fpc_tcon_byte_array_from_string(String s, byte[] dest, int start, int len)
	{
		for (int i = 0; i < len; i++)
		{
			char c = s.charAt(i / 2);
			dest[start + i] = (byte) ((i % 2 == 0) ? (c >>> 8) : c);
		}
	}

	/** Sets a dynamic array variable to its initial (nil) value. */
	public static void fpc_initialize_array_dynarr(Object[] arr, int idx)
	{
		arr[idx] = null;
	}
}
