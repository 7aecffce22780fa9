/*
 * Runs one level of a four-pictures-one-word puzzle. It loads stored levels from
 * GameDatabaseHelper, or downloads the next one through GameDetailsTask, then shows four pictures,
 * a row of answer cells and two rows of letter tiles, and moves letters between tiles and cells as
 * the player taps. answerSlotIndex ties each cell to the tile its letter came from, filledCount
 * counts filled cells, and helpIndices with helpIndexBuffer record hinted cells, which are saved
 * per level. A full, correct answer awards coins, reports the level, deletes it locally and opens
 * a result dialog whose continue button loads the next stored level.
 */
package com.evralia.walletplay.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.FeedbackActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.adapter.LevelProgressRecyclerViewAdapter;
import com.evralia.walletplay.dto.PicPlayDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import unnamed.AesCrypto;
import unnamed.AnimationBuilder;
import unnamed.AnimationListener;
import unnamed.AppConstants;
import timber.log.Timber;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BounceAnimationBuilder;
import unnamed.ErrorReporter;
import unnamed.GameApiClient;
import unnamed.GameDatabaseHelper;
import unnamed.GameDetailsTask;
import unnamed.ViewAnimation;
import unnamed.WalletRepository;

public class PicPlayFragment extends Fragment implements View.OnClickListener, LevelProgressRecyclerViewAdapter.OnGiftClickListener, AnimationListener {
    private Dialog helpDialog;
    private Dialog hintDialog;
    private Dialog imageDialog;
    private ImageView imageDialogView, whatsappButton, facebookButton, messageButton, largeImage, addsImage;
    private ImageView picture1, picture2, picture3, picture4;
    /**
     * Number of letter tiles and answer cells in the current level. setupLevel sets both, and
     * nearly every loop below uses them as bounds.
     */
    private int choiceCount, answerLength;
    /**
     * choiceViews[j] has view id j and shows letterChoices[j]; answerViews[i] has view id i. The
     * click handlers turn those ids straight back into array indices.
     */
    private TextView choiceViews[], answerViews[];
    private TextView[] helpButtons = new TextView[2];
    private LinearLayout choiceRows[], answerRows[];
    /**
     * One-character strings split from the level's tile letters and from the decrypted answer
     * word.
     */
    private String[] letterChoices, answerLetters;
    /**
     * answerSlotIndex[i] is the tile index whose letter sits in answer cell i, or -1 when the cell
     * is empty or was filled without a tile. helpIndices lists the hinted cells, valid from
     * position 0 through lastHelpIndex.
     */
    private int[] answerSlotIndex, answerSlotOrigin, typedPositions, helpIndices;
    private AppPreferences appPreferences;
    private String otp, userId;
    final int sdkVersion = Build.VERSION.SDK_INT;
    private LinearLayout resultContainer;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private boolean tutorialActive, tutorialStepTwo;
    private Animation rotateAnimation, slideInLeft, slideInRight, zoomInLeftImage, zoomInRightImage, translateUp;
    private Animation zoomInBottomLeft, zoomInBottomRight, zoomOutLeft, zoomOutRight, zoomOutBottomLeft, zoomOutBottomRight;
    private ObjectAnimator alphaAnimator;
    private int currentLevel, nextLevel;
    /**
     * answerWrong is set when a full answer fails checkAnswer. It is cleared when the player takes
     * a letter back out, which first turns the red text white again.
     */
    private boolean answerWrong = false, pendingRetry = false;
    private ProgressBar progressBar;
    private TextView progressText, leftCountText;
    private RelativeLayout progressContainer;
    private long delayMillis;
    private Dialog resultDialog;
    /**
     * lastHelpIndex is the position of the newest entry in helpIndices, with -1 meaning no hint
     * yet. Callers raise it before fillAnswerSlot writes the new cell at that position.
     */
    private int screenWidth = 0, screenHeight = 0, helpCount = 0, lastHelpIndex = -1;
    private boolean loadingLevels = false;
    private LinearLayout choiceLayout, answerLayout;
    private RelativeLayout topLayout, addsLayout;
    private RelativeLayout onlyImageLayout;
    private RelativeLayout crossLevelAddsLayout;
    private int selectedPicture;
    private TextView addsCancelText;
    /**
     * Cost of the last hint, kept as a string. spendCoins sets it, and reportHint sends a report
     * only when it is not "0", so free hints are never reported.
     */
    String hintCoinsSpent = "0";

    @BindView(R.id.rlHelpCharacters)
    RelativeLayout mHelpCharactersLayout;
    @BindView(R.id.ivPurchase)
    ImageView mHintIV;
    @BindView(R.id.rvLevelProgress)
    RecyclerView mLevelProgressRV;
    @BindView(R.id.tvLevel)
    TextView mLevelTV;
    @BindView(R.id.rlPicPlayFrag)
    RelativeLayout mPicPlayFrag;
    @BindView(R.id.rlResultContainer)
    RelativeLayout mResultContainerRL;
    @BindView(R.id.rlTutorialContainer)
    RelativeLayout mTutorialContainerRL;
    @BindView(R.id.tvTutorialMessage)
    TextView mTutorialMessageTV;

    ImageView tutorialHand;
    private ImageView tutorialCircle;
    private Context context;
    private Context activityContext;
    /**
     * Whether interstitials may be shown. showResultDialog decides it for each completed level,
     * and the gift dialog reads the same value later. It starts as true.
     */
    private boolean showAds = true;
    /**
     * Index into levels of the level on screen. Only 0 is ever assigned, and the restore code
     * reads levels.get(0) directly, so both refer to the same level.
     */
    private int levelIndex = 0;
    private ArrayList<PicPlayDTO> levels = new ArrayList<>();
    /**
     * filledSlots lists, each followed by a space, the tile indices that hold the answer's
     * letters, e.g. "1 2 3 ". typedLetters collects the letters of tiles removed by
     * revealFourLetters.
     */
    private String filledSlots = "", typedLetters = "";
    /**
     * Count of answer cells holding a letter. checkAnswer only judges the word when this equals
     * answerLength.
     */
    private int filledCount = 0;
    /**
     * Hinted cell indices appended in the order the hints were given. persistHelpProgress stores
     * the text as the level's help_used value, and restoreProgress reads it back.
     */
    private StringBuffer helpIndexBuffer = new StringBuffer();
    /**
     * Registered only between onResume and onPause. Each "bounceAnimation" broadcast makes the two
     * help buttons bounce.
     */
    BroadcastReceiver bounceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context rcvContext, Intent intent) {
            bounceHelpButtons();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the view resets AppConstants.isRewardPending before any level logic runs.
        View view = inflater.inflate(R.layout.pic_play_fragment_new, container, false);
        AppConstants.isRewardPending = false;
        // The screen size is read before bindViews, because bindViews sizes the four pictures from
        // screenWidth.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // bindViews sets context and activityContext, which loadPrefs, restoreProgress and loadAds
        // all use, so it has to run first.
        bindViews(view);
        loadPrefs();
        // restoreProgress needs userId and otp from loadPrefs when it must download a level.
        restoreProgress();
        loadAds();
        ((SliderMenuActivity)context).showBackButton();

        return view;
    }

    /**
     * Rebuilds the level saved in the database, including hints already bought for it, or starts a
     * download when nothing is stored. If there is neither a stored level nor a network, it shows
     * the network message instead.
     */
    private void restoreProgress() {
        GameDatabaseHelper gh = new GameDatabaseHelper(activityContext);
        levels = gh.getPicPlays();
        if (levels.size() > 0) {
            Timber.d("Value from db %s", levels.get(0).getHelp_used());
            // setupLevel must run before the hints are restored, because it allocates helpIndices
            // and the views the restore writes into.
            setupLevel();

            String help_used = levels.get(0).getHelp_used();


            // help_used holds one character per hinted cell, so "031" gives helpIndices 0, 3 and
            // 1. When splitIntoChars returns null, no hints are restored.
            String[] testHelp = AppUtils.splitIntoChars(help_used);
            if (testHelp != null) {
                for (int i = 0; i < testHelp.length; i++) {
                    helpIndices[i] = Integer.parseInt(testHelp[i]);
                    Timber.i("testHelp %s", String.valueOf(helpIndices[i]));
                }

                // After markDuplicates, only entries that are not -1 are written back into
                // helpIndexBuffer.
                helpIndices = AppUtils.markDuplicates(helpIndices);

                for (int i = 0; i < helpIndices.length; i++) {
                    if (helpIndices[i] != -1) {

                        helpIndexBuffer.append(helpIndices[i]);
                    }
                }

                // Each restored hint fills one cell. With "031", filledCount becomes 3 and
                // lastHelpIndex 2, which bounds the loops in restoreHelpLetters and markHelpSlots.
                filledCount = helpIndexBuffer.length();
                lastHelpIndex = filledCount - 1;
                restoreHelpLetters();
                markHelpSlots();
            }

            // A help2 value of 1 makes revealFourLetters remove the decoy tiles again, and help
            // button 1 stays locked.
            if (levels.get(0).getHelp2() == 1) {
                revealFourLetters();
                // No view is bound to the help buttons, as bounceHelpButtons also allows.
                if (helpButtons[1] != null) helpButtons[1].setClickable(false);
            }
            // Levels 1 and 2 then get their built-in help on top of any restored hints.
            applyLevelHelp();

            // When AppConstants.isNetworkAvailable is set on entry, one more hint is revealed.
            // revealHintLetter then fills cell 0 and sends no report. The flag is cleared so this
            // happens once.
            if (AppConstants.isNetworkAvailable) {
                lastHelpIndex++;
                revealHintLetter();
                AppConstants.isNetworkAvailable = false;
            }
        } else if (AppUtils.isNetworkAvailable(activityContext)) {
            // With nothing stored, this asks for the level after the last completed one: a stored
            // level "7" requests "8". The progress overlay stays up until updateProgressBar
            // reaches 100.
            loadingLevels = true;
            int lvl = Integer.parseInt(appPreferences.getPic2WordLevel(activityContext));
            fetchLevelAsync(""+(lvl+1));
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            AppUtils.showInternetMessageDialog(getActivity(), getResources().getString(R.string.network_check));
        }
    }

    /**
     * Builds the screen for levels.get(levelIndex). It resets the per-level arrays to -1, creates
     * the answer cells and tiles, and computes filledSlots. Callers restore hints only after this
     * returns.
     */
    private void setupLevel() {
        setupLevelProgress();
        mLevelTV.setText(levels.get(levelIndex).getLevel());
        // The old views are dropped and both containers emptied, so a new level never keeps tiles
        // from the previous word.
        choiceViews = null;
        answerViews = null;
        answerLayout.removeAllViews();
        choiceLayout.removeAllViews();
        topLayout.setVisibility(View.VISIBLE);
        onlyImageLayout.setVisibility(View.VISIBLE);
        picture1.setVisibility(View.VISIBLE);
        picture2.setVisibility(View.VISIBLE);
        picture3.setVisibility(View.VISIBLE);
        picture4.setVisibility(View.VISIBLE);
        // Pictures 1 and 2 form the left column and slide in from the left; 3 and 4 form the right
        // column and slide in from the right.
        picture1.startAnimation(slideInLeft);
        picture3.startAnimation(slideInRight);
        picture2.startAnimation(slideInLeft);
        picture4.startAnimation(slideInRight);
        picture1.setClickable(true);
        picture2.setClickable(true);
        picture3.setClickable(true);
        picture4.setClickable(true);
        // The images come from local files whose paths the level row stores, and deleteImageFiles
        // removes them once the level is solved.
        Picasso.get().load(new File(levels.get(levelIndex).getImage1())).into(picture1);
        Picasso.get().load(new File(levels.get(levelIndex).getImage2())).into(picture2);
        Picasso.get().load(new File(levels.get(levelIndex).getImage3())).into(picture3);
        Picasso.get().load(new File(levels.get(levelIndex).getImage4())).into(picture4);
        String choices = levels.get(levelIndex).getCharacters();
        letterChoices = AppUtils.splitIntoChars(choices);
        // The stored answer is encrypted. The plain word exists only in answer and answerLetters
        // and is never written back.
        String answer = AesCrypto.decryptString(getActivity(), levels.get(levelIndex).getAnswer());
        answerLetters = AppUtils.splitIntoChars(answer);

        choiceCount = letterChoices.length;

        answerLength = answerLetters.length;
        choiceViews = new TextView[choiceCount];
        // These arrays are sized to the answer before createAnswerViews runs, because it writes
        // answerSlotIndex.
        answerSlotIndex = new int[answerLength];
        answerSlotOrigin = new int[answerLength];
        typedPositions = new int[answerLength];
        helpIndices = new int[answerLength];
        helpIndexBuffer = new StringBuffer();
        // -1 means cell should be empty
        for (int i = 0; i < answerLength; i++) {
            answerSlotOrigin[i] = -1;
            typedPositions[i] = -1;
            helpIndices[i] = -1;
        }

        // createAnswerViews must come first, because it also allocates choiceRows, which
        // createChoiceViews fills.
        createAnswerViews();
        createChoiceViews();

        int noOfOptions = choices.length();

        // Remember which choice positions hold the letters of the answer
        for (int j = 0; j < answerLength; j++) {
            for (int k = 0; k < noOfOptions; k++) {
                // The leading space makes each index match as a whole token. For filledSlots "12
                // ", checking k = 2 searches " 12 " for " 2 " and finds nothing, so tile 2 is
                // still free.
                if (answer.charAt(j) == choices.charAt(k) && !(" " + filledSlots).contains(" " + k + " ")) {
                    filledSlots += k + " ";
                    break;
                }
            }
        }
    }

    /**
     * Caches the user id and otp that the download and report calls send.
     */
    private void loadPrefs() {
        appPreferences = AppPreferences.getInstance();
        userId = appPreferences.getUserId(activityContext);
        otp = appPreferences.getOtp(activityContext);
    }

    /**
     * Binds every view and builds the reusable dialogs and animations. Fields set here, such as
     * context, activityContext and the picture views, must exist before restoreProgress or loadAds
     * run.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void bindViews(View view) {
        context = getActivity();
        ButterKnife.bind(this, view);
        // The result dialog is built once here and reused for every solved level. showResultDialog
        // clears its letter row before filling it again.
        resultDialog = new Dialog(getActivity(), R.style.PauseDialog);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.popup_fourpic_one_word);
        resultDialog.setCancelable(false);
        // addsLayout lives inside the result dialog, not in the fragment's own view.
        addsLayout = (RelativeLayout) resultDialog.findViewById(R.id.layout_adds);
        progressContainer = (RelativeLayout) view.findViewById(R.id.include_progressbar);
        addsCancelText = (TextView) view.findViewById(R.id.tv_adds_cancel);
        addsCancelText.setOnClickListener(this);
        crossLevelAddsLayout = (RelativeLayout) view.findViewById(R.id.layout_crossLevelAdds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressText = (TextView) view.findViewById(R.id.tv_progress_value);
        picture1 = (ImageView) view.findViewById(R.id.imageView1);
        picture2 = (ImageView) view.findViewById(R.id.imageView2);
        picture3 = (ImageView) view.findViewById(R.id.imageView3);
        picture4 = (ImageView) view.findViewById(R.id.imageView4);
        leftCountText = (TextView) view.findViewById(R.id.iv_left);
        largeImage = (ImageView) view.findViewById(R.id.iv_large_image);
        addsImage = (ImageView) view.findViewById(R.id.iv_adds_image);
        largeImage.setOnClickListener(this);
        // Each picture is a square of half the screen width minus 25 px, so a 1080 px wide screen
        // gives 515 px squares.
        LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(screenWidth / 2 - 25, screenWidth / 2 - 25);
        pictureParams.setMargins(5, 0, 0, 0);
        picture1.setLayoutParams(pictureParams);

        pictureParams = new LinearLayout.LayoutParams(screenWidth / 2 - 25, screenWidth / 2 - 25);
        // Pictures 2 and 4 get a top margin of 10, which separates the lower row from the upper
        // one.
        pictureParams.setMargins(5, 10, 0, 0);
        picture2.setLayoutParams(pictureParams);

        pictureParams = new LinearLayout.LayoutParams(screenWidth / 2 - 25, screenWidth / 2 - 25);
        pictureParams.setMargins(0, 0, 5, 0);
        picture3.setLayoutParams(pictureParams);

        pictureParams = new LinearLayout.LayoutParams(screenWidth / 2 - 25, screenWidth / 2 - 25);
        pictureParams.setMargins(0, 10, 5, 0);
        picture4.setLayoutParams(pictureParams);
        messageButton = (ImageView) view.findViewById(R.id.iv_message);
        messageButton.setOnClickListener(this);

        activityContext = getActivity();

        // helpDialog is styled here, and showHintDialog later reuses its window attributes for the
        // hint dialog.
        helpDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.popup_help);
        helpDialog.setCancelable(false);
        WindowManager.LayoutParams params = helpDialog.getWindow().getAttributes();
        helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.dimAmount = 0.8f;
        helpDialog.getWindow().setAttributes(params);
        helpDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);


        // All animations are loaded once. Each picture has a zoom-in and zoom-out pair matching
        // its corner of the grid, used by showLargeImage and by the large-image tap.
        translateUp = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_up_animation);
        slideInLeft = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        slideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right_side);
        zoomInLeftImage = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin_left_image);
        zoomInRightImage = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_right_image);
        zoomInBottomLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_bottom_left_image);
        zoomInBottomRight = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_bottom_right_image);
        zoomOutLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_left_image);
        zoomOutRight = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_right_image);
        zoomOutBottomLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout_bottom_left);
        zoomOutBottomRight = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout_bottom_right);

        // Tapping the dialog image cancels the dialog.
        imageDialog = new Dialog(getActivity(), R.style.ImageDialogAnimation);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.image_dialog);
        imageDialogView = (ImageView) imageDialog.findViewById(R.id.iv_dialog);
        imageDialog.setCancelable(true);

        imageDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.cancel();
            }
        });
        topLayout = (RelativeLayout) view.findViewById(R.id.layout_top);
        onlyImageLayout = (RelativeLayout) view.findViewById(R.id.layout_only_image);
        choiceLayout = (LinearLayout) view.findViewById(R.id.linear_words_list1);
        answerLayout = (LinearLayout) view.findViewById(R.id.linear_result);
        whatsappButton = (ImageView) view.findViewById(R.id.iv_wtsapp);
        facebookButton = (ImageView) view.findViewById(R.id.iv_facebook);

        picture1.setOnClickListener(this);
        picture2.setOnClickListener(this);
        picture3.setOnClickListener(this);
        picture4.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);

        // The tutorial hand and circle are created with no parent. The tutorial methods add the
        // hand to a layout and remove it again.
        tutorialHand = new ImageView(context);
        tutorialCircle = new ImageView(context);



    }

    /**
     * Shows the tutorial hand over the tile area while tutorialStepTwo is false and removes it
     * once step two starts. The tile tap handler calls it right after setting tutorialStepTwo.
     */
    private void updateTutorialHand() {
        Timber.i("SetHandlingForTutorial");
        if (!tutorialStepTwo) {
            tutorialHand.setImageResource(R.drawable.ic_thumb);
            tutorialCircle.setImageResource(R.drawable.bg_tutorial_circle);
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            // The circle fades from opaque to clear and back, 550 ms each way after a 200 ms
            // delay, repeating until it is cancelled.
            alphaAnimator = ObjectAnimator.ofFloat(tutorialCircle, "alpha", 1.0f, 0.0f);
            alphaAnimator.setDuration(550);
            alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            alphaAnimator.setStartDelay(200);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            RelativeLayout.LayoutParams circleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            circleParam.leftMargin = 70;
            circleParam.topMargin = 30;
            params.leftMargin = 30;
            params.topMargin = 40;

            // Only the hand is added to the layout, placed with circleParam's margins of 70 and
            // 30.
            mHelpCharactersLayout.addView(tutorialHand, circleParam);
            tutorialHand.startAnimation(rotateAnimation);
            alphaAnimator.start();
        } else {
            // This branch cancels alphaAnimator, so the other branch must already have run once to
            // create it.
            alphaAnimator.cancel();
            tutorialHand.clearAnimation();
            mHelpCharactersLayout.removeView(tutorialHand);
        }
    }

    /**
     * Shows the hand centred over the result row while tutorialActive is true and removes it
     * otherwise. Together with updateTutorialHand, this moves the hand from the tiles to the
     * answer cells during the tutorial.
     */
    private void updateResultTutorialHand() {
        if (tutorialActive) {
            tutorialHand.setImageResource(R.drawable.ic_thumb);
            tutorialCircle.setImageResource(R.drawable.bg_tutorial_circle);
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            alphaAnimator = ObjectAnimator.ofFloat(tutorialCircle, "alpha", 1.0f, 0.0f);
            alphaAnimator.setDuration(500);
            alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            alphaAnimator.setStartDelay(200);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            RelativeLayout.LayoutParams circleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            circleParam.topMargin = 30;
            circleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.bottomMargin = 20;
            params.rightMargin = 150;
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            mResultContainerRL.addView(tutorialHand, circleParam);
            tutorialHand.startAnimation(rotateAnimation);
            alphaAnimator.start();
        } else {
            // As in updateTutorialHand, this branch needs alphaAnimator to have been created by an
            // earlier call of the first branch.
            alphaAnimator.cancel();
            tutorialHand.clearAnimation();
            mResultContainerRL.removeView(tutorialHand);
        }
    }


    /**
     * Fills the horizontal level strip with 11 labels starting at the current level, so level 7
     * shows "7" through "17". The adapter reports gift taps back through onGiftClick.
     */
    private void setupLevelProgress() {
        ArrayList<String> data = new ArrayList<>();
        for (int i = Integer.parseInt(levels.get(levelIndex).getLevel());i <= Integer.parseInt(levels.get(levelIndex).getLevel()) + 10;i++)
            data.add(String.valueOf(i));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLevelProgressRV.setLayoutManager(linearLayoutManager);
        LevelProgressRecyclerViewAdapter adapter = new LevelProgressRecyclerViewAdapter(context, data, this);
        mLevelProgressRV.setAdapter(adapter);
    }

    /**
     * Adapter callback: a tap on a gift shows the gift text, not the congratulation text.
     */
    @Override
    public void onGiftClick() {
        showGiftDialog(getActivity(), false);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the cross-level ad and builds fresh interstitials.
            case R.id.tv_adds_cancel:
                crossLevelAddsLayout.setVisibility(View.GONE);
                loadAds();
                break;
            case R.id.imageView1:
                // Picture taps are ignored while no level is loaded, for example during the first
                // download.
                if (levels.size() > 0) {
                    // selectedPicture is remembered so the later tap on the large image zooms back
                    // toward the same corner.
                    selectedPicture = 1;
                    showLargeImage(selectedPicture);
                    Picasso.get().load(new File(levels.get(levelIndex).getImage1())).into(largeImage);
                }
                break;
            case R.id.imageView2:
                if (levels.size() > 0) {
                    selectedPicture = 2;
                    showLargeImage(selectedPicture);
                    Picasso.get().load(new File(levels.get(levelIndex).getImage2())).into(largeImage);
                }
                break;
            case R.id.imageView3:
                if (levels.size() > 0) {
                    selectedPicture = 3;
                    showLargeImage(selectedPicture);
                    Picasso.get().load(new File(levels.get(levelIndex).getImage3())).into(largeImage);
                }
                break;
            case R.id.imageView4:
                if (levels.size() > 0) {
                    selectedPicture = 4;
                    showLargeImage(selectedPicture);
                    Picasso.get().load(new File(levels.get(levelIndex).getImage4())).into(largeImage);
                }
                break;

            case R.id.iv_wtsapp:
                // Shares the sharing text stored in preferences.
                AppUtils.handleShareAction(getActivity(), 2, "1", appPreferences.getGameSharingText(activityContext));
                break;

            case R.id.iv_large_image:
                switch (selectedPicture) {
                    case 1:
                        largeImage.startAnimation(zoomOutLeft);
                        break;
                    case 2:
                        largeImage.startAnimation(zoomOutBottomLeft);
                        break;
                    case 3:
                        largeImage.startAnimation(zoomOutRight);
                        break;
                    case 4:
                        largeImage.startAnimation(zoomOutBottomRight);
                        break;
                }
                // The view is hidden right after the zoom-out animation starts.
                largeImage.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Enlarges one picture to fill onlyImageLayout, sized from that layout's current width and
     * height, and zooms in from the picture's own corner. The -1 passed to addRule is the value of
     * RelativeLayout.TRUE.
     */
    private void showLargeImage(int mPicNumber) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(onlyImageLayout.getWidth(), onlyImageLayout.getHeight());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        largeImage.setLayoutParams(params);
        largeImage.setVisibility(View.VISIBLE);
        switch (mPicNumber) {
            case 1:
                largeImage.startAnimation(zoomInLeftImage);
                break;
            case 2:
                largeImage.startAnimation(zoomInBottomLeft);
                break;
            case 3:
                largeImage.startAnimation(zoomInRightImage);
                break;
            case 4:
                largeImage.startAnimation(zoomInBottomRight);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void createChoiceViews() {
        final Typeface wordTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ARIBLK.TTF");
        DisplayMetrics dM = getResources().getDisplayMetrics();
        int widthPixels = dM.widthPixels;
        // Tiles are square, at an eighth of the screen width less 20 px: 1080 px gives 132 px
        // tiles.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((widthPixels - 20) / 8, (widthPixels - 20) / 8);
        layoutParams.setMargins(5, 7, 0, 10);
        // Half of the tiles go in each row, so 12 tiles give rows starting at j = 0 and j = 6.
        // choiceCount must be at least 2, since a slotsPerRow of 0 makes j % slotsPerRow throw
        // ArithmeticException.
        int slotsPerRow = choiceCount / 2;
        int rowIndex = -1;

        // Creating a button for each letter and then adding it to the corresponding row
        for (int j = 0; j < choiceCount; j++) {
            TextView tv = new TextView(activityContext);
            tv.setTypeface(wordTypeface);
            tv.setPadding(5, 0, 5, 5);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(layoutParams);
            tv.setTextSize(22);
            tv.setTextColor(getResources().getColor(R.color.black_color));
            tv.setShadowLayer(1.5f, 1f, 1f, Color.WHITE);
            tv.setBackgroundResource(R.drawable.selector_hint_characters);
            // Using j as the view id lets the tap handler find the tile's letter and compare it
            // with answerSlotIndex.
            tv.setId(j);
            tv.setText(letterChoices[j]);

            // Start a new row
            if (j % slotsPerRow == 0) {
                ++rowIndex;
                LinearLayout linlay = new LinearLayout(activityContext);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linlay.setLayoutParams(linearParams);
                linlay.setOrientation(LinearLayout.HORIZONTAL);
                linlay.setGravity(Gravity.CENTER_HORIZONTAL);
                choiceRows[rowIndex] = linlay;
                choiceLayout.addView(choiceRows[rowIndex]);
            }
            choiceRows[rowIndex].addView(tv);
            choiceViews[j] = tv;
            choiceViews[j].setOnClickListener(this);

            // A tap is ignored in tutorial step two, when every cell is already filled, and when
            // this tile's index is already recorded in a cell.
            choiceViews[j].setOnClickListener((View view) -> {
                        if (tutorialStepTwo) {
                            Timber.i("TutorialStep2");
                        } else {
                            int id = view.getId();

                            if (filledCount < answerLength) {

                                boolean alreadyPlaced = false;
                                for (int slot = 0; slot < answerSlotIndex.length; slot++) {
                                    if (id == answerSlotIndex[slot]) {
                                        alreadyPlaced = true;
                                        break;
                                    }
                                }

                                if (!alreadyPlaced) {
                                    ((SliderMenuActivity) getActivity()).playSound(R.raw.characters_tone);

                                    // The flags change before the two update calls because those
                                    // methods branch on them. The hand leaves the tiles, appears
                                    // over the answer row, and the tiles and hint button are
                                    // dimmed.
                                    if (tutorialActive) {
                                        mTutorialMessageTV.setText("Tap any letter to remove it again.");
                                        choiceLayout.setAlpha(0.5f);
                                        choiceLayout.setEnabled(false);
                                        mHintIV.setAlpha(0.5f);
                                        tutorialStepTwo = true;
                                        updateTutorialHand();
                                        updateResultTutorialHand();
                                    }

                                    // filledCount rises before placeLetter, so checkAnswer sees
                                    // the new count.
                                    filledCount++;
                                    if (letterChoices != null) {
                                        String s = letterChoices[id];
                                        placeLetter(s, id);
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    @SuppressLint("NewApi")
    private void revealFourLetters() {
        // Locking help button 1 can fail if the button is null. The exception is logged and the
        // tiles are still removed.
        try {
            helpButtons[1].setClickable(false);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        int counter = 0;
        for (int index = 0; index < choiceCount; index++) {
            // Same whole-token test as in setupLevel, so index 2 does not match inside "12 ".
            if (!(" " + filledSlots).contains(" " + index + " ")) {
                counter++;

                String s = choiceViews[index].getText().toString();
                typedLetters += s;
                choiceViews[index].setText("");

                choiceViews[index].setBackgroundResource(0);
                choiceViews[index].setClickable(false);

                if (counter == 4) {
                    break;
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void createAnswerViews() {
        // Creating a text box for each answer cell
        Typeface answerTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        DisplayMetrics dM = getResources().getDisplayMetrics();
        // Cells are squares of a ninth of the screen width less 20 px, so 1080 px gives 117 px
        // cells.
        int widthPixels = dM.widthPixels - 20;
        for (int j = 0; j < answerLength; j++) {
            answerSlotIndex[j] = -1;
        }

        // choiceRows gets choiceCount / 4 + 1 entries: 12 tiles give 4 entries, of which
        // createChoiceViews uses two.
        choiceRows = new LinearLayout[(choiceCount / 4) + 1];
        answerRows = new LinearLayout[(choiceCount / 4) + 1];
        answerViews = new TextView[answerLength];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels / 9, widthPixels / 9);
        layoutParams.setMargins(5, 0, 0, 0);

        for (int j = 0; j < answerLength; j += 1) {
            TextView tv = new TextView(activityContext);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(layoutParams);
            tv.setTypeface(answerTypeface);
            tv.setTextSize(22);
            tv.setTextColor(getResources().getColor(R.color.white_color));
            tv.setId(j);

            // setBackground only exists from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.characters_background));
            } else {
                tv.setBackground(getResources().getDrawable(R.drawable.characters_background));
            }

            answerLayout.addView(tv);


            answerViews[j] = tv;
            answerViews[j].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    //Setting the characters to initial position
                    int id = view.getId();
                    // Tapping a filled cell during the tutorial ends it. It restores the dimmed
                    // views, saves the tutorial as done and removes the hand, because
                    // tutorialActive is already false when updateResultTutorialHand runs.
                    if (!answerViews[id].getText().toString().matches("")) {
                        if (tutorialActive) {
                            mTutorialMessageTV.setVisibility(View.GONE);
                            mTutorialContainerRL.setVisibility(View.GONE);
                            mHintIV.setAlpha(1.0f);
                            mHintIV.setEnabled(true);
                            choiceLayout.setAlpha(1.0f);
                            choiceLayout.setEnabled(true);
                            tutorialStepTwo = false;
                            tutorialActive = false;
                            AppPreferences.getInstance().setTutorialDone(context, true);
                            updateResultTutorialHand();
                        }
                    }
                    if (!answerViews[id].getText().toString().matches("")) {
                        ((SliderMenuActivity) getActivity()).playSound(R.raw.characters_tone);
                        // After a wrong answer, all letters go back to white and hinted cells are
                        // made green again, since they are known to be right.
                        if (answerWrong) {
                            for (int a = 0; a < answerLength; a++) {
                                answerViews[a].setTextColor(getActivity().getResources().getColor(R.color.white_color));
                                highlightCorrectAnswers();
                            }
                        }
                        answerWrong = false;
                        // Cells filled by hints or by the level 1 and 2 help are unclickable, so
                        // only cells whose letter came from a tile get here. For those,
                        // answerSlotIndex[id] holds the source tile.
                        choiceViews[answerSlotIndex[id]].setText(answerViews[id].getText().toString());
                        try {
                            // Restoring the tile background can throw. The exception is logged,
                            // and the cell is still cleared below.
                            choiceViews[answerSlotIndex[id]].setBackgroundResource(R.drawable.selector_hint_characters);
                        } catch (Exception e) {
                            ErrorReporter.logException(e);
                        }
                        answerViews[id].setText("");
                        answerSlotIndex[id] = -1;
                        filledCount--;
                    }
                }
            });
        }
    }

    /**
     * Adds built-in help for levels 1 and 2 and locks both help buttons there. Other level numbers
     * are left unchanged.
     */
    private void applyLevelHelp() {
        int levelNumber = Integer.parseInt(levels.get(levelIndex).getLevel());
        switch (levelNumber) {
            case 1:
                disableHelpButtons();
                // Level 1 writes every letter except the one at index 3 and highlights the tile
                // for that letter. For "CAKE", "CAK" is shown and the E tile turns green, and
                // filledCount of answerLength - 1 means one tap completes the word.
                filledCount = answerLength - 1;
                for (int j = 0; j < answerLength; j++) {
                    if (j == 3) {
                        for (int k = 0; k < choiceCount; k++) {
                            // matches treats the tile letter as a regular expression, and a single
                            // letter matches itself.
                            if (answerLetters[j].matches(letterChoices[k])) {
                                choiceViews[k].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_help_green_selector));
                                break;
                            }
                        }
                    } else {
                        answerViews[j].setText(answerLetters[j]);
                        answerViews[j].setClickable(false);
                    }
                }
                break;
            case 2:
                disableHelpButtons();
                // Level 2 shows only the first letter and highlights a distinct tile for each of
                // the remaining letters, in order.
                filledCount = 1;
                String filledChars = "";
                answerViews[0].setText(answerLetters[0]);
                answerViews[0].setClickable(false);

                for (int k = 1; k < answerLength; k++) {

                    for (int l = 0; l < choiceCount; l++) {

                        // The comma around each index keeps matches exact: ",13," does not contain
                        // ",3,", so tile 3 can still be claimed.
                        if (answerLetters[k].matches(letterChoices[l]) && !filledChars.contains("," + l + ",")) {
                            filledChars += "," + l + ",";
                            choiceViews[l].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_help_green_selector));
                            break;
                        }
                    }

                }
                break;
        }

    }

    /**
     * Locks both help buttons. A missing button is logged rather than thrown.
     */
    private void disableHelpButtons() {
        try {
            helpButtons[0].setClickable(false);
            helpButtons[1].setClickable(false);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Starts the level download for the given level number, passing userId, otp and level as the
     * task's parameters. Nothing is started while AppConstants.isDialogShown is set.
     */
    public void fetchLevelAsync(String level) {
        if (!AppConstants.isDialogShown) {
            GameDetailsTask task = new GameDetailsTask(this);
            task.execute(userId, otp, level);
        }
    }

    /**
     * Deletes the four cached picture files of a solved level. Paths with no file are skipped, and
     * each delete result is printed.
     */
    private void deleteImageFiles(String str_img_1, String str_img_2, String str_img_3, String str_img_4) {
        for (int i = 0; i < 4; i++) {
            String path = "";
            switch (i) {

                case 0:
                    path = str_img_1;
                    break;
                case 1:
                    path = str_img_2;
                    break;
                case 2:
                    path = str_img_3;
                    break;
                case 3:
                    path = str_img_4;
                    break;
            }

            File file = new File(path);
            if (file.exists()) {

                boolean status = file.delete();
                if (status) {

                    System.out.println("file Deleted :" + path);
                } else {
                    System.out.println("file not Deleted :" + path);
                }
            }
        }
    }

    /**
     * Acts only while the fragment is attached and no level was loaded before the call. It reads
     * the database again and either builds the level or shows the server error with the pictures
     * locked.
     */
    public void onLevelsLoaded(ArrayList<PicPlayDTO> levelsAsync, String errorCode) {

        delayMillis = 20;

        int tmpLength = levels.size();

        if (getActivity() != null) {
            if (tmpLength == 0) {
                GameDatabaseHelper gh = new GameDatabaseHelper(getActivity());
                levels = gh.getPicPlays();
                if (levels.size() > 0) {

                    setupLevel();
                    loadingLevels = false;
                    picture1.setClickable(true);
                    picture2.setClickable(true);
                    picture3.setClickable(true);
                    picture4.setClickable(true);

                } else {
                    AppUtils.showInternetMessageDialog(getActivity(), getResources().getString(R.string.error_server));
                    picture1.setClickable(false);
                    picture2.setClickable(false);
                    picture3.setClickable(false);
                    picture4.setClickable(false);
                }

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void placeLetter(String s, int j) {
        if (!s.matches("")) {
            for (int i = 0; i < answerLength; i++) {

                if (!answerViews[i].getText().toString().matches("")) {
                    continue;
                } else {
                    answerViews[i].setText(s);
                    choiceViews[j].setText("");

                    choiceViews[j].setBackgroundResource(0);
                    answerSlotIndex[i] = j;
                    break;
                }
            }

            checkAnswer();
        }
    }

    /**
     * Judges the word only when every cell is filled. A wrong word stays in place with red letters
     * until the player removes some; a right word starts the success path.
     */
    private void checkAnswer() {

        if (filledCount == answerLength) {
            boolean correct = true;
            for (int j = 0; j < answerLength; j++) {
                // The comparison ignores case, so "a" in a cell matches "A" in the answer.
                if (!answerViews[j].getText().toString().equalsIgnoreCase(answerLetters[j])) {
                    correct = false;
                    break;
                }
            }

            if (!correct) {
                answerWrong = true;

                ((SliderMenuActivity) getActivity()).playSound(R.raw.fail);
                for (int i = 0; i < answerLength; i++) {
                    answerViews[i].setTextColor(getActivity().getResources().getColor(R.color.red_color));
                }

                // Hinted cells go back to green over the red, because hints always hold the
                // correct letter.
                highlightCorrectAnswers();

                // The answer row shakes 3 px, repeated twice at 200 ms each.
                BounceAnimationBuilder bounceAnim = new BounceAnimationBuilder(answerLayout);
                bounceAnim.setRepeatCount(2);
                bounceAnim.setDuration(200L);
                bounceAnim.setDistance(3.0f);
                bounceAnim.start();

                return;
            } else {
                // When AppConstants.isNetworkAvailable is set, the success animation starts one
                // second later.
                if (AppConstants.isNetworkAvailable) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSuccessAnimation();
                        }
                    }, 1000);
                } else
                    showSuccessAnimation();
            }
        }
    }

    /**
     * Turns the text of every hinted cell, positions 0 through lastHelpIndex of helpIndices,
     * green.
     */
    private void highlightCorrectAnswers() {
        for (int h = 0; h <= lastHelpIndex; h++) {
            answerViews[helpIndices[h]].setTextColor(getActivity().getResources().getColor(R.color.green_text_color));
        }
    }

    /**
     * Plays the success sound and pulses the picture area for 300 ms; the result dialog opens when
     * the pulse ends.
     */
    private void showSuccessAnimation() {
        ((SliderMenuActivity) getActivity()).playSound(R.raw.success);
        new AnimationBuilder(onlyImageLayout).setAnimationType(AnimationBuilder.PULSE).setInterpolator(new DecelerateInterpolator()).setDuration(300L).setListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(ViewAnimation animation) {
                showResultDialog();
            }
        }).start();
    }

    @SuppressLint({"NewApi", "InflateParams"})
    public void showResultDialog() {
        Typeface wordShowTypeface;
        currentLevel = Integer.parseInt(levels.get(levelIndex).getLevel());
        int intervalLevel = Integer.parseInt(appPreferences.getAddDisplayAfterLevel(context));
        // Ads show only when enabled and the level is a multiple of the interval. With interval 3,
        // levels 3, 6 and 9 show one. When ads are enabled, the interval must not be 0, or the
        // modulo throws.
        if (!appPreferences.isAddDisplay(context) || currentLevel % intervalLevel != 0) {
            addsLayout.setVisibility(View.GONE);
            showAds = false;
        } else {
            addsLayout.setVisibility(View.VISIBLE);
            showAds = true;
        }

        // Level completed
        nextLevel = currentLevel + 1;

        // These steps run while levels.get(levelIndex) still holds the solved level, because all
        // of them read its fields.
        reportLevelCompleted();

        awardCoins();

        cacheImagesAndSave();

        // resetRoundState clears the letter arrays but not answerViews, so the word can still be
        // copied from the cells below.
        resetRoundState();

        wordShowTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SHOWG.TTF");
        WindowManager.LayoutParams params = resultDialog.getWindow().getAttributes();
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.dimAmount = 0.9f;
        params.gravity = Gravity.TOP;
        // The dialog window is set to the full screen size and anchored at the top.
        params.height = screenHeight;
        params.width = screenWidth;
        resultDialog.getWindow().setAttributes(params);
        resultDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        resultContainer = (LinearLayout) resultDialog.findViewById(R.id.popup_result_layout);
        RelativeLayout layout = (RelativeLayout) resultDialog.findViewById(R.id.layout_top_text);
        if (resultContainer.getChildCount() > 0) {
            resultContainer.removeAllViews();
        }

        Button continueButton = (Button) resultDialog.findViewById(R.id.btnContinue);
        ImageView animatedCoin = (ImageView) resultDialog.findViewById(R.id.ivAnimateCoinImage);

        TextView txtGreat = (TextView) resultDialog.findViewById(R.id.tv_great);
        txtGreat.setText(getResources().getString(R.string.great_text));

        RelativeLayout.LayoutParams topTextParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The heading text starts an eighth of the screen height down.
        topTextParams.setMargins(0, screenHeight / 8, 0, 0);
        layout.setLayoutParams(topTextParams);


        TextView txtLevel = (TextView) resultDialog.findViewById(R.id.tv_level);
        // tv_level shows the level's coin reward.
        txtLevel.setText(levels.get(levelIndex).getCoin());

        txtGreat.setTypeface(wordShowTypeface);

        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SliderMenuActivity) getActivity()).playSound(R.raw.coins);
                // Continue reloads the stored levels; the solved level's row is removed by the
                // background thread started in cacheImagesAndSave. onLevelsReloaded then shows the
                // next level or downloads one.
                levelIndex = 0;
                levels.clear();
                GameDatabaseHelper dbHelper = new GameDatabaseHelper(getActivity());
                levels = dbHelper.getPicPlays();
                onLevelsReloaded(levels.size());

                resultDialog.dismiss();

                // The rate dialog appears only on the level that matches the stored rate-us level.
                if (AppPreferences.getInstance().getRateUsLevel(context) == currentLevel)
                    showRateDialog();

            }
        });
        // The solved word is copied from the answer cells into a new row of cells sized like the
        // game's cells.
        String letters[] = new String[answerLength];
        for (int j = 0; j < answerLength; j++) {
            letters[j] = answerViews[j].getText().toString();
        }
        LinearLayout.LayoutParams letterParams = new LinearLayout.LayoutParams((screenWidth - 20) / 9, (screenWidth - 20) / 9);
        letterParams.setMargins(5, 0, 0, 0);
        for (int j = 0; j < answerLength; j += 1) {
            TextView tv = new TextView(activityContext);
            tv.setBackgroundResource(R.drawable.rectangle);
            tv.setPadding(8, 5, 0, 5);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(letterParams);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextSize(18);
            tv.setTextColor(getResources().getColor(R.color.white_color));
            tv.setText(letters[j]);

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.characters_background));
            } else {
                tv.setBackground(getResources().getDrawable(R.drawable.characters_background));
            }

            resultContainer.addView(tv);
        }
        // On the gift level, the congratulation dialog shows first and decides about the ad when
        // it closes; on other levels the ad decision is made here.
        if (currentLevel == Integer.parseInt(AppPreferences.getInstance().getGiftLevel(context))) {
            showGiftDialog(getActivity(), true);
        } else {
            // The Facebook interstitial is tried first, then AdMob, and either one shows only when
            // showAds is true.
            if (fbInterstitial.isAdLoaded()) {
                if (showAds)
                    fbInterstitial.show();
            } else {
                Timber.d("The FB ad wasn't loaded yet.");
                if (adMobInterstitial.isLoaded()) {
                    if (showAds)
                        adMobInterstitial.show();
                } else {
                    Timber.d("The admob ad wasn't loaded yet.");
                }
            }
        }
        resultDialog.show();

    }


    /**
     * Asks for a rating. At three stars or fewer it sends the rating and opens FeedbackActivity;
     * above three it sends the rating and opens the app's store page, using a web address when no
     * market handler exists.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View rateUsView = inflater.inflate(R.layout.fragment_rate_us, null);
        builder.setView(rateUsView);
        builder.setCancelable(false);
        Button notNow = (Button) rateUsView.findViewById(R.id.btnNotNow);
        Button submitRate = (Button) rateUsView.findViewById(R.id.btn_submit);
        RatingBar rateUsBar = (RatingBar) rateUsView.findViewById(R.id.ratingbar);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Each rating change replaces the submit action, so the last rating wins: 3.0 gives
        // "Feedback" and 3.5 gives "Rate Us".
        rateUsBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                submitRate.setEnabled(true);
                if (rating <= 3) {
                    submitRate.setText("Feedback");
                    submitRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitRating(String.valueOf(rating));
                            startActivity(new Intent(context, FeedbackActivity.class));
                            if (!((SliderMenuActivity) context).isFinishing()) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }
                    });
                } else if (rating > 3) {
                    submitRate.setText("Rate Us");
                    submitRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitRating(String.valueOf(rating));
                            final String appPackageName = context.getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            if (!((SliderMenuActivity) context).isFinishing()) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds both interstitials. The Facebook ad starts loading at once, while the AdMob ad is
     * loaded only after a Facebook error or after an AdMob ad is closed.
     */
    private void loadAds() {

        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                Timber.d("AD loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Timber.d("AD FAILED");
            }

            @Override
            public void onAdClicked() {
                Timber.d("AD Clicked");
            }

            @Override
            public void onAdClosed() {
                // Closing an AdMob ad loads the next one right away.
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }
        };
        adMobInterstitial.setAdListener(adListener);


        fbInterstitial = new com.facebook.ads.InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to the AdMob interstitial
                Timber.d(adError.getErrorMessage());
                // A Facebook error loads the AdMob interstitial as the fallback.
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        fbInterstitial.setAdListener(interstitialAdListener);
        fbInterstitial.loadAd();

    }

    /**
     * Runs after continue with the count of levels still stored. With none, it downloads the next
     * level or hides the board and asks for a network. Otherwise it keeps up to three levels
     * buffered ahead, shows levels.get(0) and restores its hints.
     */
    private void onLevelsReloaded(int tmpLength) {
        if (tmpLength == 0) {
            loadingLevels = true;
            if (AppUtils.isNetworkAvailable(getActivity())) {
                progressContainer.setVisibility(View.VISIBLE);
                int lvl = Integer.parseInt(appPreferences.getPic2WordLevel(context));
                fetchLevelAsync(""+(lvl+1));
            } else {
                topLayout.setVisibility(View.GONE);
                AppUtils.showInternetMessageDialog(getActivity(), getResources().getString(R.string.network_check));
            }
        } else {
            // If the level shown is the last one stored, the level after the last completed one is
            // fetched. Otherwise, with shown level 12 and last stored 14, two remain, so level 15
            // is fetched; with last stored 20 nothing is fetched.
            int shownLevel = Integer.parseInt(levels.get(levelIndex).getLevel());
            int maxLimit = Integer.parseInt(levels.get(levels.size() - 1).getLevel());
            if (maxLimit == shownLevel) {
                int lvl = Integer.parseInt(appPreferences.getPic2WordLevel(context));
                fetchLevelAsync(""+(lvl+1));
            }
            else {
                int remainingLimit = maxLimit - shownLevel;
                if(remainingLimit<=3) {
                    int nextLevel = maxLimit + 1;
                    fetchLevelAsync(""+nextLevel);
                }
            }
            if (shownLevel == 3) {
                AppUtils.showLevel2CompleteDialog(getActivity());
            }

            // The hints are restored the same way as in restoreProgress, after setupLevel has
            // allocated the arrays.
            setupLevel();

            String help_used = levels.get(0).getHelp_used();

            String[] testHelp = AppUtils.splitIntoChars(help_used);
            if (testHelp != null) {
                for (int i = 0; i < testHelp.length; i++) {
                    helpIndices[i] = Integer.parseInt(testHelp[i]);
                    Timber.i("Test help jordan %s", String.valueOf(helpIndices[i]));
                }

                helpIndices = AppUtils.markDuplicates(helpIndices);

                for (int i = 0; i < helpIndices.length; i++) {
                    if (helpIndices[i] != -1) {

                        helpIndexBuffer.append(helpIndices[i]);
                    }
                }
                filledCount = helpIndexBuffer.length();
                lastHelpIndex = filledCount - 1;
                restoreHelpLetters();
                markHelpSlots();
            }
            applyLevelHelp();
        }
    }

    /**
     * Clears the per-round state after a solve. helpIndices and helpIndexBuffer stay null until
     * the next setupLevel creates them again.
     */
    private void resetRoundState() {
        largeImage.setVisibility(View.GONE);
        letterChoices = null;
        answerLetters = null;
        filledCount = 0;
        lastHelpIndex = -1;
        helpCount = 0;
        helpIndices = null;
        helpIndexBuffer = null;
        filledSlots = "";
        typedLetters = "";
    }

    /**
     * Deletes the solved level's picture files and database row off the main thread, using
     * currentLevel as set by showResultDialog.
     */
    private void cacheImagesAndSave() {
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                deleteImageFiles(levels.get(levelIndex).getImage1(), levels.get(levelIndex).getImage2(), levels.get(levelIndex).getImage3(), levels.get(levelIndex).getImage4());

                GameDatabaseHelper handler = new GameDatabaseHelper(activityContext);
                handler.deletePicPlayLevel(currentLevel);
            }
        });
        saveThread.start();

    }


    /**
     * Sends the solved level to the server. Most fields are encrypted here, while getAnswer is
     * already the stored encrypted form that setupLevel decrypts, so it is sent unchanged.
     */
    private void reportLevelCompleted() {
        GameApiClient gAPI = new GameApiClient();
        String correctWord = levels.get(levelIndex).getAnswer();

        gAPI.submitLevelCross(getActivity(), AesCrypto.encryptString(getActivity(), userId), AesCrypto.encryptString(getActivity(), otp),
                AesCrypto.encryptString(getActivity(), "1"), AesCrypto.encryptString(getActivity(), appPreferences.getBalance(context)),
                AesCrypto.encryptString(getActivity(), levels.get(levelIndex).getCoin()), AesCrypto.encryptString(getActivity(), levels.get(levelIndex).getLevel()), correctWord);

    }


    /**
     * Adds the level's coins to the balance and stores currentLevel as the last completed level.
     * For example, a balance of "120" and a reward of "15" are saved as "135". Later downloads and
     * the hint gate read that level value.
     */
    private void awardCoins() {
        int currentBalance = Integer.parseInt(appPreferences.getBalance(context));
        int newBalance = currentBalance + Integer.parseInt(levels.get(levelIndex).getCoin());
        appPreferences.setBalance(context, String.valueOf(newBalance));

        int prevLevel = Integer.parseInt(appPreferences.getPic2WordLevel(context));

        appPreferences.setPic2WordLevel(context, "" + currentLevel);
        ((SliderMenuActivity) getActivity()).refreshBalances();
    }


    /**
     * Deducts a hint's cost only when the balance stays at or above zero: 50 from 120 leaves 70,
     * but 50 from 30 is refused with the no-coins dialog. On success it records the cost for
     * reportHint.
     */
    private boolean spendCoins(int cost) {
        int currentBalance = Integer.parseInt(appPreferences.getBalance(context));
        final int newBalance = currentBalance - cost;
        if (newBalance >= 0) {
            appPreferences.setBalance(context, String.valueOf(newBalance));
            ((SliderMenuActivity) getActivity()).refreshBalances();
            hintCoinsSpent = "" + cost;
            return true;
        } else {
            AppUtils.showNoCoinsDialog(getActivity());
            return false;
        }


    }

    /**
     * Fills one more cell with its correct letter. When the flag is not set, it picks a random
     * cell, or, if every cell is filled, a random non-hinted cell whose player letter goes back
     * first. It then checks the word, saves the hints and reports the hint.
     */
    private void revealHintLetter() {

        boolean allAreFill = false;
        int chosenIndex = 0;
        if (!AppConstants.isNetworkAvailable) {
            allAreFill = true;
            // This first pass tests whether every cell holds a letter.
            for (int ij = 0; ij < answerLength; ij++) {
                if (answerViews[ij].getText().toString().matches("")) {
                    allAreFill = false;
                }
            }

            if (allAreFill) {
                // pickUnplacedIndex frees a cell, so filledCount drops here and fillAnswerSlot
                // raises it again, which leaves the count correct.
                chosenIndex = pickUnplacedIndex();
                filledCount--;
            } else {
                Random rnd = new Random();
                chosenIndex = 0;
                // The flag is reused here and now means every cell is empty, in which case any
                // cell is fine.
                allAreFill = true;
                for (int ij = 0; ij < answerLength; ij++) {
                    if (!answerViews[ij].getText().toString().matches("")) {
                        allAreFill = false;
                    }
                }

                if (allAreFill) {
                    chosenIndex = rnd.nextInt(answerLength);
                } else {
                    boolean freeSlotFound = false;
                    // At least one cell is empty in this branch, so the random search always ends.
                    do {
                        chosenIndex = rnd.nextInt(answerLength);
                        if (answerViews[chosenIndex].getText().toString().matches("")) {
                            freeSlotFound = true;
                        }
                    } while (!freeSlotFound);
                }
            }
        }


        fillAnswerSlot(chosenIndex);

        // A hint may fill the last empty cell, so the word is judged right away.
        checkAnswer();
        persistHelpProgress();

        // The report carries the revealed letter and the label "HELP_1".
        if (!AppConstants.isNetworkAvailable)
            reportHint(answerLetters[chosenIndex], "HELP_1");

    }

    /**
     * Saves helpIndexBuffer as the level's help_used value on a background thread, so a restart
     * can restore the hints.
     */
    private void persistHelpProgress() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GameDatabaseHelper gh = new GameDatabaseHelper(getActivity());
                gh.updateHelpUsed("fourPicOneWord", helpIndexBuffer.toString(), levels.get(levelIndex).getLevel());
            }
        });
        thread.start();
    }

    /**
     * Sends the hint to the server with its cost and the new balance, only when the hint was paid
     * for.
     */
    private void reportHint(String letter, String help) {
        if (!hintCoinsSpent.matches("0")) {
            GameApiClient gApi = new GameApiClient();
            gApi.submitHelp(getActivity(), userId, otp, hintCoinsSpent, appPreferences.getBalance(context), "1", levels.get(levelIndex).getLevel(), letter, help);
        }
    }

    @SuppressLint("NewApi")
    private void fillAnswerSlot(int i) {
        answerViews[i].setText(answerLetters[i]);
        answerViews[i].setTextColor(getActivity().getResources().getColor(R.color.green_text_color));
        answerViews[i].setClickable(false);
        helpIndexBuffer.append(String.valueOf(i));
        filledCount++;

        helpIndices[lastHelpIndex] = i;


        for (int j = 0; j < choiceViews.length; j++) {
            if (answerLetters[helpIndices[lastHelpIndex]].matches(choiceViews[j].getText().toString())) {

                choiceViews[j].setText("");
                choiceViews[j].setBackgroundResource(0);
                choiceViews[j].setClickable(false);
                break;
            }
        }
    }

    /**
     * Picks a random cell that was not hinted before and moves its current letter back to its
     * tile. The loop has no other exit, so at least one such cell must exist.
     */
    private int pickUnplacedIndex() {
        Random rnd = new Random();
        do {
            int chosenIndex = rnd.nextInt(answerLength);
            boolean alreadyHelped = false;
            // The check stops before lastHelpIndex, because that position was just reserved for
            // the hint being made and is not written yet.
            for (int h = 0; h < lastHelpIndex; h++) {
                if (chosenIndex == helpIndices[h]) {
                    alreadyHelped = true;
                    break;
                }
            }
            if (!alreadyHelped) {
                choiceViews[answerSlotIndex[chosenIndex]].setText(answerViews[chosenIndex].getText().toString());

                choiceViews[answerSlotIndex[chosenIndex]].setBackgroundResource(R.drawable.selector_hint_characters);
                answerSlotIndex[chosenIndex] = -1;
                return chosenIndex;
            }
        }
        while (true);
    }

    /**
     * Writes the correct letter into each hinted cell again, locked and green, after a reload.
     */
    private void restoreHelpLetters() {
        for (int h = 0; h <= lastHelpIndex; h++) {
            Timber.i("value: %s", helpIndices[h]);
            answerViews[helpIndices[h]].setText(answerLetters[helpIndices[h]]);
            answerViews[helpIndices[h]].setClickable(false);
            answerViews[helpIndices[h]].setTextColor(getActivity().getResources().getColor(R.color.green_text_color));
        }
    }

    @SuppressLint("NewApi")
    private void markHelpSlots() {
        String scanJ = "";
        for (int h = 0; h <= lastHelpIndex; h++) {

            for (int j = 0; j < choiceCount; j++) {
                if (answerLetters[helpIndices[h]].matches(choiceViews[j].getText().toString()) && !scanJ.contains("j")) {

                    choiceViews[j].setText("");
                    choiceViews[j].setBackgroundResource(0);
                    choiceViews[j].setClickable(false);
                    answerSlotIndex[h] = 9999;
                    scanJ += "," + j;
                    break;

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SliderMenuActivity) getActivity()).setTitle(getResources().getString(R.string.pic_play));
        // The receiver is registered here and unregistered in onPause. The two calls must stay
        // paired, because unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(bounceReceiver, new IntentFilter("bounceAnimation"));

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(bounceReceiver);
    }


    /**
     * Bounces help button 0 and, when that ends, help button 1, each by 20 px for 100 ms. Nothing
     * happens while button 0 is null.
     */
    private void bounceHelpButtons() {
        if (helpButtons[0] != null) {
            BounceAnimationBuilder bounceAnim1 = new BounceAnimationBuilder(helpButtons[0]);
            bounceAnim1.setDuration(100L).setDistance(20.0f).setRepeatCount(1).setListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(ViewAnimation animation) {
                    BounceAnimationBuilder bounceAnim2 = new BounceAnimationBuilder(helpButtons[1]);
                    bounceAnim2.setDuration(100L).setDistance(20.0f).setRepeatCount(1);
                    bounceAnim2.start();
                }

            });
            bounceAnim1.start();
        }
    }

    @OnClick(R.id.ivPurchase)
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivPurchase:
                int lastLevel = Integer.parseInt(appPreferences.getPic2WordLevel(context));
                if (lastLevel == 0 || lastLevel == 1)
                    return;
                ((SliderMenuActivity) getActivity()).playSound(R.raw.help);
                if (levels != null && levels.size() != 0) {
                    showHintDialog();
                }
                break;
        }


    }

    /**
     * Offers one hint letter. It is free up to level 10 and costs the level's help coins after
     * that. The hint button stays disabled until either dialog button is pressed.
     */
    private void showHintDialog() {
        mHintIV.setEnabled(false);
        hintDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        hintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hintDialog.setContentView(R.layout.new_popup_hint);
        hintDialog.setCancelable(false);
        // The hint dialog takes helpDialog's window attributes object and sets it with a 0.8 dim.
        WindowManager.LayoutParams params = helpDialog.getWindow().getAttributes();
        hintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.dimAmount = 0.8f;
        hintDialog.getWindow().setAttributes(params);
        hintDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        TextView hintYesBtn = (TextView) hintDialog.findViewById(R.id.btnHintYes);
        TextView hintNoBtn = (TextView) hintDialog.findViewById(R.id.btnHintNo);
        TextView hintTextContent = (TextView) hintDialog.findViewById(R.id.tvHintContent);
        String helpContent = getResources().getString(R.string.help1_text) + "<b> <font color=#FFD949> " + levels.get(levelIndex).getHelpCoin() + " coins </font>? </b>";
        int helpCost = Integer.parseInt(levels.get(levelIndex).getHelpCoin());
        // Up to level 10 the text says the hint is free and the cost is 0, so spendCoins always
        // succeeds and no report is sent.
        if (Integer.parseInt(levels.get(levelIndex).getLevel()) <= 10) {
            helpContent = getResources().getString(R.string.free_help1_text);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) hintTextContent.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            hintTextContent.setLayoutParams(param);
            helpCost = 0;
        } else if (Integer.parseInt(levels.get(levelIndex).getLevel()) >= 10) {
            if (lastHelpIndex >= 0)
                helpContent = getResources().getString(R.string.help1_text) + " <font color=#00ccff> " + helpCost + " coins </font>?";

        }

        hintTextContent.setText(Html.fromHtml(helpContent));
        final int finalHelpCost = helpCost;
        hintYesBtn.setOnClickListener((View v) -> {
                    mHintIV.setEnabled(true);
                    if (spendCoins(finalHelpCost)) {
                        // lastHelpIndex is raised before revealHintLetter, so fillAnswerSlot
                        // records the new cell at the new position.
                        lastHelpIndex++;

                        revealHintLetter();
                    }

                    hintDialog.dismiss();
                }
        );

        hintNoBtn.setOnClickListener((View v) -> {
                    mHintIV.setEnabled(true);
                    hintDialog.dismiss();
                }
        );
        if (!hintDialog.isShowing())
            hintDialog.show();

    }


    /**
     * Sends the chosen rating with the user id and otp through WalletRepository.
     */
    private void submitRating(String rate) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppPreferences.getInstance().getUserId(context));
        map.put("otp", String.valueOf(AppPreferences.getInstance().getOtp(context)));
        map.put("rate", rate);
        WalletRepository.Companion.getInstance().sendRateUs(map);
    }
    /**
     * Shows the gift text, or the congratulation text when isCongrats is true. On continue it
     * shows an interstitial using the same Facebook-then-AdMob order and the current showAds
     * value.
     */
    private void showGiftDialog(Activity activity, boolean isCongrats) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_gift);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button continueBtn = (Button) dialog.findViewById(R.id.btnContinue);
        TextView giftText = (TextView) dialog.findViewById(R.id.tvGiftText);
        if (isCongrats)
            giftText.setText(AppPreferences.getInstance().getCongratsText(activity));
        else
            giftText.setText(AppPreferences.getInstance().getGiftText(activity));

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (fbInterstitial.isAdLoaded()) {
                    if (showAds)
                        fbInterstitial.show();
                } else {
                    Timber.d("The FB ad wasn't loaded yet.");
                    if (adMobInterstitial.isLoaded()) {
                        if (showAds)
                            adMobInterstitial.show();
                    } else {
                        Timber.d("The admob ad wasn't loaded yet.");
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Can be called off the main thread, because the view updates are posted to the UI thread.
     * Reaching 100 hides the progress overlay; without an activity, the update is only logged.
     */
    public void updateProgressBar(final int status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                progressBar.setProgress(status);
                progressText.setText(String.valueOf(status) + "%");
                if (status == 100) {
                    progressContainer.setVisibility(View.GONE);
                }

            });
        } else {
            Timber.d("UpdateProgressBar: Activity not present");
        }
    }


    @Override
    public void onAnimationEnd(ViewAnimation animation) {

    }
}
