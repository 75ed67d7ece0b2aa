/* Stand-in for the ObnoRix.Base library: an ordered list of (OID, value) pairs. */
package ObnoRix.Base;

public class TElRelativeDistinguishedName extends TSBBaseObject
{
	protected final java.util.List<byte[]> FOIDs = new java.util.ArrayList<>();
	protected final java.util.List<byte[]> FValues = new java.util.ArrayList<>();

	public int add(byte[] OID, byte[] Value)
	{
		FOIDs.add(SBUtils.cloneArray(OID));
		FValues.add(SBUtils.cloneArray(Value));
		return FOIDs.size() - 1;
	}

	public int getCount()
	{
		return FOIDs.size();
	}

	public byte[] getOID(int Index)
	{
		return FOIDs.get(Index);
	}

	public byte[] getValue(int Index)
	{
		return FValues.get(Index);
	}

	public void assign(TElRelativeDistinguishedName Source)
	{
		FOIDs.clear();
		FValues.clear();
		for (int i = 0; i < Source.getCount(); i++)
			add(Source.getOID(i), Source.getValue(i));
	}
}
