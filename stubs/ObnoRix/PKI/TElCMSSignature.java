/* Stand-in for the ObnoRix.PKI library: one signature (SignerInfo) of a signed CMS message. */
package ObnoRix.PKI;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;

import ObnoRix.Base.EObnoRixError;
import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElCustomTSPClient;
import ObnoRix.Base.TElHashFunction;
import ObnoRix.Base.TElPKCS7Attributes;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBCMSSignatureValidity;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public class TElCMSSignature extends TSBBaseObject
{
	protected final TElSignedCMSMessage FMessage;
	protected SignerInfo FSignerInfo;
	protected int FDigestAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;
	protected int FFingerprintAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;
	protected Date FSigningTime;
	protected int FSigningOptions = SBCMS.csoInsertMessageDigests | SBCMS.csoInsertSigningTime | SBCMS.csoInsertContentType | SBCMS.csoIncludeCertToMessage;
	protected byte[] FContentType = new byte[0];
	protected final TElPKCS7Attributes FCustomSignedAttributes = new TElPKCS7Attributes();
	protected final TElPKCS7Attributes FCustomUnsignedAttributes = new TElPKCS7Attributes();

	/** A signature of Message: a read one (Info) or, with a null Info, a new one to be signed. */
	TElCMSSignature(TElSignedCMSMessage Message, SignerInfo Info)
	{
		FMessage = Message;
		FSignerInfo = Info;
	}

	public void setDigestAlgorithm(int Value)
	{
		FDigestAlgorithm = Value;
	}

	/** The hash of the certificate in the ESS signing-certificate-v2 attribute. */
	public void setFingerprintAlgorithm(int Value)
	{
		FFingerprintAlgorithm = Value;
	}

	/** The signing time attribute's value; null = the time of signing. */
	public void setSigningTime(Date Value)
	{
		FSigningTime = Value;
	}

	/** The content type (OID content bytes); empty = the message's (id-data for a new message). */
	public void setContentType(byte[] Value)
	{
		FContentType = SBUtils.cloneArray(Value);
	}

	public int getSigningOptions()
	{
		return FSigningOptions;
	}

	/** A combination of the SBCMS.cso* bits. */
	public void setSigningOptions(int Value)
	{
		FSigningOptions = Value;
	}

	public TElPKCS7Attributes getCustomSignedAttributes()
	{
		return FCustomSignedAttributes;
	}

	public TElPKCS7Attributes getCustomUnsignedAttributes()
	{
		return FCustomUnsignedAttributes;
	}

	/** cssSigned (ordinal 0) once signed or when read from a message; cssUnsigned for a new signature. */
	public TSBCMSSignatureState getState()
	{
		return FSignerInfo != null ? TSBCMSSignatureState.cssSigned : TSBCMSSignatureState.cssUnsigned;
	}

	/**
	 * Signs the message's content with Cert's private key (RSA PKCS#1 v1.5 or ECDSA). With csoIncludeCertToMessage,
	 * Cert and its issuers found in Chain are put into the message's certificates.
	 */
	public void sign(TElX509Certificate Cert, TElCustomCertStorage Chain)
	{
		if (FSignerInfo != null)
			throw new EObnoRixError("The signature is already signed");
		if (Cert == null || Cert.getCertificate() == null || !Cert.getPrivateKeyExists())
			throw new EObnoRixError("The signing certificate has no private key");
		AlgorithmIdentifier digestAlg = hashAlgorithmId(FDigestAlgorithm);
		ASN1ObjectIdentifier contentType = FContentType.length > 0 ? oid(FContentType) : FMessage.FContentType;
		FMessage.FContentType = contentType;
		byte[] contentDigest = FMessage.contentDigest(FDigestAlgorithm);
		Certificate cert = Certificate.getInstance(Cert.getCertificateBinary());
		ASN1Set signedAttrs = null;
		byte[] toSign = contentDigest;
		if ((FSigningOptions & SBCMS.csoInsertMessageDigests) != 0)
		{
			Map<ASN1ObjectIdentifier, Attribute> attrs = new LinkedHashMap<>();
			if ((FSigningOptions & SBCMS.csoInsertContentType) != 0)
				put(attrs, new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(contentType)));
			if ((FSigningOptions & SBCMS.csoInsertSigningTime) != 0)
				put(attrs, new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(signingTime())));
			put(attrs, new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(contentDigest))));
			if ((FSigningOptions & SBCMS.csoIncludeCertToAttributes) != 0)
				put(attrs, signingCertificateAttribute(cert));
			for (Attribute a : FCustomSignedAttributes.getAttributes())
				put(attrs, a);
			signedAttrs = new DERSet(attrs.values().toArray(new ASN1Encodable[0]));
			byte[] enc = encode(signedAttrs);
			toSign = TElHashFunction.hash(TElHashFunction.class, FDigestAlgorithm, enc, 0, enc.length);
		}
		AlgorithmIdentifier sigAlg;
		byte[] sig;
		if (Cert.getPublicKeyAlgorithm() == 0)
		{
			sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
			sig = rawSign("NONEwithRSA", Cert.getPrivateKey(), encode(new DigestInfo(new AlgorithmIdentifier(digestAlg.getAlgorithm(), DERNull.INSTANCE), toSign)));
		}
		else if (Cert.getPublicKeyAlgorithm() == 1)
		{
			sigAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
			sig = rawSign("NONEwithECDSA", Cert.getPrivateKey(), toSign);
		}
		else
			throw new EObnoRixError("Unsupported signing key");
		ASN1Set unsignedAttrs = null;
		if (FCustomUnsignedAttributes.getAttributes().length > 0)
			unsignedAttrs = new DERSet(FCustomUnsignedAttributes.getAttributes());
		SignerIdentifier sid = new SignerIdentifier(new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue()));
		FSignerInfo = new SignerInfo(sid, digestAlg, signedAttrs, sigAlg, new DEROctetString(sig), unsignedAttrs);
		if ((FSigningOptions & SBCMS.csoIncludeCertToMessage) != 0)
		{
			FMessage.addCertificate(Cert);
			TElX509Certificate current = Cert;
			for (int depth = 0; Chain != null && current != null && depth < 16; depth++)
			{
				X509Certificate x = current.getCertificate();
				current = null;
				if (x.getSubjectX500Principal().equals(x.getIssuerX500Principal()))
					break;
				for (int i = 0; i < Chain.getCount() && current == null; i++)
					if (issued(x, Chain.getCertificate(i)))
						current = Chain.getCertificate(i);
				if (current != null)
					FMessage.addCertificate(current);
			}
		}
	}

	/** Timestamps the signature value through the client and adds the token as an unsigned attribute. */
	public void addTimestamp(TElCustomTSPClient TSPClient)
	{
		if (FSignerInfo == null)
			throw new EObnoRixError("The signature must be signed before it is timestamped");
		byte[] sig = FSignerInfo.getEncryptedDigest().getOctets();
		byte[] token = TSPClient.timestamp(TElHashFunction.hash(TElHashFunction.class, TSPClient.getHashAlgorithm(), sig, 0, sig.length));
		if (token == null || token.length == 0)
			throw new EObnoRixError("Timestamping failed");
		ContentInfo tst;
		try
		{
			tst = ContentInfo.getInstance(ASN1Primitive.fromByteArray(token));
		}
		catch (java.io.IOException | RuntimeException e)
		{
			throw new EObnoRixError("Invalid timestamp token", e);
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (FSignerInfo.getUnauthenticatedAttributes() != null)
			v.addAll(FSignerInfo.getUnauthenticatedAttributes().toArray());
		v.add(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(tst)));
		FSignerInfo = new SignerInfo(FSignerInfo.getSID(), FSignerInfo.getDigestAlgorithm(), FSignerInfo.getAuthenticatedAttributes(),
			FSignerInfo.getDigestEncryptionAlgorithm(), FSignerInfo.getEncryptedDigest(), new DERSet(v));
	}

	/** The certificate the SignerInfo names, from the message's certificates and its cert storage; null when absent. */
	public TElX509Certificate findSigningCertificate()
	{
		if (FSignerInfo == null)
			return null;
		for (TElX509Certificate c : FMessage.candidateCertificates())
			if (identifies(FSignerInfo.getSID(), c))
				return c;
		return null;
	}

	/** csvValid when the signature verifies over the content with the signing certificate. */
	public TSBCMSSignatureValidity validate()
	{
		if (FSignerInfo == null)
			return TSBCMSSignatureValidity.csvSignatureCorrupted;
		TElX509Certificate cert = findSigningCertificate();
		if (cert == null)
			return TSBCMSSignatureValidity.csvSignerNotFound;
		try
		{
			ASN1ObjectIdentifier digestOID = FSignerInfo.getDigestAlgorithm().getAlgorithm();
			int alg = SBConstants.getHashAlgorithmByOID(contentBytes(digestOID));
			if (alg == SBConstants.SB_ALGORITHM_UNKNOWN)
				return TSBCMSSignatureValidity.csvSignatureCorrupted;
			byte[] digest = FMessage.contentDigest(alg);
			byte[] tbs = digest;
			ASN1Set signed = FSignerInfo.getAuthenticatedAttributes();
			if (signed != null)
			{
				Attribute md = null, ct = null;
				for (ASN1Encodable e : signed)
				{
					Attribute a = Attribute.getInstance(e);
					if (a.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest))
						md = a;
					else if (a.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_contentType))
						ct = a;
				}
				if (md == null || md.getAttrValues().size() != 1
					|| !MessageDigest.isEqual(ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets(), digest))
					return TSBCMSSignatureValidity.csvSignatureCorrupted;
				if (ct != null && (ct.getAttrValues().size() != 1 || !FMessage.FContentType.equals(ct.getAttrValues().getObjectAt(0))))
					return TSBCMSSignatureValidity.csvSignatureCorrupted;
				byte[] enc = encode(signed);
				tbs = TElHashFunction.hash(TElHashFunction.class, alg, enc, 0, enc.length);
			}
			byte[] sig = FSignerInfo.getEncryptedDigest().getOctets();
			ASN1ObjectIdentifier sigAlg = FSignerInfo.getDigestEncryptionAlgorithm().getAlgorithm();
			PublicKey pub = cert.getCertificate().getPublicKey();
			boolean ok = false;
			if (pub instanceof RSAPublicKey && (sigAlg.equals(PKCSObjectIdentifiers.rsaEncryption) || sigAlg.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)))
			{
				if (sig.length == (((RSAPublicKey) pub).getModulus().bitLength() + 7) / 8)
				{
					Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					c.init(Cipher.DECRYPT_MODE, pub);
					byte[] recovered = c.doFinal(sig);
					DigestInfo di = DigestInfo.getInstance(ASN1Primitive.fromByteArray(recovered));
					ASN1Encodable params = di.getAlgorithmId().getParameters();
					ok = di.getAlgorithmId().getAlgorithm().equals(digestOID) && (params == null || DERNull.INSTANCE.equals(params))
						&& java.util.Arrays.equals(encode(di), recovered) && MessageDigest.isEqual(di.getDigest(), tbs);
				}
			}
			else if (pub instanceof ECPublicKey && (sigAlg.equals(X9ObjectIdentifiers.ecdsa_with_SHA256) || sigAlg.equals(X9ObjectIdentifiers.id_ecPublicKey)))
			{
				Signature s = Signature.getInstance("NONEwithECDSA");
				s.initVerify(pub);
				s.update(tbs);
				ok = s.verify(sig);
			}
			return ok ? TSBCMSSignatureValidity.csvValid : TSBCMSSignatureValidity.csvSignatureCorrupted;
		}
		catch (Exception e)
		{
			return TSBCMSSignatureValidity.csvSignatureCorrupted;
		}
	}

	private Attribute signingCertificateAttribute(Certificate Cert)
	{
		IssuerSerial issuerSerial = new IssuerSerial(new GeneralNames(new GeneralName(Cert.getIssuer())), Cert.getSerialNumber());
		byte[] der = encode(Cert);
		if ((FSigningOptions & SBCMS.csoForceSigningCertificateV2Usage) != 0)
		{
			byte[] hash = TElHashFunction.hash(TElHashFunction.class, FFingerprintAlgorithm, der, 0, der.length);
			ESSCertIDv2 id = new ESSCertIDv2(hashAlgorithmId(FFingerprintAlgorithm), hash, issuerSerial);
			return new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(new SigningCertificateV2(id)));
		}
		try
		{
			// the first version of the attribute is defined with a SHA-1 certificate hash only
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(der);
			return new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate, new DERSet(new SigningCertificate(new ESSCertID(hash, issuerSerial))));
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new EObnoRixError("SHA-1 is not available", e);
		}
	}

	/** UTCTime for 1950-2049 unless csoUseGeneralizedTimeFormat, GeneralizedTime otherwise. */
	private ASN1Primitive signingTime()
	{
		Date t = FSigningTime != null ? FSigningTime : new Date();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(t);
		int year = c.get(Calendar.YEAR);
		if ((FSigningOptions & SBCMS.csoUseGeneralizedTimeFormat) != 0 || year < 1950 || year > 2049)
			return new DERGeneralizedTime(t);
		return new DERUTCTime(t);
	}

	private static void put(Map<ASN1ObjectIdentifier, Attribute> Attrs, Attribute A)
	{
		Attrs.remove(A.getAttrType());
		Attrs.put(A.getAttrType(), A);
	}

	private static boolean identifies(SignerIdentifier Sid, TElX509Certificate Cert)
	{
		X509Certificate x = Cert.getCertificate();
		if (x == null)
			return false;
		try
		{
			if (Sid.isTagged())
			{
				byte[] ext = x.getExtensionValue("2.5.29.14");
				return ext != null && java.util.Arrays.equals(ASN1OctetString.getInstance(Sid.getId()).getOctets(),
					SubjectKeyIdentifier.getInstance(ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(ext).getOctets())).getKeyIdentifier());
			}
			IssuerAndSerialNumber ias = IssuerAndSerialNumber.getInstance(Sid.getId());
			return ias.getSerialNumber().getValue().equals(x.getSerialNumber())
				&& ias.getName().equals(X500Name.getInstance(x.getIssuerX500Principal().getEncoded()));
		}
		catch (java.io.IOException | RuntimeException e)
		{
			return false;
		}
	}

	/** True when Issuer's subject is Subject's issuer and its key verifies Subject's signature. */
	private static boolean issued(X509Certificate Subject, TElX509Certificate Issuer)
	{
		X509Certificate i = Issuer.getCertificate();
		if (i == null || !i.getSubjectX500Principal().equals(Subject.getIssuerX500Principal()))
			return false;
		try
		{
			Subject.verify(i.getPublicKey());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static byte[] rawSign(String Algorithm, PrivateKey Key, byte[] Data)
	{
		try
		{
			Signature s = Signature.getInstance(Algorithm);
			s.initSign(Key);
			s.update(Data);
			return s.sign();
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new EObnoRixError("Signing failed: " + e.getMessage(), e);
		}
	}

	private static AlgorithmIdentifier hashAlgorithmId(int Algorithm)
	{
		byte[] content = SBConstants.getOIDByHashAlgorithm(Algorithm);
		if (content.length == 0)
			throw new EObnoRixError("Unsupported hash algorithm");
		return new AlgorithmIdentifier(oid(content));
	}

	private static ASN1ObjectIdentifier oid(byte[] Content)
	{
		try
		{
			return ASN1ObjectIdentifier.fromContents(Content);
		}
		catch (IllegalArgumentException e)
		{
			throw new EObnoRixError("Invalid OID", e);
		}
	}

	private static byte[] contentBytes(ASN1ObjectIdentifier O)
	{
		byte[] der = encode(O);
		int header = (der[1] & 0x80) == 0 ? 2 : 2 + (der[1] & 0x7F);
		return java.util.Arrays.copyOfRange(der, header, der.length);
	}

	private static byte[] encode(ASN1Encodable O)
	{
		try
		{
			return O.toASN1Primitive().getEncoded(ASN1Encoding.DER);
		}
		catch (java.io.IOException e)
		{
			throw new EObnoRixError("Encoding failed", e);
		}
	}
}
