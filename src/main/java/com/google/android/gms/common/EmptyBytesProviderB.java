package com.google.android.gms.common;

final class EmptyBytesProviderB extends zzc.zzc_2 {
    EmptyBytesProviderB(byte[] packageName) {
        super(packageName);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
