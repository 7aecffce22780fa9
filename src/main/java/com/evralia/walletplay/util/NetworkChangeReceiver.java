/*
 * Reacts to a broadcast by starting a pending sync and then, unless a dialog is flagged as shown,
 * sending the next game level to the server. Both steps need a stored OTP and an available
 * network. The next level is one past the stored level when the local play table is empty, or one
 * past the last record's level when it holds one to three records.
 */
package com.evralia.walletplay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evralia.walletplay.dto.PicPlayDTO;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import timber.log.Timber;
import unnamed.AppUtils;
import unnamed.GameDatabaseHelper;
import unnamed.GameDetailsTask;
import unnamed.PendingSyncTask;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	/**
	 * Set on each onReceive so that sendRecord, which takes no context, can build its task.
	 */
	private Context iContext;

	@Override
	public void onReceive(final Context context, final Intent intent) {
       Timber.d("onReceive");
        iContext = context;
       String userID = AppPreferences.getInstance().getUserId(context);
       String otp = AppPreferences.getInstance().getOtp(context);


        if(AppPreferences.getInstance().getOtp(context)!=null && AppUtils.isNetworkAvailable(context)) {
        	final PendingSyncTask syncTask = new PendingSyncTask(context, 0);
			syncTask.execute("");

             GameDatabaseHelper database = new GameDatabaseHelper(context);
			ArrayList<PicPlayDTO> records = database.getPicPlays();
			database.close();

			if(!AppConstants.isDialogShown){
				if(records.size()==0){
					int level = Integer.parseInt(AppPreferences.getInstance().getPic2WordLevel(context));
					level++;
					sendRecord(userID,otp,String.valueOf(level));
				}
				else if(records.size()<=3){

					// E.g. records at levels 4, 5 and 6 send level 7; four or more records send
					// nothing.
					int level = Integer.parseInt(records.get(records.size()-1).getLevel());
					level++;

					// send records
					sendRecord(userID, otp, String.valueOf(level));

				}

			}



		}
	}
	private void sendRecord(String userId, String otp, String level){
		final GameDetailsTask gameDetails = new GameDetailsTask(iContext);
		gameDetails.execute(userId,otp,level);
	}


}
