/*
 * Robolectric tests for the main timer activity. Starting it must create a directory under the
 * path in stMyExternalStoragePath whose absolute path contains the package name. It must also ask
 * for NotificationService to be started, and its menu must open the blind, preference and payout
 * screens. The second test builds that service from the activity's own start intent. It checks the
 * notification the service posts and that the notification is removed when the service is
 * destroyed.
 */
package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class TalkingtimerActivityTest {

	@Test
	public void startSetsTheAppFolderStartsTheServiceAndItsMenuOpensEachScreen() {
		ActivityController<TalkingtimerActivity> app = Screens.start();
		TalkingtimerActivity main = app.get();

		File folder = new File(TalkingtimerActivity.stMyExternalStoragePath);
		assertTrue(folder.isDirectory());
		assertTrue(folder.getAbsolutePath().contains(main.getPackageName()));
		// getNextStartedService takes the oldest queued start request off the shadow application's
		// list, so this checks the first service the activity asked for.
		assertEquals(NotificationService.class.getName(),
				shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

		Screens.fromMenu(main, Screens.MENU_BLINDS, ConfigureBlind.class);
		Screens.fromMenu(main, Screens.MENU_PREFERENCES, UsesrPreferences.class);
		Screens.fromMenu(main, Screens.MENU_PAYOUT, Payout.class);

		// The controller runs the activity through pause, stop and destroy before the check that
		// it asked for NotificationService to be stopped.
		app.pause().stop().destroy();
		assertEquals(NotificationService.class.getName(),
				shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void notificationStaysWhileTheServiceLivesAndBringsBackTheTimer() {
		TalkingtimerActivity main = Screens.start().get();
		Intent started = shadowOf(main.getApplication()).getNextStartedService();
		// The service gets the activity's own start intent, and startCommand passes flags 0 and
		// start id 1.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

		ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		// Exactly one notification must be posted while the service is alive.
		assertEquals(1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Talking Poker Timer", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(TalkingtimerActivity.stNotificationMessage, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The shadow of the notification's PendingIntent exposes the intent it wraps, so this
		// proves a tap on the notification targets the main activity.
		assertEquals(TalkingtimerActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Destroying the service must remove its notification, taking the count from 1 to 0.
		service.destroy();
		assertEquals(0, notifications.size());
	}
}
