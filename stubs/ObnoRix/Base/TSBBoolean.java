/* Stand-in for the ObnoRix.Base library: a boolean var-parameter holder. */
package ObnoRix.Base;

public class TSBBoolean
{
	protected boolean FValue;

	public static TSBBoolean assign(boolean Value)
	{
		TSBBoolean result = new TSBBoolean();
		result.FValue = Value;
		return result;
	}

	public static boolean assign(TSBBoolean Holder)
	{
		return Holder.FValue;
	}

	public static boolean not(TSBBoolean Holder)
	{
		return !Holder.FValue;
	}

	public void fpcDeepCopy(TSBBoolean Dest)
	{
		Dest.FValue = FValue;
	}
}
