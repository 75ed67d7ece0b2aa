package ObnoRix.DC;

import ObnoRix.Base.SBDCPKIConstants;
import ObnoRix.Base.TByteArrayConst;
import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TElStream;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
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
		return issue(null, algorithm, cn, withKey);
	}

	/** A certificate with its private key for a new RSA 2048 or EC P-256 key, issued and signed by issuer (which holds its key). */
	static TElX509Certificate issue(TElX509Certificate issuer, String algorithm, String cn) throws Exception
	{
		return issue(issuer, algorithm, cn, true);
	}

	private static TElX509Certificate issue(TElX509Certificate issuer, String algorithm, String cn, boolean withKey) throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance(algorithm);
		if (algorithm.equals("EC"))
			gen.initialize(new ECGenParameterSpec("secp256r1"));
		else
			gen.initialize(2048);
		KeyPair kp = gen.generateKeyPair();
		X500Name name = new X500Name("CN=" + cn);
		X500Name issuerName = issuer == null ? name : X500Name.getInstance(issuer.getCertificate().getSubjectX500Principal().getEncoded());
		boolean ecSigner = issuer == null ? algorithm.equals("EC") : issuer.getPublicKeyAlgorithm() == 1;
		Date now = new Date();
		byte[] der = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(System.nanoTime()), new Date(now.getTime() - 60000),
				new Date(now.getTime() + 86400000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder(ecSigner ? "SHA256withECDSA" : "SHA256withRSA").build(issuer == null ? kp.getPrivate() : issuer.getPrivateKey()))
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

	private static final byte[] SHA256_DIGEST_INFO_PREFIX = { 0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03,
			0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20 };

	/** The JDK's signature of a SHA-256 hash with the certificate's key: PKCS#1 v1.5 over the DigestInfo, or DER ECDSA. */
	static byte[] signHash(TElX509Certificate cert, byte[] hash)
	{
		try
		{
			PrivateKey key = cert.getKeyMaterial().getPrivateKey();
			boolean ec = key.getAlgorithm().equals("EC");
			Signature s = Signature.getInstance(ec ? "NONEwithECDSA" : "NONEwithRSA");
			s.initSign(key);
			if (!ec)
				s.update(SHA256_DIGEST_INFO_PREFIX);
			s.update(hash);
			return s.sign();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A sign operation handler that signs with keyCert's key and, when certInKeys is given and certificates are asked for, returns it as the signing certificate. */
	static TElDCSignOperationHandler signer(TElX509Certificate keyCert, TElX509Certificate certInKeys)
	{
		TElDCSignOperationHandler handler = new TElDCSignOperationHandler();
		handler.setOnSignRequest(new TSBDCSignRequestEvent((sender, data, hashAlg, requested, certInfo, in, keys, out, result) -> {
			result[0] = signHash(keyCert, data);
			if (certInKeys != null && requested != TSBDCRequestedCertificatesOption.rcoNone)
				keys.add(TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE), certInKeys.getCertificateBinary());
		}));
		return handler;
	}

	/** What the signing side receives: the request state goes as XML to a server request, which begins processing it. */
	static TElDCServerRequest receive(TElDCStandardServer server, TElDCAsyncState request)
	{
		TElDCNode node = new TElDCNode();
		request.saveToNode(node);
		TElMemoryStream in = new TElMemoryStream();
		node.saveToStream(in, null);
		TElDCNode received = new TElDCNode();
		in.setPosition(0);
		received.loadFromStream(in, 0, null);
		TElDCServerRequest result = new TElDCServerRequest(server, received);
		result.beginProcess();
		return result;
	}

	/** The response node that endProcess writes for the request, read back from XML. */
	static TElDCNode respond(TElDCStandardServer server, TElDCServerRequest request)
	{
		TElMemoryStream out = new TElMemoryStream();
		server.endProcess(request, out, null);
		TElDCNode result = new TElDCNode();
		out.setPosition(0);
		result.loadFromStream(out, 0, null);
		return result;
	}

	/** What the signing side answers to a request state. */
	static TElDCAsyncState answer(TElDCStandardServer server, TElDCAsyncState request)
	{
		TElDCAsyncState result = new TElDCAsyncState();
		result.loadFromNode(respond(server, receive(server, request)));
		return result;
	}
}
