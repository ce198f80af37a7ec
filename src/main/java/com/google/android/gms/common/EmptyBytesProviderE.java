/*
 * Hands its bytes to zzc.zzc_2; zzmV returns zzc.zza.zzbW applied to a string literal.
 */
package com.google.android.gms.common;

final class EmptyBytesProviderE extends zzc.zzc_2 {
    EmptyBytesProviderE(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
