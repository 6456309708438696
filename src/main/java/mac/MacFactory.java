package mac;

import cn.hutool.crypto.digest.HmacAlgorithm;

import java.security.Key;

import org.bouncycastle.crypto.digests.SM3Digest;

public class MacFactory {
   public static StreamMac create(String algorithm, Key key) {
      // HmacSM3, matched ignoring case, goes to DigestHmac over SM3 with the raw key bytes.
      return algorithm.equalsIgnoreCase(HmacAlgorithm.HmacSM3.getValue()) ? new DigestHmac(new SM3Digest(), key.getEncoded()) : new JceHmac(algorithm, key);
   }
}
