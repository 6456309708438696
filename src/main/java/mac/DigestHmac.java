/*
 * Computes an HMAC over a BouncyCastle Digest, reading input from a stream in chunks. Construction
 * wraps the digest in an HMac and initialises it with the key. computeStream feeds every byte
 * read, writes the finished MAC into a new array, then resets the HMac to its keyed state for the
 * next call. One HMac is shared by all calls on an instance, so the calls must not overlap.
 */
package mac;

import java.io.IOException;
import java.io.InputStream;

import cn.hutool.crypto.CryptoException;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class DigestHmac implements StreamMac {
   private Mac mac;

   public DigestHmac(Digest digest, byte[] key) {
      this(digest, new KeyParameter(key));
   }

   public DigestHmac(Digest digest, CipherParameters params) {
      this.init(digest, params);
   }

   @Override
   public String getAlgorithm() {
      return this.mac.getAlgorithmName();
   }

   @Override
   public int getMacSize() {
      return this.mac.getMacSize();
   }

   @Override
   public byte[] computeStream(InputStream stream, int bufferSize) {
      // A buffer size of 0 or less falls back to 8192 bytes.
      if (bufferSize < 1) {
         bufferSize = 8192;
      }

      byte[] buffer = new byte[bufferSize];

      byte[] result;
      try {
          int readSize;
          // Reading stops only when read returns -1; a read of 0 bytes adds nothing and the loop
          // continues.
          for(readSize = stream.read(buffer, 0, bufferSize); readSize > -1; readSize = stream.read(buffer, 0, bufferSize)) {
            this.mac.update(buffer, 0, readSize);
         }

         result = new byte[this.mac.getMacSize()];
         this.mac.doFinal(result, 0);
      } catch (IOException e) {
         throw new CryptoException(e);
      } finally {
         // Resetting in finally means a failed read still leaves the keyed state for the next
         // call.
         this.mac.reset();
      }

      return result;
   }

   public Mac getMac() {
      return this.mac;
   }

   /**
    * Replaces the current HMac, so an instance can be rekeyed or switched to another digest.
    */
   public DigestHmac init(Digest digest, CipherParameters params) {
      this.mac = new HMac(digest);
      this.mac.init(params);
      return this;
   }
}
