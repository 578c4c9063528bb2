/*
 * Shows the folder held in fCurrentPath as a list whose rows are the entries of stFileList, so a
 * clicked position maps straight back to a name. onCreate starts at the external storage root.
 * loadFileList replaces both fields together and rebinds a new adapter. onListItemClick resolves
 * the name against fCurrentPath: a folder reloads the list, and a file finishes with RESULT_OK.
 */
package com.dradevan.talkingtimer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

//Lists a folder so that a file can be picked; the picked file's path goes back as the extra "FileName"
public class FileExplore extends ListActivity {

	private static final String UP = "..";

	/**
	 * Clicked names are resolved against this folder, so it must change in step with stFileList.
	 */
	private File fCurrentPath;
	private ArrayList<String> stFileList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFileList(Environment.getExternalStorageDirectory());
	}

	private void loadFileList(File fPath) {
		fCurrentPath = fPath;
		stFileList.clear();
		// getParentFile is null only at the filesystem root, where no ".." row is offered.
		if (fPath.getParentFile() != null)
			stFileList.add(UP);

		// list() returns null when the path cannot be listed, so then only ".." appears.
		String[] stNames = fPath.list();
		if (stNames != null) {
			// String order is case-sensitive, so "Zeta" sorts before "alpha".
			Arrays.sort(stNames);
			// Folders end with "/" so that they can be told from files
			for (String stName : stNames)
				stFileList.add(new File(fPath, stName).isDirectory() ? stName + "/" : stName);
		}

		setTitle(fPath.getAbsolutePath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stFileList));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String stChosen = stFileList.get(position);
		// A folder row keeps its trailing "/", which java.io.File drops when it normalizes the
		// path.
		File fChosen = stChosen.equals(UP) ? fCurrentPath.getParentFile() : new File(fCurrentPath, stChosen);

		if (fChosen.isDirectory()) {
			loadFileList(fChosen);
		} else {
			Intent intent = new Intent();
			intent.putExtra("FileName", fChosen.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
