/* Stand-in for the ObnoRix.Base library: ASN.1 tree value readers. */
package ObnoRix.Base;

public class SBASN1Tree
{
	/** The (two's complement) INTEGER held by the tag; 0 for empty content. */
	public static int asn1ReadInteger(TElASN1SimpleTag Tag)
	{
		byte[] c = Tag.getContent();
		return c.length == 0 ? 0 : new java.math.BigInteger(c).intValue();
	}
}
