/*
 * Invite screen that shows a reward amount, invite text and a balance read from AppPreferences,
 * and shares the stored invite text through whichever row the user taps. initViews binds the views
 * and asks the host to show its back button. onResume refreshes the displayed values each time the
 * screen comes back to the front. onViewClicked dispatches by view id: the redeem button opens the
 * wallet when online, and each share row hands the invite text to a specific app package, with
 * some rows also reporting the invite through GameApiClient.
 */
package com.evralia.walletplay.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.WalletActivity;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.GameApiClient;

public class InviteFriend extends Fragment implements View.OnClickListener{

    private Context context;
    @BindView(R.id.tvInviteValue) TextView mInviteValueTV;
    @BindView(R.id.tvInviteDescription) TextView mInviteDescriptionTV;
	@BindView(R.id.tvInviteCurrency) TextView mInviteCurrencySymbolTV;
	@BindView(R.id.tvInvitePaytmBalance) TextView mInvitePaytmBalance;
	@BindView(R.id.btnPaytmRedeem) Button mBtnPaytmRedeem;

    /**
     * Returns the first run of consecutive digits and stops at the first non-digit after it: "Win
     * 50 coins, 20 more" gives "50". Null, empty or digit-free input gives "".
     */
    public static String extractDigits(String src) {
		if (src != null && !src.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			boolean flag = false;
			for (char c : src.toCharArray()) {
				if (Character.isDigit(c)) {
					builder.append(c);
					flag = true;
				} else if (flag) {
					break;
				}
			}
			return builder.toString();
		}
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invite, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		ButterKnife.bind(this, view);
		this.context = getActivity();
		// getActivity() is null when the fragment is detached; when it is present, it must be a
		// SliderMenuActivity for the cast.
		if(context != null) {
			((SliderMenuActivity) context).showBackButton();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreateView picks up values that changed while another
		// screen, such as the wallet, was in front.
		updateInviteInfo();
	}

	private void updateInviteInfo() {
        AppPreferences preference = AppPreferences.getInstance();
		String inviteHeading = preference.getInviteHeader(context);
		// The heading is cut down to its leading number, so only the amount appears in the value
		// view beside the currency symbol.
		inviteHeading = extractDigits(inviteHeading);
		mInviteValueTV.setText(inviteHeading);

		mInviteCurrencySymbolTV.setText(AppPreferences.getInstance().getCurrencySymbol(this.context));

		String inviteDisplay = preference.getInviteDisplay(context);
		String[] display = inviteDisplay.split("\n");
		String inviteDisplayValue = extractDigits(display[0]);
		display[0] = display[0].replace("###", "");
		inviteDisplayValue = display[0].replace(inviteDisplayValue, "");
        mInviteDescriptionTV.setText(preference.getInviteDisplay(context));

		// Symbol and balance are joined with no separator; for example, "$" and "120" display as
		// "$120".
		mInvitePaytmBalance.setText(preference.getCurrencySymbol(context) + preference.getPaytmBalance(context));

	}

	@Override
	public void onClick(View v) {

		if(AppUtils.isNetworkAvailable(getActivity())) {

			int id = v.getId();
			switch (id) {

			}

		} else {
			AppUtils.showNoInternetDialog(getActivity());
		}

	}

	@OnClick({R.id.btnPaytmRedeem, R.id.llWhatsappContainer, R.id.llFacebookContainer, R.id.llOthersContainer, R.id.llTwitterContainer, R.id.llMessengerContainer, R.id.llIMOContainer, R.id.llSMSContainer})
	void onViewClicked(View view) {
		switch (view.getId()) {
            case R.id.btnPaytmRedeem: {
				// Opens WalletActivity only with a network connection; otherwise it shows the
				// no-internet dialog.
				if (AppUtils.isNetworkAvailable(context)) {
					startActivity(new Intent(context, WalletActivity.class));
				} else {
					AppUtils.showNoInternetDialog(context);
				}
			}
			break;

            case R.id.llWhatsappContainer: {
				// This row acts only if its target package is installed, and a tap does nothing
				// otherwise. When the package is installed, the invite is reported with "W" before
				// the text is shared.
				if(AppUtils.isPackageInstalled(getActivity(), "com.whatsapp")) {
					new GameApiClient().reportGame(getActivity(), "INVITE", "W", "0");
					AppUtils.shareToApp(context, "com.whatsapp", AppPreferences.getInstance().getInviteText(context));
				}
            }
            break;

            case R.id.llFacebookContainer: {
				// Of the share rows, only this one checks for a network connection before sharing.
				if(AppUtils.isNetworkAvailable(getActivity())) {
					AppUtils.shareToApp(context, "com.facebook.katana", AppPreferences.getInstance().getInviteText(context));
				} else {
					AppUtils.showNoInternetDialog(getActivity());
				}
            }
            break;

            case R.id.llOthersContainer: {
                // Uses the generic invite flow and reports it with "M". Here the report is sent
                // after the invite is launched, not before.
                AppUtils.inviteFriends(getActivity());
				new GameApiClient().reportGame(getActivity(), "INVITE", "M", "0");
            }
            break;

            case R.id.llTwitterContainer: {
				// This row and the next two share directly, with no installed-package or network
				// check.
				AppUtils.shareToApp(context, "com.twitter.android", AppPreferences.getInstance().getInviteText(context));
            }
            break;

            case R.id.llMessengerContainer: {
				AppUtils.shareToApp(context, "com.facebook.orca", AppPreferences.getInstance().getInviteText(context));
            }
            break;

            case R.id.llIMOContainer: {
				AppUtils.shareToApp(context, "com.imo.android.imoim", AppPreferences.getInstance().getInviteText(context));
            }
            break;

            case R.id.llSMSContainer: {
                try{
                    // Opens a messaging app with the invite text filled in through the sms_body
                    // extra and the mms-sms MIME type. If no app handles the intent, a short toast
                    // appears instead of a crash.
                    String inviteText = AppPreferences.getInstance().getInviteText(context);
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("sms_body", inviteText);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e){
                    Toast.makeText(context, "App not present", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
	}
}
