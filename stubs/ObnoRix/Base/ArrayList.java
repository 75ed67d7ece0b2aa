/* Stand-in for the ObnoRix.Base library: the object list of the translated code. */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class ArrayList extends java.util.ArrayList<Object>
{
	/** Appends the object and answers its index. */
	public int add(TObject Item)
	{
		super.add(Item);
		return size() - 1;
	}

	public Object getItem(int Index)
	{
		return get(Index);
	}

	public int getCount()
	{
		return size();
	}

	public void removeAt(int Index)
	{
		remove(Index);
	}
}
