/* Stand-in for the ObnoRix.Base library: a DC message carrying the integrity code (MDC) of another message. */
package ObnoRix.Base;

public class TElDCMessageMDCMessage extends TElDCBaseMessage
{
	protected String FTargetID = "";
	protected byte[] FMDC = new byte[0];

	public String getTargetID()
	{
		return FTargetID;
	}

	public void setTargetID(String Value)
	{
		FTargetID = Value;
	}

	public byte[] getMDC()
	{
		return FMDC;
	}

	public void setMDC(byte[] Value)
	{
		FMDC = SBUtils.cloneArray(Value);
	}

	protected String getKind()
	{
		return "MDC";
	}

	public void saveToNode(TElDCNode Node)
	{
		super.saveToNode(Node);
		Node.getParams().add("TargetID=" + FTargetID);
		writeBytes(Node, "MDC", FMDC);
	}

	public void loadFromNode(TElDCNode Node)
	{
		super.loadFromNode(Node);
		FTargetID = Node.readString("TargetID", "", true);
		FMDC = readBytes(Node, "MDC");
	}
}
