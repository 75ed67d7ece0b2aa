/* Stand-in for the ObnoRix.Base library: a list of strings; entries may be name=value pairs. */
package ObnoRix.Base;

public class TElStringList extends TSBBaseObject
{
	protected final java.util.List<String> FItems = new java.util.ArrayList<>();

	public void add(String S)
	{
		FItems.add(S);
	}

	public int getCount()
	{
		return FItems.size();
	}

	public String getString(int Index)
	{
		return FItems.get(Index);
	}

	public int indexOf(String S)
	{
		return FItems.indexOf(S);
	}

	/** The part before the first '=' (the whole entry when it has none). */
	public String name(int Index)
	{
		String s = FItems.get(Index);
		int p = s.indexOf('=');
		return p < 0 ? s : s.substring(0, p);
	}

	/** The part after the first '=' (empty when it has none). */
	public String value(int Index)
	{
		String s = FItems.get(Index);
		int p = s.indexOf('=');
		return p < 0 ? "" : s.substring(p + 1);
	}

	public void assign(TElStringList Source)
	{
		FItems.clear();
		FItems.addAll(Source.FItems);
	}
}
