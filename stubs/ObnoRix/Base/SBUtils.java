/* Stand-in for the ObnoRix.Base library: general helpers (licence check, arrays, byte order, time). */
package ObnoRix.Base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.freepascal.rtl.TObject;

public class SBUtils
{
	private static final String LICENSE_TEXT = "No license key is installed";

	/** No licence key exists for this build, so the check always refuses. */
	public static void checkLicenseKey(int Product)
	{
		throw new EElLicenseError(LICENSE_TEXT);
	}

	/** No licence key exists for this build, so no package is included. */
	public static boolean swSPackageIncluded(int Package)
	{
		return false;
	}

	public static void freeAndNil(Object[] Ref)
	{
		Object o = Ref[0];
		Ref[0] = null;
		if (o instanceof TObject)
			((TObject) o).Free();
	}

	public static void setLength(byte[][] Ref, int Len)
	{
		Ref[0] = Arrays.copyOf(Ref[0] == null ? new byte[0] : Ref[0], Len);
	}

	public static byte[] emptyArray()
	{
		return new byte[0];
	}

	public static byte[] cloneArray(byte[] Arr)
	{
		return Arr == null ? new byte[0] : Arr.clone();
	}

	public static byte[] cloneArray(byte[] Arr, int Start, int Count)
	{
		return Arrays.copyOfRange(Arr, Start, Start + Count);
	}

	public static byte[] sbConcatArrays(byte[]... Arrs)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] a : Arrs)
			if (a != null)
				out.write(a, 0, a.length);
		return out.toByteArray();
	}

	public static void releaseArray(byte[][] Ref)
	{
		if (Ref[0] != null)
			Arrays.fill(Ref[0], (byte) 0);
		Ref[0] = null;
	}

	public static int compareStr(String S1, String S2)
	{
		return S1.compareTo(S2);
	}

	public static boolean compareContent(byte[] A, byte[] B)
	{
		return Arrays.equals(cloneArray(A), cloneArray(B));
	}

	public static boolean compareMem(byte[] A, byte[] B)
	{
		return compareContent(A, B);
	}

	/** Upper-case hex of Size bytes from Start. */
	public static String binaryToString(byte[] Buffer, int Start, int Size)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = Start; i < Start + Size; i++)
			sb.append(String.format("%02X", Buffer[i] & 0xFF));
		return sb.toString();
	}

	public static byte[] bytesOfString(String S)
	{
		return S.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public static Date utcNow()
	{
		return new Date();
	}

	/** Parses YYYYMMDDHHMMSS[.fff]Z (UTC). */
	public static Date generalizedTimeToDateTime(String S)
	{
		String t = S.endsWith("Z") ? S.substring(0, S.length() - 1) : S;
		SimpleDateFormat f = new SimpleDateFormat(t.contains(".") ? "yyyyMMddHHmmss.SSS" : "yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		f.setLenient(false);
		try
		{
			return f.parse(t);
		}
		catch (ParseException e)
		{
			throw new EObnoRixError("Invalid time: " + S);
		}
	}

	/** True when the caller should re-raise the exception (no application handler is installed). */
	public static boolean defaultExceptionHandler(Throwable E)
	{
		return true;
	}

	/** Keeps shared singletons reachable for the life of the process. */
	private static final java.util.List<Object> GLOBAL_OBJECTS = new java.util.ArrayList<>();

	public static synchronized void registerGlobalObject(Object Obj)
	{
		GLOBAL_OBJECTS.add(Obj);
	}

	public static byte[] getByteArrayFromByte(byte B)
	{
		return new byte[] { B };
	}

	public static byte[] getByteArrayFromWordBE(short W)
	{
		return new byte[] { (byte) (W >>> 8), (byte) W };
	}

	public static byte[] getByteArrayFromDWordBE(int D)
	{
		return java.nio.ByteBuffer.allocate(4).putInt(D).array();
	}

	public static byte[] getBytes32(int D)
	{
		return getByteArrayFromDWordBE(D);
	}

	public static byte[] getBytes64(long Q)
	{
		return java.nio.ByteBuffer.allocate(8).putLong(Q).array();
	}

	/** The single byte C7h. */
	public static byte[] getC7()
	{
		return new byte[] { (byte) 0xC7 };
	}

	public static int getDWordBEFromByteArray(byte[] Buf, int Index)
	{
		return java.nio.ByteBuffer.wrap(Buf, Index, 4).getInt();
	}

	public static short getWordBEFromByteArray(byte[] Buf, int Index)
	{
		return java.nio.ByteBuffer.wrap(Buf, Index, 2).getShort();
	}

	public static long getInt64BEFromByteArray(byte[] Buf, int Index)
	{
		return java.nio.ByteBuffer.wrap(Buf, Index, 8).getLong();
	}
}
