/* Stand-in for the ObnoRix.Base library: a constructed ASN.1 tag holding fields. */
package ObnoRix.Base;

public class TElASN1ConstrainedTag extends TElASN1CustomTag
{
	protected final java.util.List<TElASN1CustomTag> FFields = new java.util.ArrayList<>();

	public static TElASN1ConstrainedTag createInstance()
	{
		return new TElASN1ConstrainedTag();
	}

	public boolean isConstrained()
	{
		return true;
	}

	public int addField(boolean Constrained)
	{
		FFields.add(Constrained ? new TElASN1ConstrainedTag() : new TElASN1SimpleTag());
		return FFields.size() - 1;
	}

	public TElASN1CustomTag getField(int Index)
	{
		return FFields.get(Index);
	}

	public int getCount()
	{
		return FFields.size();
	}

	/** Replaces the fields with the DER elements found in the buffer; false on malformed input. */
	public boolean loadFromBuffer(byte[] Buffer, int Start, int Count)
	{
		FFields.clear();
		boolean result = Buffer != null && Start >= 0 && Start + Count <= Buffer.length && parse(Buffer, Start, Start + Count, FFields);
		if (!result)
			FFields.clear();
		return result;
	}

	public boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		return copyOut(encode(), Buffer, Offset, Size);
	}

	protected byte[] encode()
	{
		byte[] content = new byte[0];
		for (TElASN1CustomTag t : FFields)
			content = SBUtils.sbConcatArrays(content, t.encode());
		return withHeader(FTagId, content);
	}
}
