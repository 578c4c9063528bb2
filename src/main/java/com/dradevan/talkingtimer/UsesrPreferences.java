/*
 * Preference screen for the talking timer's language, background image and rotating-background
 * settings. onCreate loads the preference XML, looks up the checkbox and file preferences, and
 * attaches listeners that push changes straight into static members of TalkingtimerActivity.
 * Choosing a custom background starts FileExplore, and onActivityResult stores the returned path
 * under the "custombackground" key. The two background checkboxes uncheck each other. Enabling
 * rotation copies two bundled images into TalkingtimerActivity.stMyExternalStoragePath when
 * tt001.jpg is not already there.
 */
package com.dradevan.talkingtimer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//PreferenceActivity for the user preferences
public class UsesrPreferences extends PreferenceActivity {
	
    /**
     * Kept so the anonymous listeners below can reach the activity as a Context, since `this`
     * inside them is the listener object.
     */
    private Context thisContext = this;
    /**
     * Held as fields so each checkbox listener can uncheck the other one.
     */
    CheckBoxPreference mCheckBoxEnableCustomBkgd;
    CheckBoxPreference mCheckBoxEnableRotatingBkgd;

   
    /**
     * Its summary shows the chosen background path and is updated again in onActivityResult.
     */
    PreferenceScreen mCustomBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.userpreferences);
		// Raised on every opening of this screen, whether or not anything is then changed.
		TalkingtimerActivity.bPreferencesModified = true;
		mCheckBoxEnableCustomBkgd = (CheckBoxPreference)getPreferenceScreen().findPreference("custom_background_on");
		mCustomBackground = (PreferenceScreen)getPreferenceScreen().findPreference("custom_background");
		// The fallback text is shown as the summary until a file has been picked and saved under
		// "custombackground".
		String stCustomBackground =  PreferenceManager.getDefaultSharedPreferences(this).getString("custombackground", "Select a file for background");
		mCustomBackground.setSummary(stCustomBackground);
		mCheckBoxEnableRotatingBkgd = (CheckBoxPreference)getPreferenceScreen().findPreference("enable_rotating_background");
		mCheckBoxEnableRotatingBkgd.setSummary("Place images in " + TalkingtimerActivity.stMyExternalStoragePath);
		
		
		// The key is looked up exactly as spelled in the preference XML.
		final Preference nLanguageSelection = findPreference("language_slection");
		 
		nLanguageSelection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {				
				// newValue is the selected list value; its text is shown in a toast and passed to
				// SetLanguage.
				String stLanguage = newValue.toString();
    			Toast.makeText(getBaseContext(), stLanguage + " Selected", Toast.LENGTH_LONG).show();
	     		TalkingtimerActivity.SetLanguage(stLanguage);
	     		
	     		// Returning true lets the framework save the new selection.
	     		return true;			}
		});
		
		 
		Preference nCustomBackground = findPreference("custom_background");
		nCustomBackground.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
	        	// Request code 3 is the only one onActivityResult acts on.
	        	Intent i = new Intent(UsesrPreferences.this, FileExplore.class);
            	startActivityForResult(i, 3);
            	return false;
			}
			
		});
		
		CheckBoxPreference nCheckBoxEnableCustomBkgd = (CheckBoxPreference)findPreference("custom_background_on");
		nCheckBoxEnableCustomBkgd.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the new Boolean state; an unchecked box falls back to the default
				// background.
				if(newValue.equals(false)){
					//Reset with the default background
					TalkingtimerActivity.setBackGround(null);
				}
				else{
					//If enable rotating backgound is true, then disable it, because they are mutually exclusive
					mCheckBoxEnableRotatingBkgd.setChecked(false);
					// Null when no file has been chosen yet, because the default passed here is
					// null.
					String stCustomBkgd = PreferenceManager.getDefaultSharedPreferences(thisContext).getString("custombackground", null);
					//Users may enable custom background without specifying a file, this could throw an error
					if (stCustomBkgd != null){
						TalkingtimerActivity.setBackGround(stCustomBkgd);
				  
					}
				}							
				// Returning true lets the checkbox keep its new state in either branch.
				return true;
			}
		});
		
		
		CheckBoxPreference nCheckBoxEnableRotatingBkgd = (CheckBoxPreference)findPreference("enable_rotating_background");
		nCheckBoxEnableRotatingBkgd.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Only turning rotation on shows the warning and prepares the images; turning it
				// off is just saved.
				if(newValue.equals(true)){
					//If enable Custom background is true, then disable it, because they are mutually exclusive
					mCheckBoxEnableCustomBkgd.setChecked(false);
					// The builder needs the activity context, which is why thisContext is used
					// rather than the listener.
					AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
	            	builder.setMessage("Warning! Depending on image size and device memory, this feature can cause instability. If it does, either reduce the image resolution or disable this feature.")
		            		.setCancelable(false)
		            		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int id) {
		            				// Pressing OK closes this preferences screen.
		            				finish();
		            			}
		            		});
	            	AlertDialog alert = builder.create();
	            	alert.show();
	            	//Create the file structure
	            	if (hasExternalStoragePrivatePicture() == false)
	            		createExternalStoragePrivatePicture();
				}
				// The new checkbox state is saved whether or not the image copy succeeded.
				return true;
			
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, reaches default and changes
		// nothing.
		switch(resultCode)
		{
			case RESULT_OK:
				//Only the file picker started with request code 3 is handled
				if (requestCode != 3)
					break;
			
				// Expects FileExplore to return the picked path as the "FileName" extra.
				Bundle extras = data.getExtras();
				String stFileName = extras.getString("FileName");
				TalkingtimerActivity.setBackGround(stFileName);
				mCustomBackground.setSummary(stFileName);
				// commit writes synchronously, so the key read in onCreate and in the checkbox
				// listener sees the new path straight away.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("custombackground", stFileName).commit();
				break;
			default:
				break;
		}
	}
		
	/**
	 * Does nothing unless external storage is mounted. Each image is copied in its own try block,
	 * so an IOException on tt001.jpg is logged and tt002.jpg is still attempted.
	 */
	void createExternalStoragePrivatePicture() {
	    // Create a path where we will place our private file on external
	    // storage.
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		    File file = new File(TalkingtimerActivity.stMyExternalStoragePath);
		    File outFile1 = new File(file, "tt001.jpg");
	        File outFile2 = new File(file, "tt002.jpg");
		    InputStream inputStream;
		    OutputStream outputStream;
		    byte[] buffer;
		    String filename;
		     
		    try {
				
		    	filename = outFile1.toString();
		    	// Creates the target folder before the first write; the second copy relies on it
		    	// already existing.
		    	file.mkdirs();
		    	inputStream = getResources().openRawResource(R.raw.t001);
		        outputStream = new FileOutputStream(outFile1);
		        // The buffer is sized from available(), and the whole resource is read with a
		        // single read call before being written out.
		        buffer = new byte[inputStream.available()];
		        inputStream.read(buffer);
		        outputStream.write(buffer);
		        inputStream.close();
		        outputStream.close();
		         
		        // Asks the media scanner to index the new file; the callback only logs the
		        // resulting path and URI.
		        MediaScannerConnection.scanFile(this, new String[] { filename }, null,
		                                        new MediaScannerConnection.OnScanCompletedListener() {
		            public void onScanCompleted(String path, Uri uri) {
		                Log.i("ExternalStorage", "Scanned " + path + ":");
		                Log.i("ExternalStorage", "-> uri=" + uri);
		            }
		        });
		         
		    } catch (IOException e) {
		        Log.w("ExternalStorage", "Error writing " + outFile1, e);
		    }
		    
		    // Copies the second raw image the same way as the first.
		    try {
				
		    	filename = outFile2.toString();
		    	inputStream = getResources().openRawResource(R.raw.t002);
		        outputStream = new FileOutputStream(outFile2);
		        buffer = new byte[inputStream.available()];
		        inputStream.read(buffer);
		        outputStream.write(buffer);
		        inputStream.close();
		        outputStream.close();
		         
		        MediaScannerConnection.scanFile(this, new String[] { filename }, null,
		                                        new MediaScannerConnection.OnScanCompletedListener() {
		            public void onScanCompleted(String path, Uri uri) {
		                Log.i("ExternalStorage", "Scanned " + path + ":");
		                Log.i("ExternalStorage", "-> uri=" + uri);
		            }
		        });
		         
		    } catch (IOException e) {
		        Log.w("ExternalStorage", "Error writing " + outFile2, e);
		    }

				
		}
	}
	
	/* Remove default images from external storage */
	void deleteExternalStoragePrivatePicture() {
	    // Get path for the file on external storage.
		String stFileName = TalkingtimerActivity.stMyExternalStoragePath;
		// With no storage path set, nothing is deleted.
		if (stFileName != null) {
	        // Only tt001.jpg is removed here.
	        File file = new File(stFileName, "tt001.jpg");
	        file.delete();
	    }
	}
	
	/* Checks if default images exist on external storage */
	boolean hasExternalStoragePrivatePicture() {
	    // Get path for the file on external storage.
		String stFileName = TalkingtimerActivity.stMyExternalStoragePath;
	    if (stFileName != null) {
	        // The presence of tt001.jpg alone is taken to mean the default images are in place.
	        File file = new File(stFileName, "tt001.jpg");
	        if(file.exists()){
	            return true;
	        }
	        else 
	        	return false;
	    }
	    // A null storage path counts as missing, so the rotating-background listener then calls
	    // createExternalStoragePrivatePicture.
	    return false;
	}
	
}
