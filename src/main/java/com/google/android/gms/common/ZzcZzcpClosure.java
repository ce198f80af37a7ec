package com.google.android.gms.common;

final class ZzcZzcpClosure extends zzc.zzc_2 {
    ZzcZzcpClosure(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
