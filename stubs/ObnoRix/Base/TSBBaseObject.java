/* Stand-in for the ObnoRix.Base library: base class of the library's objects. */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBBaseObject extends TObject
{
	public TSBBaseObject()
	{
	}
}
