package com.dradevan.talkingtimer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Locale;

//The launcher: shows the main screen, keeps the notification up and opens the other screens from its menu
public class TalkingtimerActivity extends Activity {

	private static final int MENU_BLINDS = 1;
	private static final int MENU_PREFERENCES = 2;
	private static final int MENU_PAYOUT = 3;

	// Read by the export, the preferences and the rotating background images
	public static String stMyExternalStoragePath;
	public static String stNotificationMessage = "Tournament helper is running";
	public static boolean bPreferencesModified = false;
	public static boolean bBlindsModified = false;

	private static TextToSpeech ttsVoice;
	private static LinearLayout linMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		linMain = (LinearLayout) findViewById(R.id.lin_main);

		// Set before any other screen can open, since they read it
		stMyExternalStoragePath = getExternalFilesDir(null).getAbsolutePath();

		ttsVoice = new TextToSpeech(this, null);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("custom_background_on", false))
			setBackGround(prefs.getString("custombackground", null));

		startService(new Intent(this, NotificationService.class));
	}

	@Override
	protected void onDestroy() {
		stopService(new Intent(this, NotificationService.class));
		ttsVoice.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_BLINDS, 0, R.string.editcurrentblinds);
		menu.add(0, MENU_PREFERENCES, 0, R.string.editpreferences);
		menu.add(0, MENU_PAYOUT, 0, R.string.payouts);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_BLINDS:
			startActivity(new Intent(this, ConfigureBlind.class));
			return true;
		case MENU_PREFERENCES:
			startActivity(new Intent(this, UsesrPreferences.class));
			return true;
		case MENU_PAYOUT:
			startActivity(new Intent(this, Payout.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// stLanguage is a language code such as "fr"
	public static void SetLanguage(String stLanguage) {
		ttsVoice.setLanguage(new Locale(stLanguage));
	}

	// A file path shows that image behind the main screen; null restores the default background
	public static void setBackGround(String stFileName) {
		if (stFileName == null)
			linMain.setBackgroundResource(R.drawable.poker_bkg_green);
		else
			linMain.setBackground(Drawable.createFromPath(stFileName));
	}
}
