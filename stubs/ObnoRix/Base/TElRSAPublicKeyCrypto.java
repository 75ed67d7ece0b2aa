/* Stand-in for the ObnoRix.Base library: RSA PKCS#1 v1.5 signatures, handed on to the JDK. */
package ObnoRix.Base;

import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

public class TElRSAPublicKeyCrypto extends TElPublicKeyCrypto
{
	protected boolean FUseAlgorithmPrefix = true;
	protected TSBRSAPublicKeyCryptoType FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
	protected byte[] FHashFuncOID = new byte[0];

	public TElRSAPublicKeyCrypto()
	{
	}

	/** True: the hash is wrapped in a DigestInfo before signing; false: the raw hash is signed. */
	public void setUseAlgorithmPrefix(boolean Value)
	{
		FUseAlgorithmPrefix = Value;
	}

	public void setCryptoType(TSBRSAPublicKeyCryptoType Value)
	{
		FCryptoType = Value;
	}

	/** The OID (content bytes) put in the DigestInfo; empty: the OID of the hash algorithm. */
	public void setHashFuncOID(byte[] Value)
	{
		FHashFuncOID = SBUtils.cloneArray(Value);
	}

	/**
	 * Signs the input. When Sig has less than the signature size from SigOff (or SigSize is smaller), writes
	 * nothing and answers the size needed; otherwise writes the signature and answers its size.
	 */
	public int signDetached(byte[] In, int InOff, int InLen, byte[] Sig, int SigOff, int SigSize)
	{
		if (FKeyMaterial == null || FKeyMaterial.getPrivateKey() == null)
			throw new EObnoRixError("No private key for signing");
		int size = modulusSize();
		if (SigSize < size || Sig == null || Sig.length - SigOff < size)
			return size;
		try
		{
			Signature s = Signature.getInstance("NONEwithRSA");
			s.initSign(FKeyMaterial.getPrivateKey());
			s.update(payload(In, InOff, InLen));
			byte[] sig = s.sign();
			System.arraycopy(sig, 0, Sig, SigOff, sig.length);
			return sig.length;
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new EObnoRixError("RSA signing failed: " + e.getMessage(), e);
		}
	}

	/** pkvrSuccess when the signature recovers exactly the payload these settings would sign. */
	public TSBPublicKeyVerificationResult verifyDetached(byte[] In, int InOff, int InLen, byte[] Sig, int SigOff, int SigLen)
	{
		if (FKeyMaterial == null || !(FKeyMaterial.getPublicKey() instanceof RSAPublicKey))
			return TSBPublicKeyVerificationResult.pkvrKeyNotFound;
		try
		{
			if (Sig == null || SigLen != modulusSize())
				return TSBPublicKeyVerificationResult.pkvrInvalidSignature;
			byte[] expected = payload(In, InOff, InLen);
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, FKeyMaterial.getPublicKey());
			byte[] recovered = c.doFinal(Sig, SigOff, SigLen);
			return MessageDigest.isEqual(recovered, expected) ? TSBPublicKeyVerificationResult.pkvrSuccess
				: TSBPublicKeyVerificationResult.pkvrInvalidSignature;
		}
		catch (Exception e)
		{
			return TSBPublicKeyVerificationResult.pkvrInvalidSignature;
		}
	}

	private int modulusSize()
	{
		Object k = FKeyMaterial.getPublicKey() != null ? FKeyMaterial.getPublicKey() : FKeyMaterial.getPrivateKey();
		if (!(k instanceof RSAKey))
			throw new EObnoRixError("The key material is not an RSA key");
		return (((RSAKey) k).getModulus().bitLength() + 7) / 8;
	}

	/** What gets padded and signed: DigestInfo(OID, hash) with the prefix, else the hash. */
	private byte[] payload(byte[] In, int InOff, int InLen)
	{
		byte[] hash = inputHash(In, InOff, InLen);
		if (!FUseAlgorithmPrefix)
			return hash;
		byte[] oid = FHashFuncOID.length > 0 ? FHashFuncOID : SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
		if (oid.length == 0)
			throw new EObnoRixError("Unsupported hash algorithm");
		try
		{
			AlgorithmIdentifier alg = new AlgorithmIdentifier(ASN1ObjectIdentifier.fromContents(oid), DERNull.INSTANCE);
			return new DigestInfo(alg, hash).getEncoded(ASN1Encoding.DER);
		}
		catch (java.io.IOException | IllegalArgumentException e)
		{
			throw new EObnoRixError("Invalid hash algorithm OID", e);
		}
	}
}
