/*
 * Binds a four-argument signature-handler event to a target: either a Callback implementation, a
 * TMethod, or an object plus method name and parameter classes is passed to FpcBaseProcVarType,
 * and invoke forwards its arguments there as one Object array.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElStringList;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCServerSignatureHandlerNeededEvent extends FpcBaseProcVarType {

	public interface Callback {
		void tsbdcServerSignatureHandlerNeededEventCallback(TObject Sender, String SigType, TElStringList Params,
				TElDCServerRequestSignatureHandler[] Handler);
	}

	public TSBDCServerSignatureHandlerNeededEvent(Object inst, String methodName, Class[] params) {
		super(inst, methodName, params);
	}

	public TSBDCServerSignatureHandlerNeededEvent(TMethod method) {
		super(method);
	}

	public TSBDCServerSignatureHandlerNeededEvent() {
		super();
	}

	public final void invoke(TObject Sender, String SigType, TElStringList Params,
			TElDCServerRequestSignatureHandler[] Handler) {
		// Arguments are packed in declaration order; because Handler is an array, any element the
		// target writes is visible to the caller afterwards.
		invokeObjectFunc(new Object[] { Sender, SigType, Params, Handler });
	}

	public TSBDCServerSignatureHandlerNeededEvent(Callback callback) {
		// The method name and Class array must match Callback's declaration exactly, in the same
		// order, since the superclass receives only these to identify the target.
		super(callback, "tsbdcServerSignatureHandlerNeededEventCallback",
				new Class[] { TObject.class, String.class, TElStringList.class,
						TElDCServerRequestSignatureHandler[].class });
	}

}
