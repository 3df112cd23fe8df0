/*
 * Static helpers that test, set or clear one bit of an int, counting bit 0 as the least
 * significant.
 */
package com.dorlenix.expert.unocounter;

public class BitRoutines {
    static boolean IsBitSet(int BitNum, int Value) {
        return ((Value >> BitNum) & 1)>0;
    }

    static int SetBit(int BitNum, int Value) {
        return (1 << BitNum) | Value;
    }

    static int UnSetBit(int BitNum, int Value) {
        return (~(1 << BitNum)) & Value;
    }
}
