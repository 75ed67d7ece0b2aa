/*
 * Wraps a handler that takes a sender, a signature type string, a TElStringList of parameters and
 * a TSBBoolean Accept; invoke forwards them to invokeObjectFunc as one Object array.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCServerSignatureFoundEvent extends FpcBaseProcVarType {
   public TSBDCServerSignatureFoundEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCServerSignatureFoundEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCServerSignatureFoundEvent() {
   }

   /**
    * Accept goes into the array as the caller's object, not a copy.
    */
   public final void invoke(TObject Sender, String SigType, TElStringList Params, TSBBoolean Accept) {
      Object[] args = new Object[4];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = SigType;
      argsAlias[2] = Params;
      argsAlias[3] = Accept;
      this.invokeObjectFunc(args);
   }

   /**
    * String and the other types are plain class literals, so unlike the array-typed events this
    * constructor needs no try block.
    */
   public TSBDCServerSignatureFoundEvent(TSBDCServerSignatureFoundEvent.Callback callback) {
      Class[] types = new Class[4];
      Class[] typesAlias = types;
      typesAlias[0] = TObject.class;
      typesAlias[1] = String.class;
      typesAlias[2] = TElStringList.class;
      typesAlias[3] = TSBBoolean.class;
      (new FpcBaseProcVarType(callback, "tsbdcServerSignatureFoundEventCallback", types)).method.fpcDeepCopy(super.method);
   }

   /**
    * Keep the name and parameter order in step with the constructor's string and types array.
    */
   public interface Callback {
      void tsbdcServerSignatureFoundEventCallback(TObject Sender, String SigType, TElStringList Params, TSBBoolean Accept);
   }
}
