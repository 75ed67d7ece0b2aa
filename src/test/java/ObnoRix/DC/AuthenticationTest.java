/*
 * Exercises basic DC authentication end to end. An authenticator starts, a server with one signing
 * handler answers through TestSupport, and the authenticator continues to a result and a token.
 * Other tests cover token save, load and clear, and message MDC codes from TElDCMDC. The three
 * certificates are made once and shared read-only by all tests.
 */
package ObnoRix.DC;

import static org.junit.jupiter.api.Assertions.*;

import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TElDCDataMessage;
import ObnoRix.Base.TElDCMessageMDCMessage;
import ObnoRix.Base.TElDCOperationRequestMessage;
import ObnoRix.Base.TElHashFunction;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuthenticationTest
{
	private static final byte[] DATA = "session 42".getBytes();
	/**
	 * other has its own RSA key, so its signatures never match the rsa certificate.
	 */
	private static TElX509Certificate rsa, ec, other;

	@BeforeAll
	static void keys() throws Exception
	{
		rsa = TestSupport.certificate("RSA", "user", true);
		ec = TestSupport.certificate("EC", "user-ec", true);
		other = TestSupport.certificate("RSA", "other", true);
	}

	/** The signing side's answer, signed with keyCert's key, returning certInKeys (or none). */
	private static TElDCAsyncState answer(TElDCAsyncState request, TElX509Certificate keyCert, TElX509Certificate certInKeys)
	{
		// Each answer uses a fresh server whose only operation handler is the given signer.
		TElDCStandardServer server = new TElDCStandardServer();
		server.addOperationHandler(TestSupport.signer(keyCert, certInKeys));
		return TestSupport.answer(server, request);
	}

	private static TSBAuthResult finish(TElBasicDCAuthenticator auth, TElDCAsyncState response, TElDCAuthToken[] token)
	{
		// The outgoing state that continueAuthentication may produce is discarded; only the result
		// and token are checked.
		return auth.continueAuthentication(response, new TElDCAsyncState[1], token);
	}

	@Test
	void rsaAuthenticationSucceeds()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAsyncState request = auth.startAuthentication(DATA);
		assertEquals(1, request.getMessages().getCount());
		TElDCOperationRequestMessage sign = (TElDCOperationRequestMessage) request.getMessages().getMessage(0);
		byte[] tbs = sign.getAdditionalData();
		// The request holds one sign operation whose source is the hash, with algorithm id 28932,
		// of its additional data.
		assertArrayEquals(TElHashFunction.hash(TElHashFunction.class, 28932, tbs, 0, tbs.length), sign.getSource());
		TElDCAuthToken[] token = new TElDCAuthToken[1];
		assertEquals(TSBAuthResult.arSuccess, finish(auth, answer(request, rsa, rsa), token));
		assertInstanceOf(TElBasicDCAuthToken.class, token[0]);
		assertEquals(TSBAuthResult.arSuccess, auth.getLastAuthResult());
	}

	@Test
	void ecdsaAuthenticationSucceedsAndAnotherKeyFails()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAuthToken[] token = new TElDCAuthToken[1];
		assertEquals(TSBAuthResult.arSuccess, finish(auth, answer(auth.startAuthentication(DATA), ec, ec), token));
		// Signing with other's key while returning rsa's certificate fails; token is set to null
		// and the last result becomes failure.
		assertEquals(TSBAuthResult.arFailure, finish(auth, answer(auth.startAuthentication(DATA), other, rsa), token));
		assertNull(token[0]);
		assertEquals(TSBAuthResult.arFailure, auth.getLastAuthResult());
	}

	@Test
	void certificateMissingFromAnswerComesFromStorageThenEvent()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAuthToken[] token = new TElDCAuthToken[1];
		// With no certificate in the answer and no storage, the result is failure. Index 1 in the
		// storage holds rsa, which succeeds. Index 2 is past the two entries, so
		// OnSigningCertNeeded supplies rsa.
		assertEquals(TSBAuthResult.arFailure, finish(auth, answer(auth.startAuthentication(DATA), rsa, null), token));

		TElMemoryCertStorage storage = new TElMemoryCertStorage(null);
		storage.add(other, false);
		storage.add(rsa, false);
		auth.setCertStorage(storage);
		auth.setSigningCertIndex(1);
		assertEquals(TSBAuthResult.arSuccess, finish(auth, answer(auth.startAuthentication(DATA), rsa, null), token));

		auth.setSigningCertIndex(2);
		auth.setOnSigningCertNeeded(new TSBDCAuthSigningCertNeededEvent((sender, data, time, cert) -> cert[0] = rsa));
		assertEquals(TSBAuthResult.arSuccess, finish(auth, answer(auth.startAuthentication(DATA), rsa, null), token));
	}

	@Test
	void onAuthStartSeesDataAndTimeAndCanCancel()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		Object[] seen = new Object[2];
		auth.setOnAuthStart(new TSBDCAuthStartEvent((sender, data, time, doContinue) -> {
			seen[0] = data;
			seen[1] = time;
			// The handler clears doContinue, and the cancel then raises from
			// continueAuthentication with the message "Cancelled by user".
			TSBBoolean.assign(false).fpcDeepCopy(doContinue);
		}));
		// The reported start time must fall between one second before the run and the moment of
		// the check.
		long before = System.currentTimeMillis() - 1000;
		TElDCAsyncState response = answer(auth.startAuthentication(DATA), rsa, rsa);
		EElAuthenticatorError e = assertThrows(EElAuthenticatorError.class, () -> finish(auth, response, new TElDCAuthToken[1]));
		assertEquals("Cancelled by user", e.getMessage());
		assertArrayEquals(DATA, (byte[]) seen[0]);
		long t = ((Date) seen[1]).getTime();
		assertTrue(t >= before && t <= System.currentTimeMillis(), "start time " + seen[1]);
	}

	@Test
	void errorAnswerFails()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		// A server with no operation handlers still answers, and continuing with that answer gives
		// failure.
		TElDCAsyncState response = TestSupport.answer(new TElDCStandardServer(), auth.startAuthentication(DATA));
		assertEquals(TSBAuthResult.arFailure, finish(auth, response, new TElDCAuthToken[1]));
	}

	@Test
	void tokenSavesLoadsClearsAndNeverValidates()
	{
		TElBasicDCAuthenticator auth = new TElBasicDCAuthenticator();
		TElDCAuthToken[] token = new TElDCAuthToken[1];
		finish(auth, answer(auth.startAuthentication(DATA), rsa, rsa), token);
		byte[] saved = token[0].save();
		TElBasicDCAuthToken loaded = new TElBasicDCAuthToken();
		loaded.load(saved);
		// Reloading reproduces the same bytes, yet validate reports failure for the loaded token.
		assertArrayEquals(saved, loaded.save());
		assertEquals(TSBAuthResult.arFailure, loaded.validate());

		loaded.clear();
		// After clear, the token encodes the same as a fresh one.
		assertArrayEquals(new TElBasicDCAuthToken().save(), loaded.save());

		// A truncated token, a fresh token's encoding and an empty SEQUENCE are each rejected with
		// SB_AUTH_ERROR_INVALID_AUTH_TOKEN.
		for (byte[] bad : new byte[][] { Arrays.copyOf(saved, saved.length - 1), new TElBasicDCAuthToken().save(), { 0x30, 0x00 } })
		{
			EElDCAuthTokenError e = assertThrows(EElDCAuthTokenError.class, () -> new TElBasicDCAuthToken().load(bad));
			assertEquals(SBDCAuth.SB_AUTH_ERROR_INVALID_AUTH_TOKEN, e.getErrorCode());
		}
	}

	@Test
	void mdcVerifiesOnlyTheSameMessageKeyAndTarget()
	{
		TElDCMDC mdc = new TElDCMDC();
		byte[] key = "secret".getBytes();
		TElDCDataMessage msg = new TElDCDataMessage();
		msg.setData(DATA);
		TElDCMessageMDCMessage code = mdc.calculateMDC(msg, 1000, key);
		// The arguments are the message, the code, the check time 1000, the expiration 0 and the
		// key. The same time and key give success.
		assertEquals(TSBDCMDCVerificationResult.mdcSuccess, mdc.verifyMDC(msg, code, 1000, 0, key));
		assertEquals(TSBDCMDCVerificationResult.mdcFailure, mdc.verifyMDC(msg, code, 1000, 0, "other".getBytes()));

		TElDCDataMessage changed = new TElDCDataMessage();
		changed.assign(msg);
		changed.setData("session 43".getBytes());
		// Changing only the data makes the code fail.
		assertEquals(TSBDCMDCVerificationResult.mdcFailure, mdc.verifyMDC(changed, code, 1000, 0, key));

		TElDCMessageMDCMessage retargeted = new TElDCMessageMDCMessage();
		retargeted.assign(code);
		retargeted.setTargetID("elsewhere");
		// Changing only the target ID also makes the code fail.
		assertEquals(TSBDCMDCVerificationResult.mdcFailure, mdc.verifyMDC(msg, retargeted, 1000, 0, key));
	}

	@Test
	void mdcExpiresAfterExpirationTime()
	{
		TElDCMDC mdc = new TElDCMDC();
		TElDCDataMessage msg = new TElDCDataMessage();
		TElDCMessageMDCMessage code = mdc.calculateMDC(msg, 1000, new byte[0]);
		// With the code made at 1000 and an expiration of 10, the time 1010 passes. The time 1011
		// is past the window, and 999 is before creation, so both are expired.
		assertEquals(TSBDCMDCVerificationResult.mdcSuccess, mdc.verifyMDC(msg, code, 1010, 10, new byte[0]));
		assertEquals(TSBDCMDCVerificationResult.mdcExpired, mdc.verifyMDC(msg, code, 1011, 10, new byte[0]));
		assertEquals(TSBDCMDCVerificationResult.mdcExpired, mdc.verifyMDC(msg, code, 999, 10, new byte[0]));
		// an empty key stands for the computer's UID, not for any key
		assertEquals(TSBDCMDCVerificationResult.mdcFailure, mdc.verifyMDC(msg, code, 1000, 0, "k".getBytes()));
	}

	@Test
	void mdcKeyLongerThanOneDigestKeepsEveryBlock()
	{
		TElDCMDC mdc = new TElDCMDC();
		byte[] key = mdc.generateMDCKey(1000, "k".getBytes(), 64);
		// The first 32 bytes of a 64-byte key equal a 32-byte key made from the same inputs.
		assertArrayEquals(mdc.generateMDCKey(1000, "k".getBytes(), 32), Arrays.copyOf(key, 32));
		// The second 32-byte block must be filled rather than left as zero bytes.
		assertFalse(Arrays.equals(new byte[32], Arrays.copyOfRange(key, 32, 64)));
	}
}
