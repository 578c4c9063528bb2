/*
 * Checks FileExplore as Import opens it. It must start at the external storage root and list ".."
 * then sorted names, with folders ending in "/". It must descend into a folder and climb back. A
 * picked file finishes with RESULT_OK and its absolute path under "FileName". Back finishes with
 * RESULT_CANCELED and no intent.
 */
package com.dradevan.talkingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileExploreTest {

	private ConfigureBlind editor = Screens.fromMenu(Screens.start().get(), Screens.MENU_BLINDS, ConfigureBlind.class).get();

	private FileExplore openFromImport() {
		Screens.click(editor, R.id.butImportID);
		return Screens.next(editor, FileExplore.class).get();
	}

	private static String entries(FileExplore explore) {
		ListAdapter list = explore.getListView().getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			names.append(list.getItem(i)).append(' ');
		return names.toString().trim();
	}

	@Test
	public void listsOpensGoesUpAndReturnsThePickedFile() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// One folder holding a file and one loose file at the root, so listing, descending and
		// picking can all be checked.
		new File(root, "zeta").mkdirs();
		new File(root, "zeta/inner.txt").createNewFile();
		new File(root, "alpha.txt").createNewFile();

		FileExplore explore = openFromImport();
		assertEquals(root.getAbsolutePath(), explore.getTitle().toString());
		// ".." appears because the storage root has a parent folder.
		assertEquals(".. alpha.txt zeta/", entries(explore));

		Screens.clickEntry(explore, "zeta/");
		// The title does not change here, so only the listed names prove the folder was entered.
		assertEquals(".. inner.txt", entries(explore));
		Screens.clickEntry(explore, "..");
		assertEquals(root.getAbsolutePath(), explore.getTitle().toString());

		Screens.clickEntry(explore, "alpha.txt");
		assertTrue(explore.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explore).getResultCode());
		assertEquals(new File(root, "alpha.txt").getAbsolutePath(), shadowOf(explore).getResultIntent().getStringExtra("FileName"));
	}

	@Test
	public void backReturnsNothing() {
		FileExplore explore = openFromImport();
		explore.onBackPressed();
		assertTrue(explore.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(explore).getResultCode());
		// No result intent at all, so the caller cannot receive a stale "FileName".
		assertNull(shadowOf(explore).getResultIntent());
	}
}
