/*
 * Stand-in for the ObnoRix.Base library: a DC asynchronous state (messages, user data, type and
 * subtypes), saved as a node named ObnoRixAsyncState with a Type param.
 */
package ObnoRix.Base;

public class TElDCAsyncState extends TSBBaseObject
{
	public static final String SB_DC_STATE_NODE_NAME = "ObnoRixAsyncState";

	protected final TElDCMessageList FMessages = new TElDCMessageList();
	protected byte[] FUserData = new byte[0];
	protected String FStateType = "";
	protected final TElStringList FStateSubtypes = new TElStringList();

	public TElDCMessageList getMessages()
	{
		return FMessages;
	}

	public byte[] getUserData()
	{
		return FUserData;
	}

	public void setUserData(byte[] Value)
	{
		FUserData = SBUtils.cloneArray(Value);
	}

	public String getStateType()
	{
		return FStateType;
	}

	public void setStateType(String Value)
	{
		FStateType = Value;
	}

	public TElStringList getStateSubtypes()
	{
		return FStateSubtypes;
	}

	/** Makes this state a copy of Source. */
	public void assign(TElDCAsyncState Source)
	{
		TElDCNode node = new TElDCNode();
		Source.saveToNode(node);
		loadFromNode(node);
	}

	public void saveToNode(TElDCNode Node)
	{
		Node.setName(SB_DC_STATE_NODE_NAME);
		if (FStateType.length() > 0)
			Node.getParams().add("Type=" + FStateType);
		if (FUserData.length > 0)
			Node.getParams().add("UserData=" + SBUtils.binaryToString(FUserData, 0, FUserData.length));
		for (int i = 0; i < FStateSubtypes.getCount(); i++)
			Node.getParams().add("Subtype=" + FStateSubtypes.getString(i));
		for (int i = 0; i < FMessages.getCount(); i++)
			FMessages.getMessage(i).saveToNode(Node.getNode(Node.addNode()));
	}

	public void loadFromNode(TElDCNode Node)
	{
		FMessages.clear();
		FStateSubtypes.assign(new TElStringList());
		FStateType = Node.readString("Type", "", false);
		FUserData = SBEncoding.base16DecodeString(Node.readString("UserData", "", false));
		for (int i = 0; i < Node.getParams().getCount(); i++)
			if (Node.getParams().name(i).equalsIgnoreCase("Subtype"))
				FStateSubtypes.add(Node.getParams().value(i));
		for (int i = 0; i < Node.getNodeCount(); i++)
		{
			TElDCBaseMessage msg = TElDCBaseMessage.createMessage(Node.getNode(i).getName());
			msg.loadFromNode(Node.getNode(i));
			FMessages.add(msg, false);
		}
	}
}
