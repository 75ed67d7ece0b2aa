/* Stand-in for the ObnoRix.Base library: a list of byte arrays. */
package ObnoRix.Base;

public class TElByteArrayList extends TSBBaseObject
{
	protected final java.util.List<byte[]> FItems = new java.util.ArrayList<>();

	public void add(byte[] Item)
	{
		FItems.add(SBUtils.cloneArray(Item));
	}

	/** Sorts the items by unsigned byte order. */
	public void sort()
	{
		FItems.sort(java.util.Arrays::compareUnsigned);
	}

	public int getCount()
	{
		return FItems.size();
	}

	public byte[] getItem(int Index)
	{
		return FItems.get(Index);
	}

	public void clear()
	{
		FItems.clear();
	}
}
