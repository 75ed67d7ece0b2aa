/* Stand-in for the ObnoRix.Base library: a typed byte-array constant. */
package ObnoRix.Base;

public class TByteArrayConst
{
	protected final byte[] FData;

	public TByteArrayConst(byte[] Data)
	{
		FData = Data;
	}

	/** A fresh copy of the constant's bytes. */
	public static byte[] assign(TByteArrayConst Const)
	{
		return SBUtils.cloneArray(Const.FData);
	}
}
