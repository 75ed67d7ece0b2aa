/* Stand-in for the ObnoRix.Base library: the messages of a DC state. */
package ObnoRix.Base;

public class TElDCMessageList extends TSBBaseObject
{
	protected final java.util.List<TElDCBaseMessage> FItems = new java.util.ArrayList<>();

	public int getCount()
	{
		return FItems.size();
	}

	public TElDCBaseMessage getMessage(int Index)
	{
		return FItems.get(Index);
	}

	/** Adds the message itself, or a copy of it when Copy is set. */
	public int add(TElDCBaseMessage Msg, boolean Copy)
	{
		TElDCBaseMessage item = Msg;
		if (Copy)
		{
			item = TElDCBaseMessage.createMessage(Msg.getKind());
			item.assign(Msg);
		}
		FItems.add(item);
		return FItems.size() - 1;
	}

	public void clear()
	{
		FItems.clear();
	}
}
