/*
 * Verifies a detached CMS (PKCS#7) signature over a request hash. validateSignature wraps the hash
 * and signature bytes in memory streams, opens them as a signed CMS message, and accepts only
 * messages with exactly one signature. If the message has no signing certificate,
 * doCertificateNeeded asks the OnCertificateNeeded handler for one, and it is placed in a
 * temporary storage attached to the message. After the signature checks out, doCertificateValidate
 * passes the signer and the certificates extracted from the message to the OnCertificateValidate
 * handler. Failures raise EElDCServerError, and nested finally blocks free the temporaries in
 * reverse order of creation.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElMemoryStream;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBCMSSignatureValidity;
import ObnoRix.PKI.TElSignedCMSMessage;

/*
 * The component implements processing and verification of the signature attached by the originator of the DC
 * request. The signature must be in a PKCS#7 form, and should contain the Signer's certificate.
 * If the Signer's certificate is not present in the signature itself, the OnCertificateNeeded event is fired,
 * so that you may supply the certificate in the event handler.
 */
public class TElDCServerCMSRequestSignatureHandler extends TElDCServerRequestSignatureHandler
{
    /**
     * Handler that decides whether the signer's certificate is acceptable; while it is unassigned,
     * doCertificateValidate returns false, so validateSignature rejects every request.
     */
    protected TSBDCServerCertificateValidateEvent FOnCertificateValidate;
    /**
     * Handler asked for the signer's certificate when the CMS message carries none; while it is
     * unassigned, such a request fails with the not-found error.
     */
    protected TSBDCServerCertificateNeededEvent FOnCertificateNeeded;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Cert is a one-element in/out slot. With no handler, it clears the slot and sets FreeOnFinish
     * to false, so the caller gets no certificate and frees nothing. Otherwise the handler
     * receives a copy of the slot, with null as its second argument, and whatever it leaves there
     * is written back along with its FreeOnFinish choice.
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
     * Valid starts as false and only an assigned handler can set it, so the result is true only
     * when a handler explicitly accepts the certificate.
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
     * Returns normally only when the single signature verifies and the signer's certificate is
     * accepted; every other outcome throws.
     */
    @Override
    public void validateSignature (byte [] Signature, byte [] Hash, int HashAlgorithm,
        TElStringList SigParams)
    {
        TSBBoolean ReleaseSigningCert = new TSBBoolean();
        TElSignedCMSMessage CMS = null;
        TElMemoryStream DataStream = null;
        TElMemoryStream CMSStream = null;
        TSBCMSSignatureValidity VR = TSBCMSSignatureValidity.csvValid;
        TElX509Certificate SigningCert = null;
        TElMemoryCertStorage CertStorage = null;
        TElMemoryCertStorage OtherCerts = null;
        // Starts as false, so a certificate found inside the message is not freed by the finally
        // block; only doCertificateNeeded can change it.
        TSBBoolean.assign(false).fpcDeepCopy(ReleaseSigningCert);
        CMS = new TElSignedCMSMessage();
        try
        {
            DataStream = new TElMemoryStream();
            try
            {
                CMSStream = new TElMemoryStream();
                try
                {
                    // A null array is written as zero bytes instead of being dereferenced.
                    DataStream.write(Hash, 0, Hash != null ? Hash.length : 0);
                    CMSStream.write(Signature, 0, Signature != null ? Signature.length : 0);
                    // Both streams are rewound after writing; otherwise the message would be read
                    // from the end of the data just written.
                    DataStream.setPosition(0L);
                    CMSStream.setPosition(0L);
                    // The hash stream is passed as the data stream alongside the signature stream.
                    CMS.open(CMSStream, DataStream, 0L, 0L);

                    // Zero signatures or several are rejected; for example, a message with two
                    // signatures fails here, before any certificate lookup.
                    if (CMS.getSignatureCount() != 1)
                        throw new EElDCServerError("Unsupported signature form");

                    CertStorage = new TElMemoryCertStorage(null);
                    try
                    {
                        SigningCert = CMS.getSignature(0).findSigningCertificate();
                        if (SigningCert == null)
                        {
                            TElX509Certificate [] certificates;
                            (certificates = new TElX509Certificate [1])[0] = SigningCert;
                            // On return the slot holds the handler's certificate or null, and
                            // ReleaseSigningCert records whether that certificate must be freed
                            // afterwards.
                            doCertificateNeeded(certificates, ReleaseSigningCert);
                            SigningCert = certificates[0];
                            if (SigningCert == null)
                                throw new EElDCServerError("Originator's certificate was not found");
                            // Attaching the supplied certificate to the message lets the following
                            // validation find the signer.
                            CertStorage.add(SigningCert, true);
                            CMS.setCertStorage(CertStorage);
                        }

                        try
                        {
                            VR = CMS.getSignature(0).validate();
                            // Any result with a non-zero ordinal is treated as an invalid
                            // signature.
                            if (VR.fpcOrdinal() != 0)
                                throw new EElDCServerError("Invalid signature");

                            OtherCerts = new TElMemoryCertStorage(null);
                            try
                            {
                                // The handler sees the signer together with every certificate
                                // carried in the message.
                                CMS.extractAllCertificates(OtherCerts);
                                if (!doCertificateValidate(SigningCert, OtherCerts))
                                    throw new EElDCServerError("Failed to validate the originator's certificate");
                            }
                            finally
                            {Object[] os = new Object[1]; os[0] = OtherCerts;SBUtils.freeAndNil(os); OtherCerts = (TElMemoryCertStorage)os[0];}
                        }
                        finally
                        {
                            // A handler-supplied certificate is freed only if the handler asked
                            // for it, and only after validation has finished using it.
                            if (TSBBoolean.assign(ReleaseSigningCert))
                            {Object[] os = new Object[1]; os[0] = SigningCert;SBUtils.freeAndNil(os); SigningCert = (TElX509Certificate)os[0];}
                        }
                    }
                    finally
                    {Object[] os = new Object[1]; os[0] = CertStorage;SBUtils.freeAndNil(os); CertStorage = (TElMemoryCertStorage)os[0];}
                }
                finally
                {Object[] os = new Object[1]; os[0] = CMSStream;SBUtils.freeAndNil(os); CMSStream = (TElMemoryStream)os[0];}
            }
            finally
            {Object[] os = new Object[1]; os[0] = DataStream;SBUtils.freeAndNil(os); DataStream = (TElMemoryStream)os[0];}
        }
        finally
        {Object[] os = new Object[1]; os[0] = CMS;SBUtils.freeAndNil(os); CMS = (TElSignedCMSMessage)os[0];}
    }

    /**
     * Identifies this signature form by the fixed string pkcs7.
     */
    @Override
    public String getName ()
    {
        String result = "";
        result = "pkcs7";
        return result;
    }

    /**
     * The getter and setter copy the event value instead of sharing the object, so later changes
     * to the passed or returned object do not affect the stored handler.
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
    public TElDCServerCMSRequestSignatureHandler()
    {
        FOnCertificateValidate = new TSBDCServerCertificateValidateEvent();
        FOnCertificateNeeded = new TSBDCServerCertificateNeededEvent();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
