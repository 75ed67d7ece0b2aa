/*
 * Verifies a raw RSA PKCS#1 signature over a precomputed hash, taking the certificates from the
 * request's signature parameters. validateSignature scans SigParams: the first signing-certificate
 * entry whose hex-decoded bytes load becomes the signer, and each other-certificate entry that
 * loads is added to a storage. If no signer was found, doCertificateNeeded asks the
 * OnCertificateNeeded handler. The signer's key then drives an RSA verification with the given
 * hash algorithm, and doCertificateValidate hands the signer and the other certificates to the
 * OnCertificateValidate handler. Failures raise EElDCServerError, and the finally block releases
 * the temporaries.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBDC;
import ObnoRix.Base.SBEncoding;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElRSAPublicKeyCrypto;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBPublicKeyVerificationResult;

/*
 * The component implements processing and verification of the signature attached by the originator of the DC
 * request. The signature must be in a PKCS#1 RSA form; the Signer's certificate is taken from the signature
 * parameters. If the Signer's certificate is not present among the parameters, the OnCertificateNeeded event
 * is fired, so that you may supply the certificate in the event handler.
 */
public class TElDCServerPKCS1RequestSignatureHandler extends TElDCServerRequestSignatureHandler
{
    /**
     * Handler that decides whether the signer's certificate is acceptable; while it is unassigned,
     * doCertificateValidate returns false, so every request is rejected.
     */
    protected TSBDCServerCertificateValidateEvent FOnCertificateValidate;
    /**
     * Handler asked for the signer's certificate when no signing-certificate parameter loads;
     * while it is unassigned, such a request fails with the not-found error.
     */
    protected TSBDCServerCertificateNeededEvent FOnCertificateNeeded;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Cert is a one-element in/out slot. With no handler, it clears the slot and sets FreeOnFinish
     * to false. Otherwise the handler receives a copy of the slot, with null as its second
     * argument, and whatever it leaves there is written back along with its FreeOnFinish choice.
     */
    protected final void doCertificateNeeded (TElX509Certificate [] Cert, TSBBoolean FreeOnFinish)
    {
        if (FOnCertificateNeeded.method.code == null)
        {
            Cert[0] = null;
            TSBBoolean.assign(false).fpcDeepCopy(FreeOnFinish);
        }
        else
        {
            TElX509Certificate [] certificates;
            (certificates = new TElX509Certificate [1])[0] = Cert[0];
            FOnCertificateNeeded.invoke(this, null, certificates, FreeOnFinish);
            Cert[0] = certificates[0];
        }
    }

    /**
     * Valid starts as false and only an assigned handler can set it, so a missing handler means
     * rejection.
     */
    protected final boolean doCertificateValidate (TElX509Certificate SigningCert, TElMemoryCertStorage OtherCerts)
    {
        TSBBoolean Valid = new TSBBoolean();
        boolean result = false;
        TSBBoolean.assign(false).fpcDeepCopy(Valid);
        if (FOnCertificateValidate.method.code != null)
            FOnCertificateValidate.invoke(this, SigningCert, OtherCerts, Valid);

        result = TSBBoolean.assign(Valid);
        return result;
    }

    /**
     * Returns normally only when the RSA signature verifies and the signer's certificate is
     * accepted. HashAlgorithm tells the verifier which digest produced Hash.
     */
    @Override
    public void validateSignature (byte [] Signature, byte [] Hash, int HashAlgorithm,
        TElStringList SigParams)
    {
        TSBBoolean ReleaseSigningCert = new TSBBoolean();
        byte [] Buf = new byte [0];
        TElRSAPublicKeyCrypto Crypto = null;
        int I = 0;
        TElX509Certificate SigningCert = null;
        TElX509Certificate OtherCert = null;
        TElMemoryCertStorage OtherCerts = null;
        TSBPublicKeyVerificationResult VR = TSBPublicKeyVerificationResult.pkvrSuccess;
        SigningCert = null;
        // Starts as true, so a certificate built here from the parameters is freed at the end;
        // doCertificateNeeded overwrites the flag when the handler supplies the certificate.
        TSBBoolean.assign(true).fpcDeepCopy(ReleaseSigningCert);

        OtherCerts = new TElMemoryCertStorage(null);
        // A single certificate object is reloaded for each other-certificate entry before it is
        // added to OtherCerts.
        OtherCert = new TElX509Certificate(null);
        try
        {
            int last = SigParams.getCount() - 1;
            for (I = 0; I <= last; I++)
            {
                // The SigningCert == null test lets the first usable entry win. For example, if
                // the first signing-certificate entry fails to load, SigningCert is reset to null
                // and the second such entry is tried.
                if (SBStrUtils.stringEquals(SigParams.name(I), SBDC.SB_DC_SIGPARAM_SIGNING_CERTIFICATE) && (SigningCert == null))
                {
                    Buf = SBEncoding.base16DecodeString(SigParams.value(I));
                    SigningCert = new TElX509Certificate(null);
                    try
                    {
                        SigningCert.loadFromBuffer(Buf, 0, Buf != null ? Buf.length : 0);
                    }
                    catch (Throwable e)
                    {
                        // A value that does not load is discarded, and SigningCert is left null so
                        // that a later entry or the handler can still supply one.
                        Object[] os = new Object[1]; os[0] = SigningCert;SBUtils.freeAndNil(os); SigningCert = (TElX509Certificate)os[0];
                    }
                }
                else 
                    if (SBStrUtils.stringEquals(SigParams.name(I), SBDC.SB_DC_SIGPARAM_OTHER_CERTIFICATE))
                    {
                        Buf = SBEncoding.base16DecodeString(SigParams.value(I));
                    
                        try
                        {
                            // Entries that fail to load or add are skipped without error.
                            OtherCert.loadFromBuffer(Buf, 0, Buf != null ? Buf.length : 0);
                            OtherCerts.add(OtherCert, true);
                        }
                        catch (Throwable e)
                        {}
                    }
            }
            if (SigningCert == null)
            {
                TElX509Certificate [] certificates;
                (certificates = new TElX509Certificate [1])[0] = SigningCert;
                doCertificateNeeded(certificates, ReleaseSigningCert);
                SigningCert = certificates[0];
            }

            // Reached with null when the handler is absent or returned nothing.
            if (SigningCert == null)
                throw new EElDCServerError("Originator's certificate not found");

            Crypto = new TElRSAPublicKeyCrypto();
            try
            {
                // The input is already a hash, so the verifier checks Signature directly against
                // Hash using the signer's public key material.
                Crypto.setInputIsHash(true);
                Crypto.setHashAlgorithm(HashAlgorithm);
                Crypto.setKeyMaterial(SigningCert.getKeyMaterial());
                VR = Crypto.verifyDetached(Hash, 0, Hash != null ? Hash.length : 0, Signature, 0, Signature != null ? Signature.length : 0);
            }
            finally
            {Object[] os = new Object[1]; os[0] = Crypto;SBUtils.freeAndNil(os); Crypto = (TElRSAPublicKeyCrypto)os[0];}

            // A non-zero ordinal means the verification did not succeed.
            if (VR.fpcOrdinal() != 0)
                throw new EElDCServerError("Invalid originator's signature");
            // The certificate is checked for acceptance only after the signature itself has
            // verified.
            if (!doCertificateValidate(SigningCert, OtherCerts))
                throw new EElDCServerError("Originator's certificate is not valid");
        }
        finally
        {
            Object[] otherCertsRef = new Object[1]; otherCertsRef[0] = OtherCerts;SBUtils.freeAndNil(otherCertsRef); OtherCerts = (TElMemoryCertStorage)otherCertsRef[0];
            Object[] otherCertRef = new Object[1]; otherCertRef[0] = OtherCert;SBUtils.freeAndNil(otherCertRef); OtherCert = (TElX509Certificate)otherCertRef[0];
            // The signer is released only while the flag is still true: always for a certificate
            // parsed from the parameters, and as the handler chose for one it supplied.
            if (TSBBoolean.assign(ReleaseSigningCert))
            {Object[] signingCertRef = new Object[1]; signingCertRef[0] = SigningCert;SBUtils.freeAndNil(signingCertRef); SigningCert = (TElX509Certificate)signingCertRef[0];}
        }
    }

    /**
     * Identifies this signature form by the fixed string pkcs1.
     */
    @Override
    public String getName ()
    {
        String result = "";
        result = "pkcs1";
        return result;
    }

    /**
     * The getter and setter copy the event value instead of sharing the object.
     */
    public TSBDCServerCertificateValidateEvent getOnCertificateValidate ()
    {
        TSBDCServerCertificateValidateEvent result = new TSBDCServerCertificateValidateEvent();
        FOnCertificateValidate.fpcDeepCopy(result);
        return result;
    }

    public void setOnCertificateValidate (TSBDCServerCertificateValidateEvent newValue)
    {
        newValue.fpcDeepCopy(FOnCertificateValidate);
    }

    public TSBDCServerCertificateNeededEvent getOnCertificateNeeded ()
    {
        TSBDCServerCertificateNeededEvent result = new TSBDCServerCertificateNeededEvent();
        FOnCertificateNeeded.fpcDeepCopy(result);
        return result;
    }

    public void setOnCertificateNeeded (TSBDCServerCertificateNeededEvent newValue)
    {
        newValue.fpcDeepCopy(FOnCertificateNeeded);
    }

    /**
     * Both event fields are created here because the dispatch methods read method.code from them
     * on every call.
     */
    public TElDCServerPKCS1RequestSignatureHandler()
    {
        FOnCertificateValidate = new TSBDCServerCertificateValidateEvent();
        FOnCertificateNeeded = new TSBDCServerCertificateNeededEvent();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
