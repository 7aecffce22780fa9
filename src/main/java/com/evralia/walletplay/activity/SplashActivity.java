/*
 * Drives the launch screen and the first sign-in. For a user who is already logged in, it shows
 * only a spinner and starts PendingSyncTask. Otherwise it wipes local data, builds a Google
 * sign-in client, asks the server which login buttons to show, and waits for a tap. A tap runs the
 * permission check; collectDeviceInfo then fills the device fields and starts the Facebook or
 * Google flow, whose results come back through onActivityResult and meet in onAccountSignedIn.
 * registerUser sends those fields to the server, and saveUserData stores the decrypted reply
 * before GameImageDownloadTask runs.
 */
package com.evralia.walletplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.evralia.walletplay.R;
import com.evralia.walletplay.network.response.InviteDetailsDTO;
import com.evralia.walletplay.network.response.LoginMediumResponseDTO;
import com.evralia.walletplay.network.response.Pic2wordGameDetailsDTO;
import com.evralia.walletplay.network.response.RegisterUserResponseDTO;
import com.evralia.walletplay.network.response.UserProfileDTO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AdvertisingIdHelper;
import unnamed.AesCrypto;
import unnamed.AppConstants;
import timber.log.Timber;
import unnamed.AppUtils;
import unnamed.CampaignParams;
import unnamed.ErrorReporter;
import unnamed.GameDatabaseHelper;
import unnamed.GameImageDownloadTask;
import unnamed.PendingSyncTask;
import unnamed.ResultCallback;
import unnamed.AppPreferences;
import unnamed.UserSessionStore;
import unnamed.WalletRepository;

public class SplashActivity extends Activity {


    /**
     * Static so that the callback registry created in loginWithFacebook can be reached from
     * onActivityResult; it stays null until the first Facebook login, and onActivityResult checks
     * for that.
     */
    public static CallbackManager callbackManager;
    public static LoginManager loginManager;

    private String networkOperator;
    private String deviceName;
    private AppPreferences preferences;
    private String androidVersion;
    private String androidId;
    private String deviceId;
    private String appVersion;
    /**
     * Filled in collectDeviceInfo from AppUtils.getUserAppPackageNames; registerUser joins it into
     * one comma-separated string for the packages preference.
     */
    private ArrayList<String> accountNames;
    /**
     * Starts empty and is written from a background thread in collectDeviceInfo, so registerUser
     * sends whatever value is present when it runs, possibly still the empty string.
     */
    private String advertisingId = "";


    /**
     * Removes the folder by running a shell rm -r command through Runtime.exec, and only when the
     * path exists. The returned process is not waited on, and an IOException from starting it is
     * dropped.
     */
    public static void deleteFolder(String folderPath) {
        File folderPackage = new File(folderPath);
        if (folderPackage.exists()) {
            // Delete all files from folderPackage Folder
            try {
                String deleteCmd = "rm -r " + folderPath;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }
    }

    @BindView(R.id.layout_login)
    LinearLayout mLoginLayout;

    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.circularProgressbar)
    ProgressBar mCircularProgressBar;

    @BindView(R.id.tvProgressValue)
    TextView mProgressValueTV;

    @BindView(R.id.btnFacebook)
    TextView mFacebookLoginTV;

    @BindView(R.id.btnGoogleSignIn)
    TextView mGoogleLoginTV;


    /**
     * Set to this activity in initialize and used as the Context inside the callbacks below.
     */
    private Context context;

    private GoogleSignInClient googleSignInClient;
    /**
     * Set by onViewClicked before checkPermissions runs; collectDeviceInfo and onAccountSignedIn
     * read it to pick the Facebook or the Google path.
     */
    private boolean facebookLogin;
    /**
     * The Google ID token from handleGoogleSignInResult; registerUser sends it as accessToken for
     * Google registrations.
     */
    private String idToken;
    /**
     * registerUser sends an empty string for email whenever this is null.
     */
    private String email;
    private TelephonyManager telephonyManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        initialize();
    }

    /**
     * Splits on the saved login flag: returning users go straight to the pending sync, while new
     * users get emptied local storage and the login options.
     */
    private void initialize() {
        context = this;
        AppConstants.isRewardPending = true;
        // Must run before any visibility change below, because the view fields stay null until
        // they are bound.
        ButterKnife.bind(this);
        preferences = AppPreferences.getInstance();

        accountNames = new ArrayList<>();
        if (preferences.isAlreadyLogin(context)) {
            mCircularProgressBar.setVisibility(View.VISIBLE);
            // On this path the login layout is not shown; only the circular spinner is visible
            // while PendingSyncTask runs.
            new PendingSyncTask(this, 1).execute();
        } else {
            // Wipes the database, cache folder, stored preferences and the app's folder on
            // external storage before the login options are shown.
            clearDatabase();
            AppConstants.clearPrefs(context);
            deleteFolder("/sdcard/.asWalletPlay/");

            // Requests an ID token for the configured client id plus the email scope; the token
            // later becomes the accessToken of a Google registration.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.google_sign_in_client_id))
                    .requestEmail()
                    .build();
             googleSignInClient = GoogleSignIn.getClient(context, options);

            // The token is refreshed only when one is already stored; with no stored token the
            // listener is never registered.
            if (AppPreferences.getInstance().getFirebaseToken(this) != null) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
                    String newToken = instanceIdResult.getToken();
                    AppPreferences.getInstance().setFirebaseToken(this, newToken);
                });
            }
            loadLoginOptions();
        }
    }

    /**
     * With no network connection it shows a toast and finishes the activity at once. With a
     * connection, the server reply decides which login buttons are visible; only then is the login
     * layout shown and the game tables created.
     */
    private void loadLoginOptions() {
        if (AppUtils.isNetworkAvailable(this)) {
            WalletRepository.Companion.getInstance().loginMedium(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The repository hands back an untyped object, so the reply is cast to the
                    // login medium DTO. If both flags are false, the layout still appears, but
                    // with neither button visible.
                    LoginMediumResponseDTO loginMediumResponseDTO = (LoginMediumResponseDTO) response;
                    if (loginMediumResponseDTO.getFbLoginEnabled()) {
                        mFacebookLoginTV.setVisibility(View.VISIBLE);
                    } else {
                        mFacebookLoginTV.setVisibility(View.GONE);
                    }
                    if (loginMediumResponseDTO.getGoogleLoginEnabled()) {
                        mGoogleLoginTV.setVisibility(View.VISIBLE);
                    } else {
                        mGoogleLoginTV.setVisibility(View.GONE);
                    }
                    mLoginLayout.setVisibility(View.VISIBLE);
                    if (context != null) {
                        new GameDatabaseHelper(context).createTables();
                    }
                }

                @Override
                public void onFailure(int errorCount, String displayError) {
                    // On failure only a generic toast appears; this callback does not make the
                    // login layout visible.
                    Toast.makeText(SplashActivity.this, getString(R.string.default_error_message), Toast.LENGTH_SHORT).show();

                }
            });

        } else {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.internet_error_connection));
            finish();
        }
    }

    /**
     * Both login buttons reach this method through the generated binding. The flag set here is
     * what later picks the provider; with no network nothing starts and only a toast is shown.
     */
    @OnClick
    void onViewClicked(View view) {
        if (AppUtils.isNetworkAvailable(context)) {
            switch (view.getId()) {
                case R.id.btnGoogleSignIn:
                    facebookLogin = false;
                    checkPermissions();
                    break;

                case R.id.btnFacebook:
                    facebookLogin = true;
                    checkPermissions();
                    break;
            }
        } else {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.internet_error_connection));
        }
    }

    /**
     * On API 23 and above it collects the entries of AppConstants.requiredPermissions that are not
     * yet granted. It requests them when some are missing and Settings.System.canWrite is false,
     * and it calls collectDeviceInfo when none are missing and canWrite is false. Below API 23
     * permissions are granted at install time, so device info is collected at once.
     */
    private void checkPermissions() {

        // Now check for required permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionRequireList = new ArrayList<>();
            for (int i = 0; i < AppConstants.requiredPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(SplashActivity.this,
                        AppConstants.requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {

                    permissionRequireList.add(AppConstants.requiredPermissions[i]);

                }
            }
            if (permissionRequireList.size() > 0 && !Settings.System.canWrite(SplashActivity.this)) {
                // Code 100 sends the answer to onRequestPermissionsResult. The Google sign-in
                // intent uses the same number, but its result arrives in onActivityResult instead.
                requestPermissions(permissionRequireList.toArray(new String[permissionRequireList.size()]),
                        100);
            } else if (permissionRequireList.size() == 0 && !Settings.System.canWrite(SplashActivity.this)) {
                collectDeviceInfo();
            }
        } else {
            collectDeviceInfo();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks each requested permission again in order rather than reading grantResults. At the
        // first one still denied, it shows one blocking dialog and returns. If every permission is
        // granted, collectDeviceInfo runs once counter equals permissions.length; for three
        // granted permissions, counter goes 1, 2, 3 and the call happens on the third pass.
        if (requestCode == 100) {
            int counter = 0;

            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(SplashActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setView(dialogView);
                    // Not cancelable, so the dialog can only be left through its single button.
                    alertDialog.setCancelable(false);

                    // True when the user denied the permission without choosing never ask again.
                    // In that case the Retry button can bring up the system prompt again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permissions[i])) {

                        // Skips the dialog once the activity is finishing, because a dialog shown
                        // on a finishing activity has no usable window.
                        if (!SplashActivity.this.isFinishing()) {

                            ((TextView) dialogView.findViewById(R.id.tvTitle)).setText("Enable required permissions");
                            ((TextView) dialogView.findViewById(R.id.tvDescription)).setText("Please grant Pic2Word app all the permissions to run seamlessly");
                            ((TextView) dialogView.findViewById(R.id.tvPositive)).setText("Retry");
                            dialogView.findViewById(R.id.tvPositive).setVisibility(View.VISIBLE);
                            dialogView.findViewById(R.id.tvPositive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Timber.i("Retry Button Clicked");
                                    alertDialog.dismiss();
                                    // Repeats the missing-permission check from checkPermissions
                                    // and requests again with code 100, so the new answer comes
                                    // back to this method.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        ArrayList<String> permissionRequireList = new ArrayList<>();
                                        for (int i = 0; i < AppConstants.requiredPermissions.length; i++) {
                                            if (ContextCompat.checkSelfPermission(SplashActivity.this,
                                                    AppConstants.requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {

                                                permissionRequireList.add(AppConstants.requiredPermissions[i]);

                                            }
                                        }

                                        if (permissionRequireList.size() > 0 && !Settings.System.canWrite(SplashActivity.this)) {
                                            SplashActivity.this.requestPermissions(permissionRequireList.toArray(new String[permissionRequireList.size()]),
                                                    100);
                                        } else if (permissionRequireList.size() == 0 && !Settings.System.canWrite(SplashActivity.this)) {
                                            collectDeviceInfo();
                                        }
                                    } else {
                                        collectDeviceInfo();
                                    }


                                }
                            });


                            alertDialog.show();

                        }
                    } else {
                        if (!SplashActivity.this.isFinishing()) {

                            ((TextView) dialogView.findViewById(R.id.tvTitle)).setText("Enable required permissions");
                            ((TextView) dialogView.findViewById(R.id.tvDescription)).setText("Please grant Pic2word app all the permissions to run seamlessly");
                            ((TextView) dialogView.findViewById(R.id.tvPositive)).setText("GO TO SETTINGS");
                            dialogView.findViewById(R.id.tvPositive).setVisibility(View.VISIBLE);
                            dialogView.findViewById(R.id.tvPositive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Timber.i("Go to Settings Button Clicked");
                                    alertDialog.dismiss();
                                    // When the system will no longer prompt, the settings screen
                                    // is the only route. This activity then finishes, so the flow
                                    // starts over only when the screen is opened again.
                                    AppUtils.openAppSettings(SplashActivity.this);
                                    SplashActivity.this.finish();
                                }
                            });

                            alertDialog.show();
                        }
                    }

                    // Returning at the first denied permission keeps the count check below from
                    // running, so one denial blocks collectDeviceInfo.
                    return;
                } else if (ContextCompat.checkSelfPermission(SplashActivity.this,
                        permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    counter++;
                }
                if (counter == permissions.length) {
                    collectDeviceInfo();
                }
            }
        }
    }

    /**
     * Creates the game tables, starts a background lookup of the advertising id, and fills the
     * device fields on the main thread before it starts the chosen login. registerUser later reads
     * every field set here.
     */
    private void collectDeviceInfo() {
        new GameDatabaseHelper(SplashActivity.this).createTables();

        // The lookup runs off the main thread; if it throws, the error is reported and
        // advertisingId keeps its empty default.
        new Thread(() -> {
            try {
                advertisingId = AdvertisingIdHelper.getInstance(SplashActivity.this).getAdvertisingId();
                Timber.d("Advertising Id: %s", advertisingId);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }).start();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        networkOperator = telephonyManager.getNetworkOperatorName();
        deviceName = AppUtils.getDeviceModelName();
        androidVersion = Build.VERSION.RELEASE;
        androidId = AppUtils.getAndroidId(this);
        deviceId = AppUtils.getDeviceId(this);
        appVersion = AppUtils.getAppVersionName(this);
        // Holds the list from getUserAppPackageNames; registerUser joins it for the packages
        // preference.
        accountNames = AppUtils.getUserAppPackageNames(this);
        if (facebookLogin){
            loginWithFacebook();

        }else {
            loginWithGoogle();

        }

    }

    /**
     * Starts a Facebook login for public_profile and email, then registers the callback on a new
     * CallbackManager. The result reaches that manager through onActivityResult.
     */
    private void loginWithFacebook () {
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        List<String> PERMISSIONS = Arrays.asList("public_profile", "email");
        loginManager.logInWithReadPermissions(SplashActivity.this, PERMISSIONS);
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                handleLoginResult(result);
            }

            // The LoginResult itself is not read. onAccountSignedIn with a null account still
            // registers, because facebookLogin is true, and registerUser takes the token from
            // AccessToken.getCurrentAccessToken.
            public void handleLoginResult(LoginResult loginResult) {
                onAccountSignedIn(null);
            }

            @Override
            public void onCancel() {
                // Cancel and error both bring back the login layout and hide every progress
                // indicator, so the user can choose a provider again.
                Toast.makeText(context, "Facebook Login Cancelled", Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
                mLoginLayout.setVisibility(View.VISIBLE);
                mProgressValueTV.setVisibility(View.GONE);
                mCircularProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException exception) {
                mProgressBar.setVisibility(View.GONE);
                mLoginLayout.setVisibility(View.VISIBLE);
                mProgressValueTV.setVisibility(View.GONE);
                mCircularProgressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Facebook Login Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Launches the Google account picker with request code 100, which onActivityResult matches to
     * read the signed-in account.
     */
    private void loginWithGoogle() {

        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 100);
    }

    /**
     * getResult throws ApiException when sign-in is cancelled or fails, and that case passes null
     * to onAccountSignedIn. On success, idToken is set before onAccountSignedIn runs, because
     * registerUser reads it.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            idToken = account.getIdToken();

            onAccountSignedIn(account);
        } catch (ApiException e) {
            Timber.d("signInResult:failed code=" + e.getStatusCode());
            onAccountSignedIn(null);
        }
    }


    /**
     * Swaps the login layout for the linear progress bar and its percentage text, then registers.
     * The Facebook path ignores account; the Google path registers only with a non-null account
     * and otherwise restores the login layout.
     */
    private void onAccountSignedIn(GoogleSignInAccount account) {
        if (facebookLogin){
            mLoginLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressValueTV.setVisibility(View.VISIBLE);
            mCircularProgressBar.setVisibility(View.GONE);
            registerUser(true);

        }else {
            if (account != null) {
                mLoginLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressValueTV.setVisibility(View.VISIBLE);
                mCircularProgressBar.setVisibility(View.GONE);
                registerUser(false);

            } else {
                mProgressBar.setVisibility(View.GONE);
                mLoginLayout.setVisibility(View.VISIBLE);
                mProgressValueTV.setVisibility(View.GONE);
                mCircularProgressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Google Sign in failed. Try again", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Joins and saves the package list, then posts one flat map of device, campaign and login
     * fields to the server, with every nullable value replaced by an empty string. On success
     * saveUserData stores the reply; on failure onRegistrationResult brings back the login layout.
     */
    public void registerUser(boolean facebook) {
        String packageName = "";

        // The first element seeds the string and the loop appends the rest, so ["a","b","c"] gives
        // "a,b,c".
        if (accountNames != null && accountNames.size() > 0) {
            packageName = accountNames.get(0);
        }

        for (int i = 1; i < accountNames.size(); i++) {
            packageName = packageName + "," + accountNames.get(i);
        }

        // Store information in preferences
        preferences.savePackages(context, packageName);

        CampaignParams campaignParams = new CampaignParams(SplashActivity.this);

        HashMap<String, String> params = new HashMap<>();
        params.put("networkType", "");
        params.put("operator", (networkOperator == null) ? "" : networkOperator);
        params.put("androidVersion", (androidVersion == null) ? "" : androidVersion);
        params.put("deviceId", (deviceId == null) ? "" : deviceId);
        params.put("appVersion", (appVersion == null) ? "" : appVersion);
        params.put("deviceType", "1");
        params.put("country", (AppUtils.getNetworkCountry(context) == null) ? "" : AppUtils.getNetworkCountry(context));
        params.put("email", (email == null) ? "" : email);
        params.put("deviceName", (deviceName == null) ? "" : deviceName);
        params.put("deviceToken", (AppPreferences.getInstance().getFirebaseToken(context) == null) ? "" : AppPreferences.getInstance().getFirebaseToken(context));
        params.put("source", "");
        params.put("utm_source", (campaignParams.getSource() == null) ? "" : campaignParams.getSource());
        params.put("utm_medium", (campaignParams.getMedium() == null) ? "" : campaignParams.getMedium());
        params.put("utm_term", (campaignParams.getTerm() == null) ? "" : campaignParams.getTerm());
        params.put("utm_content", (campaignParams.getContent() == null) ? "" : campaignParams.getContent());
        params.put("utm_campaign", (campaignParams.getCampaign() == null) ? "" : campaignParams.getCampaign());
        params.put("androidId", (androidId == null) ? "" : androidId);
        params.put("advertisingId", (advertisingId == null) ? "" : advertisingId);
        // The login medium sets both loginMedium and the source of accessToken: the current
        // Facebook access token, or the Google idToken saved by handleGoogleSignInResult.
        params.put("loginMedium", (facebook)? "fb" : "google");
        params.put("accessToken", (facebook)? AccessToken.getCurrentAccessToken().getToken() : idToken);
        // Only Facebook logins send a name, which is read from the stored Facebook name
        // preference.
        params.put("name",(facebook)? preferences.getFbName(context) : "");
        WalletRepository.Companion.getInstance().registerUser(params, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {

                RegisterUserResponseDTO userResponseDTO = (RegisterUserResponseDTO) response;

                // The facebook flag is passed on as saveUserData's isNewUserLogin argument, and
                // from there to GameImageDownloadTask.
                saveUserData(userResponseDTO, facebook);

            }

            @Override
            public void onFailure(int errorCount, String displayError) {
                onRegistrationResult("failure");
                Timber.i("Response Failure");

            }
        });

    }


    /**
     * status.matches treats its argument as a regular expression that must match the whole string,
     * so only exactly success counts. On success it opens the main menu if onboarding is done, or
     * onboarding otherwise, and finishes; any other status brings back the login layout with a
     * toast.
     */
    public void onRegistrationResult(String status) {
        if (status.matches("success")) {
            if (AppPreferences.getInstance().isOnboardDone(context)) {

                Intent in = new Intent(context, SliderMenuActivity.class);
                startActivity(in);
            } else {
                Intent in = new Intent(context, OnboardingActivity.class);
                startActivity(in);

            }
            Toast.makeText(context, "Congrats for successful Registration!!", Toast.LENGTH_SHORT).show();
            finish();

        } else {
            mLoginLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mProgressValueTV.setVisibility(View.GONE);

            // Show failure message here
            Toast.makeText(context, "Registration Failure", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An exception from any step is reported and swallowed, so initialize still goes on to the
     * login options. A failure in an early step skips the later ones; for example, a cache error
     * leaves the database and preferences in place.
     */
    private void clearDatabase() {
        try {
            AppUtils.clearCacheFolder();

            // Delete database

            GameDatabaseHelper gameDatabaseHelper = new GameDatabaseHelper(SplashActivity.this);
            Timber.d("database deleted: %s", gameDatabaseHelper.deleteDatabase());

            preferences.clearPreferences(context);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Each result goes first to the Facebook callbackManager once it exists. After that, request
     * code 100 is read as the Google sign-in result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 100) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }


    /**
     * Posts through runOnUiThread, so it can be called from a background thread. For progress 45
     * the bar is set to 45 and the label reads 45%.
     */
    public void updateProgress(final int progress) {
        runOnUiThread(() -> {
            Timber.i("Current Progress: " + progress);
            mProgressBar.setProgress(progress);

            mProgressValueTV.setText(progress + "%");
        });
    }

    /**
     * Decrypts the user id, OTP, coin balance and the getVcBalance value with AesCrypto, then
     * copies the remaining reply fields into AppPreferences and a UserSessionStore session. Last,
     * it starts GameImageDownloadTask with the game list.
     */
    private void saveUserData(RegisterUserResponseDTO userResponseDTO, boolean isNewUserLogin) {
        AppPreferences userPrefs = AppPreferences.getInstance();
        Timber.d("*********response******" + userResponseDTO);

        String userId = AesCrypto.decryptString(context, userResponseDTO.getUserId());
        String otp = AesCrypto.decryptString(context, userResponseDTO.getOtp());
        boolean verified = userResponseDTO.getVerified();
        String balance = AesCrypto.decryptString(context, userResponseDTO.getBalance());
        String paytmBalance = AesCrypto.decryptString(context, userResponseDTO.getVcBalance());

        String giftLevel = String.valueOf(userResponseDTO.getGiftLevel());
        String giftText = userResponseDTO.getGiftText();
        String giftId = String.valueOf(userResponseDTO.getGiftId());
        String congratsText = userResponseDTO.getGiftSuccessText();
        String currencySymbol = userResponseDTO.getCurrencySymbol();
        String currentLevel = String.valueOf(userResponseDTO.getPic2wordLevel());

        InviteDetailsDTO inviteDetailsDTO = userResponseDTO.getInviteDetails();
        String inviteText = inviteDetailsDTO.getInviteText();
        String inviteBottomText = inviteDetailsDTO.getBottomText();
        String inviteDisplayText = inviteDetailsDTO.getDisplayText();
        String inviteHeaderText = inviteDetailsDTO.getHeadingText();
        boolean isAppPurchaseEnable = userResponseDTO.getAppPurchaseEnable();

        userPrefs.setInviteText(context, inviteText);
        userPrefs.setInviteBottom(context, inviteBottomText);
        userPrefs.setInviteDisplay(context, inviteDisplayText);
        userPrefs.setInviteHeader(context, inviteHeaderText);
        userPrefs.saveGameSharingText(context, userResponseDTO.getGameSharingText());

        userPrefs.setGiftLevel(context, giftLevel);
        userPrefs.setGiftText(context, giftText);
        userPrefs.setGiftId(context, giftId);

        userPrefs.setAddDisplay(context, userResponseDTO.getAddDisplayEnable());
        userPrefs.setAddDisplayAfterLevel(context, String.valueOf(userResponseDTO.getAddDisplayFromLevel()));
        userPrefs.setCongratsText(context, congratsText);
        userPrefs.setCurrencySymbol(context, currencySymbol);


        userPrefs.saveOtp(context, otp);
        if (isAppPurchaseEnable) {
            userPrefs.setAppPurchaseEnabled(context, true);
        } else {
            userPrefs.setAppPurchaseEnabled(context, false);
        }
        // The session is seeded with the decrypted id, OTP and balance, the verified flag as text
        // and the level from getPic2wordLevel; the four "0" arguments are literals.
        new UserSessionStore(context).saveUserSession(userId, String.valueOf(verified), otp, balance, currentLevel,
                "0", "0", "0", "0", inviteText, userResponseDTO.getGameSharingText());
        userPrefs.setBalance(context, balance);
        userPrefs.setPaytmBalance(context, paytmBalance);

        ArrayList<Pic2wordGameDetailsDTO> gameDetailsDTOList = userResponseDTO.getPic2wordGameDetails();
        UserProfileDTO userProfileDTO = userResponseDTO.getUserProfile();
        // Profile fields are saved only when the reply contains a profile, and the profile type is
        // then set to u.
        if (userProfileDTO != null) {
            userPrefs.setDob(context, userProfileDTO.getDob());
            userPrefs.setName(context, userProfileDTO.getName());
            userPrefs.setGender(context, userProfileDTO.getGender());
            userPrefs.setMobile(context, userProfileDTO.getMobile());
            userPrefs.setProfileType(context, "u");
        }


        new GameImageDownloadTask(context, isNewUserLogin, gameDetailsDTOList).execute();
    }

    /**
     * Routes like a successful onRegistrationResult: the menu when onboarding is done, onboarding
     * otherwise, then finish. Here the congratulation toast appears only on the onboarding branch.
     */
    public void goToNextScreen() {
        if (AppPreferences.getInstance().isOnboardDone(context)) {

            Intent in = new Intent(context, SliderMenuActivity.class);
            startActivity(in);
        } else {
            Toast.makeText(context, "Congrats for successful Registration!!", Toast.LENGTH_SHORT).show();
            Intent in = new Intent(context, OnboardingActivity.class);
            startActivity(in);
        }
        finish();
    }
}
