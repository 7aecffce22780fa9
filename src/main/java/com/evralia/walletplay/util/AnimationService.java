package com.evralia.walletplay.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationService extends Service {

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service can be started but not bound.
		return null;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Broadcasts "bounceAnimation" at once and then every 10000 ms (10 s). A start command
        // replaces the Timer of the one before; stopping the service cancels it.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                Intent i = new Intent();
                i.setAction("bounceAnimation");
                sendBroadcast(i);
            }
        }, 0, 10000);

	return super.onStartCommand(intent, flags, startId);
}

	@Override
	public void onDestroy() {
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
}
