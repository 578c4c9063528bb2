package com.dradevan.talkingtimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

// Starts the app as the phone does and prints what the user sees. Run by name: mvn -B test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		TalkingtimerActivity main = Screens.start().get();
		// The phone starts the service that the app asked for
		Robolectric.buildService(NotificationService.class, shadowOf(main.getApplication()).getNextStartedService()).create();

		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		System.out.println(main.getTitle() + ", menu:");
		for (int i = 0; i < menu.size(); i++)
			System.out.println("  " + menu.getItem(i).getTitle());

		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification shown : shadowOf(manager).getAllNotifications())
			System.out.println("Notification: " + shown.extras.getString(Notification.EXTRA_TITLE) + " - "
					+ shown.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
