/*
 * Plain holder whose public fields, all null at construction, carry a TElRelativeDistinguishedName
 * and two TElCMSSignature references.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.PKI.TElCMSSignature;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBDCCMS_fpcNestedvarsClosure20 extends FpcBaseRecordType
{

	public TElRelativeDistinguishedName InputPars;
	public TElCMSSignature Sig;
	public TElCMSSignature hiddenSig;

	public SBDCCMS_fpcNestedvarsClosure20()
	{
	}
	
}
