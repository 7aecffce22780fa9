/*
 * Shows a feedback form with a type spinner, a message field and a submit view, and posts what the
 * user enters to the backend. setupViews wires the views right after inflation, and a text watcher
 * keeps submit enabled only while the field holds text. On submit, onClick collects the user id
 * and OTP from AppPreferences, the chosen type and the trimmed message into form parameters. It
 * hands them to GameApiClient and closes the host, which must be a FeedbackActivity. The back
 * branch instead expects the host to be a SliderMenuActivity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.FeedbackActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;

import java.util.HashMap;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private TextView submitView;
    /**
     * Holds the host activity captured in setupViews. After a successful submit it is cast to
     * FeedbackActivity so the screen can be finished.
     */
    private Context activity;
    private Spinner feedbackSpinner;
    private HintArrayAdapter feedbackAdapter;
    private EditText messageField;

    public FeedbackFragment() {

    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.popup_feedback, container, false);
        setupViews(rootView);

        return rootView;
    }

    private void setupViews(final View rootView) {
        ButterKnife.bind(this, rootView);
        activity = getActivity();
        feedbackSpinner = (Spinner) rootView.findViewById(R.id.spn_feedback);
        // The spinner items come from the feedback string array. Selecting index 0 starts on the
        // first entry, so getSelectedItem in onClick is non-null as long as that array is not
        // empty.
        feedbackAdapter = new HintArrayAdapter(getActivity(), R.layout.spinner_textview, getResources().getStringArray(R.array.feedback));
        feedbackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feedbackSpinner.setAdapter(feedbackAdapter);
        feedbackSpinner.setSelection(0);

        messageField = (EditText) rootView.findViewById(R.id.et_text);
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        messageField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The check uses the raw text, so a message made only of spaces still enables
                // submit. onClick trims the text and rejects that case.
                if (messageField.getText().length() == 0)
                    submitView.setEnabled(false);
                else
                    submitView.setEnabled(true);
            }
        });

        // Only the submit view is registered with this listener in this class.
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Casts the host to SliderMenuActivity, which throws ClassCastException if the
            // fragment sits in any other activity.
            case R.id.tv_back:
                ((SliderMenuActivity) getActivity()).showFragment(0);
                break;
            case R.id.tv_submit:
                // Trimming turns a message of only whitespace into an empty string, so the
                // emptiness check below catches it.
                String messageText = messageField.getText().toString().trim();

                // The parameters are built before validation, but they are sent only in the
                // non-empty branch.
                HashMap<String, String> feedparams = new HashMap<>();
                feedparams.put("userId", AppPreferences.getInstance().getUserId(getActivity()));
                // String.valueOf turns whatever getOtp returns into text, because form values must
                // be strings.
                feedparams.put("otp", String.valueOf(AppPreferences.getInstance().getOtp(getActivity())));
                feedparams.put("feedbackType", feedbackSpinner.getSelectedItem().toString());
                feedparams.put("text", messageText);
                // matches("") is true only for the empty string, so an empty trimmed message shows
                // an error toast and the form stays open.
                if (messageText.matches("")) {
                    AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.error_feedback));

                } else {

                    // The thank-you toast appears before postData is called, so it does not depend
                    // on how the request turns out.
                    AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.valueable_feedback_text));
                    GameApiClient gameApiClient = new GameApiClient();
                    // After the post is handed off, the host FeedbackActivity is finished and the
                    // form closes.
                    gameApiClient.postData("https://app-backend.example/game/api/v1/user/feedback/", getActivity(), feedparams);
                    ((FeedbackActivity) (activity)).finish();
                }
                break;
        }
    }


}
