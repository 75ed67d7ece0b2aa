/* Stand-in for the ObnoRix.Base library: an X.509 certificate with its optional private key, parsed by the JDK. */
package ObnoRix.Base;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.freepascal.rtl.TObject;

public class TElX509Certificate extends TSBBaseObject
{
	protected X509Certificate FCertificate;
	protected byte[] FBinary = new byte[0];
	protected PrivateKey FPrivateKey;
	protected TElPublicKeyMaterial FKeyMaterial;
	protected TElRelativeDistinguishedName FSubjectRDN;

	public TElX509Certificate(TObject Owner)
	{
	}

	/** Loads a DER certificate; any private key loaded before is dropped. */
	public void loadFromBuffer(byte[] Buffer, int Start, int Count)
	{
		try
		{
			CertificateFactory f = CertificateFactory.getInstance("X.509");
			X509Certificate c = (X509Certificate) f.generateCertificate(new ByteArrayInputStream(Buffer, Start, Count));
			FCertificate = c;
			FBinary = c.getEncoded();
		}
		catch (Exception e)
		{
			throw new EObnoRixError("Invalid certificate data", e);
		}
		FPrivateKey = null;
		FKeyMaterial = null;
		FSubjectRDN = null;
	}

	/** Loads the PKCS#8 DER private key (RSA or EC) of this certificate; it must match the certificate's public key. */
	public void loadKeyFromBufferPKCS8(byte[] Buffer, int Start, int Count)
	{
		int alg = getPublicKeyAlgorithm();
		if (alg < 0)
			throw new EObnoRixError("No RSA or EC certificate is loaded");
		PrivateKey key;
		try
		{
			key = KeyFactory.getInstance(alg == 0 ? "RSA" : "EC").generatePrivate(new PKCS8EncodedKeySpec(java.util.Arrays.copyOfRange(Buffer, Start, Start + Count)));
			// a test signature shows that the key belongs to the certificate
			byte[] probe = "key check".getBytes(StandardCharsets.US_ASCII);
			String sigAlg = alg == 0 ? "SHA256withRSA" : "SHA256withECDSA";
			Signature s = Signature.getInstance(sigAlg);
			s.initSign(key);
			s.update(probe);
			byte[] sig = s.sign();
			Signature v = Signature.getInstance(sigAlg);
			v.initVerify(FCertificate.getPublicKey());
			v.update(probe);
			if (!v.verify(sig))
				key = null;
		}
		catch (Exception e)
		{
			throw new EObnoRixError("Invalid private key data", e);
		}
		if (key == null)
			throw new EObnoRixError("The private key does not match the certificate");
		FPrivateKey = key;
		FKeyMaterial = null;
	}

	/** A TElRSAKeyMaterial or TElECKeyMaterial with the public key (and the private key when loaded); null for other keys. */
	public TElPublicKeyMaterial getKeyMaterial()
	{
		if (FKeyMaterial == null && FCertificate != null)
		{
			int alg = getPublicKeyAlgorithm();
			if (alg == 0)
				FKeyMaterial = new TElRSAKeyMaterial();
			else if (alg == 1)
				FKeyMaterial = new TElECKeyMaterial();
			if (FKeyMaterial != null)
				FKeyMaterial.setKeys(FCertificate.getPublicKey(), FPrivateKey);
		}
		return FKeyMaterial;
	}

	public boolean getPrivateKeyExists()
	{
		return FPrivateKey != null;
	}

	public byte[] getCertificateBinary()
	{
		return FBinary.clone();
	}

	public int getCertificateSize()
	{
		return FBinary.length;
	}

	/** 0 = RSA, 1 = EC, -1 = another key or no certificate. */
	public int getPublicKeyAlgorithm()
	{
		PublicKey k = FCertificate == null ? null : FCertificate.getPublicKey();
		return k instanceof RSAPublicKey ? 0 : k instanceof ECPublicKey ? 1 : -1;
	}

	/** The subject's attributes in order: OID content bytes and the value as UTF-8 text. */
	public TElRelativeDistinguishedName getSubjectRDN()
	{
		if (FSubjectRDN == null)
		{
			FSubjectRDN = new TElRelativeDistinguishedName();
			if (FCertificate != null)
				for (RDN rdn : X500Name.getInstance(FCertificate.getSubjectX500Principal().getEncoded()).getRDNs())
					for (AttributeTypeAndValue tv : rdn.getTypesAndValues())
					{
						byte[] oid, value;
						try
						{
							oid = oidContent(tv.getType().getEncoded());
							value = tv.getValue() instanceof ASN1String ? ((ASN1String) tv.getValue()).getString().getBytes(StandardCharsets.UTF_8)
								: tv.getValue().toASN1Primitive().getEncoded(ASN1Encoding.DER);
						}
						catch (java.io.IOException e)
						{
							throw new EObnoRixError("Invalid subject name", e);
						}
						FSubjectRDN.add(oid, value);
					}
		}
		return FSubjectRDN;
	}

	/** The JDK certificate (null while none is loaded). */
	public X509Certificate getCertificate()
	{
		return FCertificate;
	}

	/** The private key (null when none is loaded). */
	public PrivateKey getPrivateKey()
	{
		return FPrivateKey;
	}

	/** A new certificate object with the same certificate and, when asked, the same private key. */
	TElX509Certificate copy(boolean CopyPrivateKey)
	{
		TElX509Certificate result = new TElX509Certificate(null);
		result.FCertificate = FCertificate;
		result.FBinary = FBinary.clone();
		result.FPrivateKey = CopyPrivateKey ? FPrivateKey : null;
		return result;
	}

	/** The content bytes of a DER OBJECT IDENTIFIER encoding. */
	private static byte[] oidContent(byte[] Der)
	{
		int header = (Der[1] & 0x80) == 0 ? 2 : 2 + (Der[1] & 0x7F);
		return java.util.Arrays.copyOfRange(Der, header, Der.length);
	}
}
