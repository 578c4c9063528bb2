/*
 * Edits one stored blind structure for a poker tournament timer as a table of thirty rounds. Each
 * round has a small blind, big blind, ante, minutes, an optional break and an optional spoken
 * comment. onCreate picks the structure from the modelChoice preference, parses four preference
 * strings into data, bigblinddata, breakdata and sArrayofComments, and builds one table row per
 * round. Listeners on each row cascade values down the table, check numbers, and add or remove
 * break and comment rows. saveStructureToFile writes the edit fields and arrays back to
 * preferences on pause and after an import. ExportFile and the read methods move the same data to
 * and from a sectioned text file.
 */
package com.dradevan.talkingtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Activity that owns the blind table; several fields are static so the static FillBlindTable can
 * reach the edit fields of the instance that last ran onCreate.
 */
public class ConfigureBlind extends Activity {
	
	/**
	 * Column indexes into each row of data and tmpBlindSchedule: small blind, ante, then minutes.
	 */
	private static final int SBLIND = 0;
	private static final int ANTE = 1;
	private static final int DURATION = 2;
	
	/**
	 * Suffix that picks which stored structure is edited; every preference key read or written
	 * here ends in this number.
	 */
	private int modelChoice;
	
	/**
	 * Fixed round count that sizes every array and loop in this class and is the row count written
	 * to an export file.
	 */
	public static final int CUSTOM_BLINDS_NB_ROUNDS = 30;
	
	/**
	 * Section markers of the export file; the readers match them ignoring case and treat any line
	 * containing "[" as the end of a section.
	 */
	public static 
	String strModelNameHeader = "[ModelName]",
	strRoundsHeader = "[Rounds]",
	strBlindTableHeader = "[BlindTable]",
	strBreaksHeader = "[Breaks]",
	strCommentsHeader = "[Comments]",
	strBigBlindHeader = "[BigBlinds]";
	
	/**
	 * Stored as space-separated "small ante minutes" triples; it lists eighteen ten-minute rounds,
	 * then zeros, so later rounds have zero duration and are hidden.
	 */
	public static final String DEFAULT_CUSTOM_BLINDS = "1 0 10 2 0 10 3 0 10 4 0 10 5 0 10 6 0 10 7 0 10 8 0 10 10 0 10 15 0 10 20 0 10 30 0 10 40 0 10 50 0 10 60 0 10 70 0 10 90 0 10 100 0 10 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
	
	/**
	 * A zero here means no big blind was stored, and onCreate replaces it with twice the small
	 * blind.
	 */
	public static final String DEFAULT_BIG_BLINDS = "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
	
	public static final String DEFAULT_BREAKS = "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
	/**
	 * Old comma-separated comment format: twenty-nine empty comments followed by the closing
	 * message, which splits into exactly thirty parts.
	 */
	public static final String DEFAULT_COMMENTS = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,The Tournament has ended";
	
	/**
	 * Text put into the clicked round's comment when the user ends the tournament there.
	 */
	public static final String TOURNAMENT_ENDED = "The Tournament has ended";  
	
	/**
	 * Seed values read by FillBlindTable: the first small blind and the minutes given to every
	 * generated round.
	 */
	public static int 
	iInitialSmallBlind = 1, 
	iDuration = 10;
	
	static int iStartingChipCount = 100;
	static int iNumberofPlayers = 10;
	static boolean bAntes = false, bRebuys = false, bAddons = false;
	public static boolean bAntesWanted = false;
	static double dTournamentLength = 1;
	static int iRoundLength = 10;

	public static int iLastIncrementValue = 1;
	/**
	 * Limits applied when stepping blinds: no step is smaller than the smallest chip, and no small
	 * blind exceeds the maximum.
	 */
	public static int iSmallestChipDenomination = 1, iMaxSmallBlind = 1000000000; 
		
	private Context thisContext = this;
	
	/**
	 * Label of the third choice in the "+" dialog; the click handler switches it between ending
	 * the tournament and adding rounds.
	 */
	public String stEndTournament = "End Tournament";
	
	// Various table variables needed to permit adding a break/comment from a class method.
	private static 
	int[][] tmpBlindSchedule = new int[CUSTOM_BLINDS_NB_ROUNDS][3];
	/**
	 * Set by the "+" click handler so the dialog callback can insert a break or comment row after
	 * the clicked row.
	 */
	static TableLayout gtlMainTable;
	/**
	 * giRound is the clicked round (0 to 29); giRowIndex is that row's child position in the
	 * table, which is larger because of the header and any break or comment rows above it.
	 */
	static int giRound, giRowIndex;
	/**
	 * Loaded values per round, indexed by SBLIND, ANTE and DURATION; after loading, the edit
	 * fields hold the current values, but the duration column here is still checked by the "+"
	 * dialog.
	 */
	private int[][] data;
	/**
	 * Per-round big blind and break minutes; a break value of zero means the round has no break.
	 */
	private int[] bigblinddata, breakdata;
	
    /**
     * Edit fields of the table, one per round, indexed by round number; listeners find their field
     * through the Integer tag set on each view.
     */
    private static EditText[] blinds = new EditText[CUSTOM_BLINDS_NB_ROUNDS];
    private static EditText[] etBigBlinds = new EditText[CUSTOM_BLINDS_NB_ROUNDS];
    private static EditText[] antes = new EditText[CUSTOM_BLINDS_NB_ROUNDS];
    private static EditText[] durations = new EditText[CUSTOM_BLINDS_NB_ROUNDS];
    private TextView txtModelName; 
    /**
     * One comment per round; an empty string means no comment row is shown for that round.
     */
    public String[] sArrayofComments = {"","","","","","","","","","","","","","","","","","","","",
			"","","","","","","","","",""};
    
    public View vCurrentRow = null;
    
    /**
     * Multiplier applied to a small blind to get the next round's small blind before rounding.
     */
    public static double dXFactor = 1.33;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Layout must be set before the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configureblind);
        
        txtModelName = (TextView)findViewById(R.id.editStructureName);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisContext);
        // Index of the structure to edit; the model name is stored under "Model<index>Name".
        modelChoice = prefs.getInt("modelChoice", 0);
        String stModelChoiceName = "Model"+modelChoice+"Name";
        String stModelNameTemp = prefs.getString(stModelChoiceName, "");
        txtModelName.setText(stModelNameTemp);
        
        // Save the Model Name if the user changes it.
        txtModelName.setOnKeyListener(new OnKeyListener() {
            // Saves the name as soon as Enter is pressed, consuming the key, so the name is kept
            // even if the table is not saved.
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
	   			 // Save preferences on pressing the enter button
	   			 if (event.getAction() == KeyEvent.ACTION_DOWN) 
	   			    switch (keyCode) {
	   			    case KeyEvent.KEYCODE_ENTER:
	   			     // Perform action on Enter key press
	   			    	
	   			    	String stModelNameTemp = txtModelName.getText().toString();
	   			    	PreferenceManager.getDefaultSharedPreferences(thisContext).edit().putString("Model"+modelChoice+"Name", stModelNameTemp).commit();
	   			     return true;
	   			    default:
	   			     break;
	   			    }
	   			 return false;
	   			}
        });
     
        
        /* Fetch the blind model from the preferences */
        data = new int[CUSTOM_BLINDS_NB_ROUNDS][3];
        bigblinddata = new int[CUSTOM_BLINDS_NB_ROUNDS];
        
    	// Blind triples for this model, falling back to the default when nothing is stored yet.
    	String customBlind = prefs.getString("custom"+modelChoice, DEFAULT_CUSTOM_BLINDS);
		StringTokenizer st = new StringTokenizer(customBlind);
		
		String bigBlind = prefs.getString("bigblinds"+modelChoice, DEFAULT_BIG_BLINDS);
		StringTokenizer st1 = new StringTokenizer(bigBlind);
		// Any missing or non-numeric token in either string throws and sends all thirty rounds to
		// the default values below.
		try
		{
			for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			{
				data[i][SBLIND] = Integer.valueOf(st.nextToken());
				data[i][ANTE] = Integer.valueOf(st.nextToken());
				data[i][DURATION] = Integer.valueOf(st.nextToken());
				bigblinddata[i] = Integer.valueOf(st1.nextToken());
				// For example, a stored small blind of 25 with a stored big blind of 0 shows a big
				// blind of 50.
				if (bigblinddata[i] == 0) // No big blind stored, use twice the small blind
					bigblinddata[i] = (data[i][SBLIND]*2);
			}
		}
		catch(Exception e) {
			// Rounds already parsed are overwritten, so a partly corrupted string never mixes with
			// the default.
			Log.e("PokerBlinds", "corrupted model?");
			
			// go with the default
			String stModel = DEFAULT_CUSTOM_BLINDS;
			StringTokenizer st2 = new StringTokenizer(stModel);
			
			for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			{
				data[i][SBLIND] = Integer.valueOf(st2.nextToken());
				data[i][ANTE] = Integer.valueOf(st2.nextToken());
				data[i][DURATION] = Integer.valueOf(st2.nextToken());
				bigblinddata[i] = (data[i][SBLIND]*2);
			}
		}
        
		// Break minutes per round, parsed the same way; a bad string makes every round break-free.
		breakdata = new int[CUSTOM_BLINDS_NB_ROUNDS];
		String Breaks = prefs.getString("breaks"+modelChoice, DEFAULT_BREAKS);
		StringTokenizer stBreaks = new StringTokenizer(Breaks);
		try
		{
			for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			{
				breakdata[i] = Integer.valueOf(stBreaks.nextToken());
			}
		}
		catch(Exception e) {
			Log.e("PokerBlinds", "corrupted break model?");
			
			// go with the default
			String stModel = DEFAULT_BREAKS;
			StringTokenizer st2 = new StringTokenizer(stModel);
			
			for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			{
				breakdata[i] = Integer.valueOf(st2.nextToken());
			}
		}

		// Current saves separate comments with "~"; older saves used commas.
		String Comments = prefs.getString("comments"+modelChoice, DEFAULT_COMMENTS);

		// Comments are saved with a "~" after each, so a full set of 30 splits into 30 parts once
		// the final "~" is taken off; empty comments at the end are kept.
		sArrayofComments = Comments.replaceFirst("~$", "").split("~", -1);

		// Any count other than thirty means this is not the tilde format, so the comma format is
		// tried next.
		if (sArrayofComments.length != CUSTOM_BLINDS_NB_ROUNDS)
		{ // Old Format?
		
			// split without a limit drops trailing empty parts, so a comma string only reaches
			// thirty parts when its last comment is not empty.
			sArrayofComments = Comments.split(",");

			if (sArrayofComments.length != CUSTOM_BLINDS_NB_ROUNDS)
			{ // We have a bad setting, revert to default.
				Comments = DEFAULT_COMMENTS;
				sArrayofComments = Comments.split(",");  
			}
		}		
		
		// The table we want to dynamically fill
		TableLayout tl = (TableLayout) findViewById(R.id.tab);
		
		// Here: fill Table with Column Headers
		TableRow trHeader = new TableRow(this);
		// The header row labels the six columns that every round row fills: level, small, big,
		// ante, minutes and the "+" add control.
		trHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView tvLvl = new TextView(this);
		tvLvl.setTextColor(Color.CYAN);
		tvLvl.setText("Lvl");
		trHeader.addView(tvLvl);		
		
		TextView tvSLbl = new TextView(this);
		tvSLbl.setTextColor(Color.CYAN);
		tvSLbl.setText("Small");
		tvSLbl.setGravity(Gravity.CENTER_HORIZONTAL);
		trHeader.addView(tvSLbl);
		
		TextView tvLBlbl = new TextView(this);
		tvLBlbl.setTextColor(Color.CYAN);
		tvLBlbl.setText("Big");
		tvLBlbl.setGravity(Gravity.CENTER_HORIZONTAL);
		trHeader.addView(tvLBlbl);
		
		TextView tvALbl = new TextView(this);
		tvALbl.setTextColor(Color.CYAN);
		tvALbl.setText("Ante ");
		tvALbl.setGravity(Gravity.CENTER_HORIZONTAL);
		trHeader.addView(tvALbl);
		
		TextView tvDLbl = new TextView(this);
		tvDLbl.setTextColor(Color.CYAN);
		tvDLbl.setText("Min");
		tvDLbl.setGravity(Gravity.CENTER_HORIZONTAL);
		trHeader.addView(tvDLbl);
		
		TextView tvBreakLbl = new TextView(this);
		tvBreakLbl.setTextColor(Color.CYAN);
		tvBreakLbl.setText("Break");
		tvBreakLbl.setGravity(Gravity.CENTER_HORIZONTAL);
		trHeader.addView(tvBreakLbl);
		
		// The header is child 0 of the table, so a round's row index in the table is always at
		// least its round number plus one.
		tl.addView(trHeader, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

// now actually fill the table with blind structure
		Boolean bHideAll = false;
		
        // Builds one row per round in order; each row's break and comment rows are appended right
        // after it, which keeps them directly below their round.
        for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
        {
	       	 TableRow tr = new TableRow(this);
	         tr.setGravity(Gravity.CENTER_HORIZONTAL);
	         
	         TextView tvTempLvl = new TextView(this);
	         tvTempLvl.setTextColor(Color.YELLOW);
	         // Level numbers are shown from 1 while tags and arrays use 0-based rounds.
	         tvTempLvl.setText(Integer.toString(i+1));
	         tr.addView(tvTempLvl);
	         
	         EditText et = new EditText(this);
	         blinds[i] = et;
	         et.setText(Integer.toString(data[i][SBLIND]));
	         et.setSelectAllOnFocus(true);
	         et.setInputType(InputType.TYPE_CLASS_NUMBER);
	         // The tag carries the round number to the shared listener code, which uses it to find
	         // this row's fields in the static arrays.
	         et.setTag(new Integer(i));
	         tr.addView(et);
// Big Blinds
	         EditText et2 = new EditText(this);
	         etBigBlinds[i] = et2;
	         et2.setText(Integer.toString(bigblinddata[i]));
	         et2.setInputType(InputType.TYPE_CLASS_NUMBER);
	         et2.setTag(new Integer(i));
	         tr.addView(et2);
	         
// When a small blind is changed, change the big blind and all subsequent rows cascade
	         et.setOnKeyListener(new OnKeyListener() {
				// Enter reprices this row and every later row; Tab only fixes this row's big blind
				// and moves on to the ante field.
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
					{
						// A non-numeric entry shows a toast and consumes the key, so nothing below
						// it changes.
						String stTemp = blinds[((Integer)v.getTag()).intValue()].getText().toString();
						int iResult;
						try
						{
							iResult = Integer.valueOf(stTemp);
						}
						
						catch(Exception e)
						{
					    	Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
					    	return true;
						}
						
						// The big blind is always reset to double the small blind, overwriting any
						// hand-entered big blind.
						etBigBlinds[((Integer)v.getTag()).intValue()].setText(Integer.toString(iResult*2));
						int iNewIncreaseValue;
						//Cascade the increase to all subsequent rows
						for (int i = (((Integer)v.getTag()).intValue()+1); i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
						{
							// Each later round steps from the one before; for example 10 gives 15,
							// then 20 (19.95 truncates to 19, which rounds down to 15, then gains
							// one unit of 5).
							iNewIncreaseValue = IncrementCurrentBlind(iResult);
							blinds[i].setText(Integer.toString(iNewIncreaseValue));
							etBigBlinds[i].setText(Integer.toString(iNewIncreaseValue*2));
							iResult = iNewIncreaseValue;
						}
						return true;
					}
					else if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_TAB))
					{
						String stTemp = blinds[((Integer)v.getTag()).intValue()].getText().toString();
						int iResult;
						try
						{
							iResult = Integer.valueOf(stTemp);
						}
						
						catch(Exception e)
						{
					    	Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
					    	return true;
						}

						etBigBlinds[((Integer)v.getTag()).intValue()].setText(Integer.toString(iResult*2));
						// Focus jumps to the ante field of the same round, skipping the big blind
						// field.
						antes[((Integer)v.getTag()).intValue()].requestFocus();
						return true;
					}
											
					return false;
				} 
			});
	         
	         
// if the small blind focus changes then update the big blind too
	         et.setOnFocusChangeListener(new OnFocusChangeListener() {
	        	 // Losing focus also reprices the big blind, but only for this row; nothing
	        	 // cascades.
	        	 public void onFocusChange(View v, boolean hasFocus) {
	        		 if (!hasFocus)
	        		 {
	        			 String stTemp = blinds[((Integer)v.getTag()).intValue()].getText().toString();
							int iResult;
							try
							{
								iResult = Integer.valueOf(stTemp);
							}
							
							catch(Exception e)
							{
						    	Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
						    	// An unreadable small blind leaves the big blind showing 0.
						    	iResult = 0;
							}
	        			 etBigBlinds[((Integer)v.getTag()).intValue()].setText(Integer.toString(iResult*2));
						}
					}
	         });
	         
	         // Big blind fields are checked but never change other fields; the checked value is
	         // only read back when the structure is saved.
	         et2.setOnKeyListener(new OnKeyListener(){
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
						{
							String sb = etBigBlinds[((Integer)v.getTag()).intValue()].getText().toString();
							try {
								// The parsed value is thrown away; the call only tests whether the
								// text is a valid integer.
								Integer.valueOf(sb).intValue();
							}
							catch(Exception e) {
								Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
					            return true;
							}
							
							return true;
						}
						else if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_TAB))
						{
							String sb = etBigBlinds[((Integer)v.getTag()).intValue()].getText().toString();
							try {
								Integer.valueOf(sb).intValue();
							}
							catch(Exception e) {
								Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
					            return true;
							}
							
							// Tab moves focus to the ante field of the same round.
							antes[((Integer)v.getTag()).intValue()].requestFocus();
							return true;
						}
												
	   					return false;
					} 
				});
	         
// When focus leaves the big blind field, validate its value
	         et2.setOnFocusChangeListener(new OnFocusChangeListener() {
	        	 // Shows a toast for an invalid big blind but keeps the text, so the next save
	        	 // will reject the whole table.
	        	 public void onFocusChange(View v, boolean hasFocus) {
	        		 if (!hasFocus)
	        		 {
	        			 String sb = etBigBlinds[((Integer)v.getTag()).intValue()].getText().toString();
	     				try {
	     					Integer.valueOf(sb).intValue();
	     				}
	     				catch(Exception e) {
	     					Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
	     				}
	        		 }
	        	 }
	         });

	         
	         EditText et3 = new EditText(this);
	         antes[i] = et3;
	         et3.setText(Integer.toString(data[i][ANTE]));
	         // A minimum width of three ems keeps the ante column from collapsing when it holds a
	         // small number.
	         et3.setMinEms(3);
	         et3.setSelectAllOnFocus(true);
	         et3.setInputType(InputType.TYPE_CLASS_NUMBER);
	         et3.setTag(new Integer(i));
	         tr.addView(et3);
	         // Enter copies this ante to every later round; for example, entering 5 in round 3
	         // sets rounds 4 to 30 to 5.
	         et3.setOnKeyListener(new OnKeyListener(){
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
						{
							String sb = antes[((Integer)v.getTag()).intValue()].getText().toString();
							try
							{
								Integer.valueOf(sb).intValue();
							}
							catch(Exception e)
							{
						    	Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
						    	return true;
							}
							 
							// The text is copied exactly as typed; earlier rounds are left alone.
							for (int j = (((Integer)v.getTag()).intValue() + 1); j < CUSTOM_BLINDS_NB_ROUNDS ; j++)
							{
								antes[j].setText(sb);
							}
							return true;
						}
						return false;
					} 
				});
	         
	         EditText et4 = new EditText(this);
	         durations[i] = et4;
	         et4.setText(Integer.toString(data[i][DURATION]));
	         et4.setSelectAllOnFocus(true);
	         et4.setInputType(InputType.TYPE_CLASS_NUMBER);
	         et4.setTag(new Integer(i));
	         tr.addView(et4);
	         // Enter copies this round's minutes to every later round, the same way the ante field
	         // does.
	         et4.setOnKeyListener(new OnKeyListener(){
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
						{
							String sb = durations[((Integer)v.getTag()).intValue()].getText().toString();
							
							try
							{
								Integer.valueOf(sb).intValue();
							}
							catch(Exception e)
							{
						    	Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
						    	return true;
							}
							
							// Hidden rows are changed too, so rounds revealed later carry the new
							// length.
							for (int j = (((Integer)v.getTag()).intValue() + 1); j < CUSTOM_BLINDS_NB_ROUNDS ; j++)
							{
								durations[j].setText(sb);
							}
							return true;
						}
						return false;
					} 
				});
	         
	         TextView tv = new TextView(this);
	         tv.setTextColor(Color.YELLOW);
	         tv.setText("   +    ");
	         tv.setGravity(Gravity.CENTER_HORIZONTAL);
	         // The tag gives the clicked round, from which the break, comment and
	         // end-of-tournament actions work.
	         tv.setTag(new Integer(i));
	         tr.addView(tv);
	         
	         // Opens a three-choice dialog to add a break, add a comment, or end the tournament
	         // after this round or show more rounds.
	         tv.setOnClickListener(new OnClickListener() 
	         {
	            @Override
	            public void onClick(View v) 
	            { 
	            	// Get the row which forms parent of the view that the user has clicked on.
	            	// Allows us to actually add in a row after the current one of a break/comment:
	            	TableRow tr = (TableRow) v.getParent();
	            	
	            	// Essentially get the table which forms the parent of the row:
	            	TableLayout tl = (TableLayout) tr.getParent();
	           
	            	//Store the index of the row that contains the button press
	            	int iRowIndex = (Integer)v.getTag();
	            	// The table position, not the round, decides where a new row goes, because
	            	// break and comment rows sit between round rows.
	            	giRowIndex = tl.indexOfChild(tr);
	            	gtlMainTable = tl;
	            	
	            	// Store the round that was clicked:
	            	giRound = iRowIndex;
	            	
	            	// Determine the contents of the extra option - whether we have come to the end of the declared structure
	            	// which will therefore allow more rounds to be added in:
	            	int iAfterClickedIndex = giRound +1;
	            	// The choice depends on the next round's stored duration: a non-zero duration
	            	// offers ending here, and zero offers more rounds.
	            	if (iAfterClickedIndex < CUSTOM_BLINDS_NB_ROUNDS)
	            	{
	            		if(data[iAfterClickedIndex][DURATION] != 0)
	            			stEndTournament = "End Tournament";
	            		else
	            			stEndTournament = "Add More Rounds";
	            	}
	            	// Define list of menu items
	            	final String[] items = {"Add Break", "Add Spoken Comment",stEndTournament};

	            	// The dialog callback runs later, so the clicked view is kept for
	            	// EndTournament and AddMoreRounds.
	            	vCurrentRow = v;
					
					// Make a new Alert dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
	            	builder.setTitle("Add Break or Comment");
	            	// Items are numbered 0 for a break, 1 for a comment and 2 for the end or
	            	// more-rounds choice.
	            	builder.setItems(items, new DialogInterface.OnClickListener() {
	            	    public void onClick(DialogInterface dialog, int item) {
	            	    
	            		// Enforce the addition of only one break and one comment per round.
	            		// Check breakdata array at position - only can add a new break if there currently is no value
	            		if (item == 0 && breakdata[giRound] == 0)
	            		{   
	            			// Only runs when the round has no break yet, so each round has at most
	            			// one break row.
	            			AddBreakColumnStatic(); 
	            		}
	            		// Add the comment if it is blank
	            		if (item == 1 && sArrayofComments[giRound].matches(""))
	            		{  
	            			// Only runs when the round's comment is empty, so each round has at
	            			// most one comment row.
	            			AddCommentRowStatic();
	            		}
	            		
	            		if (item == 2)
	            		{
	            			// The stored label decides the action, so it matches the text the user
	            			// saw in the dialog.
	            			if(stEndTournament.equals("End Tournament"))
	            				EndTournament(vCurrentRow);
	            			else
	            				AddMoreRounds(vCurrentRow);
	            		}
	            	}
	            	});
					
					builder.create().show();
					
	            }    
	         });
	              
	         // Rows are still added when hidden, so the table always has a row for every round and
	         // the static arrays hold all thirty fields.
	         tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	 // Once a round with a zero duration is reached, hide any further rounds
        	 if (bHideAll)
        		 tr.setVisibility(View.INVISIBLE);
        	 else
        	 {
        		// Show the stored break for this round
  	         	 if (breakdata[i] != 0)
  	         		 AddBreakColumn(tl,-1,i);
  	         	// Show the stored comment for this round
  	         	 if (!sArrayofComments[i].matches(""))
  	         		 AddCommentRow(tl,-1,i);
        	 }
        	
        	 // Once the next round has zero minutes, that round and every one after it are hidden,
        	 // and their break and comment rows are not built.
        	 if (  ((i+1) < CUSTOM_BLINDS_NB_ROUNDS) && (data[i+1][DURATION] == 0) )
        		 bHideAll = true;
        }
        
        Button b = (Button)findViewById(R.id.save1);
        b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
         	   // Leaving here triggers onPause, which saves the table.
         	   finish();
            }
         });
        
        final Button butBlindWizard = (Button)findViewById(R.id.butBlindWizardID);
        butBlindWizard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Intent blindWizIntent = new Intent(ConfigureBlind.this, BlindWizard.class);
                // Opened on top of this activity; when it closes, onPause has already saved
                // whatever the table held before it opened.
                startActivity(blindWizIntent);
            	
            }
        });
        
        final Button butExport = (Button)findViewById(R.id.butExportID);
        butExport.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ExportFile();
            }
        });
        
        final Button butImport = (Button)findViewById(R.id.butImportID);
        butImport.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            	Intent intent = new Intent(ConfigureBlind.this, FileExplore.class);
            	// Request code 3 is matched in onActivityResult, which imports the chosen file.
            	startActivityForResult(intent, 3);
            	
            }
        });
    }
        
	/* Saves the structure to the preferences when leaving the activity. */
	@Override
	public void onPause()
	{
		// Saving happens before the superclass call, so every exit path, including the back button
		// and the save button, stores the table.
		saveStructureToFile();
		super.onPause();
	}

	/**
	 * Builds all four preference strings from the edit fields and arrays, then writes them
	 * together with the model name; an unreadable number in any round stops the save and leaves
	 * the stored structure unchanged.
	 */
	void saveStructureToFile()
	{
		// Keys are suffixed with modelChoice so each structure keeps its own values.
		String stCustBlindModelName = "custom"+modelChoice;
		String stBigBlindModelName= "bigblinds"+modelChoice;
		String stBreaksModelName= "breaks"+modelChoice;
		String stCommentsModelName= "comments"+modelChoice;
		
		int sb = 0, dur = 0, bigblind, iBreakVal;
		String ant;
		String stCustomBlinds = "", stBigBlinds = "", stBreaks = "", stComments = "";
	
    	// Flags the main activity that blinds changed; the focus request then makes any break or
    	// comment field with focus lose it, so its listener copies pending text into breakdata or
    	// sArrayofComments.
    	TalkingtimerActivity.bBlindsModified = true;
    	
    	// Take the focus off the edit fields so that pending edits are registered in the arrays.
    	txtModelName.requestFocus();
	    
	 // Store our settings into a new array of blinds
	       for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
	       {
	    	   // One bad field in any round throws and aborts the loop before anything has been
	    	   // written.
	    	   try {
		    	   sb = Integer.valueOf(blinds[i].getText().toString());
		    	   // Parsing and re-formatting normalizes the ante text, for example "05" becomes
		    	   // "5".
		    	   ant = Integer.toString(Integer.valueOf(antes[i].getText().toString()));
					dur = Integer.valueOf(durations[i].getText().toString());
		    	   // Each round adds "small ante minutes " to the string, the same format onCreate
		    	   // reads back.
		    	   stCustomBlinds = stCustomBlinds + sb + " " + ant + " " + dur  +" ";
				
					// Big Blinds
					bigblind = Integer.valueOf(etBigBlinds[i].getText().toString());
					// The big blind is saved as entered, even when it is not double the small
					// blind.
					stBigBlinds = stBigBlinds + bigblind +" ";
					
					iBreakVal = breakdata[i];
					stBreaks = stBreaks + iBreakVal +" ";
					// Each comment is followed by "~", so thirty comments give thirty tilde-ended
					// parts for onCreate to split.
					stComments = stComments + sArrayofComments[i] + "~";
	    	   }
	    	   catch(Exception e){
				   	// A toast is shown and nothing is written, so the preferences still hold the
				   	// last good save.
				   	Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
				   	return;
	    	   }
	       }
	       
	       // Save them to the Shared Preferences on the device.
	       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisContext);
	       // Each commit writes synchronously, so all values are stored before the activity
	       // finishes.
	       prefs.edit().putString(stCustBlindModelName, stCustomBlinds).commit();
	       prefs.edit().putString(stBigBlindModelName, stBigBlinds).commit();		       
	       
	       // Model name saving
	       String stModelName = txtModelName.getText().toString();
	       // The name is saved alongside the table, so a name typed without pressing Enter is
	       // still kept.
	       prefs.edit().putString("Model"+modelChoice+"Name", stModelName).commit();		       
	       
	       prefs.edit().putString(stBreaksModelName, stBreaks).commit();
	       prefs.edit().putString(stCommentsModelName, stComments).commit();
	}
	
	/**
	 * Sets the next round's minutes to zero, puts the closing message on the clicked round when it
	 * has no comment, then hides every table row below it.
	 */
	void EndTournament(View v)
	{
		// Same deal as adding a new column or break.
		TableRow tr = (TableRow) v.getParent();
		// The round row's parent is the table, so a dialog opened from any row leads back to the
		// same table.
		TableLayout tl = (TableLayout) tr.getParent();
		int iRound = (Integer)v.getTag();
		
		// The table position of the clicked round; new rows are placed and hiding starts relative
		// to it.
		int iRowIndex =	tl.indexOfChild(tr);
		
		// Do only if there is at least one more row after the clicked one.
       	 if ( (iRound + 1) < CUSTOM_BLINDS_NB_ROUNDS)
       	 {
       		// Changing data here means a later "+" on this round offers "Add More Rounds" instead.
       		data[iRound + 1][DURATION] = 0;
       		durations[iRound + 1].setText(Integer.toString(data[iRound + 1][DURATION]));
       		 
       		// An existing comment is kept as it is, and no closing message is added.
       		if (sArrayofComments[iRound].matches(""))
       		{
       			sArrayofComments[iRound] = TOURNAMENT_ENDED;
       			// The comment row goes directly below the clicked round.
       			AddCommentRow(tl,iRowIndex,iRound);
       			// When adding a comment, increment iRowIndex so that the next section hides the correct rows
       			iRowIndex++;
       		}   		 
       	 }
       	 
       	// Hiding starts one row after the round row, or after the new comment row; for example, a
       	// round at child 5 with a new comment at child 6 hides from child 7 on.
       	iRowIndex++;
		// Rows already below the round, such as its own break row, also fall in this range and are
		// hidden.
		MakeRowInvisible(tl,iRowIndex);
	}
	
	/**
	 * Gives the next round the clicked round's minutes and shows every row from the next table
	 * position to the end of the table.
	 */
	void AddMoreRounds(View v)
	{
		// Same deal as adding a new column or break.
		TableRow tr = (TableRow) v.getParent();
		TableLayout tl = (TableLayout) tr.getParent();
		int iRound = (Integer)v.getTag();
		
		// The clicked row's table position, so the row after it is where showing starts.
		int iRowIndex =	tl.indexOfChild(tr);
		
		// Do only if there is at least one more row after the clicked one.
       	 if ( (iRound + 1) < CUSTOM_BLINDS_NB_ROUNDS)
       	 {
       		// For example, a 15-minute round makes the next round 15 minutes long, so it is no
       		// longer treated as the end.
       		data[iRound + 1][DURATION] = data[iRound][DURATION];
       		durations[iRound + 1].setText(Integer.toString(data[iRound + 1][DURATION]));
       	 }
       	 
       	iRowIndex++;
		// Every later row is shown, not only the next round's.
		MakeRowVisible(tl,iRowIndex);
	}
	
	/**
	 * Rows are hidden with INVISIBLE, so they keep their space in the layout and their fields keep
	 * their values for saving.
	 */
	void MakeRowInvisible(TableLayout tl, int iRowIndex)
	{
		// Hide every row from the given index on.
		while (iRowIndex < tl.getChildCount() )
		{
			// Every child of the table is a TableRow: the header, round rows, break rows and
			// comment rows.
			TableRow trInvisible = (TableRow) tl.getChildAt(iRowIndex);
			trInvisible.setVisibility(View.INVISIBLE);
			iRowIndex++;
		}
	}
	
	/**
	 * Counterpart of MakeRowInvisible, restoring every row from the index to the end of the table.
	 */
	void MakeRowVisible(TableLayout tl, int iRowIndex)
	{
		// Show every row from the given index on.
		while (iRowIndex < tl.getChildCount() )
		{
			TableRow trVisible = (TableRow) tl.getChildAt(iRowIndex);
			trVisible.setVisibility(View.VISIBLE);
			iRowIndex++;
		}
	}
	
	/**
	 * Called from the dialog callback, which has no parameters, so the table and position come
	 * from the statics set on click.
	 */
	void AddBreakColumnStatic()
	{
		AddBreakColumn(gtlMainTable,giRowIndex,giRound);
	}
	
	/**
	 * Builds a break row for the round and places it after child iRowIndex, or at the end of the
	 * table when iRowIndex is negative, as onCreate does while rows are built in order.
	 */
	void AddBreakColumn(TableLayout tl, int iRowIndex, int iRound)
	{
        // Each break row holds a label, a minutes field and a remove control.
        TableRow trBreak = new TableRow(thisContext);
        trBreak.setGravity(Gravity.CENTER_HORIZONTAL);
        
        TextView tvTempBreak = new TextView(thisContext);
        tvTempBreak.setTextColor(Color.RED);
        tvTempBreak.setText("   *** BREAK ***   ");
        trBreak.addView(tvTempBreak);
        
	    // The label's layout params exist only after it is added to the row, so they are read here
	    // rather than built.
	    TableRow.LayoutParams p = (TableRow.LayoutParams)tvTempBreak.getLayoutParams();
        // This makes the view span 4 columns
        p.span = 4;
        tvTempBreak.setLayoutParams(p);
        
        // The minutes field lands in the "Min" column because the label spans the first four
        // columns.
        EditText et7 = new EditText(thisContext);
        
	     // If we currently have an empty break then put 10 in the value
	     if (breakdata[iRound] == 0)
	    	 breakdata[iRound] = 10;
        
	    // A new break starts at 10 minutes; a stored break shows its saved value.
	    et7.setText(Integer.toString(breakdata[iRound]));
	    et7.setSelectAllOnFocus(true);
        et7.setInputType(InputType.TYPE_CLASS_NUMBER);
        et7.setTag(new Integer(iRound));
        trBreak.addView(et7);
        
        // breakdata is only updated when the field loses focus, which is why saving first moves
        // focus away.
        et7.setOnFocusChangeListener(new OnFocusChangeListener() {
       	 public void onFocusChange(View v, boolean hasFocus) {
       		 if (!hasFocus)
       		 {
       			 String stTemp = ((TextView)v).getText().toString();

       			 try
       			 {
       				 // Stores the break under the round from the tag, not under the row's
       				 // position.
       				 breakdata[((Integer)v.getTag()).intValue()] = Integer.valueOf(stTemp);
       			 }
       			 catch(Exception e)
       			 {
       				 Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
       				 // An unreadable break is stored as zero, which counts as no break when
       				 // saving.
       				 breakdata[((Integer)v.getTag()).intValue()] = 0;
       			 }
					}
				}
        });
        
     // Add in a remove button
        
        TextView tvRemoveBreak = new TextView(this);
        // The red "x" sits in the sixth column and removes only this break row.
        tvRemoveBreak.setTextColor(Color.RED);
        tvRemoveBreak.setText("   x    ");
        tvRemoveBreak.setGravity(Gravity.CENTER_HORIZONTAL);
        tvRemoveBreak.setTag(new Integer(iRound));
        trBreak.addView(tvRemoveBreak);
        
        // Clearing breakdata lets a new break be added later and saves the round without one.
        tvRemoveBreak.setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
           { 
           	// Same deal as adding a new row.
           	TableRow tr = (TableRow) v.getParent();
           	TableLayout tl = (TableLayout) tr.getParent();
           	int iRound = (Integer)v.getTag();
           	int iRowIndex =	tl.indexOfChild(tr);
           	// Removing the row shifts later children up, but positions are always read again on
           	// the next click.
           	breakdata[iRound] = 0;
           	// Remove the break row.
           	tl.removeView(tr);
     	}
        });
        
        
        // A position of 0 or more inserts directly below that child; -1 appends to the end of the
        // table.
        if (iRowIndex >= 0)
        	tl.addView(trBreak, iRowIndex + 1);
        else
        	tl.addView(trBreak);
	}
	
	/**
	 * Dialog counterpart of AddBreakColumnStatic, using the same statics set by the "+" click.
	 */
	void AddCommentRowStatic()
	{
		AddCommentRow(gtlMainTable,giRowIndex,giRound);
	}
	
	/**
	 * Builds an editable comment row for the round and places it as AddBreakColumn does: after
	 * child iRowIndex, or at the end when the index is negative.
	 */
	void AddCommentRow(TableLayout tl, int iRowIndex, int iRound)
	{
		TableRow trComment = new TableRow(thisContext);
		trComment.setGravity(Gravity.CENTER_HORIZONTAL);
		
		EditText etComment = new EditText(thisContext);
		
		if  (sArrayofComments[iRound].matches(""))
			sArrayofComments[iRound] = "Please colour up your chips now";
		
		// A new comment starts with a chip colour-up reminder; a stored comment shows its saved
		// text.
		etComment.setText(sArrayofComments[iRound]);
		etComment.setTag(new Integer(iRound));
		trComment.addView(etComment);
		// Spanning five columns stretches the text across level through minutes and leaves the
		// sixth column for the remove control.
		TableRow.LayoutParams p = (TableRow.LayoutParams)etComment.getLayoutParams();
	        // This makes the view span 5 columns
        p.span = 5;
        etComment.setLayoutParams(p);
		
		// Edits reach sArrayofComments only when focus leaves the field.
		etComment.setOnFocusChangeListener(new OnFocusChangeListener() {
	       	 public void onFocusChange(View v, boolean hasFocus) {
	       		 if (!hasFocus)
	       		 {
	       			String stTemp = ((TextView)v).getText().toString();
	       			// An emptied field stores an empty comment, which onCreate later treats as no
	       			// comment.
	       			sArrayofComments[((Integer)v.getTag()).intValue()] = stTemp;
					}
				}
	        });
		
        // Add in a remove button
        
        TextView tvRemoveComment = new TextView(this);
        // The red "x" removes the comment row but only clears the array when the round is not the
        // last one.
        tvRemoveComment.setTextColor(Color.RED);
        tvRemoveComment.setText("   x    ");
        tvRemoveComment.setGravity(Gravity.CENTER_HORIZONTAL);
        tvRemoveComment.setTag(new Integer(iRound));
        trComment.addView(tvRemoveComment);
        
        // Removal is refused for round 30, so its comment, by default the closing message, cannot
        // be removed here.
        tvRemoveComment.setOnClickListener(new OnClickListener() 
        {
           @Override
           public void onClick(View v) 
           { 
           	// Same deal as adding a new row.
           	TableRow tr = (TableRow) v.getParent();
           	TableLayout tl = (TableLayout) tr.getParent();
           	int iRound = (Integer)v.getTag();
           	int iRowIndex =	tl.indexOfChild(tr);
           	// Rounds 1 to 29 give an index below 29, so their comments can be removed.
           	if (iRound + 1 < CUSTOM_BLINDS_NB_ROUNDS) // Can't remove the last line.
           	{
           		sArrayofComments[iRound] = "";
           		// Remove the comment row.
           		tl.removeView(tr);
           	}
     		}
        });
		
        /* if we have passed down a row index that is not -1 then add the comment below that row
         * Otherwise just add the comment row like normal.
         */
        if (iRowIndex >= 0)
        	tl.addView(trComment, iRowIndex + 1);
        else
        	tl.addView(trComment);
	}
	
	/**
	 * Gives the next small blind: the current blind times dXFactor, truncated, rounded down to a
	 * step that grows with size, and never below the current blind plus one step; for example 100
	 * gives 133, rounded down to 125 with steps of 25.
	 */
	private static int IncrementCurrentBlind(int iCurrentBlind)
	{
        // Truncates before any rounding, so 1 times 1.33 gives 1.
        int sbvalue = (int) (iCurrentBlind * dXFactor);
        
        // If we are passing down a small blind of zero then just return zero, more like an ante.
        if (iCurrentBlind == 0)
        	return 0;
        
        // Values above 2000 step by 1000.
        int iUnitBase = 1000;
       	// The step is chosen from the raised value, not the current one; for example 10 raises to
       	// 13, which falls in the up-to-25 band with steps of 5.
       	if(sbvalue<=10)
       		iUnitBase = 1;
    	else if(sbvalue<=25)
        	iUnitBase = 5;
    	else if(sbvalue<=50)
       		iUnitBase = 10;
    	else if(sbvalue<=150)
    		iUnitBase = 25;
    	else if(sbvalue<=300)
    		iUnitBase = 50;
    	else if(sbvalue<=700)
       		iUnitBase = 100;
    	else if(sbvalue<=1000)
       		iUnitBase = 200;
    	else if(sbvalue<=2000)
       		iUnitBase = 500;
           		
 // Check to see if the smallest chip exists in the current set
        if (iUnitBase < iSmallestChipDenomination)
        	iUnitBase = iSmallestChipDenomination;
        
        // Round down to a multiple of the unit, but always increase by at least one unit
        sbvalue = (sbvalue/iUnitBase)*iUnitBase;
		// Rounding down can fall back to or below the current blind, for example 1 to 1 or 10 to
		// 10, so one step is added: 1 gives 2 and 10 gives 15.
		if (sbvalue <= iCurrentBlind)
			sbvalue += iUnitBase;
		
		// Caps the result; once the cap is reached, each later round repeats it.
		if(sbvalue>iMaxSmallBlind)
			sbvalue = iMaxSmallBlind;
		
		return sbvalue;
	}
	
	/**
	 * Suggests an ante of a quarter of the small blind, rounded down to a step that grows with the
	 * blind, or 0 when a quarter is below the smallest chip.
	 */
	public static int GetAnteValue(int iSmallBlind)
	{
		// For example, a small blind of 100 uses a step of 10 and a blind of 20 uses a step of 2.
		int iBlindUnitBase = 1000;
   	if(iSmallBlind<=13)
   		iBlindUnitBase = 1;
	else if(iSmallBlind<=24)
    	iBlindUnitBase = 2;
	else if(iSmallBlind<=74)
   		iBlindUnitBase = 5;
	else if(iSmallBlind<=300)
   		iBlindUnitBase = 10;
	else if(iSmallBlind<=900)
		iBlindUnitBase = 25;
	else if(iSmallBlind<=4000)
   		iBlindUnitBase = 100;
	else if(iSmallBlind<=12000)
   		iBlindUnitBase = 500;
	else
		iBlindUnitBase = 1000;
       		
    // The step is never below the smallest chip.
    if (iBlindUnitBase < iSmallestChipDenomination)
    	iBlindUnitBase = iSmallestChipDenomination;
   	
   	// Truncated quarter; a small blind of 3 gives 0.
   	int  iStartingAnte = (int)(iSmallBlind*0.25);
   	
   	// Blinds too small to give a whole chip of ante return no ante, for example 3 gives 0 with a
   	// smallest chip of 1.
   	if (iStartingAnte < iSmallestChipDenomination)
		return 0;
	else
	{
		// For example, 100 gives 25, rounded down to 20 with steps of 10, and 20 gives 5, rounded
		// down to 4 with steps of 2.
		iStartingAnte = ((iStartingAnte/iBlindUnitBase)*iBlindUnitBase);
		return iStartingAnte;
	}

	}
	
	/**
	 * Regenerates all thirty rounds from iInitialSmallBlind and iDuration and writes them straight
	 * into the static edit fields, so an instance must have built the table first.
	 */
	public static void FillBlindTable()
	{
		// This is where we generate a full list of small blind values
    	
    	int i;
    	// Ante candidate for the current round.
    	int ivalue;
    	// Holds the largest ante so far, so antes can only rise.
    	int iLastAnteValue = 0;
    	
    	// Fill initial round according to what is in the small blind box
    	tmpBlindSchedule[0][SBLIND] = iInitialSmallBlind;
    	// The first round never has an ante, even when antes are wanted.
    	tmpBlindSchedule[0][ANTE] = 0;
    	tmpBlindSchedule[0][DURATION] = iDuration;

    	// Each round steps from the previous round's small blind, so one starting value sets the
    	// whole schedule.
    	for(i = 1 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
    	{
    		// A starting blind of 0 keeps every round at 0.
    		tmpBlindSchedule[i][SBLIND] = IncrementCurrentBlind(tmpBlindSchedule[i-1][SBLIND]); 
    		
    		// Start initialising the Antes to zero at first of all
    		tmpBlindSchedule[i][ANTE] = 0;

    		// Without antes every round keeps the zero set above.
    		if (bAntesWanted == true)
    		{
    			// The candidate is based on this round's new small blind.
    			ivalue = GetAnteValue(tmpBlindSchedule[i][SBLIND]);
    			// If our potential ante value is at least our previous value then set it as the new ante value
    			if (ivalue >= iLastAnteValue)
    			{
    				// A smaller candidate is ignored and the previous ante repeats.
    				iLastAnteValue = ivalue;
    			}
    			// Antes never decrease from one round to the next
    			tmpBlindSchedule[i][ANTE] = iLastAnteValue;
    		}
    		
        	// Every round gets the same length, so no generated round has zero minutes.
        	tmpBlindSchedule[i][DURATION] = iDuration;
        	
    	}

		// Only the edit fields are updated; the values reach preferences on the next save.
		for(i=0 ; i<CUSTOM_BLINDS_NB_ROUNDS ; i++)
    	{
    		blinds[i].setText(Integer.toString(tmpBlindSchedule[i][SBLIND]));
    		// Generated big blinds are always double the small blind.
    		etBigBlinds[i].setText(Integer.toString(tmpBlindSchedule[i][SBLIND]*2));
    		antes[i].setText(Integer.toString(tmpBlindSchedule[i][ANTE]));
    		durations[i].setText(Integer.toString(tmpBlindSchedule[i][DURATION]));
    	}
	}
	
	/* Writes the current structure to a text file on external storage, if it is mounted */
	public void ExportFile() 
	{
		// Export only runs when external storage is mounted; otherwise the method does nothing.
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			// Files are written to the directory named by the main activity.
			File appD = new File(TalkingtimerActivity.stMyExternalStoragePath);
		    
			// The model name becomes the file name, so exporting twice under one name overwrites
			// the earlier file.
			String filename = txtModelName.getText() + ".txt";
			File file = new File(appD,filename);

		    try 
		    {
		        // The directory is created on first export.
		        if (!appD.exists()) {
		        	appD.mkdirs();
		        }

		        // Any old file is deleted and recreated so the append below starts from an empty
		        // file.
		        if (!file.exists())
		        	file.createNewFile();
		        else
		        {
		        	file.delete();
		        	file.createNewFile();
		        }

		        // The writer is opened in append mode, which is safe here because the file was
		        // just emptied.
		        BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
				
				out.flush();
				
				//[Model Name]
				out.append(strModelNameHeader); out.newLine();
				// Model name
				out.append(txtModelName.getText().toString()); out.newLine();

				//[Rounds]
				String stRounds = Integer.toString(CUSTOM_BLINDS_NB_ROUNDS);
				// The round count is written for reference; the readers below do not read it back.
				out.append(strRoundsHeader); out.newLine();
				out.append(stRounds); out.newLine();
				// The blind table section follows with one "small ante minutes" line per round,
				// the format readBlindTable expects.
				out.append(strBlindTableHeader); out.newLine();
				
				// Take the focus off the edit fields so that pending edits are registered.
		    	txtModelName.requestFocus();
		    	// Holds each line before it is appended.
		    	String stTemp;
			    
			 // Write out the blind table
			       for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			       {
					   	// An unreadable field in any round closes and deletes the partial file, so
					   	// no half-written export is left.
					   	try
					   	{
						   	   // The values are parsed and re-formatted, so for example "05" is
						   	   // written as "5".
						   	   stTemp = Integer.valueOf(blinds[i].getText().toString()) + " " +
						       Integer.valueOf(antes[i].getText().toString()) + " " +
						       Integer.valueOf(durations[i].getText().toString());
		
						   	   out.append(stTemp);
						   	   out.newLine();
					   	}
					   	catch(Exception e){
						   	// Closing before the delete releases the file handle.
						   	out.close();
						   	file.delete();
						   	Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
						   	return;
					   	}
			       }
			       
			       // [Breaks]
			       // Add in break details
			       out.append(strBreaksHeader); out.newLine();
			       // One break line per round, in minutes, with 0 for rounds without a break.
			       for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			       {
			    	   try
			    	   {
			    		   // Breaks come from the array, which is filled from the break fields
			    		   // when they lose focus, after the focus move above.
			    		   stTemp = Integer.toString(breakdata[i]);
			    		   out.append(stTemp);
			    		   out.newLine();
			    	   }
			    	   catch(Exception e)
			    	   {
					   	   out.close();
					   	   file.delete();
					   	   Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
					   	   return;
			    	   }
			       }
			       
			       //[Comments]
			       out.append(strCommentsHeader); out.newLine();
			       // One line per comment, so an empty comment becomes a blank line; a comment
			       // containing "[" would end this section early when the file is read back.
			       for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			       {
			    	   try
			    	   {
			    		   // Comments come from the array, not the fields, so only text committed
			    		   // by a focus change is written.
			    		   stTemp = sArrayofComments[i];
			    		   out.append(stTemp);
			    		   out.newLine();
			    	   }
			    	   catch(Exception e)
			    	   {
					   	   out.close();
					   	   file.delete();
					   	   Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
					   	   return;
			    	   }
			       }
			    	
			   // [Big Blinds]
			   // Add in big blind details
			       out.append(strBigBlindHeader); out.newLine();
			       // The big blind section comes last and is written as raw text from the fields.
			       for (int i = 0 ; i < CUSTOM_BLINDS_NB_ROUNDS ; i++)
			       {
			    	   try
			    	   {
			    		   // The text is not parsed here, so the catch only covers failures of the
			    		   // write itself.
			    		   stTemp = etBigBlinds[i].getText().toString();
			    		   out.append(stTemp); out.newLine();
			    	   }
			    	   catch(Exception e)
			    	   {
			    		   out.close();
			    		   file.delete();
			    		   Toast.makeText(thisContext, R.string.invalid_number,Toast.LENGTH_LONG).show();
			    		   return;
			    	   }
			       }
			       
		        // Closes the writer before the success dialog so the file is complete before the
		        // user dismisses it.
		        out.close();
		        
		        // The message shows the full path of the written file.
		        String stDebug = "Blind Structure successfully saved as: " + file;
				AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
				builder.setMessage(stDebug)
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
					    	   	//Close the activity
				           		finish();
				           }
				       });
				// The dialog cannot be cancelled, so only OK, which finishes the activity,
				// dismisses it.
				AlertDialog alert = builder.create();
				alert.show();
		    } catch (IOException e) {
		       // Creating, writing or closing the file can fail here; the error is logged and
		       // shown as a toast with the file path.
		       Log.w("ExternalStorage", "Error writing " + file, e);
		       Toast.makeText(thisContext, "Error writing " + file, Toast.LENGTH_LONG).show();
		    }
	    }
	}
	
	  /**
	   * Handles the file chosen by the import browser: imports it, saves it under the current
	   * model and closes the activity.
	   */
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	  {
		  super.onActivityResult(requestCode, resultCode, intent);
		  // Cancelling the browser or any other request does nothing.
		  if  ((requestCode == 3) && (resultCode == Activity.RESULT_OK) )
		  {
			  // The browser returns the chosen path under the "FileName" extra.
			  Bundle extras = intent.getExtras();
			  // Import fills the fields and arrays before the save below reads them back.
			  ImportFile(extras.getString("FileName"));
			  
			  // Persist the imported structure.
			  saveStructureToFile();

			  // Close the activity.
			  finish();
		  }
	  }

	/**
	 * Reads each section of the file with its own pass, in a fixed order, and does nothing for a
	 * null path, unmounted storage or a missing file.
	 */
	public void ImportFile(String stIncomingFile)
	{
		String state = null;
		
		// A null path returns before any file access.
		if (stIncomingFile == null)
			return;
		
		state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			// The path is used as given; a missing file is skipped quietly.
			File file = new File(stIncomingFile);
			if (!file.exists()) {
		        return;
		    }

			// Sets the model name first so the following save stores it under this model's name
			// key.
			readStructureName(file);
		
			// read blind table
			readBlindTable(file);
			
			// Breaks are read after the blind table, so data and the fields are set before the
			// break array.
			readBreaks(file);

			readComments(file);
			
			// Read last because readBlindTable resets each big blind to double the small blind;
			// this pass then overrides them with the file's values.
			readBigBlinds(file);
		}
	}

		/**
		 * Scans the whole file and sets the name from the line after each [ModelName] header, so
		 * the last such section wins; read errors are ignored.
		 */
		public void readStructureName(File f)
		{
		    try {
		        BufferedReader br = 
		                new BufferedReader(new FileReader(f));

		        String line;     
		        while( (line = br.readLine()) != null )
		        {
		        	// Headers match regardless of case, so "[modelname]" also works.
		        	if (line.equalsIgnoreCase(strModelNameHeader))
		        	{
		        		// A header on the last line leaves the name unchanged.
		        		if((line = br.readLine()) != null)
		        		{			        			
		        			txtModelName.setText(line);
		        		}
		        	}
		        }
		        // Closing happens only on success; an exception skips it.
		        br.close();
		    }
		    catch (IOException e) 
		    {
		         // Error processing the file.
		    }
		}
		
		
	// read blind table
		public void readBlindTable(File f)
		{
		    // Fills up to thirty rounds from the lines after [BlindTable], updating both the data
		    // array and the visible fields.
		    try {
		        BufferedReader br = 
		                new BufferedReader(new FileReader(f));

		        String line;
	            int index;
		        
		        while( (line = br.readLine()) != null )
		        {
			   		// A file with several table sections is read again from round 1 for each one.
			   		if (line.equalsIgnoreCase(strBlindTableHeader))
		        	{
		        		// Each table section restarts at round 1.
		        		index = 0;
			             
		        		// Read rows until the next section header
		        		while(((line = br.readLine()) != null) && ( index < CUSTOM_BLINDS_NB_ROUNDS ) && !line.contains("["))
		        		{
		        			// Each line holds whitespace-separated values; extra tokens after the
		        			// third are ignored.
		        			StringTokenizer st = new StringTokenizer(line);

		        			// read the 3 values
					        try
					        {
					        	// On a short or bad line the values parsed before the error stay
					        	// in data, and the rest keep their earlier values.
					        	data[index][SBLIND] = Integer.valueOf(st.nextToken());
					        	data[index][ANTE] = Integer.valueOf(st.nextToken());
								data[index][DURATION] = Integer.valueOf(st.nextToken());
								
								// Big blinds are reset to double, and a [BigBlinds] section read
								// later can override them.
								bigblinddata[index] = data[index][SBLIND]*2;
					        }
					        catch(Exception e) {
					            // A bad line is logged and skipped over, and the loop moves on to
					            // the next round.
					            Log.e("PokerBlinds", "corrupted model?");
					        }
					        
					        // Fields are refreshed even after a parse failure, showing whatever
					        // data now holds for the round.
					        blinds[index].setText(Integer.toString(data[index][SBLIND]));
					        etBigBlinds[index].setText(Integer.toString(data[index][SBLIND]*2));
					        antes[index].setText(Integer.toString(data[index][ANTE]));
							durations[index].setText(Integer.toString(data[index][DURATION]));
							
					        index++;
		        		}
		        	}
		        }
		        br.close();
		    }
		    catch (IOException e) 
		    {
		         // Error processing the file.
		    }
		}

		// read big blinds
				public void readBigBlinds(File f)
				{
				    // Overrides the big blinds from up to thirty lines after [BigBlinds]; rounds
				    // past the end of the section keep the doubled values from the blind table.
				    try {
				        BufferedReader br = 
				                new BufferedReader(new FileReader(f));

				        String line;
			            int index;
				        
				        while( (line = br.readLine()) != null )
				        {
					   		// The header is matched ignoring case, as in the other readers.
					   		if (line.equalsIgnoreCase(strBigBlindHeader))
				        	{
				        		index = 0;
					             
				        		// Read rows until the next section header
				        		while(((line = br.readLine()) != null) && ( index < CUSTOM_BLINDS_NB_ROUNDS ) && !line.contains("["))
				        		{
				        			StringTokenizer st = new StringTokenizer(line);
							        
							        try
							       	{
								       	// Only the first token on a line is used; a bad line keeps
								       	// the earlier value.
								       	bigblinddata[index] = Integer.valueOf(st.nextToken());
								    }
								    catch(Exception e) {
							            Log.e("PokerBlinds", "corrupted model?");
							        }
							        
							        // Both the array and the visible field are updated, so the
							        // save after import writes the imported value.
							        etBigBlinds[index].setText(Integer.toString(bigblinddata[index]));
							        
							        index++;
				        		}
				        	}
				        }
				        br.close();
				    }
				    catch (IOException e) 
				    {
				         // Error processing the file.
				    }
				}
				
		// read break info
				public void readBreaks(File f)
				{
				    // Reads break minutes from up to thirty lines after [Breaks] into breakdata;
				    // no rows are added to the table, and the values only take effect when saved.
				    try {
				        BufferedReader br = 
				                new BufferedReader(new FileReader(f));

				        String line;
			            int index;
				        
				        while( (line = br.readLine()) != null )
				        {
					   		// Same section scan as the other readers; later rounds keep their
					   		// current breaks when the section is short.
					   		if (line.equalsIgnoreCase(strBreaksHeader))
				        	{
				        		index = 0;
					             
				        		// Read rows until the next section header
				        		while(((line = br.readLine()) != null) && ( index < CUSTOM_BLINDS_NB_ROUNDS ) && !line.contains("["))
				        		{
				        			StringTokenizer st = new StringTokenizer(line);
							        
							        try
							       	{
							        	// A value of 0 clears the round's break when it is saved.
							        	breakdata[index] = Integer.valueOf(st.nextToken());
								    }
								    catch(Exception e) {
							            Log.e("PokerBlinds", "corrupted breaks?");
							        }
							        
							        // The index advances even on a bad line, so later lines stay
							        // aligned with their rounds.
							        index++;
				        		}
				        	}
				        }
				        br.close();
				    }
				    catch (IOException e) 
				    {
				         // Error processing the file.
				    }
				}
				
		// read comment details
				public void readComments(File f)
				{
				    // Copies up to thirty lines after [Comments] into sArrayofComments as they
				    // stand, including blank lines as empty comments.
				    try {
				        BufferedReader br = 
				                new BufferedReader(new FileReader(f));

				        String line;
			            int index;
				        
				        while( (line = br.readLine()) != null )
				        {
					   		// Every matching header restarts at round 1, so a later [Comments]
					   		// section overwrites an earlier one.
					   		if (line.equalsIgnoreCase(strCommentsHeader))
				        	{
				        		index = 0;
					             
				        		// Read rows until the next section header
				        		while(((line = br.readLine()) != null) && ( index < CUSTOM_BLINDS_NB_ROUNDS ) && !line.contains("["))
				        		{
							        try
							       	{
								       		// The whole line becomes the comment, spaces included;
								       		// the saved string adds "~" after each comment.
								       		sArrayofComments[index] = line;
								    }
								    catch(Exception e) {
							            Log.e("PokerBlinds", "corrupted comments?");
							        }
							        
							        // Blank lines still advance the index, keeping each comment on
							        // its own round.
							        index++;
				        		}
				        	}
				        }
				        br.close();
				    }
				    catch (IOException e) 
				    {
				         // Error processing the file.
				    }
				}
}
