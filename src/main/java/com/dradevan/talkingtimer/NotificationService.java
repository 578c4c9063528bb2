/*
 * Keeps a status-bar notification up for as long as the service lives. onCreate looks up the
 * NotificationManager and posts it, and onDestroy cancels it by the same ID. Returning
 * START_STICKY from onStartCommand asks the system to recreate the service if it is killed.
 * Clients in the same process bind and get the service instance back through LocalBinder.
 */
package com.dradevan.talkingtimer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class NotificationService extends Service {
	
    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
        NotificationService getService() {
            return NotificationService.this;
        }
    }

    @Override
    public void onCreate() {
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Display a notification about us starting.  We put an icon in the status bar.
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancel the persistent notification.
        mNM.cancel(SIMPLE_NOTFICATION_ID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();

    private NotificationManager mNM;
    
    /**
     * Shared by notify in showNotification and cancel in onDestroy; both must use this value for
     * the cancel to remove the notification.
     */
    private static final int SIMPLE_NOTFICATION_ID = 6969;

    /**
     * Show a notification while this service is running.
     */
    @SuppressWarnings("deprecation")
	private void showNotification() {
    	
		Intent intent = new Intent(this, TalkingtimerActivity.class);
		// A tap returns to an existing TalkingtimerActivity, clearing activities above it and
		// reusing the top instance instead of starting another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		        Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,0);
		
		String NOTIFICATION_CHANNEL_ID = "my_channel_01";
		String channelName = "My channel";
		int importance = NotificationManager.IMPORTANCE_HIGH;
		// Creating a channel with an ID that already exists leaves it in place, so repeating this
		// on each service start adds no channels.
		NotificationChannel notificationChannel =
		new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);

		Notification.Builder notificationBuilder = new Notification.Builder(
		    		getApplicationContext(), NOTIFICATION_CHANNEL_ID).setContentTitle("Talking Poker Timer")
		    		.setContentText(TalkingtimerActivity.stNotificationMessage).setSmallIcon(R.drawable.redtimericonbw24x24)
		                .setChannelId(NOTIFICATION_CHANNEL_ID).setContentIntent(pendingIntent);
		    
		Notification simpleNotification = notificationBuilder.build();
		    
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.createNotificationChannel(notificationChannel);
		    
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID, simpleNotification);
    }
}
