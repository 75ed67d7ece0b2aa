/* Stand-in for the ObnoRix.Base library: a stream kept in memory. */
package ObnoRix.Base;

import java.util.Arrays;

public class TElMemoryStream extends TElStream
{
	protected byte[] FData = new byte[0];
	protected int FSize;
	protected int FPosition;

	public int read(byte[] Buffer, int Offset, int Count)
	{
		int n = Math.max(0, Math.min(Count, FSize - FPosition));
		System.arraycopy(FData, FPosition, Buffer, Offset, n);
		FPosition += n;
		return n;
	}

	public void write(byte[] Buffer, int Offset, int Count)
	{
		if (FPosition + Count > FData.length)
			FData = Arrays.copyOf(FData, Math.max(FPosition + Count, FData.length * 2));
		System.arraycopy(Buffer, Offset, FData, FPosition, Count);
		FPosition += Count;
		FSize = Math.max(FSize, FPosition);
	}

	public void setPosition(long Position)
	{
		FPosition = (int) Position;
	}

	public long getPosition()
	{
		return FPosition;
	}

	public long getLength()
	{
		return FSize;
	}
}
