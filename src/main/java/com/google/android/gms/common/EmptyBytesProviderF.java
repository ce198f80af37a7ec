/*
 * Forwards bytes to zzc.zzc_2, overriding zzmV to return zzc.zza.zzbW of a constant literal.
 */
package com.google.android.gms.common;

final class EmptyBytesProviderF extends zzc.zzc_2 {
    EmptyBytesProviderF(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
