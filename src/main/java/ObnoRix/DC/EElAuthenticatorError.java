/*
 * Defines an error type that adds no state or behaviour of its own: every constructor forwards its
 * arguments unchanged to the EObnoRixError constructor with the same parameter list, so code can
 * throw and catch it apart from other EObnoRixError subclasses. Which overload runs is fixed at
 * compile time by the argument types, for example (1, "x", "a", 2) picks the String-then-int form.
 */
package ObnoRix.DC;

import ObnoRix.Base.EObnoRixError;

public class EElAuthenticatorError extends EObnoRixError
{

	/**
	 * A bare null argument here is ambiguous with the Throwable-only constructor and will not
	 * compile without a cast.
	 */
	public EElAuthenticatorError(String AMessage)
	{
		super(AMessage);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessage)
	{
		super(AErrorCode,AMessage);
	}

	public EElAuthenticatorError(int AErrorCode,int ASupplErrorCode,String AMessage)
	{
		super(AErrorCode,ASupplErrorCode,AMessage);
	}

	/**
	 * Accepts only an Exception as the cause; an Error or other Throwable needs the (String,
	 * Throwable) form, which takes no error code.
	 */
	public EElAuthenticatorError(int AErrorCode,String AMessage,Exception InnerException)
	{
		super(AErrorCode,AMessage,InnerException);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessage,boolean AInsertErrorCodeToMessage)
	{
		super(AErrorCode,AMessage,AInsertErrorCodeToMessage);
	}

	/**
	 * Passing an uncast null as Param1 does not compile, since the Exception and String
	 * three-argument forms both match.
	 */
	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,String Param1)
	{
		super(AErrorCode,AMessageFormat,Param1);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,int Param1)
	{
		super(AErrorCode,AMessageFormat,Param1);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,String Param1,int Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,int Param1,String Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,int Param1,int Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,String Param1,String Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,String Param1,int Param2,int Param3)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,int Param1,int Param2,int Param3)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3);
	}

	public EElAuthenticatorError(int AErrorCode,String AMessageFormat,int Param1,int Param2,int Param3,int Param4)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3,Param4);
	}

	public EElAuthenticatorError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,String Param1)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1);
	}

	public EElAuthenticatorError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1);
	}

	public EElAuthenticatorError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1,int Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElAuthenticatorError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1,String Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElAuthenticatorError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,String Param1,String Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	/**
	 * Also ambiguous with the (String, Throwable) form when the second argument is a bare null.
	 */
	public EElAuthenticatorError(String Message,Object[] Params)
	{
		super(Message,Params);
	}

	/**
	 * Relies on EObnoRixError having an accessible no-argument constructor, which is called
	 * implicitly.
	 */
	public EElAuthenticatorError()
	{
	}

	public EElAuthenticatorError(String message,Throwable innerException)
	{
		super(message,innerException);
	}

	public EElAuthenticatorError(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Runs once when the class is initialized; the helper it calls has an empty body, so it
	 * changes no state.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
