/*
 * Extends zzc.zzc_2 by forwarding the given bytes to its constructor; zzmV delegates to
 * zzc.zza.zzbW.
 */
package com.google.android.gms.common;

final class EmptyBytesProviderB extends zzc.zzc_2 {
    EmptyBytesProviderB(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
