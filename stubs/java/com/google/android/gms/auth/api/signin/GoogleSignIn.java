// Stand-in for Google sign-in (GoogleSignIn): the sign-in screen is SignInStandInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;
    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The account on a successful result; otherwise a Task failing with an ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Google's version reads the result of its own sign-in screen. This stub reads the extras
        // that SignInStandInActivity sets, and a null intent or a missing token counts as
        // cancelled.
        if (data == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        if (data.hasExtra(SignInStandInActivity.EXTRA_ERROR)) {
            return Task.forException(new ApiException(SIGN_IN_FAILED, data.getStringExtra(SignInStandInActivity.EXTRA_ERROR)));
        }
        String token = data.getStringExtra(SignInStandInActivity.EXTRA_TOKEN);
        if (token == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL), token));
    }
}
