package com.google.android.gms.common;

final class ZzcZzcoClosure2 extends zzc.zzc_2 {
    ZzcZzcoClosure2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmV() {
        return zzc.zza.zzbW("");
    }
}
