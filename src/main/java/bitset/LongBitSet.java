/*
 * Fixed-capacity bit set backed by a long array, with each index held as one bit. Every method
 * maps an index to array element index/64 and bit index%64, so each element covers 64 indices.
 */
package bitset;

import java.io.Serializable;

public class LongBitSet implements BitSet, Serializable {
   private static final long serialVersionUID = 1L;
   private final long[] longs;

   public LongBitSet() {
      // 93,750,000 longs hold 6,000,000,000 bits, about 750,000,000 bytes.
      this.longs = new long[93750000];
   }

   public LongBitSet(int size) {
      this.longs = new long[size];
   }

   @Override
   public void add(long index) {
       // Example: index 70 gives element 1, bit 6.
       int i = (int )(index / 64L);
       long j = index % 64L;
      long[] longs = this.longs;
      // The 1L literal keeps the shift in 64-bit arithmetic, so bits 32 to 63 are reachable.
      longs[i] |= 1L << (int) j;
   }

   @Override
   public boolean contains(long index) {
       int i = (int )(index / 64L);
       long j = index % 64L;
      return (this.longs[i] >>> (int) j & 1L) == 1L;
   }

   @Override
   public void remove(long index) {
       int i = (int )(index / 64L);
       long j = index % 64L;
      long[] longs = this.longs;
      longs[i] &= ~(1L << (int) j);
   }
}
