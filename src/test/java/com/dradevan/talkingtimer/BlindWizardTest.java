/*
 * Checks the blind wizard opened from the blind editor. Valid settings must refill the editor's 30
 * levels and close the wizard. Each bad setting must raise its own toast, keep the wizard open and
 * leave the editor unchanged. Every test instance launches the app afresh and holds one editor.
 * wizard() and cell() both work on that editor, so two wizard runs in one test hit the same table.
 */
package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlindWizardTest {

	/**
	 * Built when the test instance is created, so each test method starts from its own launch.
	 */
	private ConfigureBlind editor = Screens.fromMenu(Screens.start().get(), Screens.MENU_BLINDS, ConfigureBlind.class).get();

	// Opens the wizard from the editor and types the settings: players, hours, smallest chip, starting chips, minutes
	private BlindWizard wizard(String... values) {
		Screens.click(editor, R.id.butBlindWizardID);
		// Screens.next fails unless the button really started BlindWizard.
		BlindWizard wizard = Screens.next(editor, BlindWizard.class).get();
		// The order of ids matches the order of values. Entries past the fifth, such as a row's
		// expected toast, are ignored.
		int[] ids = {R.id.NumberOfPlayersValueID, R.id.TournamentLengthValueID, R.id.SmallestChipDenominationValueID,
				R.id.StartingChipCountValueID, R.id.RoundLengthValueID};
		for (int i = 0; i < ids.length; i++)
			((TextView) wizard.findViewById(ids[i])).setText(values[i]);
		return wizard;
	}

	/**
	 * Rebuys is always checked here, so only the Antes box changes between runs.
	 */
	private static void calculate(BlindWizard wizard, boolean antes) {
		((CheckBox) wizard.findViewById(R.id.checkRebuysID)).setChecked(true);
		((CheckBox) wizard.findViewById(R.id.checkAntesID)).setChecked(antes);
		Screens.click(wizard, R.id.butCalculateBlindID);
	}

	private int cell(int level, int column) {
		// A non-numeric cell throws NumberFormatException here and fails the test.
		return Integer.parseInt(Screens.cell(editor, level, column));
	}

	@Test
	public void calculateRefillsTheOpenEditorAndCloses() {
		BlindWizard wizard = wizard("10", "4", "25", "1000", "20");
		calculate(wizard, true);
		assertTrue(wizard.isFinishing());

		// 16000 chips in play end at 1600 in 12 levels from 25: a factor of 64^(1/12)
		assertEquals(Math.pow(64, 1.0 / 12), ConfigureBlind.dXFactor, 1e-9);
		assertEquals(25, cell(0, ConfigureBlindTest.SMALL));
		assertEquals(50, cell(1, ConfigureBlindTest.SMALL));
		assertEquals(0, cell(0, ConfigureBlindTest.ANTE));
		int antes = 0;
		// Checks all 30 levels. Minutes copy the setting, big is twice small, and antes are
		// multiples of the 25 chip. Small rises strictly and antes never fall.
		for (int i = 0; i < 30; i++) {
			assertEquals(20, cell(i, ConfigureBlindTest.MIN));
			assertEquals(2 * cell(i, ConfigureBlindTest.SMALL), cell(i, ConfigureBlindTest.BIG));
			assertEquals(0, cell(i, ConfigureBlindTest.ANTE) % 25);
			if (i > 0) {
				assertTrue(cell(i, ConfigureBlindTest.SMALL) > cell(i - 1, ConfigureBlindTest.SMALL));
				assertTrue(cell(i, ConfigureBlindTest.ANTE) >= cell(i - 1, ConfigureBlindTest.ANTE));
			}
			antes += cell(i, ConfigureBlindTest.ANTE);
		}
		// Antes of 0 on level 1 alone do not show they are off, so a positive sum is required
		// somewhere.
		assertTrue(antes > 0);

		// A later run with Antes unchecked leaves no antes
		calculate(wizard("10", "4", "25", "1000", "20"), false);
		for (int i = 0; i < 30; i++)
			assertEquals(0, cell(i, ConfigureBlindTest.ANTE));
	}

	@Test
	public void emptyNonNumericAndOutOfRangeSettingsAreRefused() {
		// Each row has five settings followed by the toast it must raise. Every row spoils exactly
		// one field: empty, non-numeric or out of range.
		String[][] bad = {
				{"", "4", "25", "1000", "20", "Invalid Number of Players"},
				{"10", "four", "25", "1000", "20", "Invalid Tournament Length"},
				{"10", "4", "25", "1000", "", "Invalid Round Length"},
				{"1", "4", "25", "1000", "20", "Number of players must be greater than two"},
				{"10", "0", "25", "1000", "20", "Tournament length must be greater than zero"},
				{"10", "4", "0", "1000", "20", "Smallest Chip Denomination must be greater than zero"},
				{"10", "4", "25", "-5", "20", "Starting Chip Count must be greater than zero"},
				{"10", "4", "25", "1000", "0", "Round Length must be greater than zero"}};
		for (String[] settings : bad) {
			// Taken anew before each attempt, so a refused run is compared with the state just
			// before it.
			String level1 = Screens.cell(editor, 0, ConfigureBlindTest.SMALL);
			BlindWizard wizard = wizard(settings);
			calculate(wizard, false);
			assertEquals(settings[5], ShadowToast.getTextOfLatestToast());
			// The wizard stays open so the user can correct the field.
			assertFalse(wizard.isFinishing());
			assertEquals(level1, Screens.cell(editor, 0, ConfigureBlindTest.SMALL));
		}
	}
}
