// Stand-in for play-services-measurement's internal protobuf output stream: zzA = encoded size of an unsigned varint.
package com.google.android.gms.internal.measurement;

public final class zzjj {
    public static int zzA(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
