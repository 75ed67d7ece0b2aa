/* Stand-in for the ObnoRix.Base library: the abstract stream. */
package ObnoRix.Base;

public abstract class TElStream extends TSBBaseObject
{
	/** Reads up to Count bytes into Buffer at Offset and answers how many were read. */
	public abstract int read(byte[] Buffer, int Offset, int Count);

	public abstract void write(byte[] Buffer, int Offset, int Count);

	public abstract void setPosition(long Position);

	public abstract long getPosition();

	public abstract long getLength();

	public long getSize()
	{
		return getLength();
	}
}
