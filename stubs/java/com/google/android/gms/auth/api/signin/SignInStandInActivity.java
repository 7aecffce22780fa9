// Stand-in for the Google sign-in and Facebook login screens (no real sign-in service): answers at
// once as a signed-in user with an e-mail and a token, or with a cancel or an error when a test asks.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class SignInStandInActivity extends Activity {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ERROR = "error";
    /** Set by the starter when the e-mail was not asked for. */
    public static final String EXTRA_NO_EMAIL = "noEmail";

    private static String nextOutcome = "ok";
    private static String accountEmail = "player@example.com";

    /** Test hook: the outcome of the next sign-in, "ok" (default), "cancel" or "error"; used once. */
    public static synchronized void setNextOutcome(String outcome) {
        nextOutcome = outcome == null ? "ok" : outcome;
    }

    /** Test hook: the e-mail of the account a successful sign-in returns. */
    public static synchronized void setAccountEmail(String email) {
        accountEmail = email;
    }

    private static synchronized String takeOutcome() {
        String outcome = nextOutcome;
        nextOutcome = "ok";
        return outcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outcome = takeOutcome();
        if ("cancel".equals(outcome)) {
            setResult(RESULT_CANCELED);
        } else if ("error".equals(outcome)) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "Sign-in failed"));
        } else {
            Intent data = new Intent().putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
            if (!getIntent().getBooleanExtra(EXTRA_NO_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, accountEmail);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
