/*
 * Passes its constructor bytes to zzc.zzc_2 and overrides zzmV to return whatever zzc.zza.zzbW
 * yields.
 */
package com.google.android.gms.common;

final class EmptyBytesProviderA extends zzc.zzc_2 {
    EmptyBytesProviderA(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
