package ObnoRix.DC;

import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TElStream;
import ObnoRix.Base.TElX509Certificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Keys, certificates and stream helpers shared by the tests. */
final class TestSupport
{
	/** A self-signed certificate for a new RSA 2048 ("RSA") or EC P-256 ("EC") key, with the private key when withKey. */
	static TElX509Certificate certificate(String algorithm, String cn, boolean withKey) throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance(algorithm);
		if (algorithm.equals("EC"))
			gen.initialize(new ECGenParameterSpec("secp256r1"));
		else
			gen.initialize(2048);
		KeyPair kp = gen.generateKeyPair();
		X500Name name = new X500Name("CN=" + cn);
		Date now = new Date();
		byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60000),
				new Date(now.getTime() + 86400000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder(algorithm.equals("EC") ? "SHA256withECDSA" : "SHA256withRSA").build(kp.getPrivate()))
				.getEncoded();
		TElX509Certificate cert = new TElX509Certificate(null);
		cert.loadFromBuffer(der, 0, der.length);
		if (withKey)
		{
			byte[] key = kp.getPrivate().getEncoded();
			cert.loadKeyFromBufferPKCS8(key, 0, key.length);
		}
		return cert;
	}

	static byte[] bytes(TElStream stream)
	{
		byte[] result = new byte[(int) stream.getLength()];
		stream.setPosition(0);
		stream.read(result, 0, result.length);
		return result;
	}

	static TElMemoryStream stream(byte[] data)
	{
		TElMemoryStream result = new TElMemoryStream();
		result.write(data, 0, data.length);
		result.setPosition(0);
		return result;
	}

	/** The node's name, value, params and sub-nodes as text, params and sub-nodes sorted (the canonical encoding sorts them). */
	static String describe(TElDCNode node)
	{
		java.util.List<String> parts = new java.util.ArrayList<>();
		for (int i = 0; i < node.getParams().getCount(); i++)
			parts.add("param " + node.getParams().getString(i));
		for (int i = 0; i < node.getNodeCount(); i++)
			parts.add(describe(node.getNode(i)));
		java.util.Collections.sort(parts);
		return node.getName() + "(" + node.getValue() + ")" + parts;
	}
}
