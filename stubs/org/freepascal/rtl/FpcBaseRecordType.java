/* Stand-in for the Free Pascal runtime library (org.freepascal.rtl): base of record types. */
package org.freepascal.rtl;

public class FpcBaseRecordType
{
	public FpcBaseRecordType()
	{
	}
}
