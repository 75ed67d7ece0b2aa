/*
 * Defines the exception type for signing failures, a subclass of EObnoRixError whose
 * constructors pass their arguments unchanged to the superclass constructor with the same
 * parameter list. Callers choose an overload by the argument types they pass: a plain message, a
 * code with a message, a code plus a supplementary code, a wrapped cause, or a message format with
 * up to four int or String parameters. No fields are declared here, so all stored state lives in
 * the superclass.
 */
package ObnoRix.DC;

import ObnoRix.Base.EObnoRixError;

public class EElDCSigningError extends EObnoRixError
{
  /**
   * Runs once when the class is initialized; the helper it calls has an empty body.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public  EElDCSigningError(String AMessage)
  {
    super(AMessage);
  }

  public  EElDCSigningError(int AErrorCode, String AMessage)
  {
    super(AErrorCode, AMessage);
  }

  public  EElDCSigningError(int AErrorCode, int ASupplErrorCode, String AMessage)
  {
    super(AErrorCode, ASupplErrorCode, AMessage);
  }

  /**
   * A bare null as the third argument does not compile, because this overload and the String
   * Param1 overload below both accept it; cast the null to Exception or String.
   */
  public  EElDCSigningError(int AErrorCode, String AMessage, Exception InnerException)
  {
    super(AErrorCode, AMessage, InnerException);
  }

  public  EElDCSigningError(int AErrorCode, String AMessage, boolean AInsertErrorCodeToMessage)
  {
    super(AErrorCode, AMessage, AInsertErrorCodeToMessage);
  }

  /**
   * From here on the overloads take a format string and its parameters, and the order of int and
   * String types picks the overload, so (code, "fmt", 3, "x") reaches the int-then-String form.
   */
  public  EElDCSigningError(int AErrorCode, String AMessageFormat, String Param1)
  {
    super(AErrorCode, AMessageFormat, Param1);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, int Param1)
  {
    super(AErrorCode, AMessageFormat, Param1);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, String Param1, int Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, int Param1, String Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, int Param1, int Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, String Param1, String Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, String Param1, int Param2, int Param3)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3);
  }

  public  EElDCSigningError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3, int Param4)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3, Param4);
  }

  /**
   * The second int is a supplementary error code, so (code, 7, "fmt", "x") lands here rather than
   * in a format overload with int parameters.
   */
  public  EElDCSigningError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1);
  }

  public  EElDCSigningError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1);
  }

  public  EElDCSigningError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, int Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCSigningError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, String Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCSigningError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1, String Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  /**
   * A bare null second argument is ambiguous between this overload and the (String, Throwable) one
   * and fails to compile.
   */
  public  EElDCSigningError(String Message, Object [] Params)
  {
    super(Message, Params);
  }

  public  EElDCSigningError()
  {
    super();
  }

  public  EElDCSigningError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public  EElDCSigningError(Throwable cause)
  {
    super(cause);
  }

public static void fpc_init_typed_consts_helper()
{
}

}
