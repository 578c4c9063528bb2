/*
 * Robolectric tests for the preferences screen opened from the main activity's menu. Each
 * preference is activated through its row in the screen's list, as a user tap would do. The tests
 * check the speech language set from a list dialog and the background resource of the main layout.
 * They also check the stored custom image path and the images copied into the app folder when the
 * rotating background is turned on.
 */
package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsesrPreferencesTest {

	/**
	 * JUnit makes a new instance for each test, so these initializers give every test its own
	 * freshly started activity and preferences screen.
	 */
	private TalkingtimerActivity main = Screens.start().get();
	private UsesrPreferences screen = Screens.fromMenu(main, Screens.MENU_PREFERENCES, UsesrPreferences.class).get();

	// Taps a preference's row
	private void tap(String key) {
		Preference preference = screen.findPreference(key);
		ListView list = screen.getListView();
		// Rows are matched by identity with the preference object, and the index i is passed as
		// both position and id. If the key has no row, nothing is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(null, i, i);
		Screens.idle();
	}

	/**
	 * The resource id the background was created from; an image loaded from a file has none, which
	 * is why a custom background shows as not equal to the green drawable.
	 */
	private int mainBackground() {
		return shadowOf(main.findViewById(R.id.lin_main).getBackground()).getCreatedFromResId();
	}

	@Test
	public void languageListSetsTheSpeechLanguage() {
		tap("language_slection");
		// Choosing item 1, the second entry, must select the "fr" language.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Screens.idle();
		assertEquals("fr Selected", ShadowToast.getTextOfLatestToast());
		assertEquals(new Locale("fr"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
	}

	@Test
	public void customBackgroundIsPickedShownKeptAndTurnedOffAndOn() throws Exception {
		File image = new File(Environment.getExternalStorageDirectory(), "felt.jpg");
		// A raw resource is copied into external storage so the picker has a real image file to
		// return.
		Files.copy(screen.getResources().openRawResource(R.raw.t001), image.toPath());
		assertEquals(R.drawable.poker_bkg_green, mainBackground());

		tap("custom_background");
		Screens.pick(screen, image);
		assertNotEquals(R.drawable.poker_bkg_green, mainBackground());
		assertEquals(image.getAbsolutePath(), screen.findPreference("custom_background").getSummary().toString());
		// The path is stored under the key "custombackground", not under the preference key
		// "custom_background".
		assertEquals(image.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(main).getString("custombackground", null));

		// Each tap toggles the check box: on, off, then on again, and the background follows each
		// state.
		tap("custom_background_on");
		assertTrue(((CheckBoxPreference) screen.findPreference("custom_background_on")).isChecked());
		assertNotEquals(R.drawable.poker_bkg_green, mainBackground());
		tap("custom_background_on");
		assertEquals(R.drawable.poker_bkg_green, mainBackground());
		tap("custom_background_on");
		assertNotEquals(R.drawable.poker_bkg_green, mainBackground());

		// The kept image shows again at the next start
		main = Screens.start().get();
		assertNotEquals(R.drawable.poker_bkg_green, mainBackground());
	}

	@Test
	public void rotatingBackgroundTurnsOffTheCustomOneWarnsAndCopiesTheImages() {
		// The custom background is switched on first so the test can see it being turned off when
		// rotation is enabled.
		tap("custom_background_on");
		tap("enable_rotating_background");
		assertFalse(((CheckBoxPreference) screen.findPreference("custom_background_on")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("enable_rotating_background")).isChecked());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Warning!"));
		// Both images must exist in the app folder and be non-empty.
		assertTrue(new File(TalkingtimerActivity.stMyExternalStoragePath, "tt001.jpg").length() > 0);
		assertTrue(new File(TalkingtimerActivity.stMyExternalStoragePath, "tt002.jpg").length() > 0);
	}
}
