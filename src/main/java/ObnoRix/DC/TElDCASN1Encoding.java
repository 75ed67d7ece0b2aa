/*
 * Converts a DC node tree to and from DER. encode builds an ASN.1 tag tree with encodeNode, sizes
 * it, and writes the bytes to the stream. decode reads the bytes back, requires exactly one
 * top-level element, and rebuilds the tree with decodeNode. decodeNode relies on the field order
 * that encodeNode writes.
 */
package ObnoRix.DC;

import ObnoRix.Base.EElDCEncodingError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElASN1ConstrainedTag;
import ObnoRix.Base.TElASN1CustomTag;
import ObnoRix.Base.TElASN1SimpleTag;
import ObnoRix.Base.TElDCEncoding;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElStream;
import ObnoRix.Base.TSBInteger;

/**
 * Encodes a DC node in DER as SEQUENCE { UTF8String name, UTF8String value, SEQUENCE OF UTF8String
 * params, SEQUENCE OF node sub-nodes }; the same node always gives the same bytes.
 */
public class TElDCASN1Encoding extends TElDCEncoding
{
	protected final void encodeString(TElASN1ConstrainedTag Tag, String S)
	{
		// addField(false) adds a primitive field, and tag 12 marks it as a UTF8String holding the
		// UTF-8 bytes of S.
		TElASN1SimpleTag STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
		STag.setTagId((byte)12);
		STag.setContent(SBStrUtils.strToUTF8(S));
	}

	protected final TElASN1ConstrainedTag addSequence(TElASN1ConstrainedTag Tag)
	{
		// addField(true) adds a constructed field, and tag 48 makes it a SEQUENCE that the caller
		// fills.
		TElASN1ConstrainedTag result = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
		result.setTagId((byte)48);
		return result;
	}

	protected final void encodeNode(TElDCNode Node, TElASN1ConstrainedTag Tag)
	{
		int I;
		TElASN1ConstrainedTag Seq;
		// Fields go in the order name, value, params, sub-nodes, which decodeNode reads as indexes
		// 0 to 3.
		encodeString(Tag, Node.getName());
		encodeString(Tag, Node.getValue());
		Seq = addSequence(Tag);
		for (I = 0; I <= (Node.getParams().getCount() - 1); ++I)
			encodeString(Seq, Node.getParams().getString(I));
		Seq = addSequence(Tag);
		for (I = 0; I <= (Node.getNodeCount() - 1); ++I)
			encodeNode(Node.getNode(I), addSequence(Seq));
	}

	protected final String decodeString(TElASN1CustomTag Tag)
	{
		// Only a primitive UTF8String is accepted here; a constructed field or any other tag
		// raises EElDCEncodingError.
		if (!Tag.checkType((byte)12, false))
			throw new EElDCEncodingError(SBDCASN1Enc.SInvalidNode);
		return SBStrUtils.utf8ToStr(((TElASN1SimpleTag)Tag).getContent());
	}

	protected final void decodeNode(TElDCNode Node, TElASN1CustomTag Tag)
	{
		int I;
		TElASN1ConstrainedTag CTag;
		// The shape is checked before anything is written to Node. A fault in a deeper sub-node,
		// however, raises after the outer name, value and params are already set.
		if (!Tag.checkType((byte)48, true) || ((TElASN1ConstrainedTag)Tag).getCount() != 4)
			throw new EElDCEncodingError(SBDCASN1Enc.SInvalidNode);
		CTag = (TElASN1ConstrainedTag)Tag;
		if (!CTag.getField(2).checkType((byte)48, true) || !CTag.getField(3).checkType((byte)48, true))
			throw new EElDCEncodingError(SBDCASN1Enc.SInvalidNode);
		Node.setName(decodeString(CTag.getField(0)));
		Node.setValue(decodeString(CTag.getField(1)));
		for (I = 0; I <= (((TElASN1ConstrainedTag)CTag.getField(2)).getCount() - 1); ++I)
			Node.getParams().add(decodeString(((TElASN1ConstrainedTag)CTag.getField(2)).getField(I)));
		for (I = 0; I <= (((TElASN1ConstrainedTag)CTag.getField(3)).getCount() - 1); ++I)
			decodeNode(Node.getNode(Node.addNode()), ((TElASN1ConstrainedTag)CTag.getField(3)).getField(I));
	}

	public void encode(TElDCNode Root, TElStream Stream)
	{
		byte[] Buf = new byte[0];
		TSBInteger Size = TSBInteger.assign(0);
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.setTagId((byte)48);
			encodeNode(Root, Tag);
			// the first pass only reports the required size
			Tag.saveToBuffer(Buf, 0, Size);
			// Size now holds the exact byte count, so the second pass writes into a buffer of that
			// length.
			Buf = new byte[TSBInteger.assign(Size)];
			Tag.saveToBuffer(Buf, 0, Size);
			Stream.write(Buf, 0, Buf.length);
		}
		finally
		{
			// The tag tree is freed even when encoding raises.
			Object[] x = new Object[1]; x[0] = Tag; SBUtils.freeAndNil(x); Tag = (TElASN1ConstrainedTag)x[0];
		}
	}

	public void decode(TElDCNode Root, TElStream Stream, int Count)
	{
		// A Count of zero or less means the rest of the stream. For example, length 100 at
		// position 40 gives 60 bytes.
		int Cnt = (Count <= 0) ? (int)(Stream.getLength() - Stream.getPosition()) : Count;
		byte[] Buf = new byte[Cnt];
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// A short read, unparsable DER, or any number of top-level elements other than one all
			// raise the same error.
			if (Stream.read(Buf, 0, Cnt) != Cnt || !Tag.loadFromBuffer(Buf, 0, Cnt) || Tag.getCount() != 1)
				throw new EElDCEncodingError(SBDCASN1Enc.SInvalidNode);
			decodeNode(Root, Tag.getField(0));
		}
		finally
		{
			Object[] x = new Object[1]; x[0] = Tag; SBUtils.freeAndNil(x); Tag = (TElASN1ConstrainedTag)x[0];
		}
	}

	public String getName()
	{
		String result = "";
		result = "ASN1";
		return result;
	}

	public String getDescription()
	{
		String result = "";
		result = "ASN.1 DC encoding";
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
