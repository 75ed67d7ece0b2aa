/* Stand-in for the ObnoRix.Base library: an ASN.1 (DER) tag; the tag id is the whole identifier byte. */
package ObnoRix.Base;

import java.io.ByteArrayOutputStream;

public abstract class TElASN1CustomTag extends TSBBaseObject
{
	protected byte FTagId;

	public void setTagId(byte TagId)
	{
		FTagId = TagId;
	}

	public byte getTagId()
	{
		return FTagId;
	}

	public abstract boolean isConstrained();

	public boolean checkType(byte TagId, boolean Constrained)
	{
		return FTagId == TagId && isConstrained() == Constrained;
	}

	/** The tag's full encoding. */
	protected abstract byte[] encode();

	/** Writes the encoding when Size (in) and Buffer have room; Size (out) is the encoded length. */
	public boolean saveToBuffer(byte[] Buffer, TSBInteger Size)
	{
		return copyOut(encode(), Buffer, 0, Size);
	}

	static boolean copyOut(byte[] Enc, byte[] Buffer, int Offset, TSBInteger Size)
	{
		boolean fits = TSBInteger.assign(Size) >= Enc.length && Buffer != null && Buffer.length - Offset >= Enc.length;
		if (fits)
			System.arraycopy(Enc, 0, Buffer, Offset, Enc.length);
		TSBInteger.assign(Enc.length).fpcDeepCopy(Size);
		return fits;
	}

	static byte[] withHeader(byte TagId, byte[] Content)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(TagId);
		int len = Content.length;
		if (len < 128)
			out.write(len);
		else
		{
			int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				out.write(len >>> (8 * i));
		}
		out.write(Content, 0, len);
		return out.toByteArray();
	}

	/** Parses the DER elements in Buf[Pos..End) into Fields; false on malformed input. */
	static boolean parse(byte[] Buf, int Pos, int End, java.util.List<TElASN1CustomTag> Fields)
	{
		while (Pos < End)
		{
			byte tag = Buf[Pos++];
			if ((tag & 0x1F) == 0x1F || Pos >= End)
				return false;
			int len = Buf[Pos++] & 0xFF;
			if (len >= 0x80)
			{
				int n = len & 0x7F;
				if (n == 0 || n > 3 || End - Pos < n)
					return false;
				len = 0;
				for (int i = 0; i < n; i++)
					len = (len << 8) | (Buf[Pos++] & 0xFF);
			}
			if (len > End - Pos)
				return false;
			TElASN1CustomTag t;
			if ((tag & 0x20) != 0)
			{
				TElASN1ConstrainedTag c = new TElASN1ConstrainedTag();
				if (!parse(Buf, Pos, Pos + len, c.FFields))
					return false;
				t = c;
			}
			else
			{
				TElASN1SimpleTag s = new TElASN1SimpleTag();
				s.setContent(SBUtils.cloneArray(Buf, Pos, len));
				t = s;
			}
			t.setTagId(tag);
			Fields.add(t);
			Pos += len;
		}
		return true;
	}
}
