/*
 * Collects tournament settings on a form, validates them and turns them into a per-level blind
 * growth factor. onCreate fills the views from ConfigureBlind's static fields. The button listener
 * parses the edits back into those same statics, rejects bad input with a toast and copies the
 * checkbox states. It then calls CalculateXFactor and ConfigureBlind.FillBlindTable, and closes
 * the screen. All state is shared through ConfigureBlind, so whatever this screen writes there is
 * what the table fill reads.
 */
package com.dradevan.talkingtimer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class BlindWizard extends Activity {
	/**
	 * Kept so the anonymous click listener, where this means the listener, can still hand the
	 * activity to Toast.makeText.
	 */
	private Context thisContext = this;
	TextView tvNumberOfPlayers;
	TextView tvTournamentLengthValue;
	TextView tvSmallestChipDenominationValue;
	TextView tvStartingChipCountValue;
	TextView tvRoundLengthValue;
	CheckBox cbCheckRebuys;
	CheckBox cbCheckAddOns;
	CheckBox cbCheckAntes;
	
	/**
	 * Scales the base chip total (players times starting stack) to give the extra chips counted
	 * when rebuys are checked; dAddonFactor does the same for add-ons.
	 */
	double dRebuyFactor = 0.6;
	double dAddonFactor = 0.8;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blindwizard);
		
		tvNumberOfPlayers = (TextView) findViewById (R.id.NumberOfPlayersValueID);
		tvNumberOfPlayers.setText(Integer.toString(ConfigureBlind.iNumberofPlayers));
		
		tvTournamentLengthValue = (TextView) findViewById (R.id.TournamentLengthValueID);
		tvTournamentLengthValue.setText(Double.toString(ConfigureBlind.dTournamentLength));
		
		tvSmallestChipDenominationValue = (TextView) findViewById (R.id.SmallestChipDenominationValueID);
		tvSmallestChipDenominationValue.setText(Integer.toString(ConfigureBlind.iSmallestChipDenomination));
		
		tvStartingChipCountValue = (TextView) findViewById (R.id.StartingChipCountValueID);
		tvStartingChipCountValue.setText(Integer.toString(ConfigureBlind.iStartingChipCount));
		
		tvRoundLengthValue = (TextView) findViewById (R.id.RoundLengthValueID);
		tvRoundLengthValue.setText(Integer.toString(ConfigureBlind.iRoundLength));
		
		cbCheckRebuys = (CheckBox) findViewById (R.id.checkRebuysID);
		cbCheckRebuys.setChecked(ConfigureBlind.bRebuys);
		
		cbCheckAddOns = (CheckBox) findViewById (R.id.checkAddOnsID);
		cbCheckAddOns.setChecked(ConfigureBlind.bAddons);
		
		cbCheckAntes = (CheckBox) findViewById (R.id.checkAntesID);
		cbCheckAntes.setChecked(ConfigureBlind.bAntes);
		
		Button butCalculateBlind = (Button) findViewById (R.id.butCalculateBlindID);
		butCalculateBlind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            	// Each field is parsed and written straight into ConfigureBlind before the next is
            	// tried, so a later parse failure returns with earlier fields already overwritten;
            	// empty or non-numeric text throws and ends the click.
            	try {
	            	ConfigureBlind.iNumberofPlayers = Integer.valueOf(tvNumberOfPlayers.getText().toString());
            	} catch (Exception e) {
            		Toast toast = Toast.makeText(thisContext, "Invalid Number of Players", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	try {
            		ConfigureBlind.dTournamentLength = Double.valueOf(tvTournamentLengthValue.getText().toString());
            	} catch (Exception e) {
            		Toast toast = Toast.makeText(thisContext, "Invalid Tournament Length", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	try {
            		ConfigureBlind.iSmallestChipDenomination = Integer.valueOf(tvSmallestChipDenominationValue.getText().toString());
            	} catch (Exception e) {
            		Toast toast = Toast.makeText(thisContext, "Invalid Smallest Chip Denomination", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	try {
            		ConfigureBlind.iStartingChipCount = Integer.valueOf(tvStartingChipCountValue.getText().toString());
            	} catch (Exception e) {
            		Toast toast = Toast.makeText(thisContext, "Invalid Starting Chip Count", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	try {
            		ConfigureBlind.iRoundLength = Integer.valueOf(tvRoundLengthValue.getText().toString());
            	} catch (Exception e) {
            		Toast toast = Toast.makeText(thisContext, "Invalid Round Length", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	// Range checks test values already stored in ConfigureBlind, so a rejected value
            	// stays there after return.
            	if (ConfigureBlind.iNumberofPlayers < 2) {
            		Toast toast = Toast.makeText(thisContext, "Number of players must be greater than two", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	if (ConfigureBlind.dTournamentLength <= 0.0) {
            		Toast toast = Toast.makeText(thisContext, "Tournament length must be greater than zero", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	if (ConfigureBlind.iSmallestChipDenomination <= 0) {
            		Toast toast = Toast.makeText(thisContext, "Smallest Chip Denomination must be greater than zero", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	if (ConfigureBlind.iStartingChipCount <= 0) {
            		Toast toast = Toast.makeText(thisContext, "Starting Chip Count must be greater than zero", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	if (ConfigureBlind.iRoundLength <= 0) {
            		Toast toast = Toast.makeText(thisContext, "Round Length must be greater than zero", Toast.LENGTH_LONG);
            		toast.show();
            		return;
            	}
            	
            	// Copied before CalculateXFactor because it reads these flags, which in turn runs
            	// before FillBlindTable so the factor, first blind and duration are set.
            	ConfigureBlind.bRebuys = cbCheckRebuys.isChecked();
            	ConfigureBlind.bAddons = cbCheckAddOns.isChecked();
            	ConfigureBlind.bAntes = cbCheckAntes.isChecked();
            		
            	CalculateXFactor();
            	ConfigureBlind.FillBlindTable();
            	
            	finish();
            }
        });
    }
	
	/**
	 * Chooses a factor so that the smallest denomination multiplied by it once per level reaches a
	 * tenth of all chips in play. Example: 10 players with 1000 chips plus rebuys give 10000 + 0.6
	 * x 10000 = 16000, end 1600; smallest chip 25; 4.0 x 60 = 240 over a round length of 20 gives
	 * 12 levels; exp((ln 1600 - ln 25) / 12) = 64^(1/12), about 1.414.
	 */
	private void CalculateXFactor() {
		
		ConfigureBlind.dXFactor = 2.0;
		
		int iTourneyChips = ConfigureBlind.iNumberofPlayers * ConfigureBlind.iStartingChipCount;
		
		if (ConfigureBlind.bRebuys)
			iTourneyChips = (int) (iTourneyChips + dRebuyFactor * ConfigureBlind.iNumberofPlayers * ConfigureBlind.iStartingChipCount);
			
		
		if (ConfigureBlind.bAddons)
			iTourneyChips = (int) (iTourneyChips + dAddonFactor * ConfigureBlind.iNumberofPlayers * ConfigureBlind.iStartingChipCount);
		
		
		double dLogEndBlind = Math.log(iTourneyChips/10.0);
		double dLogStartingBlind = Math.log(ConfigureBlind.iSmallestChipDenomination);
		
		int iNumofLevels = ((int) (ConfigureBlind.dTournamentLength * 60.0)) / ConfigureBlind.iRoundLength;
			
		// Integer division floors the count, so a length shorter than one round, such as 0.25 x 60
		// = 15 against 20, gives 0; raising it to 1 keeps the exponent from dividing by zero.
		if (iNumofLevels <= 0)
			iNumofLevels = 1;
			
			double dExponent = (dLogEndBlind - dLogStartingBlind) / iNumofLevels;
			
			ConfigureBlind.dXFactor = Math.exp(dExponent);
		
		ConfigureBlind.iInitialSmallBlind = ConfigureBlind.iSmallestChipDenomination;
		
		ConfigureBlind.iDuration = ConfigureBlind.iRoundLength;
		
		ConfigureBlind.bAntesWanted = ConfigureBlind.bAntes;
		
	}
	
}
