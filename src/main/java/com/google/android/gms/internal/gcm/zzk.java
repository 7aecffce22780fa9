/*
 * Overrides zzd to pass both throwables on to ErrorReporter.addSuppressed.
 */
package com.google.android.gms.internal.gcm;

import unnamed.ErrorReporter;

final class zzk extends zzg {
    @Override // com.google.android.gms.internal.gcm.zzg
    public final void zzd(Throwable th, Throwable th2) {
        ErrorReporter.addSuppressed(th, th2);
    }
}
