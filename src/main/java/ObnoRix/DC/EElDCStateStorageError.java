/*
 * Defines the exception type for state storage failures, again a direct subclass of
 * EObnoRixError. Every constructor calls the superclass constructor with the identical
 * parameter list and adds no behavior of its own. The choice of overload depends on the static
 * argument types, so a code, supplementary code, format string, parameters, cause or flag each
 * select a different superclass path. The int codes declared in SBDCStateStorage fit the
 * AErrorCode parameter directly.
 */
package ObnoRix.DC;

import ObnoRix.Base.EObnoRixError;

public class EElDCStateStorageError extends EObnoRixError
{
  /**
   * Class initialization only calls the helper at the end of the class, whose body is empty.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public  EElDCStateStorageError(String AMessage)
  {
    super(AMessage);
  }

  /**
   * AErrorCode is an int, so a code such as ERROR_FACILITY_DC_STORAGE + 8 passes without a cast.
   */
  public  EElDCStateStorageError(int AErrorCode, String AMessage)
  {
    super(AErrorCode, AMessage);
  }

  public  EElDCStateStorageError(int AErrorCode, int ASupplErrorCode, String AMessage)
  {
    super(AErrorCode, ASupplErrorCode, AMessage);
  }

  /**
   * With null as the third argument both this overload and the String Param1 overload apply and
   * neither is more specific, so the call must cast the null.
   */
  public  EElDCStateStorageError(int AErrorCode, String AMessage, Exception InnerException)
  {
    super(AErrorCode, AMessage, InnerException);
  }

  /**
   * The boolean is forwarded as is; how it changes the message is decided in the superclass.
   */
  public  EElDCStateStorageError(int AErrorCode, String AMessage, boolean AInsertErrorCodeToMessage)
  {
    super(AErrorCode, AMessage, AInsertErrorCodeToMessage);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, String Param1)
  {
    super(AErrorCode, AMessageFormat, Param1);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, int Param1)
  {
    super(AErrorCode, AMessageFormat, Param1);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, String Param1, int Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, int Param1, String Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, int Param1, int Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, String Param1, String Param2)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, String Param1, int Param2, int Param3)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3);
  }

  public  EElDCStateStorageError(int AErrorCode, String AMessageFormat, int Param1, int Param2, int Param3, int Param4)
  {
    super(AErrorCode, AMessageFormat, Param1, Param2, Param3, Param4);
  }

  /**
   * Two leading ints mean code plus supplementary code, so (code, 2, "fmt", 5) reaches this
   * overload, not the (int, String, int) one.
   */
  public  EElDCStateStorageError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1);
  }

  public  EElDCStateStorageError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1);
  }

  public  EElDCStateStorageError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, int Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCStateStorageError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, int Param1, String Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  public  EElDCStateStorageError(int AErrorCode, int ASupplErrorCode, String AMessageFormat, String Param1, String Param2)
  {
    super(AErrorCode, ASupplErrorCode, AMessageFormat, Param1, Param2);
  }

  /**
   * Takes the parameters as an array instead of fixed slots; a bare null second argument is
   * ambiguous with the (String, Throwable) overload.
   */
  public  EElDCStateStorageError(String Message, Object [] Params)
  {
    super(Message, Params);
  }

  /**
   * Builds the exception with no message or code of its own, leaving every value to the superclass
   * defaults.
   */
  public  EElDCStateStorageError()
  {
    super();
  }

  public  EElDCStateStorageError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public  EElDCStateStorageError(Throwable cause)
  {
    super(cause);
  }

public static void fpc_init_typed_consts_helper()
{
}

}
