/* Stand-in for the ObnoRix.Base library: a list of PKCS#7/CMS attributes. */
package ObnoRix.Base;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;

public class TElPKCS7Attributes extends TSBBaseObject
{
	protected final java.util.List<Attribute> FAttributes = new java.util.ArrayList<>();

	/** Makes Dest hold the same attributes as this list. */
	public void copy(TElPKCS7Attributes Dest)
	{
		Dest.FAttributes.clear();
		Dest.FAttributes.addAll(FAttributes);
	}

	/** Replaces the list with the attributes of a DER SET OF or SEQUENCE OF Attribute. */
	public void loadFromBuffer(byte[] Buffer, int Start, int Count)
	{
		java.util.List<Attribute> list = new java.util.ArrayList<>();
		try (ASN1InputStream in = new ASN1InputStream(java.util.Arrays.copyOfRange(Buffer, Start, Start + Count)))
		{
			ASN1Primitive p = in.readObject();
			if (in.readObject() != null)
				throw new EObnoRixError("Trailing data after the attributes");
			ASN1Encodable[] items = p instanceof ASN1Set ? ((ASN1Set) p).toArray() : ASN1Sequence.getInstance(p).toArray();
			for (ASN1Encodable e : items)
				list.add(Attribute.getInstance(e));
		}
		catch (java.io.IOException | RuntimeException e)
		{
			throw e instanceof EObnoRixError ? (EObnoRixError) e : new EObnoRixError("Invalid attributes", e);
		}
		FAttributes.clear();
		FAttributes.addAll(list);
	}

	/** The attributes, in order (for the CMS code that puts them into a SignerInfo). */
	public Attribute[] getAttributes()
	{
		return FAttributes.toArray(new Attribute[0]);
	}
}
