/*
 * Exercises the client and server request-signature handlers in their PKCS#1 and CMS forms. A
 * client signs a SHA-256 hash of fixed data with the keyed certificate from a cert storage built
 * by pars. It reports certificates either in the sig-param list (PKCS#1) or inside the CMS
 * message. The matching server handler checks the signature against the hash and passes the signer
 * and the other certificates to OnCertificateValidate; when the signing certificate is not
 * shipped, it asks OnCertificateNeeded for it. Results are checked through JDK Signature, Bouncy
 * Castle CMS parsing and the exact EElDCServerError messages.
 */
package ObnoRix.DC;

import static org.junit.jupiter.api.Assertions.*;

import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBDC;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElRSAPublicKeyCrypto;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.PKI.SBCMS;
import ObnoRix.PKI.TSBCMSSignatureState;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class RequestSignatureTest
{
	private static final byte[] DATA = "request to sign".getBytes(StandardCharsets.UTF_8);
	private static final int SHA256 = SBConstants.SB_ALGORITHM_DGST_SHA256;

	/**
	 * Built once before all tests: an RSA certificate, an EC certificate, and an EC leaf issued by
	 * that EC certificate through TestSupport.issue.
	 */
	private static TElX509Certificate rsaSigner, ca, ecLeaf;
	private static byte[] hash;

	@BeforeAll
	static void keys() throws Exception
	{
		rsaSigner = TestSupport.certificate("RSA", "RSA Signer", true);
		ca = TestSupport.certificate("EC", "Test CA", true);
		ecLeaf = TestSupport.issue(ca, "EC", "EC Leaf");
		// The handlers sign this hash, not DATA. A JDK SHA256withRSA check over DATA can still
		// accept the PKCS#1 result, because it hashes DATA to the same value.
		hash = MessageDigest.getInstance("SHA-256").digest(DATA);
	}

	/** Parameters whose cert storage holds copies of other (without its key) and then signer (with its key). */
	private static TElDCParameters pars(TElX509Certificate other, TElX509Certificate signer)
	{
		// Order matters: the tests expect the key-less certificate to be reported as the other
		// certificate and the keyed one to be chosen for signing. Passing null for signer leaves a
		// storage with no keyed certificate.
		TElMemoryCertStorage storage = new TElMemoryCertStorage(null);
		storage.add(other, false);
		if (signer != null)
			storage.add(signer, true);
		TElDCParameters result = new TElDCParameters();
		result.getSecurityParameters().setCertStorage(storage);
		return result;
	}

	private static String hex(TElX509Certificate cert)
	{
		// Upper-case hex of the DER, the form in which the PKCS#1 client writes certificates into
		// its sig params.
		return HexFormat.of().withUpperCase().formatHex(cert.getCertificateBinary());
	}

	/** The test certificate with the same DER, by name (the hex when it is none of them). */
	private static String label(TElX509Certificate cert)
	{
		String h = hex(cert);
		// Maps DER back to a field name, so recorded sequences read like ["rsaSigner", "ca"].
		return h.equals(hex(rsaSigner)) ? "rsaSigner" : h.equals(hex(ca)) ? "ca" : h.equals(hex(ecLeaf)) ? "ecLeaf" : h;
	}

	private static TElX509Certificate publicCopy(TElX509Certificate cert)
	{
		// Loading only the DER gives a certificate without its private key.
		TElX509Certificate result = new TElX509Certificate(null);
		byte[] der = cert.getCertificateBinary();
		result.loadFromBuffer(der, 0, der.length);
		return result;
	}

	private static byte[] changed(byte[] b)
	{
		byte[] result = b.clone();
		// Flips the lowest bit of the middle byte; for the 32-byte hash, that is byte 16.
		result[result.length / 2] ^= 1;
		return result;
	}

	private static List<String> strings(TElStringList list)
	{
		List<String> result = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			result.add(list.getString(i));
		return result;
	}

	/** An OnCertificateValidate handler answering valid, recording the label of the certificate and then of the other certificates. */
	private static TSBDCServerCertificateValidateEvent validate(boolean valid, List<String> seen)
	{
		// The fourth argument is an out parameter, and fpcDeepCopy writes the chosen answer into
		// it.
		return new TSBDCServerCertificateValidateEvent((sender, cert, others, v) -> {
			seen.add(label(cert));
			for (int i = 0; i < others.getCount(); i++)
				seen.add(label(others.getCertificate(i)));
			TSBBoolean.assign(valid).fpcDeepCopy(v);
		});
	}

	private static TSBDCServerCertificateNeededEvent supply(TElX509Certificate cert, int[] calls)
	{
		// The certificate array is the out slot the handler fills, and calls[0] counts how often
		// the server asks.
		return new TSBDCServerCertificateNeededEvent((sender, id, certificate, freeOnFinish) -> {
			calls[0]++;
			certificate[0] = publicCopy(cert);
		});
	}

	private static void assertServerError(String message, Executable call)
	{
		// Checks both the exception type and its exact message.
		assertEquals(message, assertThrows(EElDCServerError.class, call).getMessage());
	}

	@Test
	void pkcs1SignHashSignsWithTheFirstKeyedCertificateAndListsCertificates() throws Exception
	{
		TElDCClientPKCS1RequestSignatureHandler client = new TElDCClientPKCS1RequestSignatureHandler();
		List<Object> fired = new ArrayList<>();
		// Records the sender and the crypto object, so the test can check that the event fired
		// once, from the client, with an RSA crypto.
		client.setOnBeforeSign(new TSBDCBeforePKCS1SignEvent((sender, crypto) -> {
			fired.add(sender);
			fired.add(crypto);
		}));
		TElStringList sigParams = new TElStringList();
		// The storage holds ca without a key first and rsaSigner with its key second, so signing
		// has to skip ca.
		byte[] sig = client.signHash(hash, pars(ca, rsaSigner), sigParams);

		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(rsaSigner.getCertificate().getPublicKey());
		jdk.update(DATA);
		// Verifying over DATA with the JDK shows the result is a standard SHA-256 RSA signature.
		assertTrue(jdk.verify(sig));
		// The signing certificate comes first, then the other certificate, each written as
		// name=hex.
		assertEquals(List.of(SBDC.SB_DC_SIGPARAM_SIGNING_CERTIFICATE + "=" + hex(rsaSigner), SBDC.SB_DC_SIGPARAM_OTHER_CERTIFICATE + "=" + hex(ca)),
				strings(sigParams));
		assertEquals(2, fired.size());
		assertSame(client, fired.get(0));
		assertInstanceOf(TElRSAPublicKeyCrypto.class, fired.get(1));
	}

	@Test
	void pkcs1ServerAcceptsTheClientSignatureAndRejectsChangedHashOrSignature()
	{
		TElStringList sigParams = new TElStringList();
		byte[] sig = new TElDCClientPKCS1RequestSignatureHandler().signHash(hash, pars(ca, rsaSigner), sigParams);
		TElDCServerPKCS1RequestSignatureHandler server = new TElDCServerPKCS1RequestSignatureHandler();
		List<String> seen = new ArrayList<>();
		server.setOnCertificateValidate(validate(true, seen));

		server.validateSignature(sig, hash, SHA256, sigParams);
		// The server takes both certificates from the sig params and reports the signer first,
		// then the other one.
		assertEquals(List.of("rsaSigner", "ca"), seen);

		// A one-bit change in either the hash or the signature gives the same error.
		assertServerError("Invalid originator's signature", () -> server.validateSignature(sig, changed(hash), SHA256, sigParams));
		assertServerError("Invalid originator's signature", () -> server.validateSignature(changed(sig), hash, SHA256, sigParams));
	}

	@Test
	void pkcs1ServerRejectsACertificateNotConfirmedValid()
	{
		TElStringList sigParams = new TElStringList();
		byte[] sig = new TElDCClientPKCS1RequestSignatureHandler().signHash(hash, pars(ca, rsaSigner), sigParams);
		TElDCServerPKCS1RequestSignatureHandler server = new TElDCServerPKCS1RequestSignatureHandler();
		// With no OnCertificateValidate handler set, the certificate is not treated as valid.
		assertServerError("Originator's certificate is not valid", () -> server.validateSignature(sig, hash, SHA256, sigParams));
		List<String> seen = new ArrayList<>();
		server.setOnCertificateValidate(validate(false, seen));
		assertServerError("Originator's certificate is not valid", () -> server.validateSignature(sig, hash, SHA256, sigParams));
		// The handler still saw both certificates before its false answer caused the error.
		assertEquals(List.of("rsaSigner", "ca"), seen);
	}

	@Test
	void pkcs1ServerAsksForTheSigningCertificateWhenNotIncluded()
	{
		TElDCParameters pars = pars(ca, rsaSigner);
		pars.getSecurityParameters().setIncludeCertificates(false);
		TElStringList sigParams = new TElStringList();
		byte[] sig = new TElDCClientPKCS1RequestSignatureHandler().signHash(hash, pars, sigParams);
		// With certificates not included, no sig params are written at all.
		assertEquals(0, sigParams.getCount());

		TElDCServerPKCS1RequestSignatureHandler server = new TElDCServerPKCS1RequestSignatureHandler();
		List<String> seen = new ArrayList<>();
		server.setOnCertificateValidate(validate(true, seen));
		assertServerError("Originator's certificate not found", () -> server.validateSignature(sig, hash, SHA256, sigParams));

		int[] calls = { 0 };
		server.setOnCertificateNeeded(supply(rsaSigner, calls));
		server.validateSignature(sig, hash, SHA256, sigParams);
		assertEquals(1, calls[0]);
		// The supplied certificate is validated alone, since the empty sig params name no other
		// certificate.
		assertEquals(List.of("rsaSigner"), seen);
	}

	@Test
	void cmsSignHashGivesADetachedSignatureOverTheHash() throws Exception
	{
		TElDCClientCMSRequestSignatureHandler client = new TElDCClientCMSRequestSignatureHandler();
		List<String> fired = new ArrayList<>();
		client.setOnBeforeCMSSign(new TSBDCBeforeCMSSignEvent((sender, s) -> fired.add("before " + s.getState() + " " + (sender == client))));
		client.setOnAfterCMSSign(new TSBDCAfterCMSSignEvent((sender, s) -> fired.add("after " + s.getState() + " " + (sender == client))));
		byte[] sig = client.signHash(hash, pars(ca, ecLeaf), new TElStringList());

		// Before-sign sees the unsigned state and after-sign the signed one, and both report the
		// client as sender.
		assertEquals(List.of("before " + TSBCMSSignatureState.cssUnsigned + " true", "after " + TSBCMSSignatureState.cssSigned + " true"), fired);
		// No content is embedded, so the signature is detached.
		assertNull(new CMSSignedData(sig).getSignedContent());
		// The signed content is the hash itself, so verification needs the hash supplied as the
		// content.
		CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(hash), sig);
		assertEquals(1, cms.getSignerInfos().size());
		SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder signerCert = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
		assertArrayEquals(ecLeaf.getCertificateBinary(), signerCert.getEncoded());
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signerCert)));
		Set<String> all = cms.getCertificates().getMatches(null).stream().map(c -> {
			try { return HexFormat.of().withUpperCase().formatHex(c.getEncoded()); }
			catch (java.io.IOException e) { throw new RuntimeException(e); }
		}).collect(Collectors.toSet());
		// The message carries exactly the signer and the other certificate from the storage.
		assertEquals(Set.of(hex(ecLeaf), hex(ca)), all);
	}

	@Test
	void cmsServerAcceptsTheClientSignatureAndRejectsChangedHashOrInvalidCertificate()
	{
		byte[] sig = new TElDCClientCMSRequestSignatureHandler().signHash(hash, pars(ca, ecLeaf), new TElStringList());
		TElDCServerCMSRequestSignatureHandler server = new TElDCServerCMSRequestSignatureHandler();
		List<String> seen = new ArrayList<>();
		server.setOnCertificateValidate(validate(true, seen));

		server.validateSignature(sig, hash, SHA256, new TElStringList());
		assertEquals("ecLeaf", seen.get(0));
		// The other certificates are checked only by containment, not by exact order.
		assertTrue(seen.subList(1, seen.size()).contains("ca"), "the message's other certificates reach OnCertificateValidate");

		// CMS failures use different texts from the PKCS#1 handler, so the messages are checked
		// per handler.
		assertServerError("Invalid signature", () -> server.validateSignature(sig, changed(hash), SHA256, new TElStringList()));
		server.setOnCertificateValidate(validate(false, new ArrayList<>()));
		assertServerError("Failed to validate the originator's certificate", () -> server.validateSignature(sig, hash, SHA256, new TElStringList()));
	}

	@Test
	void cmsServerAsksForASigningCertificateMissingFromTheMessage() throws Exception
	{
		TElDCClientCMSRequestSignatureHandler client = new TElDCClientCMSRequestSignatureHandler();
		// Clearing csoIncludeCertToMessage from the signing options leaves the message with no
		// certificates.
		client.setOnBeforeCMSSign(new TSBDCBeforeCMSSignEvent((sender, s) -> s.setSigningOptions(s.getSigningOptions() & ~SBCMS.csoIncludeCertToMessage)));
		byte[] sig = client.signHash(hash, pars(ca, rsaSigner), new TElStringList());
		assertTrue(new CMSSignedData(sig).getCertificates().getMatches(null).isEmpty());

		TElDCServerCMSRequestSignatureHandler server = new TElDCServerCMSRequestSignatureHandler();
		List<String> seen = new ArrayList<>();
		server.setOnCertificateValidate(validate(true, seen));
		assertServerError("Originator's certificate was not found", () -> server.validateSignature(sig, hash, SHA256, new TElStringList()));

		int[] calls = { 0 };
		server.setOnCertificateNeeded(supply(rsaSigner, calls));
		server.validateSignature(sig, hash, SHA256, new TElStringList());
		assertEquals(1, calls[0]);
		assertEquals(List.of("rsaSigner"), seen);
	}

	@Test
	void signHashWithoutAKeyedCertificateFails()
	{
		for (TElDCClientRequestSignatureHandler client : new TElDCClientRequestSignatureHandler[] {
				new TElDCClientPKCS1RequestSignatureHandler(), new TElDCClientCMSRequestSignatureHandler() })
		{
			String name = client.getClass().getSimpleName();
			// A fresh TElDCParameters has no cert storage, while pars(rsaSigner, null) has a
			// storage whose only certificate has no key. Both cases end in the same error.
			EElDCSigningError noStorage = assertThrows(EElDCSigningError.class, () -> client.signHash(hash, new TElDCParameters(), new TElStringList()), name);
			assertEquals("No signing certificate found", noStorage.getMessage(), name);
			EElDCSigningError noKey = assertThrows(EElDCSigningError.class, () -> client.signHash(hash, pars(rsaSigner, null), new TElStringList()), name);
			assertEquals("No signing certificate found", noKey.getMessage(), name);
		}
	}

	@Test
	void appropriateSignatureHandlerIsTheInternalPKCS1OneUnlessOneIsSet()
	{
		TElDCSecurityParameters sec = new TElDCParameters().getSecurityParameters();
		// With no handler set, the PKCS#1 handler is returned.
		TElDCClientRequestSignatureHandler internal = sec.getAppropriateSignatureHandler();
		assertInstanceOf(TElDCClientPKCS1RequestSignatureHandler.class, internal);
		TElDCClientCMSRequestSignatureHandler cms = new TElDCClientCMSRequestSignatureHandler();
		sec.setSignatureHandler(cms);
		assertSame(cms, sec.getAppropriateSignatureHandler());
		sec.setSignatureHandler(null);
		// Resetting to null brings back the same internal instance, so it is kept rather than
		// rebuilt.
		assertSame(internal, sec.getAppropriateSignatureHandler());
	}
}
