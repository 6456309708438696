/*
 * Common contract for MAC implementations that digest an InputStream.
 */
package mac;

import java.io.InputStream;

public interface StreamMac {
   String getAlgorithm();

   int getMacSize();

   byte[] computeStream(InputStream stream, int bufferSize);
}
