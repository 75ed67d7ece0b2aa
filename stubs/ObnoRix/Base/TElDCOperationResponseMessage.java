/* Stand-in for the ObnoRix.Base library: the signing side's answer to an operation request (it keeps the request's ID and echoes its data). */
package ObnoRix.Base;

public class TElDCOperationResponseMessage extends TElDCBaseMessage
{
	protected byte[] FSource = new byte[0];
	protected byte[] FHashAlgorithm = new byte[0];
	protected byte[] FAdditionalData = new byte[0];
	protected byte[] FSignature = new byte[0];
	protected final TElRelativeDistinguishedName FKeys = new TElRelativeDistinguishedName();
	protected final TElRelativeDistinguishedName FPars = new TElRelativeDistinguishedName();

	public TElDCOperationResponseMessage()
	{
	}

	public TElDCOperationResponseMessage(TElDCOperationRequestMessage Request)
	{
		super(Request);
		FSource = SBUtils.cloneArray(Request.getSource());
		FHashAlgorithm = SBUtils.cloneArray(Request.getHashAlgorithm());
		FAdditionalData = SBUtils.cloneArray(Request.getAdditionalData());
	}

	public byte[] getSource()
	{
		return FSource;
	}

	public byte[] getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public byte[] getAdditionalData()
	{
		return FAdditionalData;
	}

	public byte[] getSignature()
	{
		return FSignature;
	}

	public void setSignature(byte[] Value)
	{
		FSignature = SBUtils.cloneArray(Value);
	}

	/** The certificates returned with the signature (by OID: signing certificate, other certificate). */
	public TElRelativeDistinguishedName getKeys()
	{
		return FKeys;
	}

	/** The operation's output parameters. */
	public TElRelativeDistinguishedName getPars()
	{
		return FPars;
	}

	protected String getKind()
	{
		return "OperationResponse";
	}

	public void saveToNode(TElDCNode Node)
	{
		super.saveToNode(Node);
		writeBytes(Node, "Source", FSource);
		writeBytes(Node, "HashAlgorithm", FHashAlgorithm);
		writeBytes(Node, "AdditionalData", FAdditionalData);
		writeBytes(Node, "Signature", FSignature);
		writeRDN(Node, "Keys", FKeys);
		writeRDN(Node, "Pars", FPars);
	}

	public void loadFromNode(TElDCNode Node)
	{
		super.loadFromNode(Node);
		FSource = readBytes(Node, "Source");
		FHashAlgorithm = readBytes(Node, "HashAlgorithm");
		FAdditionalData = readBytes(Node, "AdditionalData");
		FSignature = readBytes(Node, "Signature");
		readRDN(Node, "Keys", FKeys);
		readRDN(Node, "Pars", FPars);
	}
}
