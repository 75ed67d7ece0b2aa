/* Stand-in for the ObnoRix.Base library: exception for licence check refusals. */
package ObnoRix.Base;

public class EElLicenseError extends EObnoRixError
{
	public EElLicenseError(String AMessage)
	{
		super(AMessage);
	}
}
