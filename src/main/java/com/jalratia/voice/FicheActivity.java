/*
 * Shows one voice memo, received as a string extra named "sound", and lets the user play it, jump
 * five seconds either way, drag to a position, rename it or delete it. onCreate builds a
 * MediaPlayer from the memo's path; if that fails, the memo is removed from the saved collection
 * and the screen closes. A Visualizer tied to the player's audio session feeds waveform bytes to
 * the VisualizerView. A Handler runnable polls the player every 100 ms to move the seekbar and the
 * time label. The poller, the seekbar and the jump buttons all read and write startTime, the
 * shared position in milliseconds.
 */
package com.jalratia.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

//Activité présentant une fiche concernant un memo vocal
			
public class FicheActivity extends Activity {
	
	private Context mCtxt;					//context
	private SoundItem mSoundItem;			//objet memo vocal
	
	private TextView txtPosition, txtDuree;
	private SeekBar seekbar;
	private ImageView btnJumpBefore, btnPlay, btnPause, btnJumpAfter;
	
	private PromAds mPublicite;			//objet publicité
	private MediaPlayer mediaPlayer;	//lecteur audio
	private AudioManager mAudioManager;
	
	/**
	 * Both values are in milliseconds and kept as double, then cast to int for the seekbar and the
	 * player; finalTime is also the seekbar maximum.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	
	private Handler myHandler = new Handler();
	private int forwardTime = 5000;  //cinq secondes de saut
	private int backwardTime = 5000;
	
	private SharedPreferences mSharedPreferences;
	private int mColor;
	private Typeface mFont;
	
	private Visualizer mVisualizer;
    private VisualizerView mVisualizerView;
    
    
	//défilement du lecteur audio
	private Runnable UpdateSongTime = new Runnable() {
		// The runnable reposts itself every 100 ms, so a single post from the play button keeps
		// the label and seekbar in step with the player; any exception before the repost ends the
		// loop until play is tapped again.
		public void run() {
			try {
				if ( mediaPlayer != null){
					startTime = mediaPlayer.getCurrentPosition();
				}
				
				txtPosition.setText( Tools.convertToTime((long) startTime));
				seekbar.setProgress((int) startTime);
				myHandler.postDelayed(this, 100);
			} catch (Exception ex) {
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiche);
		
		mCtxt=getApplicationContext();
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		mFont = Typeface.createFromAsset(getAssets(), "GOTHIC.TTF");
		
		mColor = Color.parseColor(mSharedPreferences.getString(ConstantValue.SHARED_COLOR, ConstantValue.COLOR_DEFAUT));
		
		Intent intent = getIntent();
		
		// The collection turns the "sound" string extra into the SoundItem this screen works on.
		mSoundItem = new SoundItemCollection(mSharedPreferences).convertJsonToObject(intent.getStringExtra("sound"));
		
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		//allocation des boutons
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		btnPause = (ImageView) findViewById(R.id.btnPause);
		btnJumpBefore = (ImageView) findViewById(R.id.btnJumpBefore);
		btnJumpAfter = (ImageView) findViewById(R.id.btnJumpAfter);
		
		//temps
		txtPosition = (TextView) findViewById(R.id.txtPosition);
		txtDuree = (TextView) findViewById(R.id.txtDuree);
		mVisualizerView = (VisualizerView) findViewById(R.id.vVisualizer);
		
		//nom memo vocal
		EditText txtNomMemo = (EditText) findViewById(R.id.txtNomMemo);
		txtNomMemo.setText(mSoundItem.title);
		txtNomMemo.setTypeface(mFont);
		
		//Si non activée par utilisateur, on cache le champ
		if (!mSharedPreferences.getBoolean(ConstantValue.SHARED_LOCALISATION, true)){
			((LinearLayout)findViewById(R.id.llLocalisation)).setVisibility(View.GONE);
		} else { 
		
			//ancre contenant le libellé du lieu
			TextView txtLieu = (TextView) findViewById(R.id.txtLieu);
			txtLieu.setTypeface(mFont);
			// A missing or empty place falls back to the unknown-location string, shown in
			// italics.
			if (mSoundItem.lieu != null && ! mSoundItem.lieu.equalsIgnoreCase("")){
				txtLieu.setText(mSoundItem.lieu);
			} else {
			
				txtLieu.setText(getString(R.string.localisation_inconnue));
				txtLieu.setTypeface(txtLieu.getTypeface(), Typeface.ITALIC);
			}
		}
		
		//créationd du lecteur audio
		mediaPlayer = MediaPlayer.create(this, Uri.parse(mSoundItem.path));
		
		// MediaPlayer.create returns null when the source cannot be opened. finish() only
		// schedules the close, so the rest of onCreate still runs with startTime and finalTime at
		// 0.
		if ( mediaPlayer == null){
			
			Toast.makeText(getApplicationContext(), getString(R.string.erreur_memo), Toast.LENGTH_SHORT).show();
			//suppression du memo vocals
			SoundItemCollection objCollection = new SoundItemCollection(mSharedPreferences); 
			objCollection.deleteItem(mSoundItem);
			
			finish();
			
		} else {
		
			// The Visualizer needs the player's audio session id, so it is set up only once the
			// player exists.
			setupVisualizerFxAndUI();
			// starts Visualizer
		    mVisualizer.setEnabled(true);
			
			//Mets à jour le temps du lecteur audio
			try {
				// If the duration cannot be read, both times stay 0, which leaves the seekbar with
				// a maximum of 0.
				finalTime = mediaPlayer.getDuration();
				startTime = mediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				startTime = 0;
				finalTime = 0;
			}
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					btnPause.setImageResource(R.drawable.pause_inactive);
					btnPause.setEnabled(false);
					
					btnPlay.setImageResource(R.drawable.play_active);
					btnPlay.setEnabled(true);
					
					// Waveform capture stops at the end of the track; the play button turns it
					// back on.
					mVisualizer.setEnabled(false);
				}
			});
		}
		
		//seekbar permet d'aller directement à un point dans la lecture du son
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		// Plus possible en cliquant sur la seekbar
		seekbar.setClickable(false);
		// Progress is in milliseconds because the maximum is set to finalTime, and the player is
		// moved only when the user releases the thumb, not on each progress change.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				startTime = seekBar.getProgress();
				mediaPlayer.seekTo((int)startTime);
				
				txtPosition.setText(Tools.convertToTime((long) startTime));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		
		//initialisation des boutons play et pause
		btnPause.setImageResource(R.drawable.pause_inactive);
		btnPause.setEnabled(false);
		
		//durée audio
		seekbar.setMax((int) finalTime);
		txtDuree.setText(Tools.convertToTime((long) finalTime));
		txtDuree.setTypeface(mFont);
		
		txtPosition.setText(Tools.convertToTime((long) startTime));
		txtPosition.setTypeface(mFont);
		
		((TextView)findViewById(R.id.txtSave)).setTypeface(mFont);
		((TextView)findViewById(R.id.txtDelete)).setTypeface(mFont);

		// The toast appears only when the music stream volume is exactly 0.
		int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if ( curVolume == 0){
			Toast.makeText(getApplicationContext(), "Volume éteint", Toast.LENGTH_SHORT).show();
		}
		
		//play
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaPlayer.start();
				startTime = mediaPlayer.getCurrentPosition();
				seekbar.setProgress((int) startTime);
				// This starts the polling loop that keeps startTime and the seekbar moving while
				// the memo plays.
				myHandler.postDelayed(UpdateSongTime, 100);
				// Only one of play and pause is enabled at a time, and this swap, the pause
				// handler, onCompletion and onPause all keep that rule.
				btnPause.setImageResource(R.drawable.pause_active);
				btnPause.setEnabled(true);
				
				btnPlay.setImageResource(R.drawable.play_inactive);
				btnPlay.setEnabled(false);
				
				mVisualizer.setEnabled(true);
			}
		});

		//pause
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaPlayer.pause();
				btnPause.setImageResource(R.drawable.pause_inactive);
				btnPause.setEnabled(false);
				
				btnPlay.setImageResource(R.drawable.play_active);
				btnPlay.setEnabled(true);
			}
		});

		//avance de X ms
		btnJumpAfter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// check if we can go forward at X seconds before song
				// end
				int temp = (int) startTime;

				// Example: at 3000 ms in a 60000 ms memo, 3000 + 5000 = 8000 is within 60000, so
				// the player seeks to 8000; at 57000, 62000 is past the end and nothing moves.
				if ((temp + forwardTime) <= finalTime) {
					startTime = startTime + forwardTime;
					mediaPlayer.seekTo((int) startTime);
					txtPosition.setText(Tools.convertToTime((long) startTime));
					seekbar.setProgress((int) startTime);
				}
			}
		});

		//recule de X ms
		btnJumpBefore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check if we can go back at X seconds after song
				// starts
				int temp = (int) startTime;

				// The test is strict: at 3000 ms, 3000 − 5000 = −2000 is refused, and at exactly
				// 5000 the result 0 is refused too, so this button never reaches position 0.
				if ((temp - backwardTime) > 0) {
					startTime = startTime - backwardTime;
					mediaPlayer.seekTo((int) startTime);
					txtPosition.setText( Tools.convertToTime((long) startTime));
					seekbar.setProgress((int) startTime);
				}
			}
		});

		//retour et arrêt du son
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		//bouton suppression du memo vocal
		findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final CustomThemeDialog.Builder customBuilder = new CustomThemeDialog.Builder(FicheActivity.this);
						// The dialog is built before its listeners are set; this works because the
						// builder's handlers read the listeners at tap time.
						final Dialog dialog = customBuilder.createSimpleConfirmation(	v.getLeft(), 
												v.getTop(), 
												getString(R.string.supprimer), 
												getString(R.string.confirm_delete), 
												R.color.main, 
												mFont, 
												getString(R.string.ok), 
												getString(R.string.cancel), 
												"");
						// The transparent window background leaves only the inflated layout
						// visible.
						dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
						
						customBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								//suppression du memo vocals
								SoundItemCollection objCollection = new SoundItemCollection(mSharedPreferences); 
								// Deleting, dismissing and finishing happen together, so the
								// screen does not stay open on a memo that has been removed.
								objCollection.deleteItem(mSoundItem);
								
								dialog.dismiss();
								finish();
							}
						});
						customBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						
						dialog.show();
					}
				});
		
		//bouton d'enregistrement du nom du memo vocal
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SoundItemCollection objCollection = new SoundItemCollection(mSharedPreferences);
						
						// Only the title changes here; the item is written back through the
						// collection before the screen closes.
						mSoundItem.title=((EditText)findViewById(R.id.txtNomMemo)).getText().toString();
						objCollection.updateItem(mSoundItem);
						
						finish();
					}
				});
		initColor();
		
		LinearLayout llPub = (LinearLayout) findViewById(R.id.llPub);
		
	    mPublicite=new PromAds(llPub, mCtxt, this, null, true,0);
		mPublicite.initPub();
	}
	
	@Override
	public void onPause() {
		// Pausing the player and resetting the buttons means that on return the player holds its
		// position and play is the enabled button.
		mPublicite.pause();

		if (mediaPlayer != null){
			mediaPlayer.pause();
		}
		btnPause.setImageResource(R.drawable.pause_inactive);
		btnPause.setEnabled(false);
		
		btnPlay.setImageResource(R.drawable.play_active);
		btnPlay.setEnabled(true);
		
		super.onPause();
	} 
	
	@Override
	protected void onResume(){
		super.onResume();
		
		mPublicite.resume();

	}
	
	@Override
	public void onDestroy() {
		mPublicite.destroy();

		// The player is null when creation failed in onCreate, so it is checked before stop and
		// release.
		if (mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// The visualizer holds an audio effect of the player's session until it is released.
		if (mVisualizer != null){
			mVisualizer.release();
		}
		btnPause.setImageResource(R.drawable.pause_inactive);
		btnPause.setEnabled(false);
		
		btnPlay.setImageResource(R.drawable.play_active);
		btnPlay.setEnabled(true);
		
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Uses the largest capture size the device allows and half the maximum capture rate, and asks
	 * for waveform data only (true) and not FFT data (false); each waveform buffer goes straight
	 * to the view.
	 */
	private void setupVisualizerFxAndUI() {		
        // Create the Visualizer object and attach it to our media player.
        mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        mVisualizer.setCaptureSize(
            Visualizer.getCaptureSizeRange()[1]);
        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
            public void onWaveFormDataCapture(Visualizer visualizer,
                    byte[] bytes, int samplingRate) {
                mVisualizerView.updateVisualizer(bytes);
            }
             
            public void onFftDataCapture(Visualizer visualizer,
                byte[] bytes, int samplingRate) {}
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }
	
	//assignation des couleurs
	public void initColor()
	{
		// Applies the theme colour to the control and action backgrounds, the two action labels
		// and the main background; it reads mColor, so onCreate must set mColor first.
		findViewById(R.id.llJumpBefore).setBackgroundColor(mColor);
		findViewById(R.id.llPlay).setBackgroundColor(mColor);
		findViewById(R.id.llPause).setBackgroundColor(mColor);
		findViewById(R.id.llJumpAfter).setBackgroundColor(mColor);
		
		findViewById(R.id.llDelete).setBackgroundColor(mColor);
		findViewById(R.id.llSave).setBackgroundColor(mColor);
		
		((TextView)findViewById(R.id.txtDelete)).setTextColor(mColor);
		((TextView)findViewById(R.id.txtSave)).setTextColor(mColor);	
		
		findViewById(R.id.llMain).setBackgroundColor(mColor);
		
	}
}
