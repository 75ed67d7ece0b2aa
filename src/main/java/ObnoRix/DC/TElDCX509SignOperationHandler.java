/*
 * Produces an RSA PKCS#1 signature over a precomputed hash, using a certificate chosen from an
 * assigned certificate storage, and records the certificates used in the Keys output. The signing
 * certificate and any further certificates come from prepareCertificates, and the signature is
 * produced by TElRSAPublicKeyCrypto. The storage is only referenced: setCertStorage assigns it and
 * Destroy drops the reference.
 */
package ObnoRix.DC;

import ObnoRix.Base.EElLicenseError;
import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBDCPKIConstants;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TByteArrayConst;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElRSAKeyMaterial;
import ObnoRix.Base.TElRSAPublicKeyCrypto;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;
import ObnoRix.Base.TSBRSAPublicKeyCryptoType;

public class TElDCX509SignOperationHandler extends TElDCSignOperationHandler
{
	protected TElCustomCertStorage FCertStorage;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Without an assigned storage, or when none of its certificates is selected, this raises "No
	 * signing certificate". A certificate whose public key algorithm is not 0 or whose key
	 * material is not RSA is rejected. OtherCerts is freed on every path.
	 */
	@Override
	protected byte[] sign(byte[] Data, byte[] HashAlg, TSBDCRequestedCertificatesOption RequestedCertificates, TElRelativeDistinguishedName SigningCertInfo, TElRelativeDistinguishedName InputPars, TElRelativeDistinguishedName Keys, TElRelativeDistinguishedName OutputPars)
	{
		byte[] result = new byte[0];
		int I = 0;
		TElX509Certificate SigningCert = null;
		int Sz = 0;
		TElRSAKeyMaterial KM = null;
		TElRSAPublicKeyCrypto Crypto = null;
		int SigSize = 0;
		TElMemoryCertStorage OtherCerts = null;
		SBUtils.checkLicenseKey(4);
		if (!(SBUtils.swSPackageIncluded(26)))
			throw new EElLicenseError("Your ObnoRix license key doesn't enable the requested functionality. Please check if you have a license for the components that you are trying to use.");
		
		if (FCertStorage != null)
		{
			SigningCert = null;
			OtherCerts = new TElMemoryCertStorage(null);
			try
			{
				// 1. selection of the certificate (prepareCertificates call)
				// 2. checking the key type
				// 3. signing the data with the specified hash algorithm
				// 4. filling the keys parameter with the signing certificate (or chain thereof)
				TElX509Certificate[] signingCertRef = new TElX509Certificate[1];
				signingCertRef[0] = SigningCert;
				prepareCertificates(RequestedCertificates, SigningCertInfo, FCertStorage, signingCertRef, OtherCerts);
				SigningCert = signingCertRef[0];
				if (SigningCert == null)
					throw new EElDCX509SignOperationHandlerError("No signing certificate");
				
				if (!(SigningCert.getPublicKeyAlgorithm() == 0) || !(SigningCert.getKeyMaterial() instanceof TElRSAKeyMaterial))
					throw new EElDCX509SignOperationHandlerError("Only RSA certificates are supported");
				
				KM = (TElRSAKeyMaterial)SigningCert.getKeyMaterial();
				Crypto = new TElRSAPublicKeyCrypto();
				try
				{
					Crypto.setKeyMaterial(KM);
					Crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
					Crypto.setUseAlgorithmPrefix(true);
					Crypto.setHashFuncOID(HashAlg);
					// Data is taken as the already computed digest for HashAlg and is not hashed
					// again; null Data is passed with length 0.
					Crypto.setInputIsHash(true);
					Crypto.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(HashAlg));
					SigSize = 0;
					// First pass: with a zero-sized buffer the call only reports the needed size.
					// The buffer is grown to that size, the second pass signs into it, and the
					// result is then cut to the length that pass returns.
					SigSize = Crypto.signDetached(Data, 0, (Data != null) ? Data.length : 0, result, 0, SigSize);
					byte[][] resultRef = new byte[1][];
					resultRef[0] = result;
					SBUtils.setLength(resultRef, SigSize);
					result = resultRef[0];
					SigSize = Crypto.signDetached(Data, 0, (Data != null) ? Data.length : 0, result, 0, SigSize);
					resultRef[0] = result;
					SBUtils.setLength(resultRef, SigSize);
					result = resultRef[0];
				}
				finally
				{
					Object[] cryptoRef = new Object[1];
					cryptoRef[0] = Crypto;
					SBUtils.freeAndNil(cryptoRef);
					Crypto = (TElRSAPublicKeyCrypto)cryptoRef[0];
				}
				
				// The signing certificate is added to Keys only when the requested-certificates
				// option is not its first value (ordinal 0); the other selected certificates below
				// are added in every case.
				if (RequestedCertificates.fpcOrdinal() != 0)
					this.addCertToRDN(SigningCert, Keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE));
				
				{
					int lastCert = OtherCerts.getCount() - 1;
					I = 0;
					if (I <= lastCert)
					{
						I--;
						do
						{
							I++;
							this.addCertToRDN(OtherCerts.getCertificate(I), Keys, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE));
						}
						while (!(I == lastCert));
					}
				}
				
			}
			finally
			{
				Object[] certsRef = new Object[1];
				certsRef[0] = OtherCerts;
				SBUtils.freeAndNil(certsRef);
				OtherCerts = (TElMemoryCertStorage)certsRef[0];
			}
			
		}
		else
			throw new EElDCX509SignOperationHandlerError("No signing certificate");
		
		
		return result;
	}
	
	
	@Override
	public void Destroy()
	{
		// Only clears the reference; the storage belongs to whoever assigned it and is not freed
		// here.
		FCertStorage = null;
		super.Destroy();
	}
	
	public TElCustomCertStorage getCertStorage()
	{
		TElCustomCertStorage result = null;
		result = FCertStorage;
		return result;
	}
	
	public void setCertStorage(TElCustomCertStorage __fpc_newval__)
	{
		FCertStorage = __fpc_newval__;
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
