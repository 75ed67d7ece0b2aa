/*
 * Wraps a handler that takes a sender, a TElX509Certificate, a TElMemoryCertStorage of other
 * certificates and a TSBBoolean Valid; invoke forwards all four to invokeObjectFunc as one array.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCServerCertificateValidateEvent extends FpcBaseProcVarType {
   public TSBDCServerCertificateValidateEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCServerCertificateValidateEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCServerCertificateValidateEvent() {
   }

   /**
    * Argument positions here mirror the types array in the Callback constructor, index by index.
    */
   public final void invoke(TObject Sender, TElX509Certificate Certificate, TElMemoryCertStorage OtherCertificates, TSBBoolean Valid) {
      Object[] args = new Object[4];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Certificate;
      argsAlias[2] = OtherCertificates;
      argsAlias[3] = Valid;
      this.invokeObjectFunc(args);
   }

   /**
    * No array types are involved, so every parameter class is a plain literal and no checked
    * exception needs catching.
    */
   public TSBDCServerCertificateValidateEvent(TSBDCServerCertificateValidateEvent.Callback callback) {
      Class[] types = new Class[4];
      Class[] typesAlias = types;
      typesAlias[0] = TObject.class;
      typesAlias[1] = TElX509Certificate.class;
      typesAlias[2] = TElMemoryCertStorage.class;
      typesAlias[3] = TSBBoolean.class;
      (new FpcBaseProcVarType(callback, "tsbdcServerCertificateValidateEventCallback", types)).method.fpcDeepCopy(super.method);
   }

   /**
    * Renaming this method also requires changing the string passed in the constructor above.
    */
   public interface Callback {
      void tsbdcServerCertificateValidateEventCallback(TObject Sender, TElX509Certificate Certificate, TElMemoryCertStorage OtherCertificates, TSBBoolean Valid);
   }
}
