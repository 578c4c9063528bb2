/*
 * Checks that Export writes the open structure to "<name>.txt" in the app's external files folder,
 * and that Import reads it back. Import goes through FileExplore, driven by Screens.pick. The
 * file's section layout is checked by line index. The round trip compares every level's small,
 * big, ante and minutes text before and after, via levelText.
 */
package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	private TalkingtimerActivity main = Screens.start().get();

	private ActivityController<ConfigureBlind> open() {
		return Screens.fromMenu(main, Screens.MENU_BLINDS, ConfigureBlind.class);
	}

	// Small, big, ante and minutes of level i
	private static String levelText(ConfigureBlind screen, int i) {
		return Screens.cell(screen, i, ConfigureBlindTest.SMALL) + " " + Screens.cell(screen, i, ConfigureBlindTest.BIG)
				+ " " + Screens.cell(screen, i, ConfigureBlindTest.ANTE) + " " + Screens.cell(screen, i, ConfigureBlindTest.MIN);
	}

	@Test
	public void exportWritesEverySectionAndSaysWhere() throws Exception {
		ConfigureBlind screen = open().get();
		((TextView) screen.findViewById(R.id.editStructureName)).setText("Weekly");
		Screens.click(screen, R.id.butExportID);

		File file = new File(TalkingtimerActivity.stMyExternalStoragePath, "Weekly.txt");
		List<String> lines = Files.readAllLines(file.toPath());
		// Line offsets: the BlindTable lines run from 5 to 34 and [Breaks] is at 35. The Breaks
		// lines run from 36 to 65 and [Comments] is at 66. The Comments lines run from 67 to 96,
		// ending with TOURNAMENT_ENDED, and [BigBlinds] is at 97. The BigBlinds lines run from 98
		// to 127, for 128 lines in total.
		assertEquals(List.of("[ModelName]", "Weekly", "[Rounds]", "30", "[BlindTable]", "1 0 10"), lines.subList(0, 6));
		assertEquals("[Breaks]", lines.get(5 + 30));
		assertEquals("[Comments]", lines.get(6 + 60));
		assertEquals(ConfigureBlind.TOURNAMENT_ENDED, lines.get(6 + 90));
		assertEquals("[BigBlinds]", lines.get(7 + 90));
		assertEquals("2", lines.get(8 + 90));
		assertEquals(8 + 120, lines.size());
		assertEquals("Blind Structure successfully saved as: " + file,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anExportedStructureImportsBackAsItWas() {
		ActivityController<ConfigureBlind> controller = open();
		ConfigureBlind screen = controller.get();
		((TextView) screen.findViewById(R.id.editStructureName)).setText("Weekly");
		Screens.enter(Screens.level(screen, 1).getChildAt(ConfigureBlindTest.SMALL), "3");
		Screens.enter(Screens.level(screen, 1).getChildAt(ConfigureBlindTest.ANTE), "1");
		((TextView) Screens.level(screen, 1).getChildAt(ConfigureBlindTest.BIG)).setText("7");
		Screens.click(screen, R.id.butExportID);
		Screens.leave(controller);
		// Read from the destroyed screen, whose views still hold what was exported.
		String[] exported = new String[30];
		for (int i = 0; i < 30; i++)
			exported[i] = levelText(screen, i);

		// Change it all, then import the file back
		controller = open();
		screen = controller.get();
		((TextView) screen.findViewById(R.id.editStructureName)).setText("Other");
		// Level 1 and the name are changed so a working import must undo them.
		Screens.enter(Screens.level(screen, 0).getChildAt(ConfigureBlindTest.SMALL), "50");
		Screens.enter(Screens.level(screen, 0).getChildAt(ConfigureBlindTest.MIN), "30");
		Screens.click(screen, R.id.butImportID);
		// Screens.pick expects request code 3, walks FileExplore to the file and hands the result
		// back to the editor.
		Screens.pick(screen, new File(TalkingtimerActivity.stMyExternalStoragePath, "Weekly.txt"));
		assertTrue(screen.isFinishing());
		Screens.leave(controller);

		// A new editor, so the imported structure must have been stored, not just shown.
		screen = open().get();
		assertEquals("Weekly", ((TextView) screen.findViewById(R.id.editStructureName)).getText().toString());
		for (int i = 0; i < 30; i++)
			assertEquals(exported[i], levelText(screen, i));
		assertEquals("7", Screens.cell(screen, 1, ConfigureBlindTest.BIG));
	}
}
