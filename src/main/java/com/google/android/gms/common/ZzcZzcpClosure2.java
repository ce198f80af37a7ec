package com.google.android.gms.common;

final class ZzcZzcpClosure2 extends zzc.zzc_2 {
    ZzcZzcpClosure2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
