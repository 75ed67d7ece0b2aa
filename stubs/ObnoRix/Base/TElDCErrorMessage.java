/* Stand-in for the ObnoRix.Base library: a DC message reporting that a request failed. */
package ObnoRix.Base;

public class TElDCErrorMessage extends TElDCBaseMessage
{
	protected int FCode;
	protected String FErrorMessage = "";

	public TElDCErrorMessage()
	{
	}

	public TElDCErrorMessage(TElDCBaseMessage Request)
	{
		super(Request);
	}

	public int getCode()
	{
		return FCode;
	}

	public void setCode(int Value)
	{
		FCode = Value;
	}

	public String getErrorMessage()
	{
		return FErrorMessage;
	}

	public void setErrorMessage(String Value)
	{
		FErrorMessage = Value;
	}

	protected String getKind()
	{
		return "Error";
	}

	public void saveToNode(TElDCNode Node)
	{
		super.saveToNode(Node);
		Node.getParams().add("Code=" + FCode);
		Node.getParams().add("ErrorMessage=" + FErrorMessage);
	}

	public void loadFromNode(TElDCNode Node)
	{
		super.loadFromNode(Node);
		FCode = Integer.parseInt(Node.readString("Code", "0", true));
		FErrorMessage = Node.readString("ErrorMessage", "", true);
	}
}
