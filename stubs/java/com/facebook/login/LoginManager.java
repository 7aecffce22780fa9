// Stand-in for Facebook login's LoginManager: the login screen is the shared
// SignInStandInActivity, its result comes back through the caller's onActivityResult and
// CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;

import java.util.Collection;

public class LoginManager {

    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The permissions are ignored, unlike Facebook's LoginManager, which asks the user to grant
     * them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, SignInStandInActivity.class), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra(SignInStandInActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(SignInStandInActivity.EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                AccessToken token = new AccessToken(data.getStringExtra(SignInStandInActivity.EXTRA_TOKEN));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        });
    }
}
