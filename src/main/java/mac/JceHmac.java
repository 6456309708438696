/*
 * Computes an HMAC through the JCE Mac class, streaming input in chunks under the same contract as
 * DigestHmac. Both constructors go through init. init gets the Mac from SecureUtil.createMac and
 * keys it, generating a key for the algorithm when none is given. computeStream then feeds the
 * stream, finishes the MAC and resets the shared Mac, so calls on one instance must not overlap.
 */
package mac;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.hutool.crypto.CryptoException;
import cn.hutool.crypto.SecureUtil;

public class JceHmac implements StreamMac {
    private Mac mac;

    public JceHmac(String algorithm, byte[] key) {
        this.init(algorithm, key);
    }

    public JceHmac(String algorithm, Key key) {
        this.init(algorithm, key);
    }

    @Override
    public String getAlgorithm() {
        return this.mac.getAlgorithm();
    }

    @Override
    public int getMacSize() {
        return this.mac.getMacLength();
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
            // Only -1 from read ends the loop; a 0-byte read updates nothing.
            for(readSize = stream.read(buffer, 0, bufferSize); readSize > -1; readSize = stream.read(buffer, 0, bufferSize)) {
                this.mac.update(buffer, 0, readSize);
            }

            // The JCE doFinal also resets the Mac. The reset in finally covers the path where
            // reading throws.
            result = this.mac.doFinal();
        } catch (IOException e) {
            throw new CryptoException(e);
        } finally {
            this.mac.reset();
        }

        return result;
    }

    /**
     * This returns the live Mac, so using it directly changes the state that computeStream relies
     * on.
     */
    public Mac getMac() {
        return this.mac;
    }

    public JceHmac init(String algorithm, Key key) {
        try {
            this.mac = SecureUtil.createMac(algorithm);
            // no key given: generate one for the algorithm
            if (null == key) {
                key = SecureUtil.generateKey(algorithm);
            }

            this.mac.init(key);
            return this;
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public JceHmac init(String algorithm, byte[] key) {
        // Raw key bytes become a SecretKeySpec labelled with the algorithm name. A null key stays
        // null, so the Key overload generates one.
        return this.init(algorithm, key == null ? null : new SecretKeySpec(key, algorithm));
    }
}
