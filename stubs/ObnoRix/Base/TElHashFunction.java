/* Stand-in for the ObnoRix.Base library: a hash function (SHA-256), keyed as HMAC-SHA256, handed on to the JDK. */
package ObnoRix.Base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TElHashFunction extends TSBBaseObject
{
	protected MessageDigest FDigest;
	protected Mac FMac;
	protected boolean FUsed;

	/** A plain digest; 29443 (HMAC-SHA256) needs a key through setKey before use. */
	public TElHashFunction(int Algorithm, TElCustomCryptoProvider Prov)
	{
		checkAlgorithm(Algorithm);
		if (Algorithm == SBConstants.SB_ALGORITHM_DGST_SHA256)
			FDigest = newDigest();
	}

	/** A keyed hash function: the HMAC of the digest. */
	public TElHashFunction(int Algorithm, TElHMACKeyMaterial Key)
	{
		checkAlgorithm(Algorithm);
		setKey(Key);
	}

	/** Makes the function keyed: from now on it computes HMAC-SHA256 with the key. */
	public void setKey(TElHMACKeyMaterial Key)
	{
		if (FUsed)
			throw new EObnoRixError("The key must be set before any data is hashed");
		byte[] k = Key == null ? new byte[0] : Key.getKey();
		try
		{
			FMac = Mac.getInstance("HmacSHA256");
			// HMAC pads short keys with zero bytes, so an empty key equals a single zero byte
			FMac.init(new SecretKeySpec(k.length == 0 ? new byte[1] : k, "HmacSHA256"));
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new EObnoRixError("HMAC is not available", e);
		}
		FDigest = null;
	}

	public void update(byte[] Buffer)
	{
		if (Buffer == null)
			return;
		FUsed = true;
		if (FMac != null)
			FMac.update(Buffer);
		else if (FDigest != null)
			FDigest.update(Buffer);
		else
			throw new EObnoRixError("HMAC needs a key");
	}

	/** The digest (or HMAC) of the data given so far; the function starts over afterwards. */
	public byte[] finish()
	{
		FUsed = false;
		if (FMac != null)
			return FMac.doFinal();
		if (FDigest != null)
			return FDigest.digest();
		throw new EObnoRixError("HMAC needs a key");
	}

	public static int getDigestSizeBits(Class<? extends TElHashFunction> C, int Algorithm, TElCustomCryptoProvider Prov)
	{
		checkAlgorithm(Algorithm);
		return 256;
	}

	/** The plain digest of Count bytes of Buffer from Start. */
	public static byte[] hash(Class<? extends TElHashFunction> C, int Algorithm, byte[] Buffer, int Start, int Count)
	{
		if (Algorithm != SBConstants.SB_ALGORITHM_DGST_SHA256)
			throw new EObnoRixError("Unsupported hash algorithm");
		MessageDigest d = newDigest();
		if (Count > 0)
			d.update(Buffer, Start, Count);
		return d.digest();
	}

	private static void checkAlgorithm(int Algorithm)
	{
		if (Algorithm != SBConstants.SB_ALGORITHM_DGST_SHA256 && Algorithm != SBConstants.SB_ALGORITHM_MAC_HMACSHA256)
			throw new EObnoRixError("Unsupported hash algorithm");
	}

	private static MessageDigest newDigest()
	{
		try
		{
			return MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new EObnoRixError("SHA-256 is not available", e);
		}
	}
}
