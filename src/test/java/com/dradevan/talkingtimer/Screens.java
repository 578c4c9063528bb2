package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

// Drives the screens the way a user reaches them from the launcher
final class Screens {

	static final int MENU_BLINDS = 0, MENU_PREFERENCES = 1, MENU_PAYOUT = 2;

	// Starts the app as the launcher does, with external storage mounted
	static ActivityController<TalkingtimerActivity> start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(TalkingtimerActivity.class, launch).setup();
	}

	// Picks the given item of the main screen's options menu and opens the screen it starts
	static <T extends Activity> ActivityController<T> fromMenu(Activity main, int item, Class<T> screen) {
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.getItem(item));
		return next(main, screen);
	}

	// Opens the screen that 'from' has just started
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	// Leaves a screen: the system pauses, stops and destroys it
	static void leave(ActivityController<?> screen) {
		screen.pause().stop().destroy();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static void enter(View field, String text) {
		((TextView) field).setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The row of the blind editor's table for level i (0 based): Lvl, Small, Big, Ante, Min, "+"
	static TableRow level(Activity configureBlind, int i) {
		TableLayout tab = configureBlind.findViewById(R.id.tab);
		for (int r = 0; r < tab.getChildCount(); r++) {
			TableRow row = (TableRow) tab.getChildAt(r);
			if (row.getChildCount() == 6 && ((TextView) row.getChildAt(0)).getText().toString().equals(Integer.toString(i + 1)))
				return row;
		}
		throw new AssertionError("no row for level " + (i + 1));
	}

	static String cell(Activity configureBlind, int i, int column) {
		return ((TextView) level(configureBlind, i).getChildAt(column)).getText().toString();
	}

	// The row shown just under level i (0 based), a break or comment row when one was added there
	static TableRow below(Activity configureBlind, int i) {
		TableLayout tab = configureBlind.findViewById(R.id.tab);
		return (TableRow) tab.getChildAt(tab.indexOfChild(level(configureBlind, i)) + 1);
	}

	// Answers a FileExplore that 'caller' started for a result: walks up and down to the file and picks it
	static void pick(Activity caller, File target) {
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(3, request.requestCode);
		FileExplore explore = Robolectric.buildActivity(FileExplore.class, request.intent).setup().get();
		String goal = target.getAbsolutePath();
		while (!goal.startsWith(explore.getTitle() + "/"))
			clickEntry(explore, "..");
		while (!explore.isFinishing()) {
			String rest = goal.substring(explore.getTitle().length() + 1);
			String name = rest.contains("/") ? rest.substring(0, rest.indexOf('/') + 1) : rest;
			clickEntry(explore, name);
		}
		shadowOf(caller).receiveResult(request.intent, shadowOf(explore).getResultCode(), shadowOf(explore).getResultIntent());
	}

	static void clickEntry(FileExplore explore, String entry) {
		ListView view = explore.getListView();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			if (view.getAdapter().getItem(i).equals(entry)) {
				view.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(entry + " is not listed");
	}

	private Screens() {
	}
}
