/*
 * Base activity for the vocabulary screens. onCreate reads the orientation and theme settings
 * through the DatabaseManager application object, keeps the screen on and applies the orientation.
 * It also builds a one-stream SoundPool with four effects and sets the theme before calling
 * super.onCreate. The protected sound helpers stop other media, re-read the sound setting on every
 * call and play an effect only when that setting is 0. onPause also stops media, and
 * onNotClearPause lets a subclass pause without doing so. The report menu item opens WantToAct
 * with the app code.
 */
package com.jalnozo.app.hackerstransfer.voca.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.WindowManager;

import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.DownLoadManagerActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.customtheme.CustomTheme;
import com.jalnozo.app.hackerstransfer.voca.util.AudioUtil;

import java.util.ArrayList;

public abstract class UIBaseActivity extends DownLoadManagerActivity implements
        MediaPlayer.OnCompletionListener {
    
    private int orientation;
    private DatabaseManager dbManager;
    private int isLandscape;
    private int sound;
    private int vibrator;
    /**
     * The ids stay -1 until onCreate loads them, and soundPool is null before then, so the play
     * helpers need onCreate to have run first.
     */
    SoundPool soundPool = null;
    int button = -1 ;
    int test_failed = -1 ;
    int test_success = -1 ;
    int study_start = -1 ;
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Only the report item is handled, but true is returned for every item, so every selection
    	// counts as consumed.
    	switch (item.getItemId())
    	{
    		case R.id.report:
    		    ButtonSound();    			

	    		Intent intent = new Intent(this, WantToAct.class);
	    		intent.putExtra("app_code_key", DatabaseManager.mAPP_CODE); 	
	    		startActivity(intent);		    			
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
    	return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	// Each settings read is bracketed by openContentDB and closeContentsDB.
    	dbManager   = (DatabaseManager)this.getApplicationContext();
    	dbManager.openContentDB();
    	
    	orientation = dbManager.getLandScape();
    	
    	CustomTheme.themeIndex = dbManager.getBackgroundTheme();
    	
    	dbManager.closeContentsDB();
    	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	// Setting 0 follows the sensor, 1 forces landscape and 2 forces portrait; any other value
    	// leaves the default.
    	switch(orientation){
	        case 0:
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;    	
	        case 1:
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
	        case 2:
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        break;    	
    	}
	
		// Both branches allow one stream at a time, so a new effect can cut off one still playing.
		if (Build.VERSION.SDK_INT >= 21) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			soundPool = new SoundPool.Builder()
					.setAudioAttributes(audioAttributes)
					.setMaxStreams(1)
					.build();
		} else {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}
	    // SoundPool loads asynchronously, so an effect played before its load finishes may be
	    // silent.
	    button = soundPool.load(this, R.raw.button, 1);
	    test_failed = soundPool.load(this, R.raw.test_failed, 1);
	    test_success = soundPool.load(this, R.raw.test_success, 1);
	    study_start = soundPool.load(this, R.raw.sound_studystart, 1);

        
        // setTheme comes before super.onCreate so the theme is in place when the views are built.
        if(CustomTheme.themeIndex == 0){
    		
    		setTheme(R.style.Default);
        }
           
        AudioUtil.stopMediaSources();
    	
    	super.onCreate(savedInstanceState);
    }
    
    public void playSpeech(String srcDir){
    	ArrayList<String> playlist = new ArrayList<String>();
    	playlist.add(String.format("/sdcard/HackersTeps/Sound/%s", srcDir));
    }
    
    // Reads the stored orientation setting; falls back to the display's current rotation
    public int getOrientation(){
    	dbManager   = (DatabaseManager)this.getApplicationContext();
    	dbManager.openContentDB();
    	
    	orientation = dbManager.getLandScape();
    	
    	dbManager.closeContentsDB();
                    	
    	// Setting 1 returns 1 and setting 2 returns 0. Otherwise the display's rotation value is
    	// returned, which is 0 at the natural rotation.
    	if( orientation == 1){
    		isLandscape = 1;
    	}
    	else if( orientation == 2){
    		isLandscape = 0;
    	}
    	else{
    		isLandscape = getWindowManager().getDefaultDisplay().getOrientation();
    	}
    	
    	return isLandscape;
    }
    
    /**
     * The value goes into the vibrator field instead of being returned; failedVibrator reads it
     * right after.
     */
    public void getVibratorOnOff(){
    	dbManager   = (DatabaseManager)this.getApplicationContext();
    	dbManager.openContentDB();
    	
    	vibrator = dbManager.getVibration();
    	
    	dbManager.closeContentsDB();
    	
    }
    
    public void getSoundOnOff(){
    	dbManager   = (DatabaseManager)this.getApplicationContext();
    	dbManager.openContentDB();
    	
    	sound = dbManager.getSound();
    	
    	dbManager.closeContentsDB();
    	
    }
    
    protected void failedVibrator(){

    	getVibratorOnOff();
    	// 0 means vibration is enabled; the vibration lasts 100 ms.
    	if( vibrator == 0 ){
    		Vibrator mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
    		mVibrator.vibrate(100);
    	}
    }
    protected void ButtonSound(){
    	
        AudioUtil.stopMediaSources();
    	
    	// The setting is read from the database on each play, so a change takes effect without
    	// recreating the activity. The play call uses full volume on both channels, priority 0, no
    	// loop and normal rate.
    	getSoundOnOff();
    	if( sound == 0){
    	       soundPool.play(button, 1 , 1 , 0, 0, 1); 
    	}
    }

    protected void StartSound(){
        AudioUtil.stopMediaSources();

    	getSoundOnOff();
    	if( sound == 0){
    	       soundPool.play(study_start, 1 , 1 , 0, 0, 1); 
    	}
    }

    
    protected void FailedSound(){
        AudioUtil.stopMediaSources();

    	getSoundOnOff();
    	if( sound == 0){
    	       soundPool.play(test_failed, 1 , 1 , 0, 0, 1); 
    	}
    }

    
    protected void SuccessSound(){
        AudioUtil.stopMediaSources();

    	getSoundOnOff();
    	if( sound == 0){
    	       soundPool.play(test_success, 1 , 1 , 0, 0, 1); 
    	}
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        
    }

    private void clearMedia() {
    	AudioUtil.stopMediaSources();
    }
    
    /**
     * A subclass can call this from its own onPause instead of super.onPause to keep media
     * playing.
     */
    protected void onNotClearPause() {
        super.onPause();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Media is stopped after the framework pause, on every ordinary pause.
        clearMedia();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
