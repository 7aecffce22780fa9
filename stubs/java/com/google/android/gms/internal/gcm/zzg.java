// Stand-in for Google Play services' internal gcm base zzg: the hook for recording a suppressed
// throwable, which zzk implements.
package com.google.android.gms.internal.gcm;

abstract class zzg {
    public abstract void zzd(Throwable th, Throwable th2);
}
