/*
 * Fixed-capacity bit set backed by an int array, with each index held as one bit. Every method
 * maps an index to the same slot: array element index/32 and bit index%32 within it. Capacity is
 * 32 bits per element.
 */
package bitset;

import java.io.Serializable;

public class IntBitSet implements BitSet, Serializable {
   private static final long serialVersionUID = 1L;
   private final int[] ints;

   public IntBitSet() {
      // 93,750,000 ints hold 3,000,000,000 bits, about 375,000,000 bytes.
      this.ints = new int[93750000];
   }

   public IntBitSet(int size) {
      this.ints = new int[size];
   }

   @Override
   public void add(long index) {
       // Example: index 70 gives element 2, bit 6.
       int i = (int )(index / 32L);
       int j = (int )(index % 32L);
      int[] ints = this.ints;
      ints[i] |= 1 << j;
   }

   @Override
   public boolean contains(long index) {
       int i = (int )(index / 32L);
       int j = (int )(index % 32L);
      return (this.ints[i] >>> j & 1) == 1;
   }

   @Override
   public void remove(long index) {
       int i = (int )(index / 32L);
       int j = (int )(index % 32L);
      int[] ints = this.ints;
      ints[i] &= ~(1 << j);
   }
}
