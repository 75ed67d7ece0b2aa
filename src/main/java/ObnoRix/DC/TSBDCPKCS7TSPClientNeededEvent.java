/*
 * Wraps a handler that takes a sender, a byte-array service ID, a TElCustomTSPClient array and a
 * TSBBoolean, with the same shape as the CMS time-stamp client event in this package. Invoke
 * passes the four arguments to invokeObjectFunc in declared order.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElCustomTSPClient;
import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCPKCS7TSPClientNeededEvent extends FpcBaseProcVarType {
   public TSBDCPKCS7TSPClientNeededEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCPKCS7TSPClientNeededEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCPKCS7TSPClientNeededEvent() {
   }

   /**
    * Indices 0 to 3 must follow the types array in the Callback constructor.
    */
   public final void invoke(TObject Sender, byte[] TSPServiceID, TElCustomTSPClient[] TSPClient, TSBBoolean Success) {
      Object[] args = new Object[4];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = TSPServiceID;
      argsAlias[2] = TSPClient;
      argsAlias[3] = Success;
      this.invokeObjectFunc(args);
   }

   public TSBDCPKCS7TSPClientNeededEvent(TSBDCPKCS7TSPClientNeededEvent.Callback callback) {
      try {
         Class[] types = new Class[4];
         Class[] typesAlias = types;
         typesAlias[0] = TObject.class;
         // Class.forName is needed for the array types and declares a checked exception, hence the
         // catch-all around this body.
         typesAlias[1] = Class.forName("[B");
         typesAlias[2] = Class.forName("[LObnoRix.Base.TElCustomTSPClient;");
         typesAlias[3] = TSBBoolean.class;
         (new FpcBaseProcVarType(callback, "tsbdcpkcs7TSPClientNeededEventCallback", types)).method.fpcDeepCopy(super.method);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Rethrows the original throwable itself, keeping its type and stack trace.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public interface Callback {
      void tsbdcpkcs7TSPClientNeededEventCallback(TObject Sender, byte[] TSPServiceID, TElCustomTSPClient[] TSPClient, TSBBoolean Success);
   }
}
