/*
 * Holds an authentication token with three parts: the to-be-signed bytes, a hash algorithm OID and
 * a signature. compose fills them from raw values. saveToTag writes them as three ASN.1 children
 * of a given constrained tag. loadFromTag reads them back only from a tag of exactly that shape
 * and throws error 4358 otherwise. The constructor and clear reset all three arrays to empty.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBPKCS7Utils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElASN1ConstrainedTag;
import ObnoRix.Base.TElASN1SimpleTag;
import ObnoRix.Base.TSBInteger;

public class TElBasicDCAuthToken extends TElDCAuthToken
{
	/**
	 * Raw TBS bytes (a DER SEQUENCE, tag id 48), written as they are by a simple tag without a header.
	 */
	protected byte[] FTBS;
	protected byte[] FHashAlgorithm;
	protected byte[] FSignature;

	/**
	 * TBS and Signature are copied, so later changes to the caller's arrays don't reach the token;
	 * HashAlgorithm is an algorithm constant converted to its OID.
	 */
	protected final void compose(byte[] TBS, int HashAlgorithm, byte[] Signature)
	{
		FTBS = SBUtils.cloneArray(TBS);
		FHashAlgorithm = SBConstants.getOIDByHashAlgorithm(HashAlgorithm);
		FSignature = SBUtils.cloneArray(Signature);
	}

	@Override
	protected void saveToTag(TElASN1ConstrainedTag Tag)
	{
		TElASN1SimpleTag STag = null;
		TElASN1ConstrainedTag CTag = null;
		// Child order matters, because loadFromTag expects the TBS bytes, then the algorithm
		// identifier, then the signature.
		STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
		STag.setTagId((byte)48);
		STag.setContent(SBUtils.cloneArray(FTBS));
		// FTBS is a whole SEQUENCE already, so it is written without a header of its own
		STag.setWriteHeader(false);
		CTag = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
		CTag.setTagId((byte)48);
		// Writes the algorithm identifier with empty parameters.
		SBPKCS7Utils.saveAlgorithmIdentifier(CTag, FHashAlgorithm, SBUtils.emptyArray(), (byte)0, true);
		// The signature goes into a primitive tag with id 4 (OCTET STRING).
		STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
		STag.setTagId((byte)4);
		STag.setContent(SBUtils.cloneArray(FSignature));
	}

	@Override
	protected void loadFromTag(TElASN1ConstrainedTag Tag)
	{
		TSBInteger Size = new TSBInteger();
		int RetVal = 0;
		byte[] Buf = new byte[0];
		// setLength and processAlgorithmIdentifier work on reference holders
		byte[][] BufRef;
		byte[][] AlgRef;
		// Accepts only exactly three children: two constructed tags with id 48 followed by a
		// primitive tag with id 4.
		if ((Tag.getCount() == 3) && Tag.getField(0).checkType((byte)48, true) 
			&& Tag.getField(1).checkType((byte)48, true) && Tag.getField(2).checkType((byte)4, false))
		{
			TSBInteger.assign(0).fpcDeepCopy(Size);
			// This first call, made with an empty buffer and a size of zero, is used only to learn
			// the encoded length in Size; the buffer is then grown and the field saved again.
			Tag.getField(0).saveToBuffer(Buf, Size);
			BufRef = new byte[][] { Buf };
			SBUtils.setLength(BufRef, TSBInteger.assign(Size));
			Buf = BufRef[0];
			Tag.getField(0).saveToBuffer(Buf, Size);
			BufRef = new byte[][] { Buf };
			// Trims Buf to the length reported by the second save.
			SBUtils.setLength(BufRef, TSBInteger.assign(Size));
			Buf = BufRef[0];
			FTBS = SBUtils.cloneArray(Buf);
			Buf = SBUtils.emptyArray();
			AlgRef = new byte[][] { FHashAlgorithm };
			BufRef = new byte[][] { Buf };
			// A nonzero result means the algorithm identifier could not be processed, which leads
			// to the error below.
			RetVal = SBPKCS7Utils.processAlgorithmIdentifier(Tag.getField(1), AlgRef, BufRef, false);
			FHashAlgorithm = AlgRef[0];
			Buf = BufRef[0];
			if (RetVal == 0)
			{
				TSBInteger.assign(0).fpcDeepCopy(Size);
				// Repeats the size-then-save sequence for the signature field, whose content alone is
				// the signature.
				((TElASN1SimpleTag)Tag.getField(2)).setWriteHeader(false);
				Tag.getField(2).saveToBuffer(Buf, Size);
				BufRef = new byte[][] { Buf };
				SBUtils.setLength(BufRef, TSBInteger.assign(Size));
				Buf = BufRef[0];
				Tag.getField(2).saveToBuffer(Buf, Size);
				BufRef = new byte[][] { Buf };
				SBUtils.setLength(BufRef, TSBInteger.assign(Size));
				Buf = BufRef[0];
				FSignature = SBUtils.cloneArray(Buf);
				BufRef = new byte[][] { Buf };
				// Releases the scratch buffer once the signature has been copied.
				SBUtils.releaseArray(BufRef);
				Buf = BufRef[0];
			}
			else
			{
				throw new EElDCAuthTokenError(SBDCAuth.SB_AUTH_ERROR_INVALID_AUTH_TOKEN, "Invalid auth token");
			}
		}
		else
		{
			throw new EElDCAuthTokenError(SBDCAuth.SB_AUTH_ERROR_INVALID_AUTH_TOKEN, "Invalid auth token");
		}
	}

	protected static byte[] getAuthTokenOID__fpcvirtualclassmethod__(Class<? extends TElBasicDCAuthToken> c)
	{
		byte[] result = new byte[0];
		result = SBUtils.bytesOfString("TODO: Replace with valid OID");
		return result;
	}

	public TElBasicDCAuthToken()
	{
		super();
		byte[][] Ref;
		// setLength works on a one-element holder array and may replace the array it holds, so the
		// field is read back from the holder afterwards.
		Ref = new byte[][] { FTBS };
		SBUtils.setLength(Ref, 0);
		FTBS = Ref[0];
		Ref = new byte[][] { FHashAlgorithm };
		SBUtils.setLength(Ref, 0);
		FHashAlgorithm = Ref[0];
		Ref = new byte[][] { FSignature };
		SBUtils.setLength(Ref, 0);
		FSignature = Ref[0];
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	@Override
	public void clear()
	{
		// Empties all three parts, leaving the token as it was after construction.
		byte[][] Ref;
		Ref = new byte[][] { FTBS };
		SBUtils.setLength(Ref, 0);
		FTBS = Ref[0];
		Ref = new byte[][] { FHashAlgorithm };
		SBUtils.setLength(Ref, 0);
		FHashAlgorithm = Ref[0];
		Ref = new byte[][] { FSignature };
		SBUtils.setLength(Ref, 0);
		FSignature = Ref[0];
	}

	/** 
	 * A basic token cannot be validated; this always reports failure.
	 */
	@Override
	public TSBAuthResult validate()
	{
		TSBAuthResult result = TSBAuthResult.arSuccess;
		result = TSBAuthResult.arFailure;
		return result;
	}

	/**
	 * Returns the base class result for class c.
	 */
	protected static byte[] getAuthTokenOID(Class<? extends TElBasicDCAuthToken> c)
	{
		byte[] result = new byte[0];
		result = TElDCAuthToken.getAuthTokenOID(c);
		return result;
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() { 
	}

}
