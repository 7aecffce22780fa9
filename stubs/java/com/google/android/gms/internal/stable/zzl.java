// Stand-in for Google Play services' internal stable base zzl: the hook for recording a suppressed
// throwable, which zzp implements.
package com.google.android.gms.internal.stable;

abstract class zzl {
    public abstract void zza(Throwable th, Throwable th2);
}
