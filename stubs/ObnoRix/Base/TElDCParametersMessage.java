/* Stand-in for the ObnoRix.Base library: a DC message carrying the client's signing parameters. */
package ObnoRix.Base;

public class TElDCParametersMessage extends TElDCBaseMessage
{
	protected final TElRelativeDistinguishedName FParameters = new TElRelativeDistinguishedName();
	protected final TElRelativeDistinguishedName FSigningCertInfo = new TElRelativeDistinguishedName();
	protected TSBDCRequestedCertificatesOption FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoNone;

	public TElRelativeDistinguishedName getParameters()
	{
		return FParameters;
	}

	public TElRelativeDistinguishedName getSigningCertInfo()
	{
		return FSigningCertInfo;
	}

	public TSBDCRequestedCertificatesOption getRequestedCertificates()
	{
		return FRequestedCertificates;
	}

	public void setRequestedCertificates(TSBDCRequestedCertificatesOption Value)
	{
		FRequestedCertificates = Value;
	}

	protected String getKind()
	{
		return "Parameters";
	}

	public void saveToNode(TElDCNode Node)
	{
		super.saveToNode(Node);
		Node.getParams().add("RequestedCertificates=" + FRequestedCertificates.name());
		writeRDN(Node, "Parameters", FParameters);
		writeRDN(Node, "SigningCertInfo", FSigningCertInfo);
	}

	public void loadFromNode(TElDCNode Node)
	{
		super.loadFromNode(Node);
		FRequestedCertificates = TSBDCRequestedCertificatesOption.valueOf(Node.readString("RequestedCertificates", "rcoNone", true));
		readRDN(Node, "Parameters", FParameters);
		readRDN(Node, "SigningCertInfo", FSigningCertInfo);
	}
}
