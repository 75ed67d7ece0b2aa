/*
 * Runs a two-step authentication based on a signature, carried over a DC sign request.
 * createFirstState builds an ASN.1 record holding an INTEGER 0, the current UTC time, a random
 * nonce and optional caller data. It hashes that record with FHashAlgorithm and wraps both the
 * hash and the record in a PKCS#1 sign request. When the signed response comes back, processState
 * takes the record out again, re-parses it with processTBSRequest and lets OnAuthStart cancel. It
 * then finds the signer's certificate (from the response, then FCertStorage at FSigningCertIndex,
 * then OnSigningCertNeeded) and checks the signature with RSA or ECDSA key material, turning a
 * valid signature into a TElBasicDCAuthToken.
 */
package ObnoRix.DC;

import ObnoRix.Base.EElDCProcessingError;
import ObnoRix.Base.SBASN1;
import ObnoRix.Base.SBASN1Tree;
import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBDCDef;
import ObnoRix.Base.SBRandom;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElASN1ConstrainedTag;
import ObnoRix.Base.TElASN1SimpleTag;
import ObnoRix.Base.TElByteArrayList;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElDCAsyncState;
import ObnoRix.Base.TElECDSAPublicKeyCrypto;
import ObnoRix.Base.TElECKeyMaterial;
import ObnoRix.Base.TElHashFunction;
import ObnoRix.Base.TElRSAKeyMaterial;
import ObnoRix.Base.TElRSAPublicKeyCrypto;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBInteger;
import ObnoRix.Base.TSBRSAPublicKeyCryptoType;
import ObnoRix.Base.TSBString;

import java.util.Date;

public class TElBasicDCAuthenticator extends TElCustomAuthenticator
{
    /**
     * Digest used to hash the outgoing record, SHA-256 unless changed; processState verifies with
     * the algorithm reported in the response, not with this field.
     */
    protected int FHashAlgorithm;

    /**
     * Optional fallback source of the signing certificate, consulted only when the response yields
     * no loadable certificate; certificates taken from it are not freed by this class.
     */
    protected TElCustomCertStorage FCertStorage;

    /**
     * Position in FCertStorage; a negative value, or one not below the storage count, skips the
     * storage lookup.
     */
    protected int FSigningCertIndex;

    /**
     * Held by value: the getter and setter copy it in and out, and it is invoked only when its
     * handler code is assigned.
     */
    protected TSBDCAuthStartEvent FOnAuthStart = new TSBDCAuthStartEvent();

    protected TSBDCAuthSigningCertNeededEvent FOnSigningCertNeeded = new TSBDCAuthSigningCertNeededEvent();

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * The record travels as the request's additional data next to its hash, so the response can
     * hand it back for re-parsing and verification. Example: with the default SHA-256, AuthRecHash
     * is 32 bytes whatever the record length.
     */
    @Override
    protected TElDCAsyncState createFirstState(byte[] Data)
    {
        TElDCAsyncState result = null;

        TSBString TransactionID = new TSBString();

        byte[] AuthRec, AuthRecHash;

        AuthRec = new byte[0];
        AuthRecHash = new byte[0];

        result = null;

        AuthRec = createTBSRequest(SBUtils.utcNow(), Data);

        AuthRecHash = TElHashFunction.hash(TElHashFunction.class, FHashAlgorithm, AuthRec, 0, ((AuthRec != null) ? AuthRec.length : 0));

        result = SBDCDef.defaultDCRequestFactory().
            createPKCS1SignRequest("", AuthRecHash, FHashAlgorithm, true, AuthRec, null, TransactionID);

        return result;
    }

    /**
     * Returns arFailure when the response cannot be processed or no certificate verifies the
     * signature, and throws EElAuthenticatorError when the returned record is malformed or
     * OnAuthStart cancels. NextState is always left null, so authentication ends after this one
     * step.
     */
    @Override
    @SuppressWarnings({"UnusedParameters"})
    protected TSBAuthResult processState(TElDCAsyncState State, TElDCAsyncState[] NextState, TElDCAuthToken[] AuthToken)
    {
        TSBAuthResult result = TSBAuthResult.arSuccess;

        TSBInteger HashAlgorithm;
        byte[] Source, Signature, AdditionalData, CertBuf, Data;
        TElByteArrayList Keys, SigningKeys;

        TElX509Certificate SigningCert;
        boolean ReleaseSigningCert;

        Date Time;

        HashAlgorithm = new TSBInteger();

        Source = new byte[0];
        Signature = new byte[0];
        AdditionalData = new byte[0];
        CertBuf = new byte[0];
        Data = new byte[0];

        result = TSBAuthResult.arFailure;

        SigningCert = null;

        Time = null;

        NextState[0] = null;
        AuthToken[0] = null;

        ReleaseSigningCert = false;

        // Both lists belong to this call and are freed in the outer finally on every exit,
        // including the early return on a processing error.
        Keys = new TElByteArrayList();
        SigningKeys = new TElByteArrayList();

        try
        {
            /* Take source */
            byte[][] sourceRef = new byte[1][];
            sourceRef[0] = Source;
            byte[][] signatureRef = new byte[1][];
            signatureRef[0] = Signature;
            byte[][] additionalDataRef = new byte[1][];
            additionalDataRef[0] = AdditionalData;
            try
            {
                // Fills the out values from the signer's response; AdditionalData is expected to
                // be the record createFirstState attached, and SigningKeys may carry the signer's
                // certificate bytes.
                SBDCDef.defaultDCRequestFactory().processPKCS1SignResponse(State, sourceRef, HashAlgorithm, signatureRef, additionalDataRef, Keys, SigningKeys);
            }
            catch (EElDCProcessingError __ex)
            {
                /* A response that cannot be processed means a failed authentication */
                return result;
            }
            finally
            {
                // Copied back even on the early return, so the outer finally still sees consistent
                // locals.
                Source = sourceRef[0];
                Signature = signatureRef[0];
                AdditionalData = additionalDataRef[0];
            }

            /* Parse the signing time and user data from AdditionalData */
            Date[] timeRef = new Date[1];
            timeRef[0] = Time;
            byte[][] dataRef = new byte[1][];
            dataRef[0] = Data;
            try
            {
                // A record that does not match the expected SEQUENCE layout becomes an exception
                // rather than arFailure, so callers see an error, not a rejected signature.
                if (!processTBSRequest(AdditionalData, timeRef, dataRef))
                {
                    throw new EElAuthenticatorError(SBDCAuth.SB_AUTH_ERROR_BAD_ASYNC_STATE, "Bad async state");
                }
            }
            finally
            {
                Time = timeRef[0];
                Data = dataRef[0];
            }

            /* Invoke OnAuthStart */
            if (!doAuthStart(Data, Time))
            {
                // A handler that sets its flag to false ends the call here; with no handler
                // assigned this check always passes.
                throw new EElAuthenticatorError(SBDCAuth.SB_AUTH_ERROR_CANCELLED_BY_USER, "Cancelled by user");
            }

            /* Get a certificate of the signing object */
            if (SigningKeys.getCount() > 0)
            {
                // Only the first entry of SigningKeys is tried as the signer's certificate.
                CertBuf = SigningKeys.getItem(0);

                SigningCert = new TElX509Certificate(null);
                try
                {
                    SigningCert.loadFromBuffer(CertBuf, 0, ((CertBuf != null) ? CertBuf.length : 0));
                    // Set only for a certificate created here, so the finally frees it; storage
                    // and event certificates keep this false and are not freed by this method.
                    ReleaseSigningCert = true;
                }
                catch (Exception __ex)
                {
                    // On a load failure the partly built certificate is freed and SigningCert
                    // becomes null, so the storage and event fallbacks below still run unless
                    // defaultExceptionHandler asks for a rethrow.
                    ReleaseSigningCert = false;
                    Object[] signingCertRef = new Object[1];
                    signingCertRef[0] = SigningCert;
                    SBUtils.freeAndNil(signingCertRef);
                    SigningCert = (TElX509Certificate)signingCertRef[0];
                    if (SBUtils.defaultExceptionHandler(__ex))
                    {
                        throw __ex;
                    }
                }
            }

            /* If there's no cert, take it from the storage */
            if (SigningCert == null)
            {
                // Example: with FSigningCertIndex 0, a storage holding one certificate supplies
                // it; an empty storage or an index of -1 falls through to the event.
                if (FCertStorage != null && FSigningCertIndex >= 0 &&
                    FCertStorage.getCount() > FSigningCertIndex)
                {
                    SigningCert = FCertStorage.getCertificate(FSigningCertIndex);
                }
            }

            /* If still no cert, pass it to the event */
            if (SigningCert == null)
            {
                // The handler gets the user data and signing time recovered from the record; a
                // null result leads to arFailure.
                SigningCert = doSigningCertNeeded(Data, Time);
            }

            /* Verify the signature */
            if (SigningCert != null && validateAuthSignature(SigningCert, AdditionalData,
                    TSBInteger.assign(HashAlgorithm), Source, Signature))
            {
                // The signature is checked over AdditionalData, the record bytes themselves, with
                // the response's hash algorithm, and the token is built from those same values.
                AuthToken[0] = new TElBasicDCAuthToken();
                ((TElBasicDCAuthToken)AuthToken[0]).compose(AdditionalData, TSBInteger.assign(HashAlgorithm),
                        Signature);
                result = TSBAuthResult.arSuccess;
            }
            else
            {
                result = TSBAuthResult.arFailure;
            }
        }
        finally
        {
            Object[] keysRef = new Object[1];
            keysRef[0] = Keys;
            SBUtils.freeAndNil(keysRef);
            Keys = (TElByteArrayList)keysRef[0];
            Object[] signingKeysRef = new Object[1];
            signingKeysRef[0] = SigningKeys;
            SBUtils.freeAndNil(signingKeysRef);
            SigningKeys = (TElByteArrayList)signingKeysRef[0];

            // Only a certificate loaded from the response bytes is freed here.
            if (ReleaseSigningCert)
            {
                Object[] signingCertRef = new Object[1];
                signingCertRef[0] = SigningCert;
                SBUtils.freeAndNil(signingCertRef);
                SigningCert = (TElX509Certificate)signingCertRef[0];
            }
        }

        return result;
    }

    /**
     * Builds an ASN.1 SEQUENCE of INTEGER 0, a GeneralizedTime of Time, an OCTET STRING nonce of
     * SB_DC_AUTH_NONCE_LENGTH random bytes and, only for non-empty Data, a second OCTET STRING
     * with a copy of Data. The fresh nonce makes two records with equal time and data differ.
     */
    protected final byte[] createTBSRequest(Date Time, byte[] Data)
    {
        TSBInteger Size;
        byte[] result, Nonce;

        TElASN1ConstrainedTag Tag = null;
        TElASN1SimpleTag STag;

        Size = new TSBInteger();

        result = new byte[0];
        Nonce = new byte[0];

        byte[][] nonceRef = new byte[1][];
        nonceRef[0] = Nonce;
        // The nonce buffer is sized first and then filled in place by the random generator.
        SBUtils.setLength(nonceRef, SBDCAuth.SB_DC_AUTH_NONCE_LENGTH);
        Nonce = nonceRef[0];

        SBRandom.sbRndGenerate(Nonce, 0, ((Nonce != null) ? Nonce.length : 0));

        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            Tag.setTagId((byte)48);

            STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
            STag.setTagId((byte)2);
            STag.setContent(SBUtils.getByteArrayFromByte((byte)0));

            STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
            STag.setTagId((byte)24);
            STag.setContent(SBASN1.writeGeneralizedTime(Time));
            STag.setWriteHeader(false);

            STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
            STag.setTagId((byte)4);
            STag.setContent(Nonce);

            // Null or empty Data adds no field, giving a three-field record that processTBSRequest
            // maps back to an empty array.
            if (((Data != null) ? Data.length : 0) > 0)
            {
                STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
                STag.setTagId((byte)4);
                STag.setContent(SBUtils.cloneArray(Data));
            }

            /* The first pass only reports the required size */
            Size = TSBInteger.assign(0);
            // Size starts at 0, so this call writes nothing into the empty buffer and only stores
            // the length it needs.
            Tag.saveToBuffer(result, 0, Size);
            byte[][] resultRef = new byte[1][];
            resultRef[0] = result;
            SBUtils.setLength(resultRef, TSBInteger.assign(Size));
            result = resultRef[0];
            // The second call fills the sized buffer and sets Size to the bytes written; the final
            // resize trims the result to that count.
            Tag.saveToBuffer(result, 0, Size);
            resultRef[0] = result;
            SBUtils.setLength(resultRef, TSBInteger.assign(Size));
            result = resultRef[0];
        }
        finally
        {
            Object[] tagRef = new Object[1];
            tagRef[0] = Tag;
            SBUtils.freeAndNil(tagRef);
            Tag = (TElASN1ConstrainedTag)tagRef[0];
        }

        return result;
    }

    /**
     * Accepts only input that parses to exactly one SEQUENCE of three or four fields: an INTEGER
     * equal to 0, a GeneralizedTime, an OCTET STRING, and optionally a second OCTET STRING. On
     * success it writes the time to Time[0] and the user data to Data[0] and returns true. On any
     * mismatch it returns false and leaves both outputs untouched; the nonce is checked for its
     * type only.
     */
    protected final boolean processTBSRequest(byte[] Request, Date[] Time, byte[][] Data)
    {
        boolean result;

        TElASN1ConstrainedTag Tag, Root;

        result = false;
        Tag = null;
        Root = null;

        result = false;
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (Tag.loadFromBuffer(Request, 0, ((Request != null) ? Request.length : 0)) && Tag.getCount() == 1
                    && Tag.getField(0).checkType((byte)48, true))
            {
                Root = (TElASN1ConstrainedTag)Tag.getField(0);

                // Example: a record built from empty Data has three fields, so the fourth-field
                // check is skipped and Data[0] becomes an empty array.
                if (Root.getCount() >= 3 && Root.getCount() <= 4 && Root.getField(0).checkType((byte)2, false) &&
                    Root.getField(1).checkType((byte)24, false) &&
                    Root.getField(2).checkType((byte)4, false) && ((Root.getCount() != 4) ||
                    Root.getField(3).checkType((byte)4, false)) &&
                        SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)Root.getField(0)) == 0)
                {
                    // The time content is read as UTF-8 text and then converted from
                    // GeneralizedTime form.
                    Time[0] = SBUtils.generalizedTimeToDateTime(
                        SBStrUtils.utf8ToStr(((TElASN1SimpleTag)Root.getField(1)).getContent()));

                    if (Root.getCount() != 4)
                    {
                        Data[0] = SBUtils.emptyArray();
                    }
                    else
                    {
                        // Copied, so the caller does not share the array held by the parsed tag.
                        Data[0] = SBUtils.cloneArray(((TElASN1SimpleTag)Root.getField(3)).getContent());
                    }

                    result = true;
                }
                else
                {
                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }
        finally
        {
            Object[] tagRef = new Object[1];
            tagRef[0] = Tag;
            SBUtils.freeAndNil(tagRef);
            Tag = (TElASN1ConstrainedTag)tagRef[0];
        }

        return result;
    }

    /**
     * Returns true unless an assigned OnAuthStart handler sets its out flag to false; with no
     * handler, authentication goes on.
     */
    protected final boolean doAuthStart(byte[] Data, Date StartTime)
    {
        boolean result;

        TSBBoolean Res;

        Res = new TSBBoolean();

        result = false;

        Res = TSBBoolean.assign(true);

        if (FOnAuthStart.method.code != null)
        {
            FOnAuthStart.invoke(this, Data, StartTime, Res);
        }

        result = TSBBoolean.assign(Res);

        return result;
    }

    /**
     * Returns null when no handler is assigned or the handler leaves its out slot empty.
     */
    protected final TElX509Certificate doSigningCertNeeded(byte[] Data, Date StartTime)
    {
        TElX509Certificate result;

        result = null;

        if (FOnSigningCertNeeded.method.code != null)
        {
            TElX509Certificate[] resultRef = new TElX509Certificate[1];
            resultRef[0] = result;
            FOnSigningCertNeeded.invoke(this, Data, StartTime, resultRef);
            result = resultRef[0];
        }

        return result;
    }

    /**
     * Checks Signature as PKCS#1 over the raw TBS bytes, which the crypto object hashes itself
     * with HashAlgorithm because InputIsHash is false. A verifyDetached result with ordinal 0
     * means valid and any other ordinal gives false. Exceptions go to defaultExceptionHandler, and
     * unless it asks for a rethrow the method returns false.
     */
    protected final boolean validateAuthSignatureRSA(TElX509Certificate Cert, byte[] TBS, int HashAlgorithm, byte[] Hash, byte[] Signature)
    {
        boolean result;

        TElRSAPublicKeyCrypto Crypto = null;

        result = false;

        try
        {
            Crypto = new TElRSAPublicKeyCrypto();
            try
            {
                // The certificate's key material is used directly; only the crypto object is freed
                // afterwards.
                Crypto.setKeyMaterial(Cert.getKeyMaterial());
                Crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
                Crypto.setHashAlgorithm(HashAlgorithm);
                Crypto.setInputIsHash(false);

                if (Crypto.verifyDetached(TBS, 0, ((TBS != null) ? TBS.length : 0), Signature, 0,
                    ((Signature != null) ? Signature.length : 0)).fpcOrdinal() != 0)
                {
                    result = false;
                }
                else
                {
                    result = true;
                }
            }
            finally
            {
                Object[] cryptoRef = new Object[1];
                cryptoRef[0] = Crypto;
                SBUtils.freeAndNil(cryptoRef);
                Crypto = (TElRSAPublicKeyCrypto)cryptoRef[0];
            }
        }
        catch (Exception __ex)
        {
            if (SBUtils.defaultExceptionHandler(__ex))
            {
                throw __ex;
            }
        }

        return result;
    }

    /**
     * Same rules as the RSA path, except that the certificate's key is first copied into a new
     * TElECKeyMaterial, freed along with the crypto object on every path.
     */
    protected final boolean validateAuthSignatureECDSA(TElX509Certificate Cert, byte[] TBS, int HashAlgorithm, byte[] Hash, byte[] Signature)
    {
        boolean result;

        TElECDSAPublicKeyCrypto Crypto = null;
        TElECKeyMaterial KeyMaterial = null;

        result = false;

        try
        {
            Crypto = new TElECDSAPublicKeyCrypto();
            try
            {
                KeyMaterial = new TElECKeyMaterial();
                try
                {
                    KeyMaterial.assign(Cert.getKeyMaterial());
                    Crypto.setInputIsHash(false);
                    Crypto.setKeyMaterial(KeyMaterial);
                    Crypto.setHashAlgorithm(HashAlgorithm);

                    if (Crypto.verifyDetached(TBS, 0, ((TBS != null) ? TBS.length : 0), Signature, 0,
                        ((Signature != null) ? Signature.length : 0)).fpcOrdinal() != 0)
                    {
                        result = false;
                    }
                    else
                    {
                        result = true;
                    }
                }
                finally
                {
                    Object[] keyMaterialRef = new Object[1];
                    keyMaterialRef[0] = KeyMaterial;
                    SBUtils.freeAndNil(keyMaterialRef);
                    KeyMaterial = (TElECKeyMaterial)keyMaterialRef[0];
                }
            }
            finally
            {
                Object[] cryptoRef = new Object[1];
                cryptoRef[0] = Crypto;
                SBUtils.freeAndNil(cryptoRef);
                Crypto = (TElECDSAPublicKeyCrypto)cryptoRef[0];
            }
        }
        catch (Exception __ex)
        {
            if (SBUtils.defaultExceptionHandler(__ex))
            {
                throw __ex;
            }
        }

        return result;
    }

    /**
     * Picks the verifier by the class of the certificate's key material, testing RSA first; any
     * other kind returns false without verifying. Cert must not be null, which processState checks
     * before calling.
     */
    protected final boolean validateAuthSignature(TElX509Certificate Cert, byte[] TBS, int HashAlgorithm, byte[] Hash, byte[] Signature)
    {
        boolean result;

        if (!(Cert.getKeyMaterial() instanceof TElRSAKeyMaterial))
        {
            if (!(Cert.getKeyMaterial() instanceof TElECKeyMaterial))
            {
                result = false;
            }
            else
            {
                result = validateAuthSignatureECDSA(Cert, TBS, HashAlgorithm, Hash, Signature);
            }
        }
        else
        {
            result = validateAuthSignatureRSA(Cert, TBS, HashAlgorithm, Hash, Signature);
        }

        return result;
    }

    /**
     * Defaults: SHA-256 digest and the first certificate in the storage.
     */
    public TElBasicDCAuthenticator()
    {
        super();
        FHashAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;
        FSigningCertIndex = 0;
    }

    public void Destroy()
    {
        super.Destroy();
    }

    public int getHashAlgorithm()
    {
        int result;

        result = FHashAlgorithm;

        return result;
    }

    public void setHashAlgorithm(int __fpc_newval__)
    {
        FHashAlgorithm = __fpc_newval__;
    }

    public TElCustomCertStorage getCertStorage()
    {
        TElCustomCertStorage result;

        result = FCertStorage;

        return result;
    }

    public void setCertStorage(TElCustomCertStorage __fpc_newval__)
    {
        FCertStorage = __fpc_newval__;
    }

    public int getSigningCertIndex()
    {
        int result;

        result = FSigningCertIndex;

        return result;
    }

    public void setSigningCertIndex(int __fpc_newval__)
    {
        FSigningCertIndex = __fpc_newval__;
    }

    /**
     * Returns a deep copy, so changes to it have no effect until it is passed to setOnAuthStart.
     */
    public TSBDCAuthStartEvent getOnAuthStart()
    {
        TSBDCAuthStartEvent result;

        result = new TSBDCAuthStartEvent();
        FOnAuthStart.fpcDeepCopy(result);

        return result;
    }

    /**
     * Copies the given handler into the held event; the argument must not be null.
     */
    public void setOnAuthStart(TSBDCAuthStartEvent __fpc_newval__)
    {
        __fpc_newval__.fpcDeepCopy(FOnAuthStart);
    }

    /**
     * Deep copy as with getOnAuthStart; editing it does not change the held event.
     */
    public TSBDCAuthSigningCertNeededEvent getOnSigningCertNeeded()
    {
        TSBDCAuthSigningCertNeededEvent result;

        result = new TSBDCAuthSigningCertNeededEvent();
        FOnSigningCertNeeded.fpcDeepCopy(result);

        return result;
    }

    public void setOnSigningCertNeeded(TSBDCAuthSigningCertNeededEvent __fpc_newval__)
    {
        __fpc_newval__.fpcDeepCopy(FOnSigningCertNeeded);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
