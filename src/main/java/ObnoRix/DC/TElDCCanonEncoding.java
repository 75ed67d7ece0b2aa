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
	protected final byte[] encodeString(String S)
	{
		byte[] result = new byte[0];
		result = SBStrUtils.strToUTF8(S);
		result = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromDWordBE((int)((result != null) ? (result.length) : (0))), result);
		return result;
	}

	protected final byte[] encodeArray(byte[] Arr)
	{
		byte[] result = new byte[0];
		result = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromDWordBE((int)((Arr != null) ? (Arr.length) : (0))), Arr);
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
        	result = SBUtils.sbConcatArrays(encodeString(Node.getName()), encodeString(Node.getValue()), ParsEnc);
        	result = encodeArray(SBUtils.sbConcatArrays(result, SubNodesEnc));
        }
        finally
        {
        	Object[] __TmpParam_1 = new Object[1];
        	__TmpParam_1[0] = EncArrList;
        	SBUtils.freeAndNil(__TmpParam_1);
        	EncArrList = (TElByteArrayList)__TmpParam_1[0];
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
		Processed[0] = 0;
		Len = readUInt32FromStream(Stream, Count);
		if ((Len < 0) || (Len > Count - 4))
			throw new EElDCEncodingError("Invalid format");
		Processed[0] = Processed[0] + 4;
		int[] __TmpParam_1 = new int[1];
		__TmpParam_1[0] = Read;
		String __TmpParam_2 = readStringFromStream(Stream, Len, __TmpParam_1);
		Read = __TmpParam_1[0];
		Node.setName(__TmpParam_2);
		Len = (int)(Len - Read);
		Processed[0] = Processed[0] + Read;
		int[] __TmpParam_3 = new int[1];
		__TmpParam_3[0] = Read;
		String __TmpParam_4 = readStringFromStream(Stream, Len, __TmpParam_3);
		Read = __TmpParam_3[0];
		Node.setValue(__TmpParam_4);
		Len = (int)(Len - Read);
		Processed[0] = Processed[0] + Read;
		ParLen = readUInt32FromStream(Stream, Len);
		Len = (int)(Len - 4);
		if ((ParLen < 0) || (ParLen > Len))
			throw new EElDCEncodingError("Invalid format");
		Processed[0] = Processed[0] + 4;
		// unsigned comparison: ParLen > 0
		while ((int)(ParLen ^ 0x80000000) > 0x80000000)
		{
			int[] __TmpParam_5 = new int[1];
			__TmpParam_5[0] = Read;
			String __TmpParam_6 = readStringFromStream(Stream, ParLen, __TmpParam_5);
			Read = __TmpParam_5[0];
			S = __TmpParam_6;
			Node.getParams().add(S);
			ParLen = (int)(ParLen - Read);
			Len = (int)(Len - Read);
			Processed[0] = Processed[0] + Read;
		}
		ParLen = readUInt32FromStream(Stream, Len);
		if ((ParLen < 0) || (ParLen > Len - 4))
			throw new EElDCEncodingError("Invalid format");
		Processed[0] = Processed[0] + 4;
		while ((int)(ParLen ^ 0x80000000) > 0x80000000)
		{
			Idx = Node.addNode();
			InnerNode = Node.getNode(Idx);
			int[] __TmpParam_7 = new int[1];
			__TmpParam_7[0] = Read;
			decodeNode(InnerNode, Stream, ParLen, __TmpParam_7);
			Read = __TmpParam_7[0];
			ParLen = (int)(ParLen - Read);
			Processed[0] = Processed[0] + Read;
		}
	}

	protected final String readStringFromStream(TElStream Stream, int MaxCount, int[] Read)
	{
		String result = "";
		byte[] Buf = new byte[0];
		int Len;
		Read[0] = 0;
		Len = readUInt32FromStream(Stream, MaxCount);
		MaxCount = (int)(MaxCount - 4);
		Read[0] = Read[0] + 4;
		if ((Len >= 0) && (MaxCount >= Len))
		{
			byte[][] __TmpParam_1 = new byte[1][];
			system.fpc_initialize_array_dynarr(__TmpParam_1, 0);
			__TmpParam_1[0] = (byte[])Buf;
			SBUtils.setLength(__TmpParam_1, (int)Len);
			Buf = (byte[])__TmpParam_1[0];
			if (Stream.read(Buf, 0, (Buf != null) ? (Buf.length) : (0)) == (int) Len)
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
		if (MaxCount >= 4)
		{
			byte[][] __TmpParam_1 = new byte[1][];
			system.fpc_initialize_array_dynarr(__TmpParam_1, 0);
			__TmpParam_1[0] = (byte[])Buf;
			SBUtils.setLength(__TmpParam_1, 4);
			Buf = (byte[])__TmpParam_1[0];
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
    	if (Count <= 0)
    	{
    		Pos = Stream.getPosition();
    		Cnt = (int)(Stream.getLength() - Pos);
    	}
    	else
    		Cnt = Count;
    	int[] __TmpParam_1 = new int[1];
    	__TmpParam_1[0] = Processed;
    	decodeNode(Root, Stream, Cnt, __TmpParam_1);
    	Processed = __TmpParam_1[0];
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
