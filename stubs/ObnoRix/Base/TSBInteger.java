/* Stand-in for the ObnoRix.Base library: an integer var-parameter holder. */
package ObnoRix.Base;

public class TSBInteger
{
	protected int FValue;

	public static TSBInteger assign(int Value)
	{
		TSBInteger result = new TSBInteger();
		result.FValue = Value;
		return result;
	}

	public static int assign(TSBInteger Holder)
	{
		return Holder.FValue;
	}

	public void fpcDeepCopy(TSBInteger Dest)
	{
		Dest.FValue = FValue;
	}
}
