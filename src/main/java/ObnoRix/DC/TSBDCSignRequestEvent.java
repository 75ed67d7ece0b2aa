/*
 * Binds a nine-argument signing event to a target: a Callback implementation, a TMethod, or an
 * object plus method name and parameter classes goes to FpcBaseProcVarType. Then invoke packs the
 * call's arguments into one Object array and forwards it through invokeObjectFunc.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDCSignRequestEvent extends FpcBaseProcVarType {

	public interface Callback {
		void tsbdcSignRequestEventCallback(TObject Sender, byte[] Data, byte[] HashAlg,
				TSBDCRequestedCertificatesOption RequestedCertificates, TElRelativeDistinguishedName SigningCertInfo,
				TElRelativeDistinguishedName InputPars, TElRelativeDistinguishedName Keys,
				TElRelativeDistinguishedName OutputPars, byte[][] SignResult);
	}

	public TSBDCSignRequestEvent(Object inst, String methodName, Class[] params) {
		super(inst, methodName, params);
	}

	public TSBDCSignRequestEvent(TMethod method) {
		super(method);
	}

	public TSBDCSignRequestEvent() {
		super();
	}

	public final void invoke(TObject Sender, byte[] Data, byte[] HashAlg,
			TSBDCRequestedCertificatesOption RequestedCertificates, TElRelativeDistinguishedName SigningCertInfo,
			TElRelativeDistinguishedName InputPars, TElRelativeDistinguishedName Keys,
			TElRelativeDistinguishedName OutputPars, byte[][] SignResult) {
		// The array order must line up with the Class array in the Callback constructor;
		// SignResult is a byte[][], so byte arrays the target stores into its elements reach the
		// caller.
		invokeObjectFunc(new Object[] { Sender, Data, HashAlg, RequestedCertificates, SigningCertInfo, InputPars, Keys,
				OutputPars, SignResult });
	}

	public TSBDCSignRequestEvent(Callback callback) {
		// The four TElRelativeDistinguishedName entries stand for SigningCertInfo, InputPars, Keys
		// and OutputPars in that order, and byte[][].class comes last for SignResult; reordering
		// or renaming either side would stop these from matching the Callback method.
		super(callback, "tsbdcSignRequestEventCallback",
				new Class[] { TObject.class, byte[].class, byte[].class, TSBDCRequestedCertificatesOption.class,
						TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class,
						TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class,
						byte[][].class });
	}

}
