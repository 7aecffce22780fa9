/*
 * Overrides zza to pass both throwables on, unchanged, to ErrorReporter.addSuppressed.
 */
package com.google.android.gms.internal.stable;

import unnamed.ErrorReporter;

final class zzp extends zzl {
    @Override // com.google.android.gms.internal.stable.zzl
    public final void zza(Throwable th, Throwable th2) {
        ErrorReporter.addSuppressed(th, th2);
    }
}
