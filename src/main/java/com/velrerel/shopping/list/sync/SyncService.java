/*
 * Background service that asks the shared synchronization manager to sync with the saved login
 * every SYNC_INTERVAL seconds while the user is logged in. It stops when the service is destroyed.
 */
package com.velrerel.shopping.list.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrerel.shopping.list.PreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SyncService extends Service {

	/**
	 * Seconds between runs; the value is multiplied by 1000 for the timer, so 10 gives a 10000 ms
	 * period.
	 */
	static long SYNC_INTERVAL = 10;

	private final Timer syncTimer = new Timer();
	private SynchronizationManager syncManager;
	
    @Override
    public void onCreate() {
    	syncManager = SyncUtils.getSynchronizationManager(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The first run starts with no delay. Each start command schedules one more periodic task
    	// on this same timer, and onDestroy cancels them all.
    	syncTimer.schedule(
        		new TimerTask() {
					@Override
					public void run() {
				        doSync();
					}
				}, 
				0, 
				SYNC_INTERVAL * 1000);

        // The system does not recreate the service if it is killed before another start request.
        return Service.START_NOT_STICKY;
    }
    
    private synchronized void doSync() {
        if (syncManager != null) {
	        if (SyncUtils.isLogined(getApplicationContext())) {
	            sync();
	        }
        }
    }
    
	private void sync() {
		syncManager.sync(PreferencesHelper.getLogInInfo(getApplicationContext()));
	}

	@Override
    public void onDestroy() {
    	syncTimer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
