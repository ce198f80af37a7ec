// Stand-in for Google Play services' certificate-bytes classes: only what the six app classes in this package use.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

class zzc {
    static abstract class zzc_2 {
        zzc_2(byte[] bytes) {
        }

        protected abstract byte[] zzmV();
    }

    static class zza {
        static byte[] zzbW(String s) {
            return s.getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
