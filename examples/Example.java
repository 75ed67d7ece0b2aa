/*
 * Runs one pass of the DC flow inside a single process. It makes an RSA key and a self-signed
 * certificate valid for one day, and puts both into a memory storage. It then serializes an
 * authentication request state to XML and feeds those bytes to a server that has an X.509 sign
 * handler. Finally the client request-signature handler signs a SHA-256 hash of the XML and the
 * server handler checks it. The sign handler and the client parameters share one storage, so both
 * use the same certificate and key.
 */
import ObnoRix.Base.EElLicenseError;
import ObnoRix.Base.SBConstants;
import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElHashFunction;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.DC.SBDCXMLEnc;
import ObnoRix.DC.TElBasicDCAuthenticator;
import ObnoRix.DC.TElDCClientPKCS1RequestSignatureHandler;
import ObnoRix.DC.TElDCParameters;
import ObnoRix.DC.TElDCServerPKCS1RequestSignatureHandler;
import ObnoRix.DC.TElDCStandardServer;
import ObnoRix.DC.TElDCX509SignOperationHandler;
import ObnoRix.DC.TSBDCServerCertificateValidateEvent;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** A web side starts an authentication, a signing side is asked to process it, and a hash is signed and checked. */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// the user's RSA key and a self-signed certificate for it
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair kp = gen.generateKeyPair();
		X500Name name = new X500Name("CN=Example user");
		// The certificate is valid from now until now plus 86400000 ms, which is 24 hours. Subject
		// and issuer are the same name, and the serial number is 1.
		byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
				name, kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
		TElX509Certificate cert = new TElX509Certificate(null);
		cert.loadFromBuffer(der, 0, der.length);
		// For a JCA RSA private key, getEncoded gives PKCS#8 bytes, which is the form
		// loadKeyFromBufferPKCS8 reads.
		byte[] key = kp.getPrivate().getEncoded();
		// Attaching the private key lets the storage entry sign, not just identify.
		cert.loadKeyFromBufferPKCS8(key, 0, key.length);
		TElMemoryCertStorage storage = new TElMemoryCertStorage(null);
		storage.add(cert, true);

		// 1. the web side starts an authentication and sends the request state as XML
		TElDCAsyncState state = new TElBasicDCAuthenticator().startAuthentication("user 42".getBytes(StandardCharsets.UTF_8));
		TElDCNode node = new TElDCNode();
		state.saveToNode(node);
		TElMemoryStream request = new TElMemoryStream();
		node.saveToStream(request, SBDCXMLEnc.dcxmlEncoding());
		byte[] xml = new byte[(int) request.getLength()];
		// The reading starts from the beginning of the stream, and the int cast of the length
		// limits the copy to what a byte array can hold.
		request.setPosition(0);
		request.read(xml, 0, xml.length);
		System.out.println("Request state:\n" + new String(xml, StandardCharsets.UTF_8) + "\n");

		// 2. the signing side is asked to process it
		TElDCX509SignOperationHandler handler = new TElDCX509SignOperationHandler();
		handler.setCertStorage(storage);
		TElDCStandardServer server = new TElDCStandardServer();
		server.addOperationHandler(handler);
		// The read above moved the position to the end, so the stream is rewound for process to
		// see the whole request.
		request.setPosition(0);
		try
		{
			// The response stream is discarded. Only whether process completes or raises a licence
			// error is reported, and any other exception leaves main.
			server.process(request, new TElMemoryStream());
		}
		catch (EElLicenseError e)
		{
			System.out.println("The server refused: " + e.getMessage());
		}

		// 3. a hash is signed by the client and checked by the server
		TElDCParameters pars = new TElDCParameters();
		pars.getSecurityParameters().setCertStorage(storage);
		byte[] hash = TElHashFunction.hash(TElHashFunction.class, SBConstants.SB_ALGORITHM_DGST_SHA256, xml, 0, xml.length);
		TElStringList sigParams = new TElStringList();
		// signHash also fills sigParams, which validateSignature receives below together with the
		// same hash and algorithm.
		byte[] signature = new TElDCClientPKCS1RequestSignatureHandler().signHash(hash, pars, sigParams);
		TElDCServerPKCS1RequestSignatureHandler checker = new TElDCServerPKCS1RequestSignatureHandler();
		// The event sets valid to true for every certificate it is given, so the self-signed
		// certificate passes the check.
		checker.setOnCertificateValidate(new TSBDCServerCertificateValidateEvent((sender, c, others, valid) -> TSBBoolean.assign(true).fpcDeepCopy(valid)));
		checker.validateSignature(signature, hash, SBConstants.SB_ALGORITHM_DGST_SHA256, sigParams);
		System.out.println("The request signature check passed.");
	}
}
