/* Stand-in for the ObnoRix.Base library: the client's signature over another message of the request. */
package ObnoRix.Base;

public class TElDCRequestSignatureMessage extends TElDCBaseMessage
{
	protected String FTargetID = "";
	protected String FSigType = "";
	protected byte[] FHashAlgorithm = new byte[0];
	protected byte[] FSignature = new byte[0];
	protected final TElStringList FSigParams = new TElStringList();

	/** The ID of the signed message. */
	public String getTargetID()
	{
		return FTargetID;
	}

	public void setTargetID(String Value)
	{
		FTargetID = Value;
	}

	public String getSigType()
	{
		return FSigType;
	}

	public void setSigType(String Value)
	{
		FSigType = Value;
	}

	/** The OID of the hash algorithm. */
	public byte[] getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public void setHashAlgorithm(byte[] Value)
	{
		FHashAlgorithm = SBUtils.cloneArray(Value);
	}

	public byte[] getSignature()
	{
		return FSignature;
	}

	public void setSignature(byte[] Value)
	{
		FSignature = SBUtils.cloneArray(Value);
	}

	public TElStringList getSigParams()
	{
		return FSigParams;
	}

	protected String getKind()
	{
		return "RequestSignature";
	}

	public void saveToNode(TElDCNode Node)
	{
		super.saveToNode(Node);
		Node.getParams().add("TargetID=" + FTargetID);
		Node.getParams().add("SigType=" + FSigType);
		writeBytes(Node, "HashAlgorithm", FHashAlgorithm);
		writeBytes(Node, "Signature", FSignature);
		TElDCNode sub = Node.getNode(Node.addNode());
		sub.setName("SigParams");
		sub.getParams().assign(FSigParams);
	}

	public void loadFromNode(TElDCNode Node)
	{
		super.loadFromNode(Node);
		FTargetID = Node.readString("TargetID", "", true);
		FSigType = Node.readString("SigType", "", true);
		FHashAlgorithm = readBytes(Node, "HashAlgorithm");
		FSignature = readBytes(Node, "Signature");
		TElDCNode sub = findNode(Node, "SigParams");
		FSigParams.assign(sub != null ? sub.getParams() : new TElStringList());
	}
}
