/* Stand-in for the ObnoRix.Base library: root of the library's exceptions; messages take {0}-style parameters. */
package ObnoRix.Base;

public class EObnoRixError extends RuntimeException
{
	protected int FErrorCode;

	public EObnoRixError(String AMessage) { super(AMessage); }
	public EObnoRixError(int AErrorCode, String AMessage) { this(AMessage); FErrorCode = AErrorCode; }
	public EObnoRixError(int AErrorCode, int ASupplErrorCode, String AMessage) { this(AErrorCode, AMessage); }
	public EObnoRixError(int AErrorCode, String AMessage, Exception InnerException) { super(AMessage, InnerException); FErrorCode = AErrorCode; }
	public EObnoRixError(int AErrorCode, String AMessage, boolean AInsertErrorCodeToMessage)
	{
		this(AErrorCode, AInsertErrorCodeToMessage ? AMessage + " (error code " + AErrorCode + ")" : AMessage);
	}
	public EObnoRixError(int AErrorCode, String AMessageFormat, String Param1) { this(AErrorCode, fmt(AMessageFormat, Param1)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, int Param1) { this(AErrorCode, fmt(AMessageFormat, Param1)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, String Param1, int Param2) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, int Param1, String Param2) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, int Param1, int Param2) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, String Param1, String Param2) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, String Param1, int Param2, int Param3) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2, Param3)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2, Param3)); }
	public EObnoRixError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3, int Param4) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2, Param3, Param4)); }
	public EObnoRixError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1) { this(AErrorCode, fmt(AMessageFormat, Param1)); }
	public EObnoRixError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1) { this(AErrorCode, fmt(AMessageFormat, Param1)); }
	public EObnoRixError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, int Param2) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2)); }
	public EObnoRixError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, String Param2) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2)); }
	public EObnoRixError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1, String Param2) { this(AErrorCode, fmt(AMessageFormat, Param1, Param2)); }
	public EObnoRixError(String Message, Object[] Params) { this(SBStrUtils.format(Message, Params)); }
	public EObnoRixError() { super(); }
	public EObnoRixError(String message, Throwable innerException) { super(message, innerException); }
	public EObnoRixError(Throwable cause) { super(cause); }

	private static String fmt(String format, Object... params)
	{
		return SBStrUtils.format(format, params);
	}

	public int getErrorCode()
	{
		return FErrorCode;
	}
}
