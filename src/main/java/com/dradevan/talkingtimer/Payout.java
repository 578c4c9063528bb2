package com.dradevan.talkingtimer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButton;

//This activity was created to calculate the payout for the tourney. 

public class Payout extends Activity {
	
	//define any variables
    public static final int MAX_SUPPORTED_PAYOUTS=10;
	EditText etNumberofPlayers; //Total Number of Players when game started
	EditText etbuyinCost,etrebuyCost,etaddonCost;  //Cost for each tourney chip purchase
	EditText etbuyinChips,etrebuyChips,etaddonChips; //Chips Obtained for each purchase
	/**
	 * This is static so the static players-remaining helpers can be handed it and can update it.
	 */
	static EditText etplayersRemaining; //Number of Players Remaining in tourney
	EditText etnumReBuys,etnumAddons; //Total Number of rebuys and addons 
	EditText etaverageStack; //Average Stack Size
	EditText ettotalPayout; //Total Payout (calculated based on Number of Players and Buyin Cost etc.)
	EditText ettotalnumPayouts; //Number of Players that get paid
	EditText[] etpositionPercentPayout = new EditText[MAX_SUPPORTED_PAYOUTS]; //Payout Position specific % Payout
	
	public static int iNumberofPlayers = MAX_SUPPORTED_PAYOUTS; //default at 10 players
	public static int ibuyinCost = 10; //Default at $10 (could be changed by the user)
	public static int irebuyCost = 10; //Default at $10 (could be changed by the user)
	public static int iaddonCost = 10; //Default at $10 (could be changed by the user)
	public static int ibuyinChips = 2250; //default 2250 (or a guideline for the user to edit)
	public static int irebuyChips = 2250; //default 2250 (same as above)
	public static int iaddonChips = 2250; //default 2250 (same as above)
	public static int iplayersRemaining = 10; //default at Max_supported_payouts
	public static int inumReBuys = 0; //default 0 rebuys
	public static int inumAddons = 0; //default 0 addons
	public static int iaverageStack = 0; //Average Stack Size
	public static int itotalPayout = 100; //Total Payout  based on Number of Players and Buyin Cost etc.
	public static int itotalnumPayouts = 3; //Number of Players that get paid
	public static float[] fpositionPercentPayout = new float[MAX_SUPPORTED_PAYOUTS]; //Payout Position specific % Payout
	public static int[] ipositionPayout = new int[MAX_SUPPORTED_PAYOUTS]; //actual payout for each position
	TextView[] tvpositionPayout = new TextView[MAX_SUPPORTED_PAYOUTS];
	TableLayout tblPayout; //To house all the percentages and position payouts in one table
	
	//Zoom Buttons
	private ZoomButton zbzoominPlayersRemaining, zbzoomoutPlayersRemaining;
    private ZoomButton zbzoominNumRebuys, zbzoomoutNumRebuys;
    private ZoomButton zbzoominNumAddons, zbzoomoutNumAddons;
    private ZoomButton zbzoominNumPayouts, zbzoomoutNumPayouts;
    
	private Context thisContext=this;
	
	//Default Payout % based on number of payouts ( can only have % for each position but an individual position could be zero)
	private float[][] fDefaultPayout = { {100,0,0,0,0,0,0,0,0,0},
			{60,40,0,0,0,0,0,0,0,0},
			{50,30,20,0,0,0,0,0,0,0},
			{40,30,20,10,0,0,0,0,0,0},
			{37,27,18,10,8,0,0,0,0,0},
			{36,26,17,9,7,5,0,0,0,0},
			{35,25,16,8,7,5,4,0,0,0},
			{33.5f,20,14,11,8,6,4,3,0,0},
			{32,19.5f,14,11,8,6,4,3,2.5f,0},
			{30,20,12,9.25f,7.5f,6.25f,5.25f,4.25f,3.25f,2.25f} } ;
	
	//Default currency symbol
	char sCurrency = '$';
	
	//Round off (nearest value to round off to)
	int[] iRoundOffs = {1,5,10,20,25,50,100,200,500};
	int iCurrentRoundOffSelected = 1;
	int iCurrentRoundOffIndexSelected = 1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payout);       
    
        //dynamically build the table - ten position payout tops - no way of knowing how many payouts
                
        tblPayout=(TableLayout) findViewById(R.id.payouttab);
        TableRow tr;
        TextView tv;
        int counter=0;
        // One row is built per possible payout position, so tblPayout child N always maps to
        // position N+1. calculatePayouts depends on this mapping.
        while (counter < MAX_SUPPORTED_PAYOUTS) {
        	int counterActive= counter+1;
        	tr = new TableRow(this);
        	tv= new TextView(this);
        	tv.setText("Position #"+counterActive+":    ");
        	tr.addView(tv);
        	
        	tvpositionPayout[counter] = new TextView(this);
           	tvpositionPayout[counter].setTextColor(Color.YELLOW);
        	tr.addView(tvpositionPayout[counter]);
        	
        	tv = new TextView(this);
        	tv.setText("    ");
        	tr.addView(tv);
        	
        	etpositionPercentPayout[counter] = new EditText(this);
        	etpositionPercentPayout[counter].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        	tr.addView(etpositionPercentPayout[counter]);
        	
        	tv = new TextView(this);
        	tv.setText("%    ");
        	tr.addView(tv);
        	
        	//add the above table row to parent view
        	tblPayout.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	
        	counter++;
        }
       
         
       
        //read values from preference if any
        readValuesFromPreference();
                
        //number of players
        etNumberofPlayers = (EditText)findViewById(R.id.numberofPlayers);
        etNumberofPlayers.setText(Integer.toString(iNumberofPlayers));
        etNumberofPlayers.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						iNumberofPlayers = Integer.valueOf(etNumberofPlayers.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number of Players", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateEverything();
 					return;
 				}
 				
 			}
         });
        
        //buyin cost
        etbuyinCost = (EditText)findViewById(R.id.buyinCost);
        etbuyinCost.setText(Integer.toString(ibuyinCost));
        etbuyinCost.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						ibuyinCost = Integer.valueOf(etbuyinCost.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateEverything();
 					return;
 				}
 				
 			}
         });
        
        //buyin chips
        etbuyinChips = (EditText)findViewById(R.id.buyinChips);
        etbuyinChips.setText(Integer.toString(ibuyinChips));
        etbuyinChips.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						ibuyinChips = Integer.valueOf(etbuyinChips.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					// Chip counts only affect the average stack, not the money, so only the
 					// average is recomputed.
 					calculateAverageStack(etaverageStack);
 					return;
 				}
 				
 			}
         });
        
        //rebuy cost
        etrebuyCost = (EditText)findViewById(R.id.rebuyCost);
        etrebuyCost.setText(Integer.toString(irebuyCost));
        etrebuyCost.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						irebuyCost = Integer.valueOf(etrebuyCost.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateEverything();
 					return;
 				}
 				
 			}
         });
        
        //rebuy chips
        etrebuyChips = (EditText)findViewById(R.id.rebuyChips);
        etrebuyChips.setText(Integer.toString(irebuyChips));
        etrebuyChips.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						irebuyChips = Integer.valueOf(etrebuyChips.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateAverageStack(etaverageStack);
 					return;
 				}
 				
 			}
         });
        
        //addon cost
        etaddonCost = (EditText)findViewById(R.id.addonCost);
        etaddonCost.setText(Integer.toString(iaddonCost));
        etaddonCost.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						iaddonCost = Integer.valueOf(etaddonCost.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateEverything();
 					return;
 				}
 				
 			}
         });
        
        //addon chips
        etaddonChips = (EditText)findViewById(R.id.addonChips);
        etaddonChips.setText(Integer.toString(iaddonChips));
        etaddonChips.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						iaddonChips = Integer.valueOf(etaddonChips.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateAverageStack(etaverageStack);
 					return;
 				}
 				
 			}
         });
        
        //Players Remaining
        etplayersRemaining = (EditText)findViewById(R.id.playersRemaining);
        etplayersRemaining.setText(Integer.toString(iplayersRemaining));
        etplayersRemaining.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						iplayersRemaining = Integer.valueOf(etplayersRemaining.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateAverageStack(etaverageStack);
 					return;
 				}
 				
 			}
         });
        
        
        //number of rebuys 
        etnumReBuys = (EditText)findViewById(R.id.numReBuys);
        etnumReBuys.setText(Integer.toString(inumReBuys));
        etnumReBuys.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						inumReBuys = Integer.valueOf(etnumReBuys.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateEverything();
 					return;
 				}
 				
 			}
         });
        
      //number of addons 
        etnumAddons = (EditText)findViewById(R.id.numAddons);
        etnumAddons.setText(Integer.toString(inumAddons));
        etnumAddons.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						inumAddons = Integer.valueOf(etnumAddons.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculateEverything();
 					return;
 				}
 				
 			}
         });
        
        //average stack size 
        etaverageStack = (EditText)findViewById(R.id.averageStack);
        etaverageStack.setText(Integer.toString(iaverageStack));
        etaverageStack.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number (no recalculation needed)
 					try {
 						iaverageStack = Integer.valueOf(etaverageStack.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					return;
 				}
 				
 			}
         });
        
        
        //total payout amount
        ettotalPayout = (EditText)findViewById(R.id.totalPayout);
        ettotalPayout.setText(Integer.toString(itotalPayout));
        ettotalPayout.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						itotalPayout = Integer.valueOf(ettotalPayout.getText().toString());						
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					// Only the split is redone. Rerunning the full calculation would replace the
 					// typed total with one worked out from buyins, rebuys and addons.
 					calculatePayouts();
 					return;
 				}
 				
 			}
         });
        
        
        //total number of payouts 
        ettotalnumPayouts = (EditText)findViewById(R.id.totalnumPayouts);
        ettotalnumPayouts.setText(Integer.toString(itotalnumPayouts));
        ettotalnumPayouts.setOnFocusChangeListener(new OnFocusChangeListener() {   			
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				
 				if (!hasFocus){
 					//evaluate new number and recalculate 				
 					try {
 						itotalnumPayouts = Integer.valueOf(ettotalnumPayouts.getText().toString());
 						// The upper bound is capped at 10 here, but there is no lower bound. Zero
 						// or a negative count only affects how many rows are shown, because the
 						// default table is not read on this path.
 						if (itotalnumPayouts > MAX_SUPPORTED_PAYOUTS) {
 							itotalnumPayouts = MAX_SUPPORTED_PAYOUTS;
 							ettotalnumPayouts.setText(Integer.toString(itotalnumPayouts));
 						}
 					}
 					catch (Exception e) {
						Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
						return;
					}
 					
 					calculatePayouts();
 					return;
 				}
 				
 			}
         });
        
        
        //position specific % payouts percentage
        counter=0;
        while (counter < MAX_SUPPORTED_PAYOUTS) {
        	// The field shows the loaded percent, either a saved value or the default for the
        	// saved number of payouts.
        	etpositionPercentPayout[counter].setText(Float.toString(fpositionPercentPayout[counter]));
        	// This index is read back in the shared focus listener to find which slot to update.
        	etpositionPercentPayout[counter].setTag(new Integer(counter));
        	etpositionPercentPayout[counter].setOnFocusChangeListener(new OnFocusChangeListener() {   			
	 			@Override
	 			public void onFocusChange(View v, boolean hasFocus) {
	 				
	 				if (!hasFocus){
	 					//evaluate new number and recalculate 				
	 					try {
	 						// The tag holds the row index that was set when the row was built.
	 						// That tells this single shared listener which percent slot to update.
	 						int itag=(Integer) v.getTag(); //determine the position and save to that particular position
	 						if ((itag>=0)&&(itag<MAX_SUPPORTED_PAYOUTS)) {
	 							fpositionPercentPayout[itag] = Float.valueOf(((EditText) v).getText().toString());
	 						}
	 					}
	 					catch (Exception e) {
							Toast.makeText(thisContext, "Invalid Number", Toast.LENGTH_LONG).show();
							return;
						}
	 					
	 					calculatePayouts();
	 					return;
	 				}
	 				
	 			}
        	});
        	counter++;
        }
        
        
        //position specific payout amounts
        counter=0;
        while (counter < MAX_SUPPORTED_PAYOUTS) {
	 		// The amounts shown here come from the static values left by an earlier calculation.
	 		// They are replaced by the calculatePayouts call at the end of onCreate.
	 		tvpositionPayout[counter].setText(sCurrency+Integer.toString(ipositionPayout[counter]));
	 		counter++;
	 	}
        
        
        //link up zoom buttons
        
        //number of players remaining
        zbzoominPlayersRemaining = (ZoomButton)findViewById(R.id.zoominPlayersRemaining);
        zbzoomoutPlayersRemaining = (ZoomButton)findViewById(R.id.zoomoutPlayersRemaining);
    	
		zbzoominPlayersRemaining.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				increasePlayersRemaining(etplayersRemaining);
				calculateAverageStack(etaverageStack);
			}
		});
		
		
		zbzoomoutPlayersRemaining.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				decreasePlayersRemaining(etplayersRemaining);
				calculateAverageStack(etaverageStack);
			}
		});
		
		//number of rebuys
		zbzoominNumRebuys = (ZoomButton)findViewById(R.id.zoominNumRebuys);
        zbzoomoutNumRebuys = (ZoomButton)findViewById(R.id.zoomoutNumRebuys);
    	
		zbzoominNumRebuys.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				increaseNumRebuys(etnumReBuys);		
				calculateEverything();	
			}
		});
		
		
		zbzoomoutNumRebuys.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				decreaseNumRebuys(etnumReBuys);
				calculateEverything();	
			}
		});
		
		//number of addons
		zbzoominNumAddons = (ZoomButton)findViewById(R.id.zoominNumAddons);
        zbzoomoutNumAddons = (ZoomButton)findViewById(R.id.zoomoutNumAddons);
    	
		zbzoominNumAddons.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				increaseNumAddons();		
				calculateEverything();	
			}
		});
		
		
		zbzoomoutNumAddons.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				decreaseNumAddons();		
				calculateEverything();	
			}
		});
		
		//number of payouts
		zbzoominNumPayouts = (ZoomButton)findViewById(R.id.zoominNumPayouts);
        zbzoomoutNumPayouts = (ZoomButton)findViewById(R.id.zoomoutNumPayouts);
    	
		zbzoominNumPayouts.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				increaseNumPayouts();
				calculatePayouts();
			}
		});
		
		
		zbzoomoutNumPayouts.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				decreaseNumPayouts();
				calculatePayouts();
			}
		});
		
		//round off
		 Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		            this, R.array.roundoff, android.R.layout.simple_spinner_item);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner.setAdapter(adapter);
		    //make sure the saved value fits the spinner range
		    
		    if (iCurrentRoundOffIndexSelected <0) { iCurrentRoundOffIndexSelected=0;};
		    if (iCurrentRoundOffIndexSelected >(iRoundOffs.length-1)) { iCurrentRoundOffIndexSelected=iRoundOffs.length-1;}
		    
		    iCurrentRoundOffSelected=iRoundOffs[iCurrentRoundOffIndexSelected];
		    
		    //Initialize the spinner with the current setting
		    spinner.setSelection(iCurrentRoundOffIndexSelected);
		    
		    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		            iCurrentRoundOffIndexSelected=pos;  
		            // This assumes the R.array.roundoff entries are in the same order as
		            // iRoundOffs, one entry per value.
		            iCurrentRoundOffSelected=iRoundOffs[pos];
		            calculatePayouts();          
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		        }
		    });

		    //now calculate all the stuff but the total, which keeps a typed custom value
        calculateAverageStack(etaverageStack);
        calculatePayouts();
    }
    
    @Override
	public void onPause() {
		
		//save the values in preferences
		saveValuesToPreference();
		
		super.onPause();
	}
    
    void saveValuesToPreference() {
		//this is called from the onPause method
		
		//first shift focus to another(irrelevant) view which in turn would fire off the OnFocusChange events for all the initial data views
		zbzoominPlayersRemaining.requestFocus();
		

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisContext);
		prefs.edit().putInt("ibuyinCost", ibuyinCost).commit();
		prefs.edit().putInt("irebuyCost", irebuyCost).commit();
		prefs.edit().putInt("iaddonCost", iaddonCost).commit();
		prefs.edit().putInt("iRoundoffIndex", iCurrentRoundOffIndexSelected).commit();
		// These values are shared through static helpers so they can be written without an
		// instance of this activity.
		savePartialValuesToPreferences(prefs);
		prefs.edit().putInt("itotalPayout", itotalPayout).commit();
		prefs.edit().putInt("itotalnumPayouts", itotalnumPayouts).commit();
		int counter=0;
		while (counter<MAX_SUPPORTED_PAYOUTS) {
			int counterActive=counter+1;
			// Keys are numbered from 1, e.g. "fposition1PercentPayout" for index 0. They must
			// match the keys read in readValuesFromPreference.
			prefs.edit().putFloat("fposition"+counterActive+"PercentPayout", fpositionPercentPayout[counter]).commit();
			counter++;
		}
		
	}
    
    public static void savePartialValuesToPreferences(SharedPreferences prefs){
    	prefs.edit().putInt("iNumberofPlayers", iNumberofPlayers).commit();
		prefs.edit().putInt("ibuyinChips", ibuyinChips).commit();
		prefs.edit().putInt("irebuyChips", irebuyChips).commit();
		prefs.edit().putInt("iaddonChips", iaddonChips).commit();
		prefs.edit().putInt("iplayersRemaining", iplayersRemaining).commit();
		prefs.edit().putInt("inumReBuys", inumReBuys).commit();
		prefs.edit().putInt("inumAddons", inumAddons).commit();
    }
    
    
    void readValuesFromPreference() {
		//get the set of preferences used in the application(if any)
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisContext);
		ibuyinCost = prefs.getInt("ibuyinCost", 10);
		irebuyCost = prefs.getInt("irebuyCost", 10);
		iaddonCost = prefs.getInt("iaddonCost", 10);
		// The stored key is spelled "iRoundoffIndex" and is shared with saveValuesToPreference.
		// When it is missing, index 0 is used, which is a round off of 1.
		iCurrentRoundOffIndexSelected = prefs.getInt("iRoundoffIndex", 0);
		
		readPartialValuesFromPreferences(prefs);
		itotalPayout = prefs.getInt("itotalPayout", 100);
		itotalnumPayouts=prefs.getInt("itotalnumPayouts", 3);
		
		// The saved count is later used as fDefaultPayout[itotalnumPayouts-1], so values below 1
		// or above MAX would index outside the table.
		if (itotalnumPayouts <1) { itotalnumPayouts=1; }; //minimum one payout allowed
		if (itotalnumPayouts >MAX_SUPPORTED_PAYOUTS) { itotalnumPayouts=MAX_SUPPORTED_PAYOUTS; }; //maximum MAX supported payouts allowed
		
		int counter=0;
		while (counter<MAX_SUPPORTED_PAYOUTS) {
			int counterActive=counter+1;
			//if doesn't exist then use the default payout correct to the total Payout positions
			fpositionPercentPayout[counter]=prefs.getFloat("fposition"+counterActive+"PercentPayout",fDefaultPayout[itotalnumPayouts-1][counter]);
			counter++;
		}
	}
    
    public static void readPartialValuesFromPreferences(SharedPreferences prefs){
    	iNumberofPlayers = prefs.getInt("iNumberofPlayers", MAX_SUPPORTED_PAYOUTS);
		ibuyinChips = prefs.getInt("ibuyinChips", 2250);
		irebuyChips = prefs.getInt("irebuyChips", 2250);
		iaddonChips = prefs.getInt("iaddonChips", 2250);
		iplayersRemaining = prefs.getInt("iplayersRemaining", MAX_SUPPORTED_PAYOUTS);
		inumReBuys = prefs.getInt("inumReBuys", 0);
		inumAddons = prefs.getInt("inumAddons", 0);
    }
    
 // a function to perform various calculations
	protected void calculateEverything() {
		//Calculate Average Stack
		calculateAverageStack(etaverageStack);
		
		
		//Total Payout
		calculateTotalPayout();
		
		//Individual Position specific payouts
		calculatePayouts();
	}
	
	/*
	 * Function to round a number f to nearest value iRoundOff
	 */
	int roundMyNum(float f, int iRoundOff) {
		
		// if nearest value to round of is zero or number is zero return zero
		if ((iRoundOff ==0)|| (f == 0)) { return 0 ;}
		
		// For example, 37.5 with a round off of 5 gives 7.5 units. Math.round rounds halves up,
		// giving 8 units and a result of 40.
		float fr = f/iRoundOff ; // number of round off units
		int n = Math.round(fr); //round to a whole number of units
		return iRoundOff*n ; //should be nearest value
	}

	// a function to perform various percentage calculations
	private void calculatePayouts() {
		//since round offs are constant starting from 1(smallest) to 500(top)
		
		// the position payout as percent of total must be done last (so as not to adversely affect the payout)
		//also need to calculate the remainder payout which will be applied to the first position (so that total adds up)
		int iCalculatedPayout = 0;
		int iCounter = 0;
		while (iCounter < MAX_SUPPORTED_PAYOUTS) {
			// Percent of the total for this position, e.g. 100 total at 30% gives 30.0. Hidden
			// positions past the number of payouts take no share.
			float f = (iCounter < itotalnumPayouts) ? (float) ((itotalPayout * fpositionPercentPayout[iCounter])/100.0) : 0;
			// Each share is rounded to the chosen unit on its own, so the rounded shares may not
			// add up to the total. With a total of 100, shares of 50/30/20 and a round off of 25
			// give 50/25/25, which sum to 100, but 40/30/20/10 gives 50/25/25/0 = 100 only by
			// chance.
			ipositionPayout[iCounter] = roundMyNum(f,iCurrentRoundOffSelected);
			iCalculatedPayout = iCalculatedPayout + ipositionPayout[iCounter];
			iCounter++;
		}
		
		//add any remainder to the first payout
		int iPayoutRemainder = itotalPayout - iCalculatedPayout;
		// Position one absorbs the difference so the shown payouts always sum to itotalPayout. The
		// remainder can be negative, so position one can drop below its rounded share, and it can
		// even go below zero when rounding pushes the other shares up.
		ipositionPayout[0] = ipositionPayout[0] + iPayoutRemainder;
		iCounter = 0;
		while (iCounter < MAX_SUPPORTED_PAYOUTS) {
			tvpositionPayout[iCounter].setText(sCurrency+Integer.toString(ipositionPayout[iCounter]));
			// Rows past the number of payouts are hidden with INVISIBLE rather than GONE, so the
			// table keeps its ten-row height. The rows are read by index, so this relies on the
			// ten rows built in onCreate being the only children of tblPayout, in position order.
			if (iCounter < itotalnumPayouts) {
				tblPayout.getChildAt(iCounter).setVisibility(TableRow.VISIBLE);
			} else {
				tblPayout.getChildAt(iCounter).setVisibility(TableRow.INVISIBLE);
			}
			iCounter++;
		}
		
	}
	
	private void calculateTotalPayout() {
		//calculate total payout
		itotalPayout = iNumberofPlayers*ibuyinCost + inumReBuys*irebuyCost + inumAddons*iaddonCost;
		
		//set the edittext field
		ettotalPayout.setText(Integer.toString(itotalPayout));
		
	}
	
	
	/**
	 * This is static and takes the target view as a parameter, so it only works from the static
	 * counters and can be called without this activity's fields.
	 */
	public static void calculateAverageStack(TextView etaverageStack) {
		//first fixed chips
		int iTotalChips = iNumberofPlayers*ibuyinChips + inumReBuys*irebuyChips + inumAddons*iaddonChips;
		
		//keep the previous average if no players remain
		if (iplayersRemaining>0) {
			// Integer division truncates. For example, 10 players with 2250 chips each and 3
			// remaining gives 22500/3 = 7500. With zero players remaining the previous average is
			// kept, which avoids a division by zero.
			iaverageStack=iTotalChips/iplayersRemaining;
		}
	
		//set the text
		etaverageStack.setText(Integer.toString(iaverageStack));
		return;
	
	}
	
protected void decreaseNumPayouts() {
		
		// At least one payout is always kept.
		if (itotalnumPayouts >1) {
		itotalnumPayouts=itotalnumPayouts-1;
		}
		ettotalnumPayouts.setText(Integer.toString(itotalnumPayouts));
		
		// Changing the count through the buttons resets the percentages to the defaults for the
		// new count. Typing a count into the field does not.
		readDefaultPayoutPercentages();
		
		return;	
	}

	private void readDefaultPayoutPercentages() {
		int counter=0;
		// The range check keeps fDefaultPayout[itotalnumPayouts-1] inside the table.
		if ((itotalnumPayouts>0) && (itotalnumPayouts <=MAX_SUPPORTED_PAYOUTS)) {
			while (counter < MAX_SUPPORTED_PAYOUTS) {
				fpositionPercentPayout[counter]=fDefaultPayout[itotalnumPayouts-1][counter];
				// This overwrites any percentages the user typed for every position whenever the
				// payout count changes through the buttons.
				etpositionPercentPayout[counter].setText(Float.toString(fpositionPercentPayout[counter]));
				counter++;
			}
		}
		
		//Update the number of positions in play
		calculatePayouts();
		
	}
	
	protected void increaseNumPayouts() {
		
		// The count cannot go above the ten table rows and percent slots.
		if (itotalnumPayouts<MAX_SUPPORTED_PAYOUTS) {
			itotalnumPayouts=itotalnumPayouts+1;
		}
		ettotalnumPayouts.setText(Integer.toString(itotalnumPayouts));
		
		readDefaultPayoutPercentages();
		
		return;	
	}
	
protected void decreaseNumAddons() {
		
		// Addons never go below zero. Increasing has no upper bound.
		if (inumAddons >0) {
		inumAddons=inumAddons-1;
		}
		etnumAddons.setText(Integer.toString(inumAddons));
		return;	
	}
	
	protected void increaseNumAddons() {
		
		inumAddons=inumAddons+1;
		etnumAddons.setText(Integer.toString(inumAddons));
		return;	
	}
	
	public static void decreaseNumRebuys(EditText etnumReBuys) {
		
		// Rebuys never go below zero. Increasing has no upper bound.
		if (inumReBuys >0) {
			inumReBuys=inumReBuys-1;
		}
		etnumReBuys.setText(Integer.toString(inumReBuys));
		return;	
	}
	
	public static void increaseNumRebuys(EditText etnumReBuys) {
		
		inumReBuys=inumReBuys+1;
		etnumReBuys.setText(Integer.toString(inumReBuys));
		return;	
	}
	
	
	public static void decreasePlayersRemaining(EditText etplayersRemaining) {
		
		// Players remaining never goes below zero. At zero, calculateAverageStack keeps the old
		// average.
		if (iplayersRemaining >0) {
			iplayersRemaining=iplayersRemaining-1;
		}
		etplayersRemaining.setText(Integer.toString(iplayersRemaining));
		return;	
	}
	
	public static void increasePlayersRemaining(EditText etplayersRemaining) {
		
		iplayersRemaining=iplayersRemaining+1;
		etplayersRemaining.setText(Integer.toString(iplayersRemaining));
		return;	
	}
}
