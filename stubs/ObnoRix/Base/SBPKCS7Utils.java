/* Stand-in for the ObnoRix.Base library: AlgorithmIdentifier writing and reading. */
package ObnoRix.Base;

public class SBPKCS7Utils
{
	/** Fills Tag with an AlgorithmIdentifier: the OID, then the DER parameters, or NULL when there are none and WriteNullIfParamsAreEmpty. A non-zero ImplicitTag replaces the SEQUENCE tag. */
	public static void saveAlgorithmIdentifier(TElASN1ConstrainedTag Tag, byte[] AlgID, byte[] AlgParams, byte ImplicitTag, boolean WriteNullIfParamsAreEmpty)
	{
		Tag.setTagId(ImplicitTag != 0 ? ImplicitTag : (byte) 48);
		TElASN1SimpleTag oid = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
		oid.setTagId((byte) 6);
		oid.setContent(AlgID);
		if (AlgParams != null && AlgParams.length > 0)
		{
			TElASN1SimpleTag par = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			par.setContent(AlgParams);
			par.setWriteHeader(false);
		}
		else if (WriteNullIfParamsAreEmpty)
			((TElASN1SimpleTag) Tag.getField(Tag.addField(false))).setTagId((byte) 5);
	}

	/** Reads an AlgorithmIdentifier: 0 when well formed; the parameters come back DER-encoded (empty for none or NULL). */
	public static int processAlgorithmIdentifier(TElASN1CustomTag Tag, byte[][] AlgID, byte[][] AlgParams, boolean ImplicitTagging)
	{
		if (!Tag.isConstrained() || (!ImplicitTagging && Tag.getTagId() != 48))
			return 1;
		TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) Tag;
		if (seq.getCount() < 1 || seq.getCount() > 2 || !seq.getField(0).checkType((byte) 6, false))
			return 1;
		AlgID[0] = SBUtils.cloneArray(((TElASN1SimpleTag) seq.getField(0)).getContent());
		AlgParams[0] = (seq.getCount() == 2 && !seq.getField(1).checkType((byte) 5, false)) ? seq.getField(1).encode() : SBUtils.emptyArray();
		return 0;
	}
}
