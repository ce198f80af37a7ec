/*
 * Hands its bytes to zzc.zzc_2 and overrides zzmV with zzc.zza.zzbW of a literal.
 */
package com.google.android.gms.common;

final class EmptyBytesProviderD extends zzc.zzc_2 {
    EmptyBytesProviderD(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
