/* Stand-in for the ObnoRix.Base library: exception for DC node encoding errors. */
package ObnoRix.Base;

public class EElDCEncodingError extends EObnoRixError
{
	public EElDCEncodingError(String AMessage)
	{
		super(AMessage);
	}
}
