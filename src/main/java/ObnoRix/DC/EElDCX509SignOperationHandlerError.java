/*
 * Defines the exception type for failures in X.509 sign operation handling, derived from
 * EElDCServerError rather than directly from EObnoRixError. Because of that parent, a
 * handler that catches EElDCServerError also catches this type. Each constructor forwards to the
 * EElDCServerError constructor with the same parameter list, so every overload here depends on a
 * matching one existing in that parent. The overload set mirrors the other error types in this
 * package: message, code, supplementary code, cause, flag, and format strings with up to four
 * parameters.
 */
package ObnoRix.DC;

public class EElDCX509SignOperationHandlerError extends EElDCServerError
{
  /**
   * Triggered once at class initialization; the called helper does nothing.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public  EElDCX509SignOperationHandlerError(String AMessage)
  {
    super(AMessage);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessage)
  {
    super(AErrorCode, AMessage);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, int ASupplErrorCode, String AMessage)
  {
    super(AErrorCode, ASupplErrorCode, AMessage);
  }

  /**
   * The cause is an Exception, so a checked or unchecked exception wraps here, while the (String,
   * Throwable) overload further down accepts any Throwable.
   */
  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessage, Exception InnerException)
  {
    super(AErrorCode, AMessage, InnerException);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessage, boolean AInsertErrorCodeToMessage)
  {
    super(AErrorCode, AMessage, AInsertErrorCodeToMessage);
  }

  /**
   * Format overloads follow; the int and String order of the parameters picks the target, so
   * (code, "fmt", "a", 4) uses the String-then-int form.
   */
  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, String Param1)
  {
    super(AErrorCode, AMessageFormat, Param1);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, int Param1)
  {
    super(AErrorCode, AMessageFormat, Param1);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, String Param1, int Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, int Param1, String Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, int Param1, int Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, String Param1, String Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, String Param1, int Param2, int Param3)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3, int Param4)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3, Param4);
  }

  /**
   * A second leading int marks the supplementary code, which separates these overloads from the
   * single-code format ones above.
   */
  public  EElDCX509SignOperationHandlerError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, int Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, String Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCX509SignOperationHandlerError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1, String Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCX509SignOperationHandlerError(String Message, Object [] Params)
  {
    super(Message, Params);
  }

  /**
   * The no-argument form leaves message and codes to whatever the parent chain sets by default.
   */
  public  EElDCX509SignOperationHandlerError()
  {
    super();
  }

  /**
   * These last two overloads take a Throwable cause without an error code, forwarding only the
   * message and cause, or the cause alone.
   */
  public  EElDCX509SignOperationHandlerError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public  EElDCX509SignOperationHandlerError(Throwable cause)
  {
    super(cause);
  }

public static void fpc_init_typed_consts_helper()
{
}

}
