/*
 * Wraps a target method so it can be called with a sender and a message signer; invoke hands both,
 * in order, to the inherited dispatcher.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElMessageSigner;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCPKCS7SignerPreparedEvent extends FpcBaseProcVarType {
   public TSBDCPKCS7SignerPreparedEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCPKCS7SignerPreparedEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCPKCS7SignerPreparedEvent() {
   }

   public final void invoke(TObject Sender, TElMessageSigner Signer) {
      // Slot order must match the parameter types registered for the target: sender first, signer
      // second.
      Object[] args = new Object[2];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Signer;
      this.invokeObjectFunc(args);
   }

   /**
    * Looks up the callback's method by name with these two parameter types, then links it to this
    * instance's inherited method through fpcDeepCopy.
    */
   public TSBDCPKCS7SignerPreparedEvent(TSBDCPKCS7SignerPreparedEvent.Callback callback) {
      Class[] types = new Class[2];
      Class[] typesAlias = types;
      typesAlias[0] = TObject.class;
      typesAlias[1] = TElMessageSigner.class;
      (new FpcBaseProcVarType(callback, "tsbdcpkcs7SignerPreparedEventCallback", types)).method.fpcDeepCopy(super.method);
   }

   public interface Callback {
      void tsbdcpkcs7SignerPreparedEventCallback(TObject Sender, TElMessageSigner Signer);
   }
}
