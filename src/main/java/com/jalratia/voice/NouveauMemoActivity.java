/*
 * Screen that records one voice memo from the microphone into the memo folder and saves it.
 * onCreate derives the memo number from a stored counter, prepares a MediaRecorder for that file
 * and, if enabled, looks up the current city. Record starts the recorder and a 100 ms timer that
 * shows elapsed time and ends the recording at the maximum. stop saves a SoundItem through
 * SoundItemCollection and opens FicheActivity for it. mEnregistrementEnCours tells onPause and
 * onDestroy whether a recording is still running, in which case they stop it, delete the partial
 * file and report failure.
 */
package com.jalratia.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NouveauMemoActivity extends Activity {

    private Context mCtxt;
    private SharedPreferences mSharedPreferences;
    private Typeface mFont;
    private PromAds mPublicite;
    /**
     * Runs UpdateSongTime on the main thread; stop, onPause and onDestroy all remove it so the
     * timer cannot keep ticking after recording ends.
     */
    private Handler myHandler = new Handler();
    private int mColor;

    /**
     * Set when recording starts; UpdateSongTime and stop measure elapsed time from it.
     */
    private Date mStartTime;
    private MediaRecorder mAudioRecorder;
    private ImageView btnStop;
    private ImageView btnRecord;
    private TextView txtDuree;
    private EditText txtNomFichier;
    private String mPathFile = null;
    private String mLieu = "";
    /**
     * True only between a successful start and stop; onPause and onDestroy use it to decide
     * whether the file on disk is an unfinished recording to delete.
     */
    private Boolean mEnregistrementEnCours = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nouveau_memo);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mCtxt = getApplicationContext();
        mFont = Typeface.createFromAsset(this.getAssets(), "GOTHIC.TTF");
        mColor = Color.parseColor(mSharedPreferences.getString(ConstantValue.SHARED_COLOR, ConstantValue.COLOR_DEFAUT));

        // The new memo is numbered one past the stored count: a stored 4 gives a label ending in
        // "#5" and the file memo_5.3gp. This screen only reads the count.
        Integer count = mSharedPreferences.getInt(ConstantValue.SHARED_COUNT_FILE, 0);
        count++;

        txtNomFichier = (EditText) findViewById(R.id.txtNomFichier);
        txtNomFichier.setText(getString(R.string.memo) + " #" + count.toString());
        // Same folder that MainActivity creates with its .nomedia marker.
        mPathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + ConstantValue.FORESLASH + ConstantValue.REP_NAME + "/memo_" + count.toString() + ".3gp";

        btnStop = (ImageView) findViewById(R.id.btnStop);
        btnRecord = (ImageView) findViewById(R.id.btnRecord);
        txtDuree = (TextView) findViewById(R.id.txtDuree);
        txtDuree.setText("0 s");
        // Stop stays disabled until a recording has actually started.
        btnStop.setEnabled(false);

        mAudioRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder and output
        // file, all before prepare.
        mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mAudioRecorder.setOutputFile(mPathFile);

        btnRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    txtNomFichier.setEnabled(false);

                    mEnregistrementEnCours = true;
                    mAudioRecorder.prepare();
                    mAudioRecorder.start();
                    // The first tick runs 100 ms later on this same thread, after the click
                    // handler returns, so mStartTime is set by then even though it is assigned
                    // after the post.
                    myHandler.postDelayed(UpdateSongTime, 100);
                    mStartTime = new Date();

                } catch (IllegalStateException | IOException e) {
                    // Nothing records: the failure is shown and the screen stays ready to record.
                    e.printStackTrace();
                    mEnregistrementEnCours = false;
                    txtNomFichier.setEnabled(true);
                    Toast.makeText(getApplicationContext(), getString(R.string.enregistrement_ko), Toast.LENGTH_LONG).show();
                    return;
                }

                // Swapping the enabled states blocks a second start on the running recorder and
                // allows stopping.
                btnRecord.setEnabled(false);
                btnRecord.setImageResource(R.drawable.record_inactive);
                btnStop.setEnabled(true);
                btnStop.setImageResource(R.drawable.stop_active);

                Toast.makeText(getApplicationContext(), getString(R.string.debut_enregistrement), Toast.LENGTH_LONG).show();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            // true marks a user stop, which selects the success message instead of the time-limit
            // one.
            public void onClick(View v) { stop(true); }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });

        // Location is shown unless the preference is explicitly off; the lookup runs only with a
        // connection, otherwise mLieu stays empty.
        Boolean isLoc = mSharedPreferences.getBoolean(ConstantValue.SHARED_LOCALISATION, true);

        if(!isLoc){
            LinearLayout ll = (LinearLayout) findViewById(R.id.llLocalisation);
            ll.setVisibility(View.GONE);
        }else {
            // On teste la géolocalisation
            if (Tools.isConnectedToInternet(mCtxt)) {
                mLieu = getCityGeoloc();
            }
            TextView txtLieu = (TextView) findViewById(R.id.txtLieu);
            txtLieu.setTypeface(mFont);
            // An empty result shows the localisation_impossible string in italics, and mLieu is
            // still saved as "" with the memo.
            if (mLieu.equalsIgnoreCase("")) {
                txtLieu.setText(getString(R.string.localisation_impossible));
                txtLieu.setTypeface(txtLieu.getTypeface(), Typeface.ITALIC);
            } else {
                txtLieu.setText(mLieu);
            }
        }

        txtDuree = (TextView) findViewById(R.id.txtDuree);
        txtDuree.setTypeface(mFont);

        this.initColor();

        LinearLayout llPub = (LinearLayout) findViewById(R.id.llPub);
        mPublicite = new PromAds(llPub, mCtxt, this, null, true, 0);
        mPublicite.initPub();
    }

    @Override
    public void onDestroy() {
        mPublicite.destroy();
        // Removed before teardown so the timer cannot touch views or call stop on a released
        // recorder.
        myHandler.removeCallbacks(UpdateSongTime);

        if (mAudioRecorder != null){
            // stop() throws when no audio has reached the file yet. The file is deleted below.
            if(mEnregistrementEnCours)
                try { mAudioRecorder.stop(); } catch (RuntimeException e) { e.printStackTrace(); }

            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        btnStop.setEnabled(false);
        btnStop.setImageResource(R.drawable.stop_inactive);

        // A recording still running at destroy is incomplete, so its file is removed and failure
        // reported; a finished one already cleared the flag in stop.
        if(mEnregistrementEnCours){
            File file = new File(mPathFile);
            file.delete();
            Toast.makeText(getApplicationContext(), getString(R.string.enregistrement_ko), Toast.LENGTH_LONG).show();
        }
        mEnregistrementEnCours = false;
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mPublicite.resume();
    }
    @Override
    public void onPause() {
        mPublicite.pause();
        myHandler.removeCallbacks(UpdateSongTime);

        // Same teardown as onDestroy, but only while recording: pausing ends and discards a
        // recording in progress. An idle recorder stays for a record tap after the screen resumes.
        if (mAudioRecorder != null && mEnregistrementEnCours){
            try { mAudioRecorder.stop(); } catch (RuntimeException e) { e.printStackTrace(); }

            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        btnStop.setEnabled(false);
        btnStop.setImageResource(R.drawable.stop_inactive);

        if(mEnregistrementEnCours){
            File file = new File(mPathFile);
            file.delete();
            Toast.makeText(getApplicationContext(), getString(R.string.enregistrement_ko), Toast.LENGTH_LONG).show();
        }
        mEnregistrementEnCours = false;
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    // Met à jour la durée affichée et arrête l'enregistrement à 120 s
    private Runnable UpdateSongTime = new Runnable() {
        // Elapsed seconds are split into minutes and remainder: 130 s gives 2 and 10, shown as "2
        // min 10 s", while 45 s shows just "45 s".
        public void run() {
            Date endDate = new Date();
            double secondTemps = TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - mStartTime.getTime());
            double nbMinutes = Math.floor(secondTemps/60);
            double secondes = secondTemps - (nbMinutes*60);

            String dureeAff = "";
            if (nbMinutes>0) dureeAff = (int) nbMinutes + " min ";
            dureeAff += (int) secondes + " s";

            txtDuree.setText(dureeAff);
            // The check runs every 100 ms on whole seconds, so it matches during the second that
            // reaches TIME_MAX; stop(false) then ends the recording and the tick is not posted
            // again.
            if(secondTemps==ConstantValue.TIME_MAX){
                stop(false);
                return;
            }
            myHandler.postDelayed(this, 100);
        }
    };
    /**
     * Returns "" when there is no last known network location, no address or no locality, or any
     * exception, including a denied permission.
     */
    private String getCityGeoloc() {
        String city = "";

        try {
            LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Uses only the last cached network-provider fix, without waiting for a new one.
            Location loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (loc != null) {
                double longitude = loc.getLongitude();
                double latitude = loc.getLatitude();
                Geocoder gcd = new Geocoder(mCtxt, Locale.getDefault());
                List<Address> addresses = null;

                try {
                    // Asks for at most one address; an IOException leaves addresses null, so the
                    // city stays "".
                    addresses = gcd.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
                    city = addresses.get(0).getLocality();
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        return city;
    }
    private void stop(Boolean userDo){
        // The timer is removed and the flag cleared first, so a tick cannot call stop again and
        // the onPause and onDestroy triggered by finish do not delete the saved file.
        myHandler.removeCallbacks(UpdateSongTime);
        mEnregistrementEnCours = false;
        try {
            mAudioRecorder.stop();
        } catch (RuntimeException e) {
            // No audio has reached the file yet, so it is not a valid recording: it is deleted and
            // nothing is saved.
            mAudioRecorder.release();
            mAudioRecorder = null;
            new File(mPathFile).delete();
            Toast.makeText(getApplicationContext(), getString(R.string.enregistrement_ko), Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        mAudioRecorder.release();
        mAudioRecorder = null;
        btnStop.setEnabled(false);
        btnStop.setImageResource(R.drawable.stop_inactive);
        Date datetime = new Date();
        // Elapsed time in milliseconds (toMillis on milliseconds leaves the value unchanged),
        // stored as the memo's duration.
        double duree = TimeUnit.MILLISECONDS.toMillis(datetime.getTime() - mStartTime.getTime());

        // On crée l'objet
        SoundItem objSound = new SoundItem(txtNomFichier.getText().toString(), mPathFile, "3gp", duree, mLieu);

        // On enregistre en json dans les sharedpreferences
        SoundItemCollection listeSound = new SoundItemCollection(mSharedPreferences);
        // Persists the memo into the shared preferences list that MainActivity reloads on resume.
        listeSound.addItem(objSound);

        if(userDo)
            Toast.makeText(getApplicationContext(), getString(R.string.enregistrement_ok), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getApplicationContext(), getString(R.string.limit_time), Toast.LENGTH_LONG).show();


        // Opens the new memo's detail screen with the same JSON extra MainActivity uses, then
        // closes this screen.
        Intent myIntent = new Intent(mCtxt, FicheActivity.class);
        myIntent.putExtra("sound", new SoundItemCollection(mSharedPreferences).convertObjectToJson(objSound));
        startActivity(myIntent);

        this.finish();
    }

    /**
     * Paints the record and stop panels and the main background with the color read once in
     * onCreate.
     */
    public void initColor(){
        View bg = findViewById(R.id.llRecord);
        bg.setBackgroundColor(mColor);
        bg = findViewById(R.id.llStop);
        bg.setBackgroundColor(mColor);
        bg = findViewById(R.id.llMain);
        bg.setBackgroundColor(mColor);
    }
}
