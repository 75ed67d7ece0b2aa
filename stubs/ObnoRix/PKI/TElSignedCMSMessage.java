/* Stand-in for the ObnoRix.PKI library: a CMS SignedData message, encoded with Bouncy Castle's ASN.1 classes. */
package ObnoRix.PKI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ObnoRix.Base.EObnoRixError;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElHashFunction;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElStream;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBaseObject;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;

public class TElSignedCMSMessage extends TSBBaseObject
{
	protected final TElCMSContent FContent = new TElCMSContent();
	protected ASN1ObjectIdentifier FContentType = CMSObjectIdentifiers.data;
	protected boolean FDetached;
	protected boolean FUseUndefSize;
	protected int FContentVersion;
	protected final List<TElCMSSignature> FSignatures = new ArrayList<>();
	protected final List<TElX509Certificate> FCertificates = new ArrayList<>();
	protected TElCustomCertStorage FCertStorage;

	public TElSignedCMSMessage()
	{
	}

	/** Starts a new message over Count bytes of Buffer from Start. */
	public void createNew(byte[] Buffer, int Start, int Count)
	{
		clear();
		FContent.FData = Count > 0 ? Arrays.copyOfRange(Buffer, Start, Start + Count) : new byte[0];
	}

	public TElCMSContent getContent()
	{
		return FContent;
	}

	/** True: save leaves the content out of the message. */
	public void setDetached(boolean Value)
	{
		FDetached = Value;
	}

	/** Adds a new, unsigned signature and answers its index. */
	public int addSignature()
	{
		FSignatures.add(new TElCMSSignature(this, null));
		return FSignatures.size() - 1;
	}

	public TElCMSSignature getSignature(int Index)
	{
		return FSignatures.get(Index);
	}

	public int getSignatureCount()
	{
		return FSignatures.size();
	}

	/** Certificates (besides the message's own) in which signers are looked for. */
	public void setCertStorage(TElCustomCertStorage Value)
	{
		FCertStorage = Value;
	}

	/** The SignedData version written by save; 0 = the one RFC 5652 asks for. */
	public void setContentVersion(int Value)
	{
		FContentVersion = Value;
	}

	/** True: save writes BER with indefinite lengths; false: DER. */
	public void setUseUndefSize(boolean Value)
	{
		FUseUndefSize = Value;
	}

	/** Adds a copy of every certificate the message carries to Storage. */
	public void extractAllCertificates(TElMemoryCertStorage Storage)
	{
		for (TElX509Certificate c : FCertificates)
			Storage.add(c, false);
	}

	/** Writes the message as a ContentInfo holding the SignedData; every signature must be signed. */
	public void save(TElStream Stream)
	{
		boolean ber = FUseUndefSize;
		ASN1EncodableVector digestAlgs = new ASN1EncodableVector(), signerInfos = new ASN1EncodableVector();
		int version = FContentType.equals(CMSObjectIdentifiers.data) ? 1 : 3;
		for (int i = 0; i < FSignatures.size(); i++)
		{
			SignerInfo si = FSignatures.get(i).FSignerInfo;
			if (si == null)
				throw new EObnoRixError("Signature " + i + " is not signed");
			boolean known = false;
			for (int j = 0; j < digestAlgs.size(); j++)
				known |= digestAlgs.get(j).equals(si.getDigestAlgorithm());
			if (!known)
				digestAlgs.add(si.getDigestAlgorithm());
			signerInfos.add(si);
			if (si.getVersion().intValueExact() == 3)
				version = 3;
		}
		ASN1EncodableVector encap = new ASN1EncodableVector();
		encap.add(FContentType);
		if (!FDetached && !FContent.FContentIsHash)
			encap.add(tagged(ber, true, 0, ber ? new BEROctetString(FContent.FData) : new DEROctetString(FContent.FData)));
		ASN1EncodableVector sd = new ASN1EncodableVector();
		sd.add(new ASN1Integer(FContentVersion != 0 ? FContentVersion : version));
		sd.add(new DERSet(digestAlgs));
		sd.add(sequence(ber, encap));
		if (!FCertificates.isEmpty())
		{
			ASN1EncodableVector certs = new ASN1EncodableVector();
			for (TElX509Certificate c : FCertificates)
				certs.add(org.bouncycastle.asn1.x509.Certificate.getInstance(c.getCertificateBinary()));
			sd.add(tagged(ber, false, 0, new DERSet(certs)));
		}
		sd.add(new DERSet(signerInfos));
		ASN1EncodableVector ci = new ASN1EncodableVector();
		ci.add(CMSObjectIdentifiers.signedData);
		ci.add(tagged(ber, true, 0, sequence(ber, sd)));
		byte[] out;
		try
		{
			out = sequence(ber, ci).toASN1Primitive().getEncoded(ber ? ASN1Encoding.BER : ASN1Encoding.DER);
		}
		catch (java.io.IOException e)
		{
			throw new EObnoRixError("Cannot encode the CMS message", e);
		}
		Stream.write(out, 0, out.length);
	}

	/**
	 * Reads a message from Cms (CmsCount bytes, 0 = to the end); a message without embedded content takes
	 * its content from Data (DataCount bytes, 0 = to the end), when Data is given.
	 */
	public void open(TElStream Cms, TElStream Data, long CmsCount, long DataCount)
	{
		byte[] encoded = readStream(Cms, CmsCount);
		clear();
		try (ASN1InputStream in = new ASN1InputStream(encoded))
		{
			ASN1Primitive top = in.readObject();
			ContentInfo ci = top == null ? null : ContentInfo.getInstance(top);
			if (ci == null || !CMSObjectIdentifiers.signedData.equals(ci.getContentType()) || ci.getContent() == null)
				throw new EObnoRixError("The data is not a CMS signed message");
			SignedData sd = SignedData.getInstance(ci.getContent());
			ContentInfo encap = sd.getEncapContentInfo();
			FContentType = encap.getContentType();
			FContentVersion = sd.getVersion().intValueExact();
			if (encap.getContent() != null)
				FContent.FData = ASN1OctetString.getInstance(encap.getContent()).getOctets();
			else
			{
				FDetached = true;
				FContent.FData = Data == null ? new byte[0] : readStream(Data, DataCount);
			}
			if (sd.getCertificates() != null)
				for (ASN1Encodable e : sd.getCertificates())
					if (e.toASN1Primitive() instanceof ASN1Sequence)
					{
						byte[] der = e.toASN1Primitive().getEncoded(ASN1Encoding.DER);
						TElX509Certificate c = new TElX509Certificate(null);
						c.loadFromBuffer(der, 0, der.length);
						FCertificates.add(c);
					}
			for (ASN1Encodable e : sd.getSignerInfos())
				FSignatures.add(new TElCMSSignature(this, SignerInfo.getInstance(e)));
		}
		catch (java.io.IOException | RuntimeException e)
		{
			clear();
			throw e instanceof EObnoRixError ? (EObnoRixError) e : new EObnoRixError("Invalid CMS message", e);
		}
	}

	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	/** The digest the signatures cover: the content itself when it is a hash, else its digest. */
	byte[] contentDigest(int Algorithm)
	{
		if (FContent.FContentIsHash)
			return FContent.FData.clone();
		return TElHashFunction.hash(TElHashFunction.class, Algorithm, FContent.FData, 0, FContent.FData.length);
	}

	/** Puts a copy of the certificate (without its key) into the message, once. */
	void addCertificate(TElX509Certificate Cert)
	{
		for (TElX509Certificate c : FCertificates)
			if (Arrays.equals(c.getCertificateBinary(), Cert.getCertificateBinary()))
				return;
		byte[] der = Cert.getCertificateBinary();
		TElX509Certificate copy = new TElX509Certificate(null);
		copy.loadFromBuffer(der, 0, der.length);
		FCertificates.add(copy);
	}

	/** The message's certificates followed by those of the cert storage. */
	List<TElX509Certificate> candidateCertificates()
	{
		List<TElX509Certificate> result = new ArrayList<>(FCertificates);
		if (FCertStorage != null)
			for (int i = 0; i < FCertStorage.getCount(); i++)
				result.add(FCertStorage.getCertificate(i));
		return result;
	}

	private void clear()
	{
		for (TElCMSSignature s : FSignatures)
			s.Free();
		FSignatures.clear();
		for (TElX509Certificate c : FCertificates)
			c.Free();
		FCertificates.clear();
		FContent.FData = new byte[0];
		FContent.FContentIsHash = false;
		FContentType = CMSObjectIdentifiers.data;
		FDetached = false;
		FContentVersion = 0;
	}

	private static ASN1Encodable sequence(boolean Ber, ASN1EncodableVector V)
	{
		return Ber ? new BERSequence(V) : new DERSequence(V);
	}

	private static ASN1Encodable tagged(boolean Ber, boolean Explicit, int Tag, ASN1Encodable O)
	{
		return Ber ? new BERTaggedObject(Explicit, Tag, O) : new DERTaggedObject(Explicit, Tag, O);
	}

	private static byte[] readStream(TElStream S, long Count)
	{
		long n = Count > 0 ? Count : S.getLength() - S.getPosition();
		if (n < 0 || n > Integer.MAX_VALUE - 8)
			throw new EObnoRixError("Invalid stream size");
		byte[] b = new byte[(int) n];
		int got = 0;
		while (got < b.length)
		{
			int r = S.read(b, got, b.length - got);
			if (r <= 0)
				break;
			got += r;
		}
		return got == b.length ? b : Arrays.copyOf(b, got);
	}
}
