/*
 * Wraps a handler that takes a sender and a TElPublicKeyCrypto as an event object; construction
 * binds the handler and invoke dispatches to it.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElPublicKeyCrypto;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCBeforePKCS1SignEvent extends FpcBaseProcVarType {
   public TSBDCBeforePKCS1SignEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCBeforePKCS1SignEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCBeforePKCS1SignEvent() {
   }

   /**
    * Builds a two-element argument array in the same order as the types array used for Callback
    * binding.
    */
   public final void invoke(TObject Sender, TElPublicKeyCrypto Crypto) {
      Object[] args = new Object[2];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Crypto;
      this.invokeObjectFunc(args);
   }

   public TSBDCBeforePKCS1SignEvent(TSBDCBeforePKCS1SignEvent.Callback callback) {
      Class[] types = new Class[2];
      Class[] typesAlias = types;
      typesAlias[0] = TObject.class;
      // The temporary wrapper exists only to build a binding for the callback, which fpcDeepCopy
      // then pairs with this object's inherited method field.
      typesAlias[1] = TElPublicKeyCrypto.class;
      (new FpcBaseProcVarType(callback, "tsbdcBeforePKCS1SignEventCallback", types)).method.fpcDeepCopy(super.method);
   }

   public interface Callback {
      void tsbdcBeforePKCS1SignEventCallback(TObject Sender, TElPublicKeyCrypto Crypto);
   }
}
