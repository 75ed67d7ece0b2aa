/*
 * Wraps a handler that takes a sender and a TElSignedCMSMessage; invoke passes both to
 * invokeObjectFunc as an Object array.
 */
package ObnoRix.DC;

import ObnoRix.PKI.TElSignedCMSMessage;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCCMSPreparedEvent extends FpcBaseProcVarType {
   public TSBDCCMSPreparedEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCCMSPreparedEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCCMSPreparedEvent() {
   }

   public final void invoke(TObject Sender, TElSignedCMSMessage Msg) {
      Object[] args = new Object[2];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Msg;
      this.invokeObjectFunc(args);
   }

   /**
    * Binds a Callback by name and parameter types; the name string and both class literals must
    * match the interface method below exactly.
    */
   public TSBDCCMSPreparedEvent(TSBDCCMSPreparedEvent.Callback callback) {
      Class[] types = new Class[2];
      Class[] typesAlias = types;
      typesAlias[0] = TObject.class;
      typesAlias[1] = TElSignedCMSMessage.class;
      (new FpcBaseProcVarType(callback, "tsbdccmsPreparedEventCallback", types)).method.fpcDeepCopy(super.method);
   }

   /**
    * Implementations receive the sender first and the message second, matching invoke.
    */
   public interface Callback {
      void tsbdccmsPreparedEventCallback(TObject Sender, TElSignedCMSMessage Msg);
   }
}
