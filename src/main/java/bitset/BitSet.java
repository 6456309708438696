/*
 * Contract for a set of long indices, each held as one bit.
 */
package bitset;

public interface BitSet {
   int BITS_PER_INT = 32;
   int BITS_PER_LONG = 64;

   void add(long index);

   boolean contains(long index);

   void remove(long index);
}
