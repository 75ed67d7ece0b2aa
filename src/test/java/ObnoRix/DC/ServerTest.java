/*
 * Drives TElDCStandardServer through whole request round trips. The default request factory builds
 * each request as a PKCS#1 sign state, which the client may also sign. The state is fed to the
 * server through TestSupport.receive, answered through TestSupport.respond or TestSupport.answer,
 * and decoded with processPKCS1SignResponse. Tests cover the licence error from the stream entry
 * points and from the gated sign handlers, matching operation IDs to handlers, and single states
 * versus collections. They also cover adding and removing handlers and the checks made on signed
 * requests before any operation runs.
 */
package ObnoRix.DC;

import static org.junit.jupiter.api.Assertions.*;

import ObnoRix.Base.EElLicenseError;
import ObnoRix.Base.SBDCDef;
import ObnoRix.Base.SBDCPKIConstants;
import ObnoRix.Base.TElByteArrayList;
import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TElDCAsyncStateCollection;
import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCDataMessage;
import ObnoRix.Base.TElDCErrorMessage;
import ObnoRix.Base.TElDCMessageMDCMessage;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElDCOperationRequestMessage;
import ObnoRix.Base.TElDCParametersMessage;
import ObnoRix.Base.TElDCRequestSignatureMessage;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TElRSAPublicKeyCrypto;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;
import ObnoRix.Base.TSBInteger;
import ObnoRix.Base.TSBPublicKeyVerificationResult;
import ObnoRix.Base.TSBString;

import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerTest
{
	/**
	 * A 32-byte hash, all zero except the first byte, which keys sets to 7.
	 */
	private static final byte[] HASH = new byte[32];
	private static final byte[] PARAM_OID = SBDCPKIConstants.oid("1.2.3.4");
	private static final byte[] CN_OID = SBDCPKIConstants.oid("2.5.4.3");
	/**
	 * The single RSA certificate, used as the client's keyed certificate and passed twice to
	 * TestSupport.signer for the server.
	 */
	private static TElX509Certificate rsa;

	@BeforeAll
	static void keys() throws Exception
	{
		rsa = TestSupport.certificate("RSA", "signer", true);
		HASH[0] = 7;
	}

	private static TElDCParameters clientPars(boolean signed)
	{
		TElDCParameters pars = new TElDCParameters();
		// One request parameter and one signing-cert-info entry, which the server request later
		// exposes.
		pars.getParameters().add(PARAM_OID, "value".getBytes());
		pars.getSigningCertInfo().add(CN_OID, "signer".getBytes());
		if (signed)
		{
			// Only signed requests get a keyed storage and have authenticated requests switched
			// on.
			TElMemoryCertStorage storage = new TElMemoryCertStorage(null);
			storage.add(rsa, true);
			pars.getSecurityParameters().setCertStorage(storage);
			pars.getSecurityParameters().setUseAuthenticatedRequests(true);
		}
		return pars;
	}

	private static TElDCAsyncState request(String operationID, boolean includeKeys, TElDCParameters pars)
	{
		// With includeKeys false, the response returns no signing certificates. The final
		// TSBString is an out value the tests ignore.
		return SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest(operationID, HASH, 28932, includeKeys, "extra".getBytes(), pars, new TSBString());
	}

	private static TElDCStandardServer signingServer()
	{
		TElDCStandardServer server = new TElDCStandardServer();
		server.addOperationHandler(TestSupport.signer(rsa, rsa));
		return server;
	}

	private static <T extends TElDCBaseMessage> T find(TElDCAsyncState state, Class<T> kind)
	{
		// Returns the first message of the given class, or null, so tests can assert that a
		// message is absent.
		for (int i = 0; i < state.getMessages().getCount(); i++)
			if (kind.isInstance(state.getMessages().getMessage(i)))
				return kind.cast(state.getMessages().getMessage(i));
		return null;
	}

	@Test
	void processAndBeginProcessEndInLicenceError()
	{
		TElDCNode node = new TElDCNode();
		request("", true, null).saveToNode(node);
		TElMemoryStream in = new TElMemoryStream();
		// Serialising the node gives the byte form that the stream entry points read.
		node.saveToStream(in, null);
		TElDCStandardServer server = signingServer();
		// Rewinds before each call so both calls read the request from its start.
		in.setPosition(0);
		assertThrows(EElLicenseError.class, () -> server.process(in, new TElMemoryStream()));
		in.setPosition(0);
		assertThrows(EElLicenseError.class, () -> server.beginProcess(in));
	}

	@Test
	void signRequestIsAnsweredBehindTheGate()
	{
		TElDCAsyncState state = request("", true, clientPars(false));
		TElDCDataMessage data = new TElDCDataMessage();
		data.setData("payload".getBytes());
		state.getMessages().add(data, false);
		// An MDC over the data message built with 5 and key "k", which is verified later with the
		// same values.
		state.getMessages().add(new TElDCMDC().calculateMDC(data, 5, "k".getBytes()), false);
		TElDCStandardServer server = signingServer();

		TElDCServerRequest req = TestSupport.receive(server, state);
		assertEquals(1, req.getParameters().getCount());
		assertArrayEquals("value".getBytes(), req.getParameters().getValue(0));
		assertArrayEquals("signer".getBytes(), req.getSigningCertInfo().getValue(0));
		// The request exposes the client's parameter and signing-cert info and asks for the
		// signing certificate only.
		assertEquals(TSBDCRequestedCertificatesOption.rcoSigningOnly, req.getRequestedCertificates());
		TElDCNode respNode = TestSupport.respond(server, req);
		assertEquals("ObnoRixAsyncState", respNode.getName());
		TElDCAsyncState resp = new TElDCAsyncState();
		resp.loadFromNode(respNode);

		byte[][] source = new byte[1][], sig = new byte[1][], extra = new byte[1][];
		TElByteArrayList keys = new TElByteArrayList(), signingKeys = new TElByteArrayList();
		// The results come back through the one-element arrays and the two lists.
		SBDCDef.defaultDCRequestFactory().processPKCS1SignResponse(resp, source, new TSBInteger(), sig, extra, keys, signingKeys);
		assertArrayEquals(HASH, source[0]);
		assertArrayEquals("extra".getBytes(), extra[0]);
		assertArrayEquals(rsa.getCertificateBinary(), signingKeys.getItem(0));
		TElRSAPublicKeyCrypto crypto = new TElRSAPublicKeyCrypto();
		crypto.setKeyMaterial(rsa.getKeyMaterial());
		crypto.setInputIsHash(true);
		// The returned signature verifies against HASH with the input marked as already hashed.
		assertEquals(TSBPublicKeyVerificationResult.pkvrSuccess, crypto.verifyDetached(HASH, 0, 32, sig[0], 0, sig[0].length));

		// The parameters message is not echoed back, while the data message and its MDC are.
		assertNull(find(resp, TElDCParametersMessage.class));
		assertArrayEquals("payload".getBytes(), find(resp, TElDCDataMessage.class).getData());
		assertEquals(TSBDCMDCVerificationResult.mdcSuccess,
			new TElDCMDC().verifyMDC(find(resp, TElDCDataMessage.class), find(resp, TElDCMessageMDCMessage.class), 5, 0, "k".getBytes()));

		TElByteArrayList noKeys = new TElByteArrayList();
		SBDCDef.defaultDCRequestFactory().processPKCS1SignResponse(TestSupport.answer(server, request("", false, null)),
			source, new TSBInteger(), sig, extra, new TElByteArrayList(), noKeys);
		// Without includeKeys, the signing-certificate list stays empty.
		assertEquals(0, noKeys.getCount());
	}

	@Test
	void requestNoHandlerTakesComesBackAsError()
	{
		TElDCStandardServer server = signingServer();
		// Once "batch" is an accepted ID, the handler takes "batch" but no longer the empty ID,
		// and "other" is refused as well.
		server.getOperationHandler(0).getAcceptedOperationIDs().add("batch");
		assertNull(find(TestSupport.answer(server, request("batch", true, null)), TElDCErrorMessage.class));
		for (String id : new String[] { "", "other" })
		{
			TElDCErrorMessage err = find(TestSupport.answer(server, request(id, true, null)), TElDCErrorMessage.class);
			assertEquals("Unsupported request type", err.getErrorMessage());
		}
	}

	@Test
	void stateCollectionGetsCollectionBack()
	{
		TElDCAsyncStateCollection coll = new TElDCAsyncStateCollection(true);
		coll.add(request("", true, null), false);
		coll.add(request("", true, null), false);
		TElDCNode node = new TElDCNode();
		coll.saveToNode(node);
		TElDCStandardServer server = signingServer();
		TElDCServerRequest req = new TElDCServerRequest(server, node);
		// beginProcess parses the node and reports the collection as two requests.
		req.beginProcess();
		assertEquals(2, req.getRequestCount());
		TElDCNode resp = TestSupport.respond(server, req);
		// A collection in gives a collection back, with one state per request.
		assertEquals("ObnoRixAsyncStateCollection", resp.getName());
		TElDCAsyncStateCollection back = new TElDCAsyncStateCollection(true);
		back.loadFromNode(resp);
		assertEquals(2, back.getCount());
		assertNull(find(back.getStates(1), TElDCErrorMessage.class));
	}

	@Test
	void handlersAddRemoveClear()
	{
		TElDCStandardServer server = new TElDCStandardServer();
		TElDCSignOperationHandler refusing = new TElDCSignOperationHandler();
		refusing.getAcceptedOperationIDs().add("none");
		// addOperationHandler returns the index of the new handler.
		assertEquals(0, server.addOperationHandler(refusing));
		assertEquals(1, server.addOperationHandler(TestSupport.signer(rsa, rsa)));
		// Removing index 0 drops the refusing handler, so the signer now answers the empty ID.
		server.removeOperationHandler(0);
		assertNull(find(TestSupport.answer(server, request("", true, null)), TElDCErrorMessage.class));
		server.clearOperationHandlers();
		// With no handlers left, the request comes back carrying an error message.
		assertNotNull(find(TestSupport.answer(server, request("", true, null)), TElDCErrorMessage.class));

		assertEquals(0, server.addRequestSignatureHandler(new TElDCServerCMSRequestSignatureHandler()));
		assertEquals(1, server.addRequestSignatureHandler(new TElDCServerPKCS1RequestSignatureHandler()));
		server.removeRequestSignatureHandler(0);
		// After the CMS handler at index 0 is removed, the PKCS#1 handler moves to index 0.
		assertEquals("pkcs1", server.getRequestSignatureHandler(0).getName());
		server.clearRequestSignatureHandlers();
		assertEquals(0, server.getRequestSignatureHandlerCount());
	}

	private static String refusal(TElDCStandardServer server, TElDCAsyncState state)
	{
		// Returns the message of the error that receive throws.
		return assertThrows(EElDCServerError.class, () -> TestSupport.receive(server, state)).getMessage();
	}

	private static TElDCStandardServer checkingServer()
	{
		TElDCStandardServer server = signingServer();
		// The server demands signatures, and its PKCS#1 request handler accepts any certificate.
		server.getSecurityParameters().setRequireSignature(true);
		TElDCServerPKCS1RequestSignatureHandler pkcs1 = new TElDCServerPKCS1RequestSignatureHandler();
		pkcs1.setOnCertificateValidate(new TSBDCServerCertificateValidateEvent((s, c, o, valid) -> TSBBoolean.assign(true).fpcDeepCopy(valid)));
		server.addRequestSignatureHandler(pkcs1);
		return server;
	}

	@Test
	void signedRequestsAreCheckedBeforeProcessing()
	{
		TElDCStandardServer server = checkingServer();
		assertEquals("Unsigned request received", refusal(server, request("", true, clientPars(false))));
		assertNull(find(TestSupport.answer(server, request("", true, clientPars(true))), TElDCErrorMessage.class));

		TElDCAsyncState changed = request("", true, clientPars(true));
		// Changing the source after signing breaks the signature.
		find(changed, TElDCOperationRequestMessage.class).setSource(new byte[32]);
		assertEquals("Invalid originator's signature", refusal(server, changed));

		TElDCAsyncState retargeted = request("", true, clientPars(true));
		// A signature aimed at another target ID does not cover this request.
		find(retargeted, TElDCRequestSignatureMessage.class).setTargetID("nowhere");
		assertEquals("Bad signature target", refusal(server, retargeted));

		// Refusing the signature in OnSignatureFound rejects it even though it is valid.
		server.setOnSignatureFound(new TSBDCServerSignatureFoundEvent((s, type, params, accept) -> TSBBoolean.assign(false).fpcDeepCopy(accept)));
		assertEquals("Unsupported signature form", refusal(server, request("", true, clientPars(true))));
	}

	@Test
	void unknownSignatureTypeNeedsAHandler()
	{
		TElDCStandardServer server = checkingServer();
		TElDCParameters pars = clientPars(true);
		pars.getSecurityParameters().setSignatureHandler(new TElDCClientCMSRequestSignatureHandler());
		// A CMS client signature arrives as type pkcs7, for which the server has no handler yet.
		assertEquals("Unsupported signature format (pkcs7)", refusal(server, request("", true, pars)));

		TElDCServerCMSRequestSignatureHandler cms = new TElDCServerCMSRequestSignatureHandler();
		cms.setOnCertificateValidate(new TSBDCServerCertificateValidateEvent((s, c, o, valid) -> TSBBoolean.assign(true).fpcDeepCopy(valid)));
		// The handler placed in the out array is used for this signature, so the request passes.
		server.setOnSignatureHandlerNeeded(new TSBDCServerSignatureHandlerNeededEvent((s, type, params, handler) -> handler[0] = cms));
		assertNull(find(TestSupport.answer(server, request("", true, pars)), TElDCErrorMessage.class));
	}

	@Test
	void gatedSignHandlersRefuseWithoutLicence()
	{
		TElMemoryCertStorage storage = new TElMemoryCertStorage(null);
		storage.add(rsa, true);
		TElDCX509SignOperationHandler x509 = new TElDCX509SignOperationHandler();
		x509.setCertStorage(storage);
		TElDCPKCS7SignOperationHandler pkcs7 = new TElDCPKCS7SignOperationHandler();
		pkcs7.setCertStorage(storage);
		TElDCCMSSignOperationHandler cms = new TElDCCMSSignOperationHandler();
		cms.setCertStorage(storage);
		// Each handler lets the request be received, and only endProcess raises the licence error.
		for (TElDCSignOperationHandler handler : new TElDCSignOperationHandler[] { x509, pkcs7, cms })
		{
			TElDCStandardServer server = new TElDCStandardServer();
			server.addOperationHandler(handler);
			TElDCServerRequest req = TestSupport.receive(server, request("", true, null));
			assertThrows(EElLicenseError.class, () -> server.endProcess(req, new TElMemoryStream(), null));
		}
	}
}
