/*
 * Round-trips a small node tree through the canonical, XML and ASN.1 encodings. It checks that
 * decoding restores the same tree, that re-encoding gives identical bytes, that a byte count
 * limits how far decode reads, and that truncated, foreign or structurally wrong input raises
 * EElDCEncodingError. Each loop test builds a fresh tree per encoding and compares trees as
 * strings through TestSupport.describe. A last test checks that the base state storage rejects
 * each of its five stream calls with the not-implemented error code.
 */
package ObnoRix.DC;

import static org.junit.jupiter.api.Assertions.*;

import ObnoRix.Base.EElDCEncodingError;
import ObnoRix.Base.TElDCEncoding;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElMemoryStream;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EncodingsTest
{
	private static final TElDCEncoding[] ENCODINGS = { SBDCCanonEnc.dcCanonEncoding(), SBDCXMLEnc.dcxmlEncoding(), SBDCASN1Enc.dcasn1Encoding() };

	/**
	 * The tree covers non-ASCII text, the XML-sensitive characters <, & and >, and params that
	 * contain '='. It also has three levels of nesting and a child with neither value nor params.
	 */
	private static TElDCNode tree()
	{
		TElDCNode root = new TElDCNode();
		root.setName("Root");
		root.setValue("Grüße ✓ <&>");
		root.getParams().add("Type=standard");
		root.getParams().add("Größe=zwölf");
		// addNode returns the new child's index, and getNode turns that index back into the child.
		TElDCNode child = root.getNode(root.addNode());
		child.setName("Child");
		child.getParams().add("a=1");
		TElDCNode grand = child.getNode(child.addNode());
		grand.setName("Enkel");
		grand.setValue("日本語");
		root.getNode(root.addNode()).setName("Empty");
		return root;
	}

	private static byte[] encode(TElDCEncoding enc, TElDCNode node)
	{
		TElMemoryStream out = new TElMemoryStream();
		enc.encode(node, out);
		return TestSupport.bytes(out);
	}

	private static TElDCNode decode(TElDCEncoding enc, byte[] data)
	{
		TElDCNode node = new TElDCNode();
		// A count of 0 is passed when decoding a whole buffer here, unlike
		// decodeReadsOnlyCountBytes, which passes the exact length.
		enc.decode(node, TestSupport.stream(data), 0);
		return node;
	}

	@Test
	void treeSurvivesEachEncoding()
	{
		for (TElDCEncoding enc : ENCODINGS)
		{
			byte[] data = encode(enc, tree());
			TElDCNode back = decode(enc, data);
			assertEquals(TestSupport.describe(tree()), TestSupport.describe(back), enc.getName());
			// Re-encoding the decoded tree must give byte-identical output, so each encoding has
			// to be deterministic and must drop nothing on decode.
			assertArrayEquals(data, encode(enc, back), enc.getName());
		}
	}

	@Test
	void decodeReadsOnlyCountBytes()
	{
		for (TElDCEncoding enc : ENCODINGS)
		{
			byte[] data = encode(enc, tree());
			// Five zero bytes follow the real encoding, and decode passes only if it stops at
			// data.length instead of reading the padding.
			byte[] padded = Arrays.copyOf(data, data.length + 5);
			TElDCNode node = new TElDCNode();
			enc.decode(node, TestSupport.stream(padded), data.length);
			assertEquals(TestSupport.describe(tree()), TestSupport.describe(node), enc.getName());
		}
	}

	@Test
	void truncatedOrMalformedInputRaisesEncodingError()
	{
		for (TElDCEncoding enc : ENCODINGS)
		{
			byte[] data = encode(enc, tree());
			// Dropping the last three bytes must leave every one of the three encodings
			// incomplete.
			assertThrows(EElDCEncodingError.class, () -> decode(enc, Arrays.copyOf(data, data.length - 3)), enc.getName());
			assertThrows(EElDCEncodingError.class, () -> decode(enc, "not an encoded node".getBytes(StandardCharsets.UTF_8)), enc.getName());
		}
	}

	@Test
	void wellFormedButWrongStructureIsRejected()
	{
		// ASN.1: SEQUENCE { INTEGER 0 } is valid DER but no node
		EElDCEncodingError e = assertThrows(EElDCEncodingError.class,
			() -> decode(SBDCASN1Enc.dcasn1Encoding(), new byte[] { 0x30, 0x03, 0x02, 0x01, 0x00 }));
		assertEquals(SBDCASN1Enc.SInvalidNode, e.getMessage());
		// ASN.1: a param that is not a UTF8String
		byte[] data = encode(SBDCASN1Enc.dcasn1Encoding(), tree());
		// In DER the tag sits two bytes before the content when the length fits in one byte, as it
		// does for the 13-byte "Type=standard". Changing that tag keeps the DER well formed but
		// gives the param the wrong type.
		int p = indexOf(data, "Type=standard".getBytes(StandardCharsets.UTF_8)) - 2;
		data[p] = 0x04;
		assertThrows(EElDCEncodingError.class, () -> decode(SBDCASN1Enc.dcasn1Encoding(), data));
		// XML: well formed, but not a node element
		assertThrows(EElDCEncodingError.class,
			() -> decode(SBDCXMLEnc.dcxmlEncoding(), "<state name=\"x\"/>".getBytes(StandardCharsets.UTF_8)));
		// canonical: a param length running past its list
		byte[] canon = encode(SBDCCanonEnc.dcCanonEncoding(), tree());
		// The byte just before the param text is overwritten with 127, far beyond the 13 bytes of
		// "Type=standard" and the rest of its list.
		int q = indexOf(canon, "Type=standard".getBytes(StandardCharsets.UTF_8)) - 1;
		canon[q] = 0x7F;
		assertThrows(EElDCEncodingError.class, () -> decode(SBDCCanonEnc.dcCanonEncoding(), canon));
	}

	private static int indexOf(byte[] data, byte[] part)
	{
		// Returns the first offset where part matches. When there is no match it throws, so the
		// test fails outright instead of indexing at a negative offset.
		for (int i = 0; i + part.length <= data.length; i++)
			if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part))
				return i;
		throw new AssertionError("not found");
	}

	@Test
	void stateStorageBaseRefusesEveryCall()
	{
		TElCustomDCStateStorage storage = new TElCustomDCStateStorage();
		TElMemoryStream s = new TElMemoryStream();
		// Each of the five calls must fail on its own with EElDCStateStorageError carrying the
		// not-implemented code.
		for (Runnable call : new Runnable[] { storage::createStreamForPreSignedData, () -> storage.closePreSignedStream(s, "t"),
				() -> storage.discardPreSignedStream(s), () -> storage.openPreSignedStream("t"), () -> storage.deletePreSignedStream("t") })
		{
			EElDCStateStorageError e = assertThrows(EElDCStateStorageError.class, call::run);
			assertEquals(SBDCStateStorage.SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED, e.getErrorCode());
		}
	}
}
