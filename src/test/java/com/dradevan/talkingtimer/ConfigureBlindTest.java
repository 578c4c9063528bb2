/*
 * Checks the blind editor opened from the launcher menu. Edits must cascade forward and be stored
 * for the next opening, and bad numbers must be refused with a toast. A corrupt stored model must
 * open as the defaults. Rows added through a level's "+" menu must survive reopening. main is a
 * fresh launch per test. open() builds a new editor each time, so a reopened editor can show only
 * what the previous one stored.
 */
package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureBlindTest {

	/**
	 * Column indexes inside a level row, matching the layout given for Screens.level; PLUS is the
	 * "+" button.
	 */
	static final int SMALL = 1, BIG = 2, ANTE = 3, MIN = 4, PLUS = 5;

	private TalkingtimerActivity main = Screens.start().get();

	private ActivityController<ConfigureBlind> open() {
		return Screens.fromMenu(main, Screens.MENU_BLINDS, ConfigureBlind.class);
	}

	// Picks an entry of the "+" menu of level i: 0 Add Break, 1 Add Spoken Comment, 2 End Tournament / Add More Rounds
	private static void plus(ConfigureBlind screen, int i, int entry) {
		Screens.level(screen, i).getChildAt(PLUS).performClick();
		// The click posts the menu dialog, so the looper runs before the latest dialog is read.
		Screens.idle();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		menu.clickOnItem(entry);
	}

	@Test
	public void editsCascadeAndAreSavedForTheNextOpening() {
		ActivityController<ConfigureBlind> controller = open();
		ConfigureBlind screen = controller.get();
		// Defaults: level 1 small is 1, levels 1 to 18 are shown and level 19 is hidden.
		assertEquals("1", Screens.cell(screen, 0, SMALL));
		assertEquals(View.VISIBLE, Screens.level(screen, 17).getVisibility());
		assertEquals(View.INVISIBLE, Screens.level(screen, 18).getVisibility());

		// Enter triggers the cascade. Big becomes 40, and every later level keeps rising with big
		// at twice small. Level 2 stays "2", so nothing flows backward.
		Screens.enter(Screens.level(screen, 2).getChildAt(SMALL), "20");
		assertEquals("40", Screens.cell(screen, 2, BIG));
		for (int i = 3; i < 30; i++) {
			assertTrue(Integer.parseInt(Screens.cell(screen, i, SMALL)) > Integer.parseInt(Screens.cell(screen, i - 1, SMALL)));
			assertEquals(2 * Integer.parseInt(Screens.cell(screen, i, SMALL)), Integer.parseInt(Screens.cell(screen, i, BIG)));
		}
		assertEquals("2", Screens.cell(screen, 1, SMALL));
		// Ante and minutes set on level 5 reach level 30, while level 4's ante stays "0".
		Screens.enter(Screens.level(screen, 4).getChildAt(ANTE), "5");
		Screens.enter(Screens.level(screen, 4).getChildAt(MIN), "15");
		assertEquals("5", Screens.cell(screen, 29, ANTE));
		assertEquals("15", Screens.cell(screen, 29, MIN));
		assertEquals("0", Screens.cell(screen, 3, ANTE));
		((TextView) screen.findViewById(R.id.editStructureName)).setText("Friday");
		String level10 = Screens.cell(screen, 9, SMALL);

		// Cleared first, so the check below proves saving set it.
		TalkingtimerActivity.bBlindsModified = false;
		Screens.click(screen, R.id.save1);
		assertTrue(screen.isFinishing());
		Screens.leave(controller);
		// Read after the screen is destroyed, which is also when leave() stores without Save.
		assertTrue(TalkingtimerActivity.bBlindsModified);

		// A new editor instance, so every value here comes from storage, and all 30 levels are now
		// shown.
		ConfigureBlind again = open().get();
		assertEquals("Friday", ((TextView) again.findViewById(R.id.editStructureName)).getText().toString());
		assertEquals("20", Screens.cell(again, 2, SMALL));
		assertEquals(level10, Screens.cell(again, 9, SMALL));
		assertEquals("5", Screens.cell(again, 20, ANTE));
		assertEquals(View.VISIBLE, Screens.level(again, 29).getVisibility());
	}

	@Test
	public void badNumbersAreRefusedWithAToastAndLeaveTheLaterLevels() {
		ConfigureBlind screen = open().get();
		String level5 = Screens.cell(screen, 4, SMALL);
		// "abc" is refused, and level 5 keeps its value because no cascade ran.
		Screens.enter(Screens.level(screen, 3).getChildAt(SMALL), "abc");
		assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
		assertEquals(level5, Screens.cell(screen, 4, SMALL));
		// Cleared so the next assertion cannot pass on the earlier toast.
		ShadowToast.reset();
		Screens.enter(Screens.level(screen, 3).getChildAt(ANTE), "");
		assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
		assertEquals("0", Screens.cell(screen, 4, ANTE));
	}

	@Test
	public void aClearedAnteIsRefusedOnLeavingAndTheSavedStructureKept() {
		ActivityController<ConfigureBlind> controller = open();
		Screens.enter(Screens.level(controller.get(), 2).getChildAt(SMALL), "20");
		// Leaving without Save still stores the edit, as the last line confirms.
		Screens.leave(controller);

		controller = open();
		((TextView) Screens.level(controller.get(), 3).getChildAt(ANTE)).setText("");
		Screens.leave(controller);
		assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
		// The refused ante did not overwrite the structure stored by the first opening.
		assertEquals("20", Screens.cell(open().get(), 2, SMALL));
	}

	@Test
	public void aCorruptStoredModelOpensAsTheDefaults() {
		// A non-numeric token in custom0 and a comments0 entry. commit() writes them before the
		// editor reads them.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString("custom0", "5 0 10 oops").putString("comments0", "a~b").commit();
		ConfigureBlind screen = open().get();
		// Defaults: 1/2 on level 1, small 100 on level 18, and level 19 hidden.
		assertEquals("1", Screens.cell(screen, 0, SMALL));
		assertEquals("2", Screens.cell(screen, 0, BIG));
		assertEquals("100", Screens.cell(screen, 17, SMALL));
		assertEquals(View.INVISIBLE, Screens.level(screen, 18).getVisibility());
	}

	@Test
	public void breaksCommentsAndTheEndOfTheTournamentSurviveReopening() {
		ActivityController<ConfigureBlind> controller = open();
		ConfigureBlind screen = controller.get();

		plus(screen, 2, 0);
		// Added twice on purpose: the index check below shows only one row sits between levels 3
		// and 4.
		plus(screen, 2, 0);
		TableRow breakRow = Screens.below(screen, 2);
		assertEquals(3, breakRow.getChildCount());
		// The break row has three children, and the middle one shows "10".
		assertEquals("10", ((TextView) breakRow.getChildAt(1)).getText().toString());
		TableLayout tab = screen.findViewById(R.id.tab);
		assertEquals(tab.indexOfChild(Screens.level(screen, 2)) + 2, tab.indexOfChild(Screens.level(screen, 3)));

		plus(screen, 5, 1);
		// A second comment on the same level still yields a single row.
		plus(screen, 5, 1);
		TableRow commentRow = Screens.below(screen, 5);
		assertEquals("Please colour up your chips now", ((TextView) commentRow.getChildAt(0)).getText().toString());
		assertEquals(tab.indexOfChild(Screens.level(screen, 5)) + 2, tab.indexOfChild(Screens.level(screen, 6)));

		// Entry 2 on level 10 ends the tournament: level 11 gets 0 minutes and is hidden.
		plus(screen, 9, 2);
		assertEquals("0", Screens.cell(screen, 10, MIN));
		assertEquals(View.INVISIBLE, Screens.level(screen, 10).getVisibility());
		assertEquals(ConfigureBlind.TOURNAMENT_ENDED, ((TextView) Screens.below(screen, 9).getChildAt(0)).getText().toString());
		Screens.leave(controller);

		controller = open();
		screen = controller.get();
		assertEquals("10", ((TextView) Screens.below(screen, 2).getChildAt(1)).getText().toString());
		assertEquals("Please colour up your chips now", ((TextView) Screens.below(screen, 5).getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, Screens.level(screen, 9).getVisibility());
		assertEquals(View.INVISIBLE, Screens.level(screen, 10).getVisibility());

		// "x" removes the break and the comment
		Screens.below(screen, 2).getChildAt(2).performClick();
		Screens.below(screen, 5).getChildAt(1).performClick();
		// With the extra rows gone, the row under each level is the next six-cell level row.
		assertEquals(6, Screens.below(screen, 2).getChildCount());
		assertEquals(6, Screens.below(screen, 5).getChildCount());

		// Add More Rounds on the last level shown brings the hidden levels back
		plus(screen, 9, 2);
		assertEquals("10", Screens.cell(screen, 10, MIN));
		assertEquals(View.VISIBLE, Screens.level(screen, 10).getVisibility());
		Screens.leave(controller);

		screen = open().get();
		assertEquals(6, Screens.below(screen, 2).getChildCount());
		assertEquals(6, Screens.below(screen, 5).getChildCount());
		assertEquals(View.VISIBLE, Screens.level(screen, 17).getVisibility());
	}

	@Test
	public void theLastLevelsCommentCannotBeRemoved() {
		ActivityController<ConfigureBlind> controller = open();
		// Any edit followed by leaving stores a structure, so the reopened editor shows level 30
		// with the end row under it.
		Screens.enter(Screens.level(controller.get(), 0).getChildAt(MIN), "10");
		Screens.leave(controller);

		ConfigureBlind screen = open().get();
		TableRow lastComment = Screens.below(screen, 29);
		assertEquals(ConfigureBlind.TOURNAMENT_ENDED, ((TextView) lastComment.getChildAt(0)).getText().toString());
		lastComment.getChildAt(1).performClick();
		// Clicking the end row's second child leaves that very row in place.
		assertEquals(lastComment, Screens.below(screen, 29));
	}
}
