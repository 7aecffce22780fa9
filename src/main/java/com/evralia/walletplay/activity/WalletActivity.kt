/*
 * Shows the wallet balance and lets the user redeem it as a transfer to a mobile number. On
 * create, the views are bound and the redeem data is fetched through WalletRepository. A
 * successful fetch stores the country code and threshold in AppPreferences, fills the parallel
 * amount and alert lists behind the spinner, and reveals the redeem section. Text watchers and the
 * spinner listener enable the redeem button only when a pack is chosen and both number fields hold
 * ten characters. A redeem click checks the input locally, calls redeemUser, saves the returned
 * balance and reports the outcome in a dialog that dialogShowing keeps to one at a time.
 */
package com.evralia.walletplay.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.evralia.walletplay.R
import com.evralia.walletplay.network.pojo.RedeemInfoDTO
import com.evralia.walletplay.network.response.AppLaunchPopUpDTO
import com.evralia.walletplay.network.response.RedeemDataResponseDTO
import com.evralia.walletplay.network.response.RedeemUserResponseDTO
import timber.log.Timber
import unnamed.ResultCallback
import unnamed.AppPreferences
import unnamed.WalletRepository
import java.net.HttpURLConnection

/**
 * The activity is its own spinner listener, so onItemSelected filters selections by the spinner's
 * view id.
 */
class WalletActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    @BindView(R.id.ivBack)
    lateinit var mToolbarBackIV: ImageView

    @BindView(R.id.tvToolbarHeading)
    lateinit var mToolbarHeadingTV: TextView

    @BindView(R.id.llToolbarCoins)
    lateinit var mToolbarCoinBalanceLL: LinearLayout

    @BindView(R.id.llToolbarPaytmBalance)
    lateinit var mToolbarPaytmBalanceLL: LinearLayout

    @BindView(R.id.tvToolbarDivider)
    lateinit var mToolbarDividerTV: TextView

    @BindView(R.id.tvWalletCurrencySymbol)
    lateinit var mCurrencySymbolTV: TextView

    @BindView(R.id.tvWalletValue)
    lateinit var mWalletValue: TextView

    @BindView(R.id.progressBar)
    lateinit var mProgressBar: ProgressBar

    @BindView(R.id.scrollView)
    lateinit var mScrollView: ScrollView

    @BindView(R.id.llPaytmContainer)
    lateinit var mPaytmLinearLayout: LinearLayout

    @BindView(R.id.tvPaytmThresholdValue)
    lateinit var mPaytmThresholdTV: TextView

    @BindView(R.id.spinnerPaytmAmount)
    lateinit var mPaytmAmountSpinner: Spinner

    @BindView(R.id.etPaytmMobileNumber)
    lateinit var mPaytmNumberET: EditText

    @BindView(R.id.etConfirmPaytmMobileNumber)
    lateinit var mPaytmVerifyNumberET: EditText

    @BindView(R.id.btnPaytmRedeem)
    lateinit var mPaytmRedeemButton: TextView

    @BindView(R.id.tvVerifyCountryCode)
    lateinit var mVerifyPaytmCountryCodeTV: TextView

    @BindView(R.id.tvEditPaytmCountryCode)
    lateinit var mPaytmCountryCodeTV: TextView

    @BindView(R.id.progressVerifyPaytmNumber)
    lateinit var mPaytmProgressBar: ProgressBar

    @BindView(R.id.tvServiceMessage)
    lateinit var mServiceMessage: TextView

    /**
     * Spinner index of the chosen amount. Index 0 is the hint row, so only a value of 1 or more
     * points at a real pack in redeemValues.
     */
    private var selectedPackPosition: Int = 0
    /**
     * Stays null until the fetch succeeds. While it is null, updateRedeemButtonState returns early
     * and leaves the button as it is.
     */
    private var redeemData: RedeemDataResponseDTO? = null

    /**
     * Parallel to redeemValues: index i holds the alert for the pack at index i. It holds null for
     * the hint row and for packs whose alert text is null or empty.
     */
    private lateinit var redeemAlerts: MutableList<String?>
    /**
     * Backing list of the spinner adapter. Entry 0 is the hint string and the rest are pack
     * amounts as strings, which redeemPaytm later parses as floats.
     */
    private lateinit var redeemValues: MutableList<String>

    /**
     * Assigned in initViews, before any callback or preference call reads it.
     */
    private lateinit var context: Context
    /**
     * True while a dialog from showPopup is on screen, so a second popup is not shown until one of
     * its buttons clears the flag.
     */
    private var dialogShowing = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)


        // initViews must run first because it binds the views, assigns context and creates both
        // lists that the fetch callback fills.
        initViews()
        fetchRedeemData()

        // Both watchers re-check the button after every edit, since either field can complete or
        // break the ten-character rule.
        mPaytmNumberET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                updateRedeemButtonState()
            }
        })

        mPaytmVerifyNumberET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                updateRedeemButtonState()
            }
        })
    }

    private fun fetchRedeemData() {
        val walletRepository = WalletRepository.getInstance()
        walletRepository?.fetchRedeemInfo(context, object : ResultCallback {
            override fun onSuccess(successObject: Any?) {
                // This is a cast to a non-null type, so a null result or a result of another type
                // throws here instead of reaching the check below.
                redeemData = successObject as RedeemDataResponseDTO

                if (redeemData != null) {
                    // When the service is disabled, the lists stay empty and the section stays
                    // hidden, but the balance views are still refreshed.
                    if (redeemData!!.isPaytmEnabled()) {

                        // A missing country code keeps whatever code was stored before.
                        if (redeemData!!.getCountryCode() != null) {
                            AppPreferences.getInstance()
                                    .setCountryCode(context, redeemData!!.getCountryCode())
                        }
                        AppPreferences.getInstance()
                                .setPaytmThreshold(context, redeemData!!.getPaytmThreshold())
                        if (redeemData!!.getPaytmRedeemDetails() != null) {
                            buildAmountLists(redeemData!!.getPaytmRedeemDetails())
                        }

                        mPaytmLinearLayout.visibility = View.VISIBLE
                    }

                    updateWalletViews()
                }
            }

            // Only logs and shows a toast. updateWalletViews is not reached, so the progress bar
            // is not hidden on this path.
            override fun onFailure(statusCode: Int, message: String?) {
                Timber.e("GetWalletData Failure: %s", message)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Rebuilds both lists from scratch so their indices stay aligned with the spinner. For
     * example, two packs where only the second has an alert give values [hint, first amount,
     * second amount] and alerts [null, null, that alert].
     */
    private fun buildAmountLists(paytmRedeemDetails: ArrayList<RedeemInfoDTO>) {
        if (redeemAlerts.isNotEmpty()) {
            redeemAlerts.clear()
        }

        if (redeemValues.isNotEmpty()) {
            redeemValues.clear()
        }
        // The hint takes position 0 with a null alert, which shifts every pack to index 1 and up
        // in both lists.
        redeemValues.add(context.getString(R.string.spinner_paytm_redeem_hint_text))
        redeemAlerts.add(null)

        for (redeemInfoDTO in paytmRedeemDetails) {
            val alertText = redeemInfoDTO.alertText
            if (alertText == null || alertText.isEmpty()) {
                redeemAlerts.add(null)
            } else {
                redeemAlerts.add(alertText)
            }
            redeemValues.add(redeemInfoDTO.amount.toString())
        }

        setupSpinnerAdapter()
    }

    private fun setupSpinnerAdapter() {
        // The adapter is given redeemValues itself, so it shows whatever that list holds at this
        // point.
        val adapter = ArrayAdapter(this, R.layout.item_spinner, this.redeemValues)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mPaytmAmountSpinner.adapter = adapter
        mPaytmAmountSpinner.onItemSelectedListener = this
    }

    /**
     * Refreshes the balance, currency and threshold text from AppPreferences, rebuilds the spinner
     * and swaps the progress bar for the content. It is called after the fetch and after each
     * successful redeem.
     */
    private fun updateWalletViews() {

        // Only these two text updates are posted through runOnUiThread. The threshold text,
        // adapter and visibility changes below run on whichever thread calls this method.
        runOnUiThread {
            mCurrencySymbolTV.text = AppPreferences.getInstance().getCurrencySymbol(context)
            mWalletValue.text = AppPreferences.getInstance().getPaytmBalance(context)
        }

        // The currency symbol and the stored threshold are joined into a single format argument,
        // so the message shows the symbol directly followed by the number.
        val thresholdValue = resources.getString(R.string.wallet_paytm_threshold_message, AppPreferences.getInstance().getCurrencySymbol(context) + AppPreferences.getInstance().getPaytmThreshold(context))
        mPaytmThresholdTV.text = thresholdValue



        // Builds a fresh adapter every time, including when the service is disabled and the list
        // is still empty.
        setupSpinnerAdapter()
        mProgressBar.visibility = View.GONE
        mScrollView.visibility = View.VISIBLE
    }

    private fun initViews() {
        context = this
        ButterKnife.bind(this)

        mToolbarCoinBalanceLL.visibility = View.GONE
        mToolbarPaytmBalanceLL.visibility = View.GONE
        mToolbarDividerTV.visibility = View.GONE
        mToolbarHeadingTV.visibility = View.VISIBLE
        mToolbarHeadingTV.text = "Wallet"
        // Caps both fields at 10 characters, which matches the exact-length test in
        // updateRedeemButtonState.
        mPaytmNumberET.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        mPaytmVerifyNumberET.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))

        // A fixed symbol is shown until updateWalletViews replaces it with the stored one.
        mCurrencySymbolTV.text = "₹"
        mWalletValue.text = AppPreferences.getInstance().getPaytmBalance(context)

        // The lists are lateinit, so anything that touches them before this line throws.
        redeemAlerts = ArrayList()
        redeemValues = ArrayList()

        // Any exception from setting the keyboard mode is logged and otherwise ignored.
        try {
            this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        } catch (e: Exception) {
            Timber.e("SoftKeypad: %s", e.toString())
        }

        // This runs before fetchRedeemData, so redeemData is still null and the call returns
        // without touching the button.
        updateRedeemButtonState()

    }

    /**
     * Returns true for every item, so any menu item counts as handled, while only home closes the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * ButterKnife wires both clicks during the bind call in initViews.
     */
    @OnClick(R.id.ivBack, R.id.btnPaytmRedeem)
    internal fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
            R.id.btnPaytmRedeem -> {
                // The spinner replaces the button before validation starts, and every exit path in
                // redeemPaytm restores them.
                mPaytmProgressBar.visibility = View.VISIBLE
                mPaytmRedeemButton.visibility = View.GONE
                redeemPaytm()
            }
        }
    }

    /**
     * Validates the chosen pack and both number fields against the stored balance and threshold,
     * then calls the redeem service. Every rejection restores the button and shows a toast.
     */
    private fun redeemPaytm() {

        // The stored balance is parsed before any check, so a value that is not a number throws
        // here.
        val wantedBalance = java.lang.Float.parseFloat(AppPreferences.getInstance().getPaytmBalance(context))

        // Position 0 is the hint row, so a pack must be chosen for the request to proceed.
        if (mPaytmVerifyNumberET.text != null && mPaytmNumberET.text != null && selectedPackPosition >= 1) {
            val paytmNumber = mPaytmNumberET.text.toString()
            if (paytmNumber != mPaytmVerifyNumberET.text.toString()) {
                mPaytmProgressBar.visibility = View.INVISIBLE
                mPaytmRedeemButton.visibility = View.VISIBLE
                Toast.makeText(context, context.getString(R.string.number_verification_not_same), Toast.LENGTH_SHORT).show()
                return
            }

            // Together with the next check, this rejects every request while the balance is below
            // the stored threshold, whatever the pack amount is. For example, with threshold 100
            // and balance 60, a pack of 80 fails here and a pack of 50 fails at the next check.
            if (java.lang.Float.parseFloat(redeemValues[selectedPackPosition]) > wantedBalance && wantedBalance < AppPreferences.getInstance().getPaytmThreshold(context)) {
                mPaytmProgressBar.visibility = View.INVISIBLE
                mPaytmRedeemButton.visibility = View.VISIBLE
                Toast.makeText(context, context.getString(R.string.insufficient_amount_message), Toast.LENGTH_SHORT).show()

                return
            }

            if (wantedBalance >= java.lang.Float.parseFloat(redeemValues[selectedPackPosition]) && wantedBalance < AppPreferences.getInstance().getPaytmThreshold(context)) {
                mPaytmProgressBar.visibility = View.INVISIBLE
                mPaytmRedeemButton.visibility = View.VISIBLE
                Toast.makeText(context, context.getString(R.string.insufficient_amount_message), Toast.LENGTH_SHORT).show()

                return
            }


            val walletRepository = WalletRepository.getInstance()


            // Sends the confirmation field's text, which equals the first field after the check
            // above, along with the pack amount string and a fixed provider name.
            walletRepository!!.redeemUser(context, mPaytmVerifyNumberET.text.toString(), redeemValues[selectedPackPosition], "paytm", object : ResultCallback {
                override fun onSuccess(successObject: Any?) {
                    // Skips UI work if the screen is closing by the time the response arrives.
                    if (isFinishing) {
                        return
                    }
                    val responseDTO = successObject as RedeemUserResponseDTO
                    // The new balance must be saved before updateWalletViews, which reads it back
                    // from AppPreferences.
                    AppPreferences.getInstance().setPaytmBalance(context, responseDTO.balance.toString())

                    // Uses the server's message when present and the default transfer text
                    // otherwise, both with the same OK button.
                    if (responseDTO.message != null) {

                        val appLaunchPopUpDTO = AppLaunchPopUpDTO()
                        appLaunchPopUpDTO.setText(responseDTO.message)
                        appLaunchPopUpDTO.setButtonName(getString(R.string.redeem_popup_ok_button_text))
                        // openStore is false here, so the positive button only dismisses the
                        // dialog.
                        showPopup(false, appLaunchPopUpDTO)
                    } else {
                        val appLaunchPopUpDTO = AppLaunchPopUpDTO()
                        appLaunchPopUpDTO.setText(getString(R.string.request_paytm_transfer_toast_message))
                        appLaunchPopUpDTO.setButtonName(getString(R.string.redeem_popup_ok_button_text))

                        showPopup(false, appLaunchPopUpDTO)

                    }
                    updateWalletViews()
                    mPaytmProgressBar.visibility = View.INVISIBLE
                    mPaytmRedeemButton.visibility = View.VISIBLE
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    Timber.d("Paytm Redeem Api: %s", message)
                    if (isFinishing) {
                        return
                    }
                    // Only HTTP 503 shows the server's message. Every other status shows the
                    // generic error text.
                    if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, context.getString(R.string.default_error_message), Toast.LENGTH_SHORT).show()
                    }
                    mPaytmProgressBar.visibility = View.INVISIBLE
                    mPaytmRedeemButton.visibility = View.VISIBLE
                }
            })
        } else {
            // A missing pack or missing field text ends up here without any network call.
            Toast.makeText(context, context.getString(R.string.incomplete_details_message), Toast.LENGTH_SHORT).show()
            mPaytmProgressBar.visibility = View.INVISIBLE
            mPaytmRedeemButton.visibility = View.VISIBLE


        }
    }

    /**
     * Only delegates to the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }


    /**
     * The view argument is null when the spinner has no row laid out yet. The listener fires for
     * the selected row, including the hint at position 0.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        when {
            // Stores the index, including 0 for the hint, and then refreshes both the alert text
            // and the button, which depend on it.
            adapterView.id == R.id.spinnerPaytmAmount -> {
                selectedPackPosition = position
                updateServiceMessage()
                updateRedeemButtonState()
            }
        }
    }

    /**
     * Shows the alert for the chosen pack prefixed with an asterisk, and hides the view for the
     * hint row or a pack without an alert. It relies on redeemAlerts having the same indices as
     * the spinner.
     */
    private fun updateServiceMessage() {
        if (selectedPackPosition == 0) {
            mServiceMessage.visibility = View.GONE
        } else {
            if (redeemAlerts[selectedPackPosition] == null) {
                mServiceMessage.visibility = View.GONE
            } else {
                mServiceMessage.visibility = View.VISIBLE
                mServiceMessage.text = "*" + redeemAlerts[selectedPackPosition]
            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {

    }


    /**
     * Enabled requires a real pack and exactly 10 characters in each field. Matching digits are
     * checked only later, in redeemPaytm.
     */
    private fun updateRedeemButtonState() {
        if (redeemData == null) {
            return
        }

        // When the service is disabled, the button's enabled state is left unchanged.
        if (redeemData!!.isPaytmEnabled()) {
            if (selectedPackPosition > 0 && mPaytmNumberET.text.toString().length == 10 && mPaytmVerifyNumberET.text.toString().length == 10) {
                mPaytmRedeemButton.isEnabled = true
            } else {
                mPaytmRedeemButton.isEnabled = false
            }
        }
    }


    /**
     * Builds a dialog from the DTO's title, text, button name and cancel flag. The dialog is shown
     * only when the screen is alive and no other popup is marked as showing.
     */
    protected fun showPopup(openStore: Boolean, appLaunchPopUpDTO: AppLaunchPopUpDTO) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(appLaunchPopUpDTO.getTitle())

        alertDialogBuilder
                .setMessage(appLaunchPopUpDTO.getText())
                .setIcon(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))

        // With openStore true, the positive button first opens the app's store listing and then
        // clears the flag.
        alertDialogBuilder.setPositiveButton(appLaunchPopUpDTO.getButtonName()) { dialog, id ->
            if (openStore) {
                val appPackageName = packageName
                try {
                    // Tries the store app intent first and falls back to the web store page if no
                    // activity can handle it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
                }

            }

            dialogShowing = false
            dialog.dismiss()
        }

        // The cancel flag controls both dismissal from outside the dialog and whether a Cancel
        // button is added.
        alertDialogBuilder.setCancelable(appLaunchPopUpDTO.isCancel())


        if (appLaunchPopUpDTO.isCancel()) {
            // The Cancel button clears dialogShowing just as the positive button does.
            alertDialogBuilder.setNegativeButton("Cancel") { dialog, which ->
                dialog.dismiss()
                dialogShowing = false
            }
        }

        // Setting the flag before show blocks any popup requested while this one is open.
        if (!isFinishing && !dialogShowing) {
            // isDestroyed exists only above JELLY_BEAN. The SDK test short-circuits so it is never
            // called on older devices; a destroyed screen shows nothing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !isDestroyed) {
                dialogShowing = true
                alertDialogBuilder.show()
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                dialogShowing = true
                alertDialogBuilder.show()
            }
        }

    }
}
