/*
 * Wraps a handler that takes a sender and a TElRelativeDistinguishedName of parameters, so it can
 * be bound and later fired through invoke.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElRelativeDistinguishedName;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCServerParametersReceivedEvent extends FpcBaseProcVarType {
   public TSBDCServerParametersReceivedEvent(Object inst, String methodName, Class[] argTypes) {
      super(inst, methodName, argTypes);
   }

   public TSBDCServerParametersReceivedEvent(TMethod meth) {
      super(meth);
   }

   public TSBDCServerParametersReceivedEvent() {
   }

   /**
    * Places the sender and the parameters at indices 0 and 1 of a fresh array for the inherited
    * dispatch.
    */
   public final void invoke(TObject Sender, TElRelativeDistinguishedName Params) {
      Object[] args = new Object[2];
      Object[] argsAlias = args;
      argsAlias[0] = Sender;
      argsAlias[1] = Params;
      this.invokeObjectFunc(args);
   }

   /**
    * A throwaway base-type instance binds the callback's method by name and the two types;
    * fpcDeepCopy is then called with it and this object's method field.
    */
   public TSBDCServerParametersReceivedEvent(TSBDCServerParametersReceivedEvent.Callback callback) {
      Class[] types = new Class[2];
      Class[] typesAlias = types;
      typesAlias[0] = TObject.class;
      typesAlias[1] = TElRelativeDistinguishedName.class;
      (new FpcBaseProcVarType(callback, "tsbdcServerParametersReceivedEventCallback", types)).method.fpcDeepCopy(super.method);
   }

   public interface Callback {
      void tsbdcServerParametersReceivedEventCallback(TObject Sender, TElRelativeDistinguishedName Params);
   }
}
