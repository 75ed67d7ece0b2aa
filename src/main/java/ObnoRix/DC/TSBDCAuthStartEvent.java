/*
 * Wraps a handler that takes a sender, byte data, a start time and a TSBBoolean as an event
 * object; invoke forwards its arguments as one Object array to the inherited invokeObjectFunc.
 */
package ObnoRix.DC;

import ObnoRix.Base.TSBBoolean;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCAuthStartEvent extends FpcBaseProcVarType {
   public TSBDCAuthStartEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCAuthStartEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCAuthStartEvent() {
   }

   public final void invoke(TObject Sender, byte[] Data, Date StartTime, TSBBoolean DoContinue) {
      Object[] args = new Object[4];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Data;
      argsAlias[2] = StartTime;
      // DoContinue goes into the array as the same object the caller passed, not a copy.
      argsAlias[3] = DoContinue;
      this.invokeObjectFunc(args);
   }

   public TSBDCAuthStartEvent(TSBDCAuthStartEvent.Callback callback) {
      try {
         Class[] types = new Class[4];
         Class[] typesAlias = types;
         typesAlias[0] = TObject.class;
         // The byte-array class is looked up by its JVM descriptor, which can throw a checked
         // ClassNotFoundException that is handled below.
         typesAlias[1] = Class.forName("[B");
         typesAlias[2] = Date.class;
         typesAlias[3] = TSBBoolean.class;
         (new FpcBaseProcVarType(callback, "tsbdcAuthStartEventCallback", types)).method.fpcDeepCopy(super.method);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Never returns normally; the RuntimeException return type only lets callers write throw
    * sneakyThrow(e).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public interface Callback {
      void tsbdcAuthStartEventCallback(TObject Sender, byte[] Data, Date StartTime, TSBBoolean DoContinue);
   }
}
