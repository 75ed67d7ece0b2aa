/* Stand-in for the ObnoRix.Base library: a string var-parameter holder. */
package ObnoRix.Base;

public class TSBString
{
	protected String FValue = "";

	public static TSBString assign(String Value)
	{
		TSBString result = new TSBString();
		result.FValue = Value;
		return result;
	}

	public static String assign(TSBString Holder)
	{
		return Holder.FValue;
	}

	public void fpcDeepCopy(TSBString Dest)
	{
		Dest.FValue = FValue;
	}
}
