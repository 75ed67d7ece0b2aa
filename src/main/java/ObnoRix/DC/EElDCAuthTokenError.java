/*
 * Supplies a distinct error type whose constructors each hand their arguments, unchanged and in
 * order, to the same-shaped EObnoRixError constructor, so any message building or code storage
 * happens there. The type adds no fields, letting handlers tell its failures apart by class alone.
 * Overload choice follows the static argument types: (3, "f", 1, 2) selects the two-int form,
 * while (3, 4, "m") selects the supplementary-code form.
 */
package ObnoRix.DC;

import ObnoRix.Base.EObnoRixError;

public class EElDCAuthTokenError extends EObnoRixError
{

	/**
	 * String-only form; with a null literal it clashes with the Throwable-only constructor, so a
	 * cast is needed.
	 */
	public EElDCAuthTokenError(String AMessage)
	{
		super(AMessage);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessage)
	{
		super(AErrorCode,AMessage);
	}

	public EElDCAuthTokenError(int AErrorCode,int ASupplErrorCode,String AMessage)
	{
		super(AErrorCode,ASupplErrorCode,AMessage);
	}

	/**
	 * The cause must be an Exception; to wrap another Throwable, use the (String, Throwable)
	 * constructor, which carries no error code.
	 */
	public EElDCAuthTokenError(int AErrorCode,String AMessage,Exception InnerException)
	{
		super(AErrorCode,AMessage,InnerException);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessage,boolean AInsertErrorCodeToMessage)
	{
		super(AErrorCode,AMessage,AInsertErrorCodeToMessage);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,String Param1)
	{
		super(AErrorCode,AMessageFormat,Param1);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,int Param1)
	{
		super(AErrorCode,AMessageFormat,Param1);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,String Param1,int Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,int Param1,String Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,int Param1,int Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,String Param1,String Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,String Param1,int Param2,int Param3)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3);
	}

	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,int Param1,int Param2,int Param3)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3);
	}

	/**
	 * Widest integer form: four int parameters after the format, with no String variant at this
	 * arity.
	 */
	public EElDCAuthTokenError(int AErrorCode,String AMessageFormat,int Param1,int Param2,int Param3,int Param4)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3,Param4);
	}

	public EElDCAuthTokenError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,String Param1)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1);
	}

	public EElDCAuthTokenError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1);
	}

	public EElDCAuthTokenError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1,int Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCAuthTokenError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1,String Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCAuthTokenError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,String Param1,String Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	/**
	 * Params travels as one array; a bare null second argument also fits the (String, Throwable)
	 * constructor and is rejected as ambiguous.
	 */
	public EElDCAuthTokenError(String Message,Object[] Params)
	{
		super(Message,Params);
	}

	public EElDCAuthTokenError()
	{
	}

	public EElDCAuthTokenError(String message,Throwable innerException)
	{
		super(message,innerException);
	}

	public EElDCAuthTokenError(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Static initializer runs once per class load and calls a helper whose body is empty.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
