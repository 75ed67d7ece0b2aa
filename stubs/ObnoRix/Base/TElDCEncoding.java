/* Stand-in for the ObnoRix.Base library: the base of DC node encodings. */
package ObnoRix.Base;

public abstract class TElDCEncoding extends TSBBaseObject
{
	public TElDCEncoding()
	{
	}

	public abstract void encode(TElDCNode Root, TElStream Stream);

	/** Reads Root from Count bytes of the stream (Count <= 0: to the end of the stream). */
	public abstract void decode(TElDCNode Root, TElStream Stream, int Count);

	public abstract String getName();

	public abstract String getDescription();
}
