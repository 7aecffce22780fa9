/*
 * Home screen that previews the first puzzle stored in the local database (four images and a level
 * label) and starts PicPlayFragment when the preview or the play button is tapped. onCreateView
 * sets AppConstants.isPurchaseRestored to true while the view exists, counts the visit in
 * AppConstants.levelCounter and starts a PendingSyncTask when no reward is pending. It then loads
 * the pictures into the views found by initViews. onDestroyView clears the purchase flag again.
 */
package com.evralia.walletplay.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.dto.PicPlayDTO;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.GameDatabaseHelper;
import unnamed.PendingSyncTask;

public class LandingScreenFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout fourPicLayout;
	private Context context;
	private ImageView image1View;
	private ImageView image2View;
	private ImageView image3View;
	private ImageView image4View;
	private TextView levelText;

	/**
	 * Reads every stored puzzle but uses only the first. The database is closed right after the
	 * read, since the returned list already holds the data.
	 */
	private void loadPictures() {
		GameDatabaseHelper db = new GameDatabaseHelper(getActivity());
		ArrayList<PicPlayDTO>  picPlayDTOs = db.getPicPlays();
		db.close();
		if (picPlayDTOs.size() > 0) {

			Picasso.get()
					.load(new File(picPlayDTOs.get(0).getImage1()))
					.into(image1View);
			Picasso.get().load(new File(picPlayDTOs.get(0).getImage2()))
					.into(image2View);
			Picasso.get().load(new File(picPlayDTOs.get(0).getImage3()))
					.into(image3View);
			Picasso.get().load(new File(picPlayDTOs.get(0).getImage4()))
					.into(image4View);
			String level = picPlayDTOs.get(0).getLevel();
			levelText.setText(level);
			// Longer level strings get smaller text. "12" is set to 22, "125" to 19 and "1250" to
			// 16; one character, or five or more, keeps the layout's size.
			if (level.length() == 2)
				levelText.setTextSize(22);
			else if (level.length() == 3)
				levelText.setTextSize(19);
			else if (level.length() == 4)
				levelText.setTextSize(16);
			levelText.setVisibility(View.VISIBLE);

		} else {
			// With no stored puzzle, the level label is hidden and the image views keep whatever
			// the layout gives them.
			levelText.setVisibility(View.GONE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.landing_screen, container, false);
		AppConstants.isPurchaseRestored = true;
		// initViews must run before loadPictures, which writes into the image and level views that
		// initViews finds.
		initViews(view);
		AppConstants.levelCounter = AppConstants.levelCounter + 1;
		if(!AppConstants.isRewardPending) {
			new PendingSyncTask(getActivity(), 1).execute("");
		}
		loadPictures();
		return view;
	}

	private void initViews(View view) {
		this.context = getActivity();
		ButterKnife.bind(this, view);
		fourPicLayout = (RelativeLayout) view.findViewById(R.id.layout_fourpic);
		fourPicLayout.setOnClickListener(this);
		levelText = (TextView) view.findViewById(R.id.tv_level_pic_play);
		image1View = (ImageView)view.findViewById(R.id.image1);
		image2View = (ImageView)view.findViewById(R.id.image2);
		image3View = (ImageView)view.findViewById(R.id.image3);
		image4View = (ImageView)view.findViewById(R.id.image4);

	}

	@Override
	public void onClick(View v) {
		((SliderMenuActivity) getActivity()).playSound(R.raw.touch);
		// The host must be a SliderMenuActivity for the sound cast above and the title cast in
		// onStart.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		 switch (v.getId()) {
		 case R.id.layout_fourpic : {
			 // Replaces whatever is in container_body with a new puzzle fragment; the transaction
			 // is not added to the back stack.
			 transaction.replace(R.id.container_body, new PicPlayFragment());
			 transaction.commit();
		 }
		 break;
 
		 }
	}



	@Override
	public void onStart() {
		super.onStart();
		((SliderMenuActivity) getActivity()).setTitle(getResources()
				.getString(R.string.nav_item_home));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppConstants.isPurchaseRestored = false;
	}

	@OnClick(R.id.btnFourPicPlay)
	void onViewClicked(View view) {
		switch (view.getId()) {
			// Same as tapping the preview: the touch sound plays, then the puzzle fragment
			// replaces this one.
			case R.id.btnFourPicPlay: {
				((SliderMenuActivity) getActivity()).playSound(R.raw.touch);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.container_body, new PicPlayFragment());
				transaction.commit();
			}
			break;
		}
	}
}
