/*
 * Home screen that lists saved voice memos and opens the recording, settings and store pages.
 * onCreate makes sure the memo folder exists with a .nomedia marker, wires the buttons, fills the
 * list and applies the theme color. onResume refills the list so memos saved on another screen
 * appear on return. The list comes from SoundItemCollection over the default shared preferences,
 * and tapping an item hands that memo as JSON to FicheActivity. The settings dialog reports a
 * color change through DialogParamListener, which re-reads the color and rebuilds the list, and
 * the banner in mPublicite follows the activity's pause, resume and destroy calls.
 */
package com.jalratia.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity {

    private Context mCtxt;
    private SharedPreferences mSharedPreferences;
    private Typeface mFont;
    /**
     * Created at the end of onCreate; onPause, onResume and onDestroy call it directly, so it must
     * exist before the first lifecycle callback after creation.
     */
    private PromAds mPublicite;
    private ListView lvMemo;
    /**
     * Theme color read from preferences; initColor refreshes it and remplirListView hands it to
     * each new adapter, so it must be current before the list is rebuilt.
     */
    private int mColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mCtxt = getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mFont = Typeface.createFromAsset(this.getAssets(), "GOTHIC.TTF");
        // Read here as well as in initColor because remplirListView, called below, builds the
        // adapter before initColor first runs.
        mColor = Color.parseColor(mSharedPreferences.getString(ConstantValue.SHARED_COLOR, ConstantValue.COLOR_DEFAUT));
        // Creates the folder that NouveauMemoActivity records into, so it exists before the first
        // recording.
        fileNoMedia();

        // Font le reste
        Tools.overrideFonts(this.getApplication(), mCtxt, findViewById(android.R.id.content), mFont);

        // Déclaration du click bouton
        LinearLayout btnNouveau = (LinearLayout) findViewById(R.id.btnNouveau);
        btnNouveau.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(mCtxt, NouveauMemoActivity.class);
                startActivity(myIntent);
            }
        });

        // Store de l'appli : 1 = Amazon, 2 = Samsung, 3 = Google
        final int storeType = ConstantValue.APK_FOR_MARKET;

        // Déclaration du click image page
        ImageView imgVote = (ImageView) findViewById(R.id.imgVote);
        imgVote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = null;
                switch (storeType) {
                    case 3 :
                        uri = Uri.parse("market://details?id=" + mCtxt.getPackageName());
                        break;
                    case 1 :
                        uri = Uri.parse("amzn://apps/android?p=" + mCtxt.getPackageName());
                        break;
                    case 2 :
                        uri = Uri.parse("samsungapps://ProductDetail/" + mCtxt.getPackageName());
                        break;
                }
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // When no installed app handles the store's own scheme, the same store's web
                    // page is opened instead, so a browser can serve it.
                    switch (storeType) {
                        case 3 :
                            uri = Uri.parse("http://play.google.com/store/apps/details?id=" + mCtxt.getPackageName());
                            break;
                        case 1 :
                            uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + mCtxt.getPackageName());
                            break;
                        case 2 :
                            uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + mCtxt.getPackageName());
                            break;
                    }
                    Intent goToMarket_bis = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket_bis);
                }
            }
        });
        ImageView imgPlus = (ImageView) findViewById(R.id.imgPlus);
        // Opens a page listing more apps; if no app can handle it, the tap silently does nothing.
        imgPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = null;
                switch (storeType) {
                    case 3 :
                        uri = Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio");
                        break;
                    case 1 :
                        uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + mCtxt.getPackageName() + "&showAll=1");
                        break;
                }
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // Chargement des mémos
        remplirListView();
        // The list is filled before lvMemo is assigned; remplirListView looks the view up itself,
        // so this order is harmless.
        lvMemo = (ListView) findViewById(R.id.lvMemo);
        lvMemo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first + visible equals the total: 5 + 5 == 10 hides
                // both down arrows, 2 + 5 < 10 shows them, and an empty list (0 + 0 == 0) also
                // hides them.
                if(firstVisibleItem + visibleItemCount == totalItemCount) {
                    LinearLayout currentLayout = (LinearLayout) findViewById(R.id.imgDown);
                    currentLayout.setVisibility(View.GONE);
                    LinearLayout currentLayout2 = (LinearLayout) findViewById(R.id.imgDown2);
                    currentLayout2.setVisibility(View.GONE);
                } else {
                    LinearLayout currentLayout = (LinearLayout) findViewById(R.id.imgDown);
                    currentLayout.setVisibility(View.VISIBLE);
                    LinearLayout currentLayout2 = (LinearLayout) findViewById(R.id.imgDown2);
                    currentLayout2.setVisibility(View.VISIBLE);
                }
            }
        });

        // On déclare le click du bouton pour afficher la popup
        LinearLayout btnParam = (LinearLayout) findViewById(R.id.btnParam);
        btnParam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ParametreDialog.Builder customBuilder = new ParametreDialog.Builder(MainActivity.this, MainActivity.this);
                customBuilder.setListener(new DialogParamListener() {
                    @Override
                    public void changeColor(){
                        // The color is re-read before the list is rebuilt so the new adapter picks
                        // up the new color.
                        initColor();
                        remplirListView();
                    }
                });

                // Passes the button's position relative to its parent; the transparent window
                // background lets the dialog's own layout define its visible shape.
                Dialog dialog = customBuilder.createDialog(v.getLeft(), v.getTop(), mFont);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialog.show();
            }
        });

        // On applique le thème choisi
        initColor();

        LinearLayout llPub = (LinearLayout) findViewById(R.id.llPub);
        mPublicite = new PromAds(llPub, mCtxt, this, null, true, 0);
        mPublicite.initPub();
    }

    @Override
    public void onPause() {
        mPublicite.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refills the list on every return, so a memo saved by the recording screen shows up
        // without restarting.
        remplirListView();
        mPublicite.resume();
    }
    @Override
    public void onBackPressed(){
        finish();
        System.gc();
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        mPublicite.destroy();
        super.onDestroy();
    }
    /**
     * On crée un fichier .nomedia
     */
    private void fileNoMedia() {
        // Same folder path that NouveauMemoActivity builds for its files; mkdirs leaves an
        // existing folder as is, and its result is ignored.
        String rep = Environment.getExternalStorageDirectory().getAbsolutePath() + ConstantValue.FORESLASH + ConstantValue.REP_NAME;
        File oRep = new File(rep);
        oRep.mkdirs();

        // A .nomedia file makes the media scanner skip the folder's recordings; it is created
        // once, and a failure is only logged.
        File oFile = new File(rep,".nomedia");
        if(!oFile.exists()){
            try {
                oFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On remplit la listview avec les memos existants
     */
    public void remplirListView(){

        ListView lvMemo = (ListView) findViewById(R.id.lvMemo);
        ArrayList<SoundItem> listeMemo = null;
        // Any failure while loading or sorting leaves the list null, which the branch below
        // handles like having no memos.
        try{ listeMemo = new SoundItemCollection(mSharedPreferences).getListSort(); } catch (Exception e) {}

        // With no memos, the list is emptied and the counter shows the "aucun_memo" string.
        if (listeMemo != null && listeMemo.size() > 0) {
            SoundAdapter adapter = new SoundAdapter(mCtxt, listeMemo, mFont, mColor);
            // A new adapter is built on each call, picking up the current mColor and the latest
            // stored memos.
            lvMemo.setAdapter(adapter);

            lvMemo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                    SoundItem objSound = (SoundItem) parent.getItemAtPosition(pos);

                    Intent myIntent = new Intent(mCtxt, FicheActivity.class);
                    // The memo reaches FicheActivity as JSON in the "sound" extra, the same form
                    // NouveauMemoActivity uses after saving.
                    myIntent.putExtra("sound", new SoundItemCollection(mSharedPreferences).convertObjectToJson(objSound));
                    startActivity(myIntent);
                }
            });

            TextView lblCount = (TextView) findViewById(R.id.txtCount);
            // Shows the count before the memos label, e.g. 3 memos give "3 " followed by that
            // string.
            lblCount.setText(listeMemo.size() + " " + getString(R.string.memos));

        } else { lvMemo.setAdapter(null); ((TextView) findViewById(R.id.txtCount)).setText(getString(R.string.aucun_memo)); }
    }

    /**
     * Callback from the settings dialog; the implementation in onCreate re-applies the theme and
     * rebuilds the list.
     */
    public interface DialogParamListener {
        public void changeColor();
    }
    /**
     * Re-reads the color so a value saved by the dialog takes effect, then paints the settings and
     * new-memo panels and labels, the screen background and both down-arrow bars.
     */
    public void initColor(){
        mColor = Color.parseColor(mSharedPreferences.getString(ConstantValue.SHARED_COLOR, ConstantValue.COLOR_DEFAUT));

        View bg = findViewById(R.id.llParam);
        bg.setBackgroundColor(mColor);
        TextView lbl = (TextView) findViewById(R.id.txtParametre);
        lbl.setTextColor(mColor);

        bg = findViewById(R.id.llNouveau);
        bg.setBackgroundColor(mColor);
        lbl = (TextView) findViewById(R.id.txtNouveau);
        lbl.setTextColor(mColor);

        bg = findViewById(R.id.background);
        bg.setBackgroundColor(mColor);

        bg = findViewById(R.id.imgDown);
        bg.setBackgroundColor(mColor);
        bg = findViewById(R.id.imgDown2);
        bg.setBackgroundColor(mColor);
    }
}
