/*
 * Wraps a handler that takes a sender, a certificate ID typed as TObject, a TElX509Certificate
 * array and a TSBBoolean FreeOnFinish. A Callback, a TMethod, or an instance with a method name
 * and types can be bound, and invoke forwards the arguments as one array to invokeObjectFunc.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCServerCertificateNeededEvent extends FpcBaseProcVarType {
   public TSBDCServerCertificateNeededEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCServerCertificateNeededEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCServerCertificateNeededEvent() {
   }

   /**
    * The certificate array and the FreeOnFinish object are stored as given, not copied.
    */
   public final void invoke(TObject Sender, TObject CertID, TElX509Certificate[] Certificate, TSBBoolean FreeOnFinish) {
      Object[] args = new Object[4];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = CertID;
      argsAlias[2] = Certificate;
      argsAlias[3] = FreeOnFinish;
      this.invokeObjectFunc(args);
   }

   public TSBDCServerCertificateNeededEvent(TSBDCServerCertificateNeededEvent.Callback callback) {
      try {
         Class[] types = new Class[4];
         Class[] typesAlias = types;
         typesAlias[0] = TObject.class;
         // CertID is typed as plain TObject in both the binding and the interface, so any TObject
         // is accepted there.
         typesAlias[1] = TObject.class;
         typesAlias[2] = Class.forName("[LObnoRix.Base.TElX509Certificate;");
         typesAlias[3] = TSBBoolean.class;
         (new FpcBaseProcVarType(callback, "tsbdcServerCertificateNeededEventCallback", types)).method.fpcDeepCopy(super.method);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Never returns normally; it exists only so the catch block can rethrow a checked exception.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public interface Callback {
      void tsbdcServerCertificateNeededEventCallback(TObject Sender, TObject CertID, TElX509Certificate[] Certificate, TSBBoolean FreeOnFinish);
   }
}
