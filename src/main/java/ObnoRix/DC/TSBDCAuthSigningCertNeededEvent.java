/*
 * Adapts a handler that takes a sender, byte data, a start time and a TElX509Certificate array to
 * the inherited event machinery: a constructor binds the handler, and invoke packs the arguments
 * and passes them to invokeObjectFunc.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElX509Certificate;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCAuthSigningCertNeededEvent extends FpcBaseProcVarType {
   public TSBDCAuthSigningCertNeededEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCAuthSigningCertNeededEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCAuthSigningCertNeededEvent() {
   }

   /**
    * Argument order here must match the types array built for a Callback, or the call will not
    * line up with the bound handler.
    */
   public final void invoke(TObject Sender, byte[] Data, Date StartTime, TElX509Certificate[] Cert) {
      Object[] args = new Object[4];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Data;
      argsAlias[2] = StartTime;
      argsAlias[3] = Cert;
      this.invokeObjectFunc(args);
   }

   public TSBDCAuthSigningCertNeededEvent(TSBDCAuthSigningCertNeededEvent.Callback callback) {
      try {
         Class[] types = new Class[4];
         Class[] typesAlias = types;
         typesAlias[0] = TObject.class;
         // Class.forName throws a checked exception, so this constructor catches everything and
         // rethrows it through sneakyThrow.
         typesAlias[1] = Class.forName("[B");
         typesAlias[2] = Date.class;
         typesAlias[3] = Class.forName("[LObnoRix.Base.TElX509Certificate;");
         (new FpcBaseProcVarType(callback, "tsbdcAuthSigningCertNeededEventCallback", types)).method.fpcDeepCopy(super.method);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Rethrows the same throwable unchanged; the unchecked cast to T lets the caller skip a throws
    * clause.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public interface Callback {
      void tsbdcAuthSigningCertNeededEventCallback(TObject Sender, byte[] Data, Date StartTime, TElX509Certificate[] Cert);
   }
}
