/*
 * Holds a callback that takes a sender and a CMS signature, so it can be stored and fired as an
 * event. invoke packs both arguments, in that order, and calls the stored method.
 */
package ObnoRix.DC;

import ObnoRix.PKI.TElCMSSignature;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCAfterCMSSignEvent extends FpcBaseProcVarType {
   public TSBDCAfterCMSSignEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCAfterCMSSignEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCAfterCMSSignEvent() {
   }

   public final void invoke(TObject Sender, TElCMSSignature Sig) {
      Object[] args = new Object[2];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Sig;
      this.invokeObjectFunc(args);
   }

   public TSBDCAfterCMSSignEvent(TSBDCAfterCMSSignEvent.Callback callback) {
      Class[] types = new Class[2];
      Class[] typesAlias = types;
      typesAlias[0] = TObject.class;
      typesAlias[1] = TElCMSSignature.class;
      (new FpcBaseProcVarType(callback, "tsbdcAfterCMSSignEventCallback", types)).method.fpcDeepCopy(super.method);
   }

   public interface Callback {
      void tsbdcAfterCMSSignEventCallback(TObject Sender, TElCMSSignature Sig);
   }
}
