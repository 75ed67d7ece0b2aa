/*
 * Serializes a DC node tree into a length-prefixed binary form and parses it back. Every string
 * and block is preceded by its byte length as a 4-byte big-endian integer. A node is one block
 * that holds its name, its value, a block of its parameters and a block of its child nodes. Before
 * concatenation the encoded parameters and the encoded children are each sorted, so the output
 * does not follow insertion order. Decoding walks the same layout recursively and checks each
 * declared length against the bytes remaining, raising a format error on any mismatch or short
 * read.
 */
package ObnoRix.DC;

import ObnoRix.Base.EElDCEncodingError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElByteArrayList;
import ObnoRix.Base.TElDCEncoding;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElStream;

import org.freepascal.rtl.system;

public class TElDCCanonEncoding extends TElDCEncoding
{
	/**
	 * UTF-8 bytes prefixed with their length. For example, "ab" becomes 00 00 00 02 61 62, and an
	 * empty string becomes four zero bytes.
	 */
	protected final byte[] encodeString(String S)
	{
		byte[] result = new byte[0];
		result = SBStrUtils.strToUTF8(S);
		result = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromDWordBE((result != null) ? (result.length) : (0)), result);
		return result;
	}

	protected final byte[] encodeArray(byte[] Arr)
	{
		byte[] result = new byte[0];
		result = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromDWordBE((Arr != null) ? (Arr.length) : (0)), Arr);
		return result;
	}

	protected final byte[] encodeNode(TElDCNode Node)
    {
        byte[] result = new byte[0];
        byte[] ParsEnc = new byte[0];
        byte[] SubNodesEnc = new byte[0];
        int I;
        TElByteArrayList EncArrList = null;
        EncArrList = new TElByteArrayList();
        try
        {
        	ParsEnc = SBUtils.emptyArray();
        	for (I = 0; I <= (Node.getParams().getCount() - 1); ++I)
        		EncArrList.add(encodeString(Node.getParams().getString(I)));
        	// Items are sorted by their encoded bytes before joining, so that nodes with the same
        	// parameters in a different order encode the same way.
        	EncArrList.sort();
        	for (I = 0; I <= (EncArrList.getCount() - 1); ++I)
        		ParsEnc = SBUtils.sbConcatArrays(ParsEnc, EncArrList.getItem(I));
        	ParsEnc = encodeArray(ParsEnc);
        	EncArrList.clear();
        	SubNodesEnc = SBUtils.emptyArray();
        	for (I = 0; I <= (Node.getNodeCount() - 1); ++I)
        		EncArrList.add(encodeNode(Node.getNode(I)));
        	EncArrList.sort();
        	for (I = 0; I <= (EncArrList.getCount() - 1); ++I)
        		SubNodesEnc = SBUtils.sbConcatArrays(SubNodesEnc, EncArrList.getItem(I));
        	SubNodesEnc = encodeArray(SubNodesEnc);
        	// Final layout is len(name, value, len(params), len(children)), and the outer prefix
        	// lets a reader skip or bound the whole node.
        	result = SBUtils.sbConcatArrays(encodeString(Node.getName()), encodeString(Node.getValue()), ParsEnc);
        	result = encodeArray(SBUtils.sbConcatArrays(result, SubNodesEnc));
        }
        finally
        {
        	Object[] encArrListRef = new Object[1];
        	encArrListRef[0] = EncArrList;
        	SBUtils.freeAndNil(encArrListRef);
        	EncArrList = (TElByteArrayList)encArrListRef[0];
        }
        return result;
    }

	protected final void decodeNode(TElDCNode Node, TElStream Stream, int Count, int[] Processed)
	{
		String S = "";
		int Len;
		int Read = 0;
		int ParLen;
		int Idx;
		TElDCNode InnerNode = null;
		// Processed reports to the caller how many bytes this node consumed, including its own
		// 4-byte prefix, so a parent can subtract it from its child block.
		Processed[0] = 0;
		Len = readUInt32FromStream(Stream, Count);
		// The body may not claim more than Count minus the 4 prefix bytes already read.
		if ((Len < 0) || (Len > Count - 4))
			throw new EElDCEncodingError("Invalid format");
		Processed[0] = Processed[0] + 4;
		int[] readRef = new int[1];
		readRef[0] = Read;
		Node.setName(readStringFromStream(Stream, Len, readRef));
		Read = readRef[0];
		Len = Len - Read;
		Processed[0] = Processed[0] + Read;
		readRef[0] = Read;
		Node.setValue(readStringFromStream(Stream, Len, readRef));
		Read = readRef[0];
		Len = Len - Read;
		Processed[0] = Processed[0] + Read;
		// Len tracks the bytes still left inside this node's body, so each nested length is
		// checked against it rather than against the whole stream.
		ParLen = readUInt32FromStream(Stream, Len);
		Len = Len - 4;
		if ((ParLen < 0) || (ParLen > Len))
			throw new EElDCEncodingError("Invalid format");
		Processed[0] = Processed[0] + 4;
		// unsigned comparison: ParLen > 0
		while ((ParLen ^ 0x80000000) > 0x80000000)
		{
			readRef[0] = Read;
			S = readStringFromStream(Stream, ParLen, readRef);
			Read = readRef[0];
			Node.getParams().add(S);
			ParLen = ParLen - Read;
			Len = Len - Read;
			Processed[0] = Processed[0] + Read;
		}
		// The child-block length must fit in what remains after its own 4-byte prefix.
		ParLen = readUInt32FromStream(Stream, Len);
		if ((ParLen < 0) || (ParLen > Len - 4))
			throw new EElDCEncodingError("Invalid format");
		Processed[0] = Processed[0] + 4;
		while ((ParLen ^ 0x80000000) > 0x80000000)
		{
			Idx = Node.addNode();
			InnerNode = Node.getNode(Idx);
			readRef[0] = Read;
			// Each child is bounded by the remaining child-block length, and its consumed count
			// shrinks that length until it reaches zero.
			decodeNode(InnerNode, Stream, ParLen, readRef);
			Read = readRef[0];
			ParLen = ParLen - Read;
			Processed[0] = Processed[0] + Read;
		}
	}

	/**
	 * Read returns 4 plus the string's byte length. A declared length larger than MaxCount minus
	 * 4, or a short stream read, raises a format error.
	 */
	protected final String readStringFromStream(TElStream Stream, int MaxCount, int[] Read)
	{
		String result = "";
		byte[] Buf = new byte[0];
		int Len;
		Read[0] = 0;
		Len = readUInt32FromStream(Stream, MaxCount);
		MaxCount = MaxCount - 4;
		Read[0] = Read[0] + 4;
		if ((Len >= 0) && (MaxCount >= Len))
		{
			byte[][] bufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(bufRef, 0);
			bufRef[0] = Buf;
			SBUtils.setLength(bufRef, Len);
			Buf = bufRef[0];
			if (Stream.read(Buf, 0, (Buf != null) ? (Buf.length) : (0)) == Len)
			{
				Read[0] = Read[0] + Len;
				result = SBStrUtils.utf8ToStr(Buf);
			}
			else
				throw new EElDCEncodingError("Invalid format");
		}
		else
			throw new EElDCEncodingError("Invalid format");
		return result;
	}

	protected final int readUInt32FromStream(TElStream Stream, int MaxCount)
	{
		byte[] Buf = new byte[0];
		int result = 0;
		// Fewer than 4 allowed bytes, or a stream that returns fewer than 4, both count as a
		// format error.
		if (MaxCount >= 4)
		{
			byte[][] bufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(bufRef, 0);
			bufRef[0] = Buf;
			SBUtils.setLength(bufRef, 4);
			Buf = bufRef[0];
			if (Stream.read(Buf, 0, (Buf != null) ? (Buf.length) : (0)) == 4)
			{
				result = SBUtils.getDWordBEFromByteArray(Buf, 0);
			}
			else
				throw new EElDCEncodingError("Invalid format");
		}
		else
			throw new EElDCEncodingError("Invalid format");
		return result;
	}

    public void encode(TElDCNode Root,TElStream Stream)
    {
        byte[] Buf = new byte[0];
        Buf = encodeNode(Root);
        Stream.write(Buf, 0, (Buf != null) ? (Buf.length) : (0));
    }

    public void decode(TElDCNode Root,TElStream Stream, int Count)
    {
    	long Pos;
    	int Cnt;
    	int Processed;
    	Cnt = 0;
    	Processed = 0;
    	// Count of zero or less means "decode up to the end of the stream from the current
    	// position".
    	if (Count <= 0)
    	{
    		Pos = Stream.getPosition();
    		Cnt = (int)(Stream.getLength() - Pos);
    	}
    	else
    		Cnt = Count;
    	int[] processedRef = new int[1];
    	processedRef[0] = Processed;
    	decodeNode(Root, Stream, Cnt, processedRef);
    	Processed = processedRef[0];
    }

    public String getName()
    {
        String result = "";
        result = "Canonical";
        return result;
    }

    public String getDescription()
    {
        String result = "";
        result = "Canonical DC encoding";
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
