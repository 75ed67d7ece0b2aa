/*
 * Computes and checks a keyed message check code for a message. generateMDCKey derives a key from
 * the epoch and a caller key (or getComputerUID when the key is empty) through chained HMAC
 * rounds. generateMessageMDCRecord serializes the message and computes an HMAC over salt plus
 * message bytes. calculateMDC packs the epoch, version, random salt and HMAC into an MDC message.
 * verifyMDC unpacks that layout, checks target ID, expiry and version, then recomputes the HMAC
 * with the stored epoch and salt.
 */
package ObnoRix.DC;

import ObnoRix.Base.SBConstants;
import ObnoRix.Base.SBRandom;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElCustomCryptoProvider;
import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCMessageMDCMessage;
import ObnoRix.Base.TElHMACKeyMaterial;
import ObnoRix.Base.TElHashFunction;
import ObnoRix.Base.TElMemoryStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDCMDC extends TObject 
{

  protected final byte[] generateMDCKey(int Epoch, byte[] Key, int Len) 
  {
    byte[] result = new byte[0];
    byte[] Buf = new byte[0];
    int Blocks = 0;
    TElHMACKeyMaterial KM = null;
    TElHashFunction HashFunc = null;
    int iter = 0;
    int blockNo = 0;
    // Rounds up to whole digest-sized blocks: with SHA-256 a block is 256>>>3 = 32 bytes, so Len
    // 40 gives (39)/32+1 = 2 blocks, later cut back to 40 bytes.
    Blocks = (Len - 1) / (TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlg, null) >>> 3) + 1;
    KM = new TElHMACKeyMaterial(null);
    try {
      result = SBUtils.emptyArray();
      // Each block restarts its chain from sbAkSeed, so blocks differ only through blockNo being
      // fed into every round.
      for (blockNo = 0; blockNo <= Blocks - 1; blockNo++) {
        Buf = SBUtils.cloneArray(sbAkSeed, 0, 8);
        // iterated HMAC chain, each round keyed with the previous output
        for (iter = 0; iter <= iterCount - 1; iter++) {
          // The first round is keyed with the seed and each later round with the previous round's
          // digest, so all iterCount rounds must run in order.
          KM.setKey(SBUtils.cloneArray(Buf));
          HashFunc = new TElHashFunction(hashAlg, (TElCustomCryptoProvider)null);
          try {
            HashFunc.setKey(KM);
            HashFunc.update(SBUtils.cloneArray(sbAkMagic, 0, 8));
            // The mask widens the int epoch as an unsigned 32-bit value before writing it as 8
            // bytes, matching how calculateMDC stores it.
            HashFunc.update(SBUtils.getBytes64(((long)Epoch & 4294967295l)));
            HashFunc.update(SBUtils.getC7());
            // A null or empty Key falls back to getComputerUID, which returns a zero-length array,
            // so only the constants, epoch and block number feed the HMAC.
            if ((Key != null ? Key.length : 0) <= 0) {
              HashFunc.update(getComputerUID());
            } else {
              HashFunc.update(Key);
            }
            HashFunc.update(SBUtils.getBytes32(blockNo));
            Buf = HashFunc.finish();
          } finally {
            Object[] ref = new Object[] { HashFunc };
            SBUtils.freeAndNil(ref);
            HashFunc = (TElHashFunction) ref[0];
          }
        }
        result = SBUtils.sbConcatArrays(result, SBUtils.cloneArray(Buf));
      }
      byte[][] resultRef = new byte[][] { result };
      // Cuts the concatenated blocks down to exactly Len bytes.
      SBUtils.setLength(resultRef, Len);
      result = resultRef[0];
    } finally {
      Object[] ref = new Object[] { KM };
      SBUtils.freeAndNil(ref);
      KM = (TElHMACKeyMaterial) ref[0];
    }
    return result;
  }
  
  protected final byte[] getComputerUID() 
  {
    byte[] result = new byte[0];
    byte[][] resultRef = new byte[][] { result };
    SBUtils.setLength(resultRef, 0);
    result = resultRef[0];
    return result;
  }
  
  protected final byte[] generateMessageMDCRecord(TElDCBaseMessage Msg, byte[] Key, byte[] Salt, boolean HmacOnly) 
  {
    byte[] result = new byte[0];
    byte[] MsgData = new byte[0];
    byte[] Hash = new byte[0];
    TElMemoryStream MS = null;
    TElHashFunction HF = null;
    TElHMACKeyMaterial KM = null;
    MS = new TElMemoryStream();
    try {
      // The message is serialized with the DC ASN.1 encoding, so calculateMDC and verifyMDC hash
      // identical bytes for the same message.
      Msg.saveToStream(MS, SBDCASN1Enc.dcasn1Encoding(), "");
      byte[][] msgDataRef = new byte[][] { MsgData };
      SBUtils.setLength(msgDataRef, (int)(MS.getSize()));
      MsgData = msgDataRef[0];
      MS.setPosition(0L);
      MS.read(MsgData, 0, (MsgData != null ? MsgData.length : 0));
    } finally {
      Object[] ref = new Object[] { MS };
      SBUtils.freeAndNil(ref);
      MS = (TElMemoryStream) ref[0];
    }
    KM = new TElHMACKeyMaterial(null);
    try {
      KM.setKey(Key);
      HF = new TElHashFunction(SBDCSec.SB_DC_MDC_MAC_ALGORITHM, KM);
      try {
        // Salt is fed before the message bytes; both callers go through this method, so the order
        // stays consistent between creation and verification.
        HF.update(Salt);
        HF.update(MsgData);
        Hash = HF.finish();
      } finally {
        Object[] ref = new Object[] { HF };
        SBUtils.freeAndNil(ref);
        HF = (TElHashFunction) ref[0];
      }
    } finally {
      Object[] ref = new Object[] { KM };
      SBUtils.freeAndNil(ref);
      KM = (TElHMACKeyMaterial) ref[0];
    }
    // The full record is a 2-byte big-endian version, the salt, then the HMAC; verifyMDC passes
    // HmacOnly true to get just the digest for comparison.
    if (!HmacOnly) {
      result = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromWordBE(SBDCSec.SB_DC_MDC_VER), Salt, Hash);
    } else {
      result = Hash;
    }
    return result;
  }
  
  protected final byte[] writeVarSizeByteArray(byte[] Buf) 
  {
    byte[] result = new byte[0];
    int Len = 0;
    byte[] LenBuf = new byte[0];
    Len = (Buf != null ? Buf.length : 0);
    byte[][] lenBufRef = new byte[][] { LenBuf };
    SBUtils.setLength(lenBufRef, 2);
    LenBuf = lenBufRef[0];
    // Writes a 2-byte big-endian length prefix: a 300-byte Buf gives 0x01 0x2C; only the low 16
    // bits of the length fit.
    LenBuf[0] = (byte)((Len >>> 8) & 255);
    LenBuf[1] = (byte)(Len & 255);
    result = SBUtils.sbConcatArrays(LenBuf, Buf);
    return result;
  }
 
  public final TElDCMessageMDCMessage calculateMDC(TElDCBaseMessage Msg, int Epoch, byte[] Key) 
  {
    TElDCMessageMDCMessage result = null;
    byte[] MDC = null;
    byte[] EncKey = null;
    byte[] Salt = new byte[0];
    EncKey = this.generateMDCKey(Epoch, Key, SBDCSec.SB_DC_MDC_KEY_LEN);
    byte[][] saltRef = new byte[][] { Salt };
    SBUtils.setLength(saltRef, SBDCSec.SB_DC_MDC_SALT_LEN);
    Salt = saltRef[0];
    // A fresh random salt per call makes two MDCs of the same message differ; verifyMDC reads the
    // salt back from the record.
    SBRandom.sbRndGenerate(Salt, 0, (Salt != null ? Salt.length : 0));
    MDC = this.generateMessageMDCRecord(Msg, EncKey, Salt, false);
    result = new TElDCMessageMDCMessage();
    result.setTargetID(Msg.getID());
    // The stored MDC starts with 8 epoch bytes that verifyMDC reads back before the version, salt
    // and HMAC.
    result.setMDC(SBUtils.sbConcatArrays(SBUtils.getBytes64(((long)Epoch & 4294967295l)), MDC));
    return result;
  }
  
  public final TSBDCMDCVerificationResult verifyMDC(TElDCBaseMessage Msg, TElDCMessageMDCMessage MDCMsg, int Epoch, int ExpirationTime, byte[] Key) 
  {
    TSBDCMDCVerificationResult result = TSBDCMDCVerificationResult.mdcSuccess;
    int OrigEpoch = 0;
    byte[] MDCRec = null;
    byte[] EncKey = null;
    byte[] Hmac = null;
    byte[] OrigHmac = null;
    byte[] OrigSalt = null;
    // Every early return below reports failure, except the expiry check, which reports mdcExpired.
    result = TSBDCMDCVerificationResult.mdcFailure;
    if (system.fpc_unicodestr_compare_equal(Msg.getID(), MDCMsg.getTargetID()) != 0) {
      return result;
    }
    if ((MDCMsg.getMDC() != null ? MDCMsg.getMDC().length : 0) < 8) {
      return result;
    }
    // The cast keeps the low 32 bits, undoing the unsigned widening done in calculateMDC.
    OrigEpoch = (int)(SBUtils.getInt64BEFromByteArray(MDCMsg.getMDC(), 0));
    MDCRec = SBUtils.cloneArray(MDCMsg.getMDC(), 8, ((MDCMsg.getMDC() != null ? MDCMsg.getMDC().length : 0)) - 8);
    if (ExpirationTime != 0) {
      // unsigned comparison of epochs
      if (((OrigEpoch) ^ 0x80000000) > ((Epoch) ^ 0x80000000) || ((OrigEpoch + ExpirationTime) ^ 0x80000000) < ((Epoch) ^ 0x80000000)) {
        result = TSBDCMDCVerificationResult.mdcExpired;
        return result;
      }
    }
    // The record must hold version, salt and digest; extra trailing bytes are ignored by the
    // slices below.
    if ((MDCRec != null ? MDCRec.length : 0) < (SBDCSec.SB_DC_MDC_SALT_LEN + 2 + SBDCSec.SB_DC_MDC_MAC_DIGEST_LEN)) {
      return result;
    }
    if ((SBUtils.getWordBEFromByteArray(MDCRec, 0) & 65535) != (SBDCSec.SB_DC_MDC_VER & 65535)) {
      return result;
    }
    // The key is rebuilt from the stored epoch, not the current one, so it matches the key
    // calculateMDC used.
    EncKey = this.generateMDCKey(OrigEpoch, Key, SBDCSec.SB_DC_MDC_KEY_LEN);
    OrigSalt = SBUtils.cloneArray(MDCRec, 2, SBDCSec.SB_DC_MDC_SALT_LEN);
    OrigHmac = SBUtils.cloneArray(MDCRec, SBDCSec.SB_DC_MDC_SALT_LEN + 2, SBDCSec.SB_DC_MDC_MAC_DIGEST_LEN);
    Hmac = this.generateMessageMDCRecord(Msg, EncKey, OrigSalt, true);
    if (SBUtils.compareMem(Hmac, OrigHmac)) {
      result = TSBDCMDCVerificationResult.mdcSuccess;
    }
    return result;
  }
  /**
   * Fixed 8-byte constants for key derivation: sbAkSeed keys the first round of every block and
   * sbAkMagic is hashed in every round.
   */
  static byte[] sbAkMagic=new byte[8];
  static byte[] sbAkSeed=new byte[8];
  static int iterCount;
  static int hashAlg;
  static 
  {
    system.fpc_tcon_byte_array_from_string("\u0108\ue884\u893a\u77b1", sbAkMagic, 0, 8);
    system.fpc_tcon_byte_array_from_string("\uf047\u0238\u1daa\u845c", sbAkSeed, 0, 8);
    // Each output block of generateMDCKey costs 1024 HMAC computations.
    iterCount = 1024;
    hashAlg = SBConstants.SB_ALGORITHM_DGST_SHA256;
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {}
}
