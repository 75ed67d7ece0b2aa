/* Stand-in for the ObnoRix.Base library: several DC states, saved as a node named ObnoRixAsyncStateCollection. */
package ObnoRix.Base;

public class TElDCAsyncStateCollection extends TSBBaseObject
{
	public static final String SB_DC_STATE_COLLECTION_NODE_NAME = "ObnoRixAsyncStateCollection";

	protected final java.util.List<TElDCAsyncState> FStates = new java.util.ArrayList<>();
	protected final boolean FOwnsStates;

	/** OwnsStates: the collection frees its states when it is freed. */
	public TElDCAsyncStateCollection(boolean OwnsStates)
	{
		FOwnsStates = OwnsStates;
	}

	public void Destroy()
	{
		if (FOwnsStates)
			for (TElDCAsyncState s : FStates)
				s.Free();
		FStates.clear();
		super.Destroy();
	}

	public int getCount()
	{
		return FStates.size();
	}

	public TElDCAsyncState getStates(int Index)
	{
		return FStates.get(Index);
	}

	/** Adds the state itself, or a copy of it when Copy is set. */
	public int add(TElDCAsyncState State, boolean Copy)
	{
		TElDCAsyncState item = State;
		if (Copy)
		{
			item = new TElDCAsyncState();
			item.assign(State);
		}
		FStates.add(item);
		return FStates.size() - 1;
	}

	public void saveToNode(TElDCNode Node)
	{
		Node.setName(SB_DC_STATE_COLLECTION_NODE_NAME);
		for (TElDCAsyncState s : FStates)
			s.saveToNode(Node.getNode(Node.addNode()));
	}

	public void loadFromNode(TElDCNode Node)
	{
		for (int i = 0; i < Node.getNodeCount(); i++)
			if (Node.getNode(i).getName().equalsIgnoreCase(TElDCAsyncState.SB_DC_STATE_NODE_NAME))
			{
				TElDCAsyncState s = new TElDCAsyncState();
				s.loadFromNode(Node.getNode(i));
				FStates.add(s);
			}
	}
}
