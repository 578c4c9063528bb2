/*
 * Checks the payout screen from the launcher menu: the prize pool, the average stack and the
 * amounts of the places shown. Typed values count once focus leaves the field. The +/- buttons
 * stay within their bounds. The round-off spinner reshapes the places, and everything is kept for
 * the next opening.
 */
package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayoutTest {

	/**
	 * A fresh launch per test instance, so stored payout settings start from the defaults.
	 */
	private TalkingtimerActivity main = Screens.start().get();

	private ActivityController<Payout> open() {
		return Screens.fromMenu(main, Screens.MENU_PAYOUT, Payout.class);
	}

	private static String text(Payout screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// The amounts of the places shown, e.g. "$50 $30 $20"
	private static String places(Payout screen) {
		// Only visible rows count, so the number of places is the number of visible rows.
		TableLayout table = screen.findViewById(R.id.payouttab);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			if (row.getVisibility() == View.VISIBLE)
				shown.append(((TextView) row.getChildAt(1)).getText()).append(' ');
		}
		return shown.toString().trim();
	}

	// Types into a field and moves on, as the user does
	private static void type(Payout screen, int id, String value) {
		EditText field = screen.findViewById(id);
		field.requestFocus();
		field.setText(value);
		// Focus moves to the spinner because the tests rely on the field's value being applied
		// when focus leaves it.
		screen.findViewById(R.id.spinner1).requestFocus();
	}

	private static void roundOff(Payout screen, int index) {
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(index);
		// Runs the looper so the spinner's selection handling happens before assertions.
		Screens.idle();
	}

	@Test
	public void computesThePoolStackAndPlacesAndKeepsThemForTheNextOpening() {
		ActivityController<Payout> controller = open();
		Payout screen = controller.get();
		assertEquals("100", text(screen, R.id.totalPayout));
		assertEquals("2250", text(screen, R.id.averageStack));
		// Defaults: a pool of 100 split 50, 30 and 20.
		assertEquals("$50 $30 $20", places(screen));

		type(screen, R.id.numberofPlayers, "12");
		// 120 / 12 shows a buy-in of 10 per player. One rebuy and one add-on then add 10 each,
		// giving 140.
		assertEquals("120", text(screen, R.id.totalPayout));
		Screens.click(screen, R.id.zoominNumRebuys);
		Screens.click(screen, R.id.zoominNumAddons);
		assertEquals("140", text(screen, R.id.totalPayout));
		Screens.click(screen, R.id.zoomoutPlayersRemaining);
		Screens.click(screen, R.id.zoomoutPlayersRemaining);
		// Two clicks lower players remaining to 8, as the reopened screen confirms.
		assertEquals("3937", text(screen, R.id.averageStack));
		Screens.click(screen, R.id.zoominNumPayouts);
		// A fourth place splits 140 as 40, 30, 20 and 10 percent.
		assertEquals("$56 $42 $28 $14", places(screen));

		// Rounded to 25: 56 and 42 and 28 and 14 give 50, 50, 25, 25; the -10 left goes to first place
		roundOff(screen, 4);
		assertEquals("$40 $50 $25 $25", places(screen));
		Screens.leave(controller);

		screen = open().get();
		// A new instance, so these values come from storage.
		assertEquals("12", text(screen, R.id.numberofPlayers));
		assertEquals("1", text(screen, R.id.numReBuys));
		assertEquals("8", text(screen, R.id.playersRemaining));
		assertEquals(4, ((Spinner) screen.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals("$40 $50 $25 $25", places(screen));
	}

	@Test
	public void aTypedCountOfPlacesSharesTheWholePool() {
		Payout screen = open().get();
		type(screen, R.id.totalnumPayouts, "2");
		// With two places, the pool of 100 splits 70 and 30.
		assertEquals("$70 $30", places(screen));
	}

	@Test
	public void badNumbersShowAToastAndCountsStayInTheirBounds() {
		Payout screen = open().get();
		type(screen, R.id.numberofPlayers, "ten");
		assertEquals("Invalid Number of Players", ShadowToast.getTextOfLatestToast());
		// An empty buy-in raises a different toast from bad players, and the pool stays at 100.
		type(screen, R.id.buyinCost, "");
		assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
		assertEquals("100", text(screen, R.id.totalPayout));

		// Four decrements stop at one place and zero rebuys.
		for (int i = 0; i < 4; i++) {
			Screens.click(screen, R.id.zoomoutNumPayouts);
			Screens.click(screen, R.id.zoomoutNumRebuys);
		}
		assertEquals("$100", places(screen));
		assertEquals("0", text(screen, R.id.numReBuys));
		// Twelve increments stop at ten places.
		for (int i = 0; i < 12; i++)
			Screens.click(screen, R.id.zoominNumPayouts);
		assertEquals("10", text(screen, R.id.totalnumPayouts));
		assertEquals(10, places(screen).split(" ").length);

		// A typed 15 is also held to the upper bound of 10.
		type(screen, R.id.totalnumPayouts, "15");
		assertEquals("10", text(screen, R.id.totalnumPayouts));
	}
}
