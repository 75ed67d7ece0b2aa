/* Stand-in for the ObnoRix.Base library: exception for DC response processing errors. */
package ObnoRix.Base;

public class EElDCProcessingError extends EObnoRixError
{
	public EElDCProcessingError(String AMessage)
	{
		super(AMessage);
	}
}
