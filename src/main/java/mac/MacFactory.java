package mac;

import cn.hutool.crypto.digest.HmacAlgorithm;

import java.security.Key;

import l1.SmCryptoUtils;

public class MacFactory {
   public static StreamMac create(String algorithm, Key key) {
      // HmacSM3, matched ignoring case, goes to the SM3 helper with raw key bytes.
      return algorithm.equalsIgnoreCase(HmacAlgorithm.HmacSM3.getValue()) ? SmCryptoUtils.hmacSm3(key.getEncoded()) : new JceHmac(algorithm, key);
   }
}
