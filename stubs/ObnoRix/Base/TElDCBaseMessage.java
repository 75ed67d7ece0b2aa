/*
 * Stand-in for the ObnoRix.Base library: the base DC message. A message is kept in a state as a
 * sub-node named after its kind, with an ID param; subclasses add their fields as params (bytes
 * in hex) and sub-nodes (RDNs and string lists).
 */
package ObnoRix.Base;

import ObnoRix.DC.SBDCASN1Enc;

public class TElDCBaseMessage extends TSBBaseObject
{
	protected String FID;

	public TElDCBaseMessage()
	{
		byte[] id = new byte[16];
		SBRandom.sbRndGenerate(id, 0, id.length);
		FID = SBUtils.binaryToString(id, 0, id.length);
	}

	/** A message answering Request keeps the request's ID. */
	public TElDCBaseMessage(TElDCBaseMessage Request)
	{
		FID = Request.getID();
	}

	public String getID()
	{
		return FID;
	}

	/** Copies the ID and the fields that this message's kind has in common with Source. */
	public void assign(TElDCBaseMessage Source)
	{
		TElDCNode node = new TElDCNode();
		Source.saveToNode(node);
		loadFromNode(node);
	}

	protected String getKind()
	{
		return "Message";
	}

	/** Creates an empty message of the kind a node name records (a base message for an unknown kind). */
	public static TElDCBaseMessage createMessage(String Kind)
	{
		switch (Kind)
		{
			case "Data": return new TElDCDataMessage();
			case "MDC": return new TElDCMessageMDCMessage();
			case "Parameters": return new TElDCParametersMessage();
			case "OperationRequest": return new TElDCOperationRequestMessage();
			case "OperationResponse": return new TElDCOperationResponseMessage();
			case "Error": return new TElDCErrorMessage();
			case "RequestSignature": return new TElDCRequestSignatureMessage();
			default: return new TElDCBaseMessage();
		}
	}

	public void saveToNode(TElDCNode Node)
	{
		Node.setName(getKind());
		Node.getParams().add("ID=" + FID);
	}

	public void loadFromNode(TElDCNode Node)
	{
		FID = Node.readString("ID", "", true);
	}

	/** Writes the message as a node; a non-empty Name replaces the node name. */
	public void saveToStream(TElStream Stream, TElDCEncoding Encoding, String Name)
	{
		TElDCNode node = new TElDCNode();
		saveToNode(node);
		if (Name.length() > 0)
			node.setName(Name);
		node.saveToStream(Stream, Encoding);
	}

	/** The hash of the message's ASN.1 encoding: what a request signature covers. */
	public byte[] computeHash(int HashAlgorithm)
	{
		TElMemoryStream ms = new TElMemoryStream();
		saveToStream(ms, SBDCASN1Enc.dcasn1Encoding(), "");
		byte[] data = new byte[(int) ms.getLength()];
		ms.setPosition(0);
		ms.read(data, 0, data.length);
		return TElHashFunction.hash(TElHashFunction.class, HashAlgorithm, data, 0, data.length);
	}

	protected static void writeBytes(TElDCNode Node, String Name, byte[] Value)
	{
		Node.getParams().add(Name + "=" + SBUtils.binaryToString(Value, 0, Value.length));
	}

	protected static byte[] readBytes(TElDCNode Node, String Name)
	{
		return SBEncoding.base16DecodeString(Node.readString(Name, "", true));
	}

	protected static TElDCNode findNode(TElDCNode Node, String Name)
	{
		for (int i = 0; i < Node.getNodeCount(); i++)
			if (Node.getNode(i).getName().equals(Name))
				return Node.getNode(i);
		return null;
	}

	/** An RDN as a sub-node with one OID=value param (both in hex) per entry. */
	protected static void writeRDN(TElDCNode Node, String Name, TElRelativeDistinguishedName RDN)
	{
		TElDCNode sub = Node.getNode(Node.addNode());
		sub.setName(Name);
		for (int i = 0; i < RDN.getCount(); i++)
			sub.getParams().add(SBUtils.binaryToString(RDN.getOID(i), 0, RDN.getOID(i).length) + "="
					+ SBUtils.binaryToString(RDN.getValue(i), 0, RDN.getValue(i).length));
	}

	protected static void readRDN(TElDCNode Node, String Name, TElRelativeDistinguishedName RDN)
	{
		TElDCNode sub = findNode(Node, Name);
		TElRelativeDistinguishedName read = new TElRelativeDistinguishedName();
		for (int i = 0; sub != null && i < sub.getParams().getCount(); i++)
			read.add(SBEncoding.base16DecodeString(sub.getParams().name(i)), SBEncoding.base16DecodeString(sub.getParams().value(i)));
		RDN.assign(read);
	}
}
