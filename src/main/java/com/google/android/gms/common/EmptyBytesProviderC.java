/*
 * Forwards its bytes to zzc.zzc_2, and its zzmV override returns the array built by zzc.zza.zzbW.
 */
package com.google.android.gms.common;

final class EmptyBytesProviderC extends zzc.zzc_2 {
    EmptyBytesProviderC(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
