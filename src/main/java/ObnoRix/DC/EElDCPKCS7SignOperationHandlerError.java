/*
 * Provides an error type that sits under EElDCServerError, parallel to
 * EElDCCMSSignOperationHandlerError, so catching EElDCServerError covers both while a catch on
 * this class covers only its own throws. No state or overridden behaviour is added: each
 * constructor passes its arguments straight to the EElDCServerError constructor with an identical
 * parameter list. Because several overloads share an arity, the static argument types decide; (2,
 * "f", "a", 3, 4) picks the String-int-int form, whereas (2, "f", 1, 3, 4) picks the three-int
 * form.
 */
package ObnoRix.DC;

public class EElDCPKCS7SignOperationHandlerError extends EElDCServerError
{

	/**
	 * Not callable with an uncast null, since the Throwable-only constructor accepts it too.
	 */
	public EElDCPKCS7SignOperationHandlerError(String AMessage)
	{
		super(AMessage);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessage)
	{
		super(AErrorCode,AMessage);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,int ASupplErrorCode,String AMessage)
	{
		super(AErrorCode,ASupplErrorCode,AMessage);
	}

	/**
	 * Only an Exception fits as inner cause here; other Throwables go through the code-less
	 * (String, Throwable) constructor.
	 */
	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessage,Exception InnerException)
	{
		super(AErrorCode,AMessage,InnerException);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessage,boolean AInsertErrorCodeToMessage)
	{
		super(AErrorCode,AMessage,AInsertErrorCodeToMessage);
	}

	/**
	 * An uncast null Param1 matches both this and the Exception-taking form, so it fails to
	 * compile.
	 */
	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,String Param1)
	{
		super(AErrorCode,AMessageFormat,Param1);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,int Param1)
	{
		super(AErrorCode,AMessageFormat,Param1);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,String Param1,int Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,int Param1,String Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,int Param1,int Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,String Param1,String Param2)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,String Param1,int Param2,int Param3)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,int Param1,int Param2,int Param3)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,String AMessageFormat,int Param1,int Param2,int Param3,
											   int Param4)
	{
		super(AErrorCode,AMessageFormat,Param1,Param2,Param3,Param4);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,String Param1)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1,
											   int Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,int Param1,
											   String Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	public EElDCPKCS7SignOperationHandlerError(int AErrorCode,int ASupplErrorCode,String AMessageFormat,String Param1,
											   String Param2)
	{
		super(AErrorCode,ASupplErrorCode,AMessageFormat,Param1,Param2);
	}

	/**
	 * All values travel in one Object array; a literal null array is ambiguous with the (String,
	 * Throwable) form.
	 */
	public EElDCPKCS7SignOperationHandlerError(String Message,Object[] Params)
	{
		super(Message,Params);
	}

	public EElDCPKCS7SignOperationHandlerError()
	{
	}

	public EElDCPKCS7SignOperationHandlerError(String message,Throwable innerException)
	{
		super(message,innerException);
	}

	public EElDCPKCS7SignOperationHandlerError(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Executes once when the class is initialized; the called helper is empty, so loading gets no
	 * side effects from it.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
