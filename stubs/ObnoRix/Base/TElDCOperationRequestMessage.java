/* Stand-in for the ObnoRix.Base library: a DC message asking the signing side for an operation (such as signing a hash). */
package ObnoRix.Base;

public class TElDCOperationRequestMessage extends TElDCBaseMessage
{
	protected TSBDCOperation FOperation = TSBDCOperation.dcoNone;
	protected String FOperationID = "";
	protected byte[] FSource = new byte[0];
	protected byte[] FHashAlgorithm = new byte[0];
	protected byte[] FAdditionalData = new byte[0];
	protected final TElRelativeDistinguishedName FPars = new TElRelativeDistinguishedName();
	protected TSBDCRequestedCertificatesOption FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoNone;
	protected final TElRelativeDistinguishedName FSigningCertInfo = new TElRelativeDistinguishedName();

	public TSBDCOperation getOperation()
	{
		return FOperation;
	}

	public void setOperation(TSBDCOperation Value)
	{
		FOperation = Value;
	}

	public String getOperationID()
	{
		return FOperationID;
	}

	public void setOperationID(String Value)
	{
		FOperationID = Value;
	}

	/** The data to process; for a sign operation the hash to sign. */
	public byte[] getSource()
	{
		return FSource;
	}

	public void setSource(byte[] Value)
	{
		FSource = SBUtils.cloneArray(Value);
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

	public byte[] getAdditionalData()
	{
		return FAdditionalData;
	}

	public void setAdditionalData(byte[] Value)
	{
		FAdditionalData = SBUtils.cloneArray(Value);
	}

	/** The operation's input parameters. */
	public TElRelativeDistinguishedName getPars()
	{
		return FPars;
	}

	public TSBDCRequestedCertificatesOption getRequestedCertificates()
	{
		return FRequestedCertificates;
	}

	public void setRequestedCertificates(TSBDCRequestedCertificatesOption Value)
	{
		FRequestedCertificates = Value;
	}

	public TElRelativeDistinguishedName getSigningCertInfo()
	{
		return FSigningCertInfo;
	}

	protected String getKind()
	{
		return "OperationRequest";
	}

	public void saveToNode(TElDCNode Node)
	{
		super.saveToNode(Node);
		Node.getParams().add("Operation=" + FOperation.name());
		Node.getParams().add("OperationID=" + FOperationID);
		writeBytes(Node, "Source", FSource);
		writeBytes(Node, "HashAlgorithm", FHashAlgorithm);
		writeBytes(Node, "AdditionalData", FAdditionalData);
		Node.getParams().add("RequestedCertificates=" + FRequestedCertificates.name());
		writeRDN(Node, "Pars", FPars);
		writeRDN(Node, "SigningCertInfo", FSigningCertInfo);
	}

	public void loadFromNode(TElDCNode Node)
	{
		super.loadFromNode(Node);
		FOperation = TSBDCOperation.valueOf(Node.readString("Operation", "dcoNone", true));
		FOperationID = Node.readString("OperationID", "", true);
		FSource = readBytes(Node, "Source");
		FHashAlgorithm = readBytes(Node, "HashAlgorithm");
		FAdditionalData = readBytes(Node, "AdditionalData");
		FRequestedCertificates = TSBDCRequestedCertificatesOption.valueOf(Node.readString("RequestedCertificates", "rcoNone", true));
		readRDN(Node, "Pars", FPars);
		readRDN(Node, "SigningCertInfo", FSigningCertInfo);
	}
}
