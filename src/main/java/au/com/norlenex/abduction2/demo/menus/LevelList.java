/*
 * Shows the levels of one game type as a list, with a gallery above it that picks which level set
 * the list shows, and applies saved and new progress to the level sets held in pins. onCreate
 * loads the active profile's progress and replays each record through updateLevelData. That method
 * sets medals and rescues, unlocks the next level and any level sets the finished level opens, and
 * records new unlockables in the database. Tapping an unlocked row starts MainLauncher for a
 * result, and onActivityResult stores that result, refreshes the percentage, runs updateLevelData
 * again and rebuilds the list. Unlocks found during an update are queued in unLocks and shown one
 * dialog at a time, while the continueMusic flag decides whether onPause stops the shared music.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.SharedMusicApp;
import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.tools.AbductionUtils;
import au.com.norlenex.abduction2.demo.types.CageUnlockConstants;
import au.com.norlenex.abduction2.demo.types.GameProgress;
import au.com.norlenex.abduction2.demo.types.LevelConstants;
import au.com.norlenex.abduction2.demo.types.LevelDescription;
import au.com.norlenex.abduction2.demo.types.LevelSet;
import au.com.norlenex.abduction2.demo.types.Unlockable;

import java.util.Vector;

public class LevelList extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    ListView mList;
    /**
     * Level sets of the current type, indexed by the world id stored in progress records and in
     * type 1 unlockables.
     */
    LevelSet [] pins;
    /**
     * Set just before leaving for another screen or on back, so onPause leaves the music playing;
     * onResume clears it again.
     */
    private boolean continueMusic = false;
    private DbAdaptor mdb;
    private int mType;
    private boolean noMap = false;
    /**
     * Gallery position of the shown set; it becomes an index of pins only through mLevelMapping.
     */
    private int mLevelSet;
    /**
     * Queue of unlockables waiting to be shown; each updateLevelData call starts it again as an
     * empty queue.
     */
    private Vector<Unlockable> unLocks;
    /**
     * Maps gallery position to an index in pins, e.g. position 0 shows pins[10] and position 1
     * shows pins[13].
     */
    int [] mLevelMapping = new int []{10,13,2,4,8,1,0,11,3,7,5,12};
    /**
     * Description and type of the unlock being shown; onCreateDialog reads both when it builds the
     * dialog.
     */
    private String mUnlockResource;
    /**
     * Index in unLocks of the unlock on screen; showNextUnlock moves it forward by one.
     */
    private int mCurrentUnlock = 0;
    private int mUnlockType = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, mType stays 0 and noMap stays false.
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            mType = extras.getInt("au.com.norlenex.abduction2.type",0);
            noMap = extras.getBoolean("au.com.norlenex.abduction2.noMap",false);
        }
        
        pins = LevelConstants.getLevelSet(mType);
        
        mLevelSet = 0;
        
        // The adaptor is opened only around each use; updateLevelData opens it again itself, which
        // is why the replay below can run after close.
        mdb = new DbAdaptor(this);
        mdb.open();
        Profile prof = mdb.getActiveProfile();
        GameProgress[] levelProgress = mdb.getGameProgress(prof, mType);
		float percentage = AbductionUtils.getPercentageComplete(mdb.getGameProgress(prof, mType),mType);
        mdb.close();
        
    	// Replays every stored record with loadedFromProfile true, so level sets it opens are
    	// unlocked without queueing a dialog; cage data {0,0} is passed for each record.
    	for(GameProgress gp : levelProgress) {
    		updateLevelData(gp,true,0.0f,new int[] {0,0});
    	}

		getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
		
		setContentView(R.layout.levellist);
				
		TextView percentageDisplay = (TextView)findViewById(R.id.percentComplete);
    	// Shown as plain float text here, e.g. 47.5 gives "47.5% Complete"; onActivityResult later
    	// writes a one-decimal form.
    	percentageDisplay.setText(percentage + "% Complete");
		    	      
        mList = (ListView)findViewById(R.id.challengelistview);
        // The list starts on gallery position 0, which is pins[mLevelMapping[0]].
        mList.setAdapter(new LevelAdaptor(this,pins[mLevelMapping[0]],mType==0));
        this.mList.setOnItemClickListener(this);
        
        final Gallery modeGallery = (Gallery)findViewById(R.id.modegallery);
        modeGallery.setAdapter(new LevelSetChoiceAdaptor(this));
		modeGallery.setOnItemSelectedListener(this);
		
		if(noMap){
			this.findViewById(R.id.mapbutton).setVisibility(View.INVISIBLE);
		}else{
			this.findViewById(R.id.mapbutton).setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View v) {
		    		// Keeps the music running while the map takes over; FLAG_ACTIVITY_CLEAR_TOP
		    		// removes the screens above an existing Map activity in the task instead of
		    		// stacking another one.
		    		continueMusic = true;
		    		Intent myIntent = new Intent();
			    	myIntent.setClassName("au.com.norlenex.abduction2.demo",
							"au.com.norlenex.abduction2.demo.Map");
					myIntent.putExtra("au.com.norlenex.abduction2.demo.type",mType);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
		        }
		    });
		}
		this.findViewById(R.id.leftarrow).setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    		// The bounds checks keep the selection inside the gallery; each change reaches
	    		// onItemSelected, which swaps the set the list shows.
	    		if(modeGallery.getSelectedItemPosition()>0){
	    			modeGallery.setSelection(modeGallery.getSelectedItemPosition()-1,true);
	    		}
	        }
	    });
		this.findViewById(R.id.rightarrow).setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    		if(modeGallery.getSelectedItemPosition()<modeGallery.getCount()-1){
	    			modeGallery.setSelection(modeGallery.getSelectedItemPosition()+1,true);
	    		}
	        }
	    });
    }
    
    /**
     * Applies one progress record to pins and records any unlocks it earns. The record's level
     * gets its medal and rescue count, its set is checked again for completion, and the next level
     * in that set is unlocked if there is one. A cage unlock chosen from cageData and the level's
     * type 3 or 4 unlockables are then submitted, and those for which submitUnlockable returns
     * true are queued. Type 1 unlockables open the set pins[id] and its level subId, and are
     * queued only when loadedFromProfile is false. A world of -1 skips all of this, and percentage
     * is never read.
     */
    public void updateLevelData(GameProgress gp, boolean loadedFromProfile,float percentage, int [] cageData){
    	unLocks = new Vector<Unlockable>();
    	if(gp.getWorld() != -1){
    		// World ids of 30 or more are shifted down by 30 before they index pins, e.g. 32
    		// becomes 2; gp itself is changed.
    		if(gp.getWorld() >= 30) {
    			gp.setWorld(gp.getWorld() - 30);
    		}
    		LevelDescription curLevel = pins[gp.getWorld()].getLevels()[gp.getLevel()];
        	curLevel.setMedal(gp.getMedal());
        	curLevel.setRescues(gp.getCages());
        	pins[gp.getWorld()].checkComplete();
	    	// In a set of 5 levels, finishing level 3 unlocks level 4, while finishing level 4
	    	// unlocks nothing here.
	    	if(pins[gp.getWorld()].getLevels().length>gp.getLevel()+1){
	    		pins[gp.getWorld()].getLevels()[gp.getLevel()+1].setLocked(false);
	    	}
	    	
			mdb.open();
			Profile prof = mdb.getActiveProfile();
			Vector<Unlockable> profileUnlocks = mdb.getUnlockablesList(prof);
			Unlockable cageUnlocked = CageUnlockConstants.getUnlock(cageData, profileUnlocks);
			if(cageUnlocked!=null && mdb.submitUnlockable(prof,cageUnlocked.getId())){
				addUnlock(cageUnlocked);
			}
			if(curLevel.getUnlocks()!=null){
				for(Unlockable curUnlock : curLevel.getUnlocks()){
					if((curUnlock.getType() == 3 || curUnlock.getType() == 4) && mdb.submitUnlockable(prof,curUnlock.getId())){
						addUnlock(curUnlock);
					}
				}
				for(Unlockable curUnlock : curLevel.getUnlocks()){
					// A set is opened and announced only while it is still locked, so replaying
					// the same record does not queue the unlock twice.
					if(curUnlock.getType() == 1 && pins[curUnlock.getId()].isLocked()){
						pins[curUnlock.getId()].setLocked(false);
						pins[curUnlock.getId()].getLevels()[curUnlock.getSubId()].setLocked(false);
						if(!loadedFromProfile) {
							addUnlock(curUnlock);
						}
					}
				}
			}
	    
			mdb.close();
    	}
    }
    
	/**
	 * Resetting the index to -1 makes the following showNextUnlock show the queue from its first
	 * entry.
	 */
	private void addUnlock(Unlockable unlock) {
		unLocks.add(unlock);
		mCurrentUnlock = -1;
		showNextUnlock();
	}
	
	/**
	 * Shows the entry after mCurrentUnlock if there is one; the dialog's Continue button calls
	 * back here, so the dialogs step through the queue and stop after its end.
	 */
	private void showNextUnlock(){
		mCurrentUnlock++;
		if(mCurrentUnlock<unLocks.size()){
			mUnlockResource = unLocks.elementAt(mCurrentUnlock).getDescription();
			mUnlockType = unLocks.elementAt(mCurrentUnlock).getType();
			// Dialog 0 is removed first so that onCreateDialog builds it again with the new
			// description; a cached dialog would keep the earlier text.
			removeDialog(0);
			showDialog(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
	/**
	 * pos indexes the levels of the set being shown, and a locked row does nothing. For types
	 * other than 1, only the world and sub-level are passed. Type 1 passes the level's full
	 * generation settings and a speed of 40, which is raised to 80 for world 12 and to 60 for
	 * worlds 0 and 5. It also passes weather 6 for world 11.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		if(!pins[mLevelMapping[mLevelSet]].getLevels()[pos].isLocked()) {
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex.abduction2.demo",
			"au.com.norlenex.abduction2.demo.MainLauncher");
			if(mType != 1) {
				myIntent.putExtra("au.com.norlenex.abduction2.demo.world",pins[mLevelMapping[mLevelSet]].getLevels()[pos].getWorld());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.level",pins[mLevelMapping[mLevelSet]].getLevels()[pos].getSubLevel());
			} else {
				int speed = 40;
				LevelDescription curLevel = pins[mLevelMapping[mLevelSet]].getLevels()[pos];
				if(curLevel.getWorld() == 12) {
					speed = 80;
				}
				if(curLevel.getWorld() == 0 || curLevel.getWorld() == 5) {
					speed = 60;
				}
				myIntent.putExtra("au.com.norlenex.abduction2.demo.world",curLevel.getWorld());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.level",curLevel.getSubLevel());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.fromdifficulty",curLevel.getFromDifficulty());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.speed",speed);
				myIntent.putExtra("au.com.norlenex.abduction2.demo.todifficulty",curLevel.getToDifficulty());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.bombFrequency",curLevel.getBombFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.bonusFrequency",curLevel.getBonusFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.trampolineFrequency",curLevel.getTrampolineFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.breakableFrequency",curLevel.getBreakableFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.fanFrequency",curLevel.getFanFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.movingFrequency",curLevel.getMovingFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.height",curLevel.getHeight());
				if(curLevel.getWorld() == 11) {
					myIntent.putExtra("au.com.norlenex.abduction2.demo.weather",6);
				}
			}
			// Request code 1; onActivityResult does not check it.
			startActivityForResult(myIntent,1);
		}
	}
	
	
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
			mLevelSet = pos;
			changeChallengeSet();
	}
	
	private void changeChallengeSet() {	
		mList.setAdapter(new LevelAdaptor(this,pins[mLevelMapping[mLevelSet]],mType==0));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent or missing extras, or a medal of 0, leaves both progress and display as
		// they are.
		if(data!=null){
			Bundle extras = data.getExtras();
			if(extras!=null){
				int world = extras.getInt("world");
				int level = extras.getInt("level");
				int medal = extras.getInt("medal");
				int cageCount = extras.getInt("cages");
				float timeTaken = extras.getFloat("time");
				if(medal!=0){
					mdb.open();
					Profile prof = mdb.getActiveProfile();
					GameProgress gp = new GameProgress(world,level,medal,cageCount,timeTaken);
					int [] cageData = mdb.submitGameProgress(prof,gp);
			        float percentage = AbductionUtils.getPercentageComplete(mdb.getGameProgress(prof, mType),mType);
			        TextView percentageDisplay = (TextView)findViewById(R.id.percentComplete);
			        // Truncates to one decimal, e.g. 47.36 gives 47 and 473 % 10 = 3, so the text
			        // is "47.3% Complete".
			        percentageDisplay.setText(((int)percentage) + "." + ((int)(percentage*10) % 10) + "% Complete");
					mdb.close();
					// Called after close because updateLevelData opens the database itself;
					// changeChallengeSet then rebuilds the list so the new medals and unlocked
					// rows appear.
					updateLevelData(gp,false,0.0f,cageData);
					changeChallengeSet();
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View unlockView = factory.inflate(R.layout.unlock, null);
		TextView tx = (TextView)unlockView.findViewById(R.id.unlockedItem); 
		tx.setText(mUnlockResource);
		if(mUnlockType == 1){
			tx = (TextView)unlockView.findViewById(R.id.unlockedText); 
			tx.setText("Levels now unlocked!");
		}
		return new AlertDialog.Builder(LevelList.this).setIcon(
				android.R.drawable.ic_menu_info_details).setView(
						unlockView).setTitle("Congratulations!").setPositiveButton(
								"Continue", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										showNextUnlock();
									}
								}).create();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Music keeps playing when leaving with the back key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			continueMusic = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Music stops whenever the screen is left without continueMusic having been set since the
		// last onResume.
		if(!continueMusic) {
			((SharedMusicApp)this.getApplicationContext()).stopMusic();
		}
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		// The music preference counts as on when it has never been set.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean musicPref = prefs.getBoolean("soundPrefMusic", true);
		if(musicPref) {
			((SharedMusicApp)this.getApplicationContext()).startMusic();
		}
		
		// Cleared after resuming so the next pause stops the music unless something sets the flag
		// again.
		continueMusic = false;
	}
}
