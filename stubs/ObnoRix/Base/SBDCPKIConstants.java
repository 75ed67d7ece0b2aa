/*
 * Stand-in for the ObnoRix.Base library: OIDs of the DC key parameters. The values are this
 * stand-in's own, under the UUID-based arc 2.25.104833986696469122380883082877435899121; OIDs are
 * kept as the content bytes of a DER OBJECT IDENTIFIER, as everywhere in the library.
 */
package ObnoRix.Base;

public class SBDCPKIConstants
{
	public static final String SB_DC_OID_ARC = "2.25.104833986696469122380883082877435899121";

	public static final TByteArrayConst SB_OID_DC_SIGNING_CERTIFICATE = new TByteArrayConst(oid(SB_DC_OID_ARC + ".1"));
	public static final TByteArrayConst SB_OID_DC_CERTIFICATE = new TByteArrayConst(oid(SB_DC_OID_ARC + ".2"));

	/** The content bytes of the DER encoding of a dotted OID. */
	public static byte[] oid(String Dotted)
	{
		try
		{
			byte[] der = new org.bouncycastle.asn1.ASN1ObjectIdentifier(Dotted).getEncoded();
			return java.util.Arrays.copyOfRange(der, 2, der.length);
		}
		catch (java.io.IOException e)
		{
			throw new EObnoRixError("Invalid OID " + Dotted);
		}
	}
}
