/* Stand-in for the ObnoRix.Base library: a DC state node (name, value, name=value params, sub-nodes). */
package ObnoRix.Base;

import ObnoRix.DC.SBDCXMLEnc;

public class TElDCNode extends TSBBaseObject
{
	protected String FName = "";
	protected String FValue = "";
	protected final TElStringList FParams = new TElStringList();
	protected final java.util.List<TElDCNode> FNodes = new java.util.ArrayList<>();

	public String getName()
	{
		return FName;
	}

	public void setName(String Value)
	{
		FName = Value;
	}

	public String getValue()
	{
		return FValue;
	}

	public void setValue(String Value)
	{
		FValue = Value;
	}

	public TElStringList getParams()
	{
		return FParams;
	}

	/** The value of the first param called Name (compared ignoring case unless CaseSensitive), else Default. */
	public String readString(String Name, String Default, boolean CaseSensitive)
	{
		for (int i = 0; i < FParams.getCount(); i++)
			if (CaseSensitive ? FParams.name(i).equals(Name) : FParams.name(i).equalsIgnoreCase(Name))
				return FParams.value(i);
		return Default;
	}

	public int getNodeCount()
	{
		return FNodes.size();
	}

	public TElDCNode getNode(int Index)
	{
		return FNodes.get(Index);
	}

	public int addNode()
	{
		FNodes.add(new TElDCNode());
		return FNodes.size() - 1;
	}

	/** Encoding null means XML. */
	public void loadFromStream(TElStream Stream, int Count, TElDCEncoding Encoding)
	{
		(Encoding == null ? SBDCXMLEnc.dcxmlEncoding() : Encoding).decode(this, Stream, Count);
	}

	public void saveToStream(TElStream Stream, TElDCEncoding Encoding)
	{
		(Encoding == null ? SBDCXMLEnc.dcxmlEncoding() : Encoding).encode(this, Stream);
	}
}
