/*
 * Plain holder whose public fields, all null at construction, carry a TElRelativeDistinguishedName
 * and two TElMessageSigner references.
 */
package ObnoRix.DC;

import ObnoRix.Base.TElMessageSigner;
import ObnoRix.Base.TElRelativeDistinguishedName;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBDCPKCS7_fpcNestedvarsClosure20 extends FpcBaseRecordType
{

	public TElRelativeDistinguishedName InputPars;
	public TElMessageSigner Signer;
	public TElMessageSigner hiddenSigner;

	public SBDCPKCS7_fpcNestedvarsClosure20()
	{
	}
	
}
