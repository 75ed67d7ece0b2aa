/* Stand-in for the ObnoRix.Base library: a DC message carrying opaque data. */
package ObnoRix.Base;

public class TElDCDataMessage extends TElDCBaseMessage
{
	protected byte[] FData = new byte[0];

	public byte[] getData()
	{
		return FData;
	}

	public void setData(byte[] Value)
	{
		FData = SBUtils.cloneArray(Value);
	}

	protected String getKind()
	{
		return "Data";
	}

	public void saveToNode(TElDCNode Node)
	{
		super.saveToNode(Node);
		writeBytes(Node, "Data", FData);
	}

	public void loadFromNode(TElDCNode Node)
	{
		super.loadFromNode(Node);
		FData = readBytes(Node, "Data");
	}
}
