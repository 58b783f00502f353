/*
 * Runs one round of a memory game: it reads a stored code and code length, scatters the code's
 * characters among random filler characters on a 16-tile grid, and checks the order in which the
 * player taps the tiles against the code. A background thread wakes every 2 s and posts a UI pass
 * that writes characters onto untapped tiles and alternates their blue and pink backgrounds, while
 * a CountDownTimer limits the attempt to 15 s, or 30 s for codes of 8 or more characters. Each tap
 * appends the tile's character to selectedCode and shows the tap number instead; when the tap
 * count reaches the stored length, all tiles are locked and checkResult decides. A correct code
 * raises the stored length (up to 16) and the score and moves on to Random_String, showing an
 * interstitial ad first if one has loaded; a wrong code offers a retry or a new code, and time-up
 * resets the length to 2. Ending a round by a correct code, time-up, back or destroy clears
 * threadRunning, which the thread checks after each sleep.
 */
package com.dorderix.brainteaser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All round state lives in fields shared by onCreate's click listeners, the runnables the refresh
 * thread posts, the timer callbacks and the dialog buttons.
 */
public class Collect_Code extends AppCompatActivity {

    /**
     * The sixteen tiles; onCreate puts them into viewList in this order, so codeN sits at index
     * N-1 of viewList, tappedTiles, colorCode and finalList.
     */
    TextView code1,code2,code3,code4,code5,code6,code7,code8,code9,code10,code11,code12,code13,code14,code15,code16;

    /**
     * actualCode is the code the taps must spell, read from the finalCode preference;
     * scorePrevious holds the saved score only while checkResult adds to it.
     */
    String actualCode, scorePrevious;
    /**
     * Number of taps that ends an attempt, parsed from the lengthOfString preference, which is
     * stored as text.
     */
    Integer lengthOfString;

    /**
     * Per-tile flag, "1" once the tile is tapped in the current attempt and "0" otherwise; click
     * handlers ignore tiles marked "1", and the refresh leaves their text alone, and after its
     * first pass their colour too.
     */
    String[] tappedTiles = {"0","0","0","0","0","0", "0","0","0","0","0", "0","0","0","0","0"};
    /**
     * "1" means blue and "0" means pink, indexed like viewList.
     */
    String[] colorCode = {"0","0","0","0","0","0", "0","0","0","0","0", "0","0","0","0","0"};

    /**
     * Characters of the tapped tiles in tap order, compared with actualCode once the tap count
     * reaches lengthOfString.
     */
    String selectedCode = "";

    Thread t;
    /**
     * tapCount counts taps in this attempt. It is also shown on each tapped tile as its order
     * number.
     */
    Integer tapCount = 0;

    /**
     * Starts with the 62 characters of baseString; randomString strips the code's characters and
     * draws fillers from what is left.
     */
    List<Character> baseList = new ArrayList<>();
    List<Character> actualList = new ArrayList<>();
    /**
     * Tile i shows finalList.get(i); onCreate replaces this empty list with actualList itself.
     */
    List<Character> finalList = new ArrayList<>();

    List<TextView> viewList = new ArrayList<>();

    Typeface typeface;

    /**
     * Ten digits plus 26 upper- and 26 lower-case letters, each exactly once, so one remove per
     * code character clears it from baseList completely.
     */
    static final String baseString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Tile count; bounds every per-tile loop and is the size finalList is filled to.
     */
    int MAX = 16;

    TextView showTimer, rememberText;

    /**
     * Read and cleared only inside the posted refresh pass, so it is touched only on the UI
     * thread.
     */
    Boolean firstRefresh = true;

    InterstitialAd mInterstitialAd;

    /**
     * Cleared on the UI thread when a round ends and read by the refresh thread after each sleep.
     */
    Boolean threadRunning = true;

    CountDownTimer cTimer = null;

    /**
     * sec holds the two-digit seconds text the timer last showed; max is the countdown length in
     * milliseconds, raised to 31000 for codes of 8 or more characters.
     */
    String sec = "15";
    int max = 16000;

    /**
     * Milliseconds left at the last timer tick.
     */
    Long millis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect__code1);

        // Loaded once and applied to all tiles and to both text views below.
        typeface = Typeface.createFromAsset(getAssets(),"fonts/Lato-Medium.ttf");

        // The banner ad loads on its own and plays no part in the game flow.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Requested at start so it can be ready by the time a correct code is entered;
        // openCorrectPopUp shows it only if it has loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener(){
           @Override
            public void onAdClosed(){
                // After the ad closes, a new one is requested and this activity finishes; by then
                // the Next Code button has already started Random_String.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                finish();

            }
        });

        code1 = findViewById(R.id.code1);
        code2 = findViewById(R.id.code2);
        code3 = findViewById(R.id.code3);
        code4 = findViewById(R.id.code4);
        code5 = findViewById(R.id.code5);
        code6 = findViewById(R.id.code6);
        code7 = findViewById(R.id.code7);
        code8 = findViewById(R.id.code8);
        code9 = findViewById(R.id.code9);
        code10 = findViewById(R.id.code10);
        code11 = findViewById(R.id.code11);
        code12 = findViewById(R.id.code12);
        code13 = findViewById(R.id.code13);
        code14 = findViewById(R.id.code14);
        code15 = findViewById(R.id.code15);
        code16 = findViewById(R.id.code16);

        showTimer = findViewById(R.id.timerText);
        rememberText = findViewById(R.id.rememberText);


        // The screen height in pixels sets the tile size below.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        ViewGroup.LayoutParams params1 = code1.getLayoutParams();
        // Tiles are square, one tenth of the screen height: on a 1920-pixel-high screen each tile
        // becomes 192 by 192 pixels.
        int widthView = screenHeight / 10;
        params1.width = widthView;
        params1.height = widthView;
        // The same LayoutParams object is set on all sixteen tiles, so they share one width and
        // height.
        code1.setLayoutParams(params1);
        code2.setLayoutParams(params1);
        code3.setLayoutParams(params1);
        code4.setLayoutParams(params1);
        code5.setLayoutParams(params1);
        code6.setLayoutParams(params1);
        code7.setLayoutParams(params1);
        code8.setLayoutParams(params1);
        code9.setLayoutParams(params1);
        code10.setLayoutParams(params1);
        code11.setLayoutParams(params1);
        code12.setLayoutParams(params1);
        code13.setLayoutParams(params1);
        code14.setLayoutParams(params1);
        code15.setLayoutParams(params1);
        code16.setLayoutParams(params1);

        ////viewList
        viewList.add(code1);
        viewList.add(code2);
        viewList.add(code3);
        viewList.add(code4);
        viewList.add(code5);
        viewList.add(code6);
        viewList.add(code7);
        viewList.add(code8);
        viewList.add(code9);
        viewList.add(code10);
        viewList.add(code11);
        viewList.add(code12);
        viewList.add(code13);
        viewList.add(code14);
        viewList.add(code15);
        viewList.add(code16);

        for(int i = 0; i < viewList.size(); i++){
            viewList.get(i).setTypeface(typeface);
        }
        showTimer.setTypeface(typeface);
        rememberText.setTypeface(typeface);

        // Defaults are "0" for the code and "2" for the length when nothing has been stored yet.
        actualCode = getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("finalCode", "0");
        lengthOfString = Integer.parseInt(getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("lengthOfString","2"));

        for(int i = 0; i < baseString.length(); i++){
            baseList.add(baseString.charAt(i));
        }

        for(int i = 0; i < actualCode.length(); i++){
            actualList.add(actualCode.charAt(i));
        }

        // Both names now refer to one list, so the fillers randomString appends and the shuffle
        // below also change actualList; actualCode, a String, is unaffected and is what
        // checkResult compares.
        finalList = actualList;
        randomString();
        // Shuffling after the fillers are added mixes the code's characters among them, so they
        // land on random tiles; with code "K3", K and 3 might end up on tiles 5 and 12.
        Collections.shuffle(finalList);

        // The loop touches views only through runOnUiThread, since Android views may be changed
        // only on the UI thread.
        t = new Thread(){
            @Override
            public void run() {
                try{
                    // Taps stop tapCount at lengthOfString, because the last tap locks every tile.
                    // In practice the loop ends through threadRunning, which is read after each 2 s
                    // sleep, so time-up, a correct code, back or destroy stops the refresh within
                    // one interval. Tiles receive their characters only on the first refresh, 2 s
                    // after start.
                    while(tapCount < lengthOfString + 1){
                        Thread.sleep(2000);
                        if(!threadRunning)
                            break;
                        // Each pass runs on the UI thread, where the click handlers also run, so a
                        // pass and a tap never interleave.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for(int i = 0; i < MAX; i++){
                                    if(tappedTiles[i].equals("0")){
                                        // Only untapped tiles are written, so a tapped tile keeps
                                        // showing its tap number.
                                        viewList.get(i).setText(finalList.get(i).toString());
                                    }
                                    // On the first pass (firstRefresh true) these eight indices are
                                    // coloured blue and the rest pink. On later passes every
                                    // untapped tile flips between blue and pink, and colorCode
                                    // records the current colour.
                                    if(i == 0 || i == 2 || i == 5 || i == 7 || i == 8 || i == 10 || i == 13 || i == 15){
                                        if(firstRefresh){
                                            viewList.get(i).setTextColor(Color.parseColor("#ffffff"));
                                            viewList.get(i).setBackgroundResource(R.drawable.circle_blue_bg);
                                            colorCode[i] = "1";
                                        }
                                        else{
                                            if(tappedTiles[i].equals("0")){
                                                if(colorCode[i].equals("0")){
                                                    viewList.get(i).setTextColor(Color.parseColor("#ffffff"));
                                                    viewList.get(i).setBackgroundResource(R.drawable.circle_blue_bg);
                                                    colorCode[i] = "1";
                                                }
                                                else{
                                                    viewList.get(i).setTextColor(Color.parseColor("#ffffff"));
                                                    viewList.get(i).setBackgroundResource(R.drawable.circle_pink_bg);
                                                    colorCode[i] = "0";
                                                }
                                            }
                                        }
                                    } else if (firstRefresh) {
                                        viewList.get(i).setBackgroundResource(R.drawable.circle_pink_bg);
                                        viewList.get(i).setTextColor(Color.parseColor("#ffffff"));
                                        colorCode[i] = "0";
                                    }
                                    else if(tappedTiles[i].equals("0")){
                                        if(colorCode[i].equals("0")){
                                            viewList.get(i).setTextColor(Color.parseColor("#ffffff"));
                                            viewList.get(i).setBackgroundResource(R.drawable.circle_blue_bg);
                                            colorCode[i] = "1";
                                        }
                                        else{
                                            viewList.get(i).setTextColor(Color.parseColor("#ffffff"));
                                            viewList.get(i).setBackgroundResource(R.drawable.circle_pink_bg);
                                            colorCode[i] = "0";
                                        }
                                    }

                                    // firstRefresh is cleared only after the last tile of the
                                    // first pass, so all 16 tiles get the initial pattern before
                                    // toggling starts.
                                    if(i == MAX - 1)
                                        firstRefresh = false;
                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // Thread.sleep throws InterruptedException if the thread is interrupted; the
                    // trace is printed and the refresh loop ends.
                    e.printStackTrace();
                }
            }
        };

        // Started just before the timer, so the first refresh comes about 2 s into the countdown.
        t.start();

        // The longer limit follows the actual code's length, not lengthOfString: a code of 8
        // characters gets max 31000 ms.
        if(actualCode.length() >= 8){
            sec = "30";
            max = 31000;
        }

        startTimer();

        code1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[0].equals("0")){
                    tapCount += 1;
                    tappedTiles[0] = "1";
                    // The tile's text must be read before the next line replaces it with the tap
                    // number; a first tap on a tile showing "K" appends "K", and the tile then
                    // shows "1".
                    selectedCode =  selectedCode + code1.getText().toString();
                    code1.setText(String.valueOf(tapCount));
                    code1.setBackgroundResource(R.drawable.circle_green_bg);
                    code1.setTextColor(Color.parseColor("#ffffff"));
                    // Once the tap count reaches the code length, every tile is marked as used, so
                    // no further tap can change tapCount or selectedCode before the result dialog
                    // appears.
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        // The refresh loop keeps running, as tapCount equals lengthOfString and
                        // does not exceed it, but after its first pass it changes nothing while
                        // every tile is locked.
                        checkResult();
                    }
                }
            }
        });

        // This listener and the fourteen after it repeat code1's steps for their own tile, with
        // codeN using index N-1 in tappedTiles.
        code2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[1].equals("0")){
                    tapCount += 1;
                    tappedTiles[1] = "1";
                    selectedCode =  selectedCode + code2.getText().toString();
                    code2.setText(String.valueOf(tapCount));
                    code2.setBackgroundResource(R.drawable.circle_green_bg);
                    code2.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[2].equals("0")){
                    tapCount += 1;
                    tappedTiles[2] = "1";
                    selectedCode =  selectedCode + code3.getText().toString();
                    code3.setText(String.valueOf(tapCount));
                    code3.setBackgroundResource(R.drawable.circle_green_bg);
                    code3.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[3].equals("0")){
                    tapCount += 1;
                    tappedTiles[3] = "1";
                    selectedCode =  selectedCode + code4.getText().toString();
                    code4.setText(String.valueOf(tapCount));
                    code4.setBackgroundResource(R.drawable.circle_green_bg);
                    code4.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[4].equals("0")){
                    tapCount += 1;
                    tappedTiles[4] = "1";
                    selectedCode =  selectedCode + code5.getText().toString();
                    code5.setText(String.valueOf(tapCount));
                    code5.setBackgroundResource(R.drawable.circle_green_bg);
                    code5.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[5].equals("0")){
                    tapCount += 1;
                    tappedTiles[5] = "1";
                    selectedCode =  selectedCode + code6.getText().toString();
                    code6.setText(String.valueOf(tapCount));
                    code6.setBackgroundResource(R.drawable.circle_green_bg);
                    code6.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[6].equals("0")){
                    tapCount += 1;
                    tappedTiles[6] = "1";
                    selectedCode =  selectedCode + code7.getText().toString();
                    code7.setText(String.valueOf(tapCount));
                    code7.setBackgroundResource(R.drawable.circle_green_bg);
                    code7.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[7].equals("0")){
                    tapCount += 1;
                    tappedTiles[7] = "1";
                    selectedCode =  selectedCode + code8.getText().toString();
                    code8.setText(String.valueOf(tapCount));
                    code8.setBackgroundResource(R.drawable.circle_green_bg);
                    code8.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[8].equals("0")){
                    tapCount += 1;
                    tappedTiles[8] = "1";
                    selectedCode =  selectedCode + code9.getText().toString();
                    code9.setText(String.valueOf(tapCount));
                    code9.setBackgroundResource(R.drawable.circle_green_bg);
                    code9.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[9].equals("0")){
                    tapCount += 1;
                    tappedTiles[9] = "1";
                    selectedCode =  selectedCode + code10.getText().toString();
                    code10.setText(String.valueOf(tapCount));
                    code10.setBackgroundResource(R.drawable.circle_green_bg);
                    code10.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[10].equals("0")){
                    tapCount += 1;
                    tappedTiles[10] = "1";
                    selectedCode =  selectedCode + code11.getText().toString();
                    code11.setText(String.valueOf(tapCount));
                    code11.setBackgroundResource(R.drawable.circle_green_bg);
                    code11.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[11].equals("0")){
                    tapCount += 1;
                    tappedTiles[11] = "1";
                    selectedCode =  selectedCode + code12.getText().toString();
                    code12.setText(String.valueOf(tapCount));
                    code12.setBackgroundResource(R.drawable.circle_green_bg);
                    code12.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[12].equals("0")){
                    tapCount += 1;
                    tappedTiles[12] = "1";
                    selectedCode =  selectedCode + code13.getText().toString();
                    code13.setText(String.valueOf(tapCount));
                    code13.setBackgroundResource(R.drawable.circle_green_bg);
                    code13.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[13].equals("0")){
                    tapCount += 1;
                    tappedTiles[13] = "1";
                    selectedCode =  selectedCode + code14.getText().toString();
                    code14.setText(String.valueOf(tapCount));
                    code14.setBackgroundResource(R.drawable.circle_green_bg);
                    code14.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[14].equals("0")){
                    tapCount += 1;
                    tappedTiles[14] = "1";
                    selectedCode =  selectedCode + code15.getText().toString();
                    code15.setText(String.valueOf(tapCount));
                    code15.setBackgroundResource(R.drawable.circle_green_bg);
                    code15.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });

        code16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tappedTiles[15].equals("0")){
                    tapCount += 1;
                    tappedTiles[15] = "1";
                    selectedCode =  selectedCode + code16.getText().toString();
                    code16.setText(String.valueOf(tapCount));
                    code16.setBackgroundResource(R.drawable.circle_green_bg);
                    code16.setTextColor(Color.parseColor("#ffffff"));
                    if(tapCount == lengthOfString) {
                        for(int i = 0; i < MAX; i++){
                            tappedTiles[i] = "1";
                        }
                        checkResult();
                    }
                }
            }
        });
    }


    /**
     * Each call builds a new CountDownTimer, so a restart after cancelTimer counts the full max
     * again; cTimer keeps the latest one so cancelTimer can stop it.
     */
    void startTimer(){
        cTimer = new CountDownTimer(max,1000) {
            public void onTick(long millisUntilFinished) {
                millis = millisUntilFinished;
                // Shows the whole seconds left within the current minute; every max here is under
                // a minute, so nothing is subtracted. Example: 15999 ms left truncates to 15
                // seconds minus 0, shown as "15"; 75000 ms would give 75 - 60 = 15.
                sec = String.format("%02d",  TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                showTimer.setText(sec);
            }
            public void onFinish() {
                // Stopping the refresh before the dialog opens keeps the tiles from changing
                // behind it.
                threadRunning = false;
                timerPopUp();
            }
        };
        cTimer.start();
    }

    //Stop the countdown and the refresh thread when the screen is destroyed
    @Override
    protected void onDestroy() {
        // Cancelling first keeps onFinish, and the dialog it opens, from running once the activity
        // is gone.
        cancelTimer();
        threadRunning = false;
        super.onDestroy();
    }

    void cancelTimer() {
        // A null cTimer is skipped, so a second call does nothing; setting it to null marks that
        // no countdown is running.
        if(cTimer!=null)
            cTimer.cancel();
        cTimer = null;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the default back handling that would finish
        // this activity does not run. The timer is cancelled first so that onFinish cannot open a
        // dialog afterwards, and the refresh thread is stopped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelTimer();
            threadRunning = false;
            Intent startIntent = new Intent(Collect_Code.this, StartPage.class);
            startActivity(startIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills finalList up to MAX with characters the code does not contain; it needs actualList
     * filled and finalList pointing at it first. Example: for code "K3", K and 3 are removed
     * leaving 60, those are shuffled, and baseList entries 2 to 15 are appended, giving 16
     * characters.
     */
    public void randomString(){
        for(int i = 0; i < actualList.size(); i++){
            // actualList.get returns a Character, so this resolves to remove(Object) and removes
            // that character, not an element by position; a character already removed or not in
            // baseString leaves the list unchanged.
            baseList.remove(actualList.get(i));
        }

        Collections.shuffle(baseList);
        // The start index is evaluated once, before any append grows the list, so MAX minus the
        // code length fillers are added for a code of at most 16 characters.
        for(int i = actualList.size(); i < MAX; i++){
            finalList.add(baseList.get(i));
        }
    }

    public void checkResult(){
       // The whole strings are compared, so order matters: for code "K3", tapping the 3 tile first
       // gives "3K", which fails.
       if(actualCode.equals(selectedCode)){
           cancelTimer();
           threadRunning = false;
           // The stored score is text, "0" when none has been saved.
           scorePrevious = getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("savedScore","0");
           // Re-read from preferences so the new length below builds on the stored value.
           lengthOfString = Integer.parseInt(getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("lengthOfString","2"));
           // The stored length grows by one per correct code and stops at 16, the tile count: 5
           // becomes 6, and 16 stays 16.
           if(lengthOfString == 16)
            getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("lengthOfString", "16").apply();
           else
               getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("lengthOfString", String.valueOf(lengthOfString + 1)).apply();

           // The score grows by the length just completed, read before the increment: length 5
           // with a score of 20 stores 25.
           getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("savedScore", String.valueOf(Integer.parseInt(scorePrevious) + lengthOfString)).apply();


           openCorrectPopUp();
       }
       else {
           // The countdown stops while the dialog is open. Try Again starts it afresh.
           cancelTimer();
           openWrongPopUp();
       }
    }

    public void openCorrectPopUp(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(Collect_Code.this);
        dialog.setMessage("Yahooo!. You did it");
        dialog.setPositiveButton("Next Code", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The ad is shown only if it has loaded. Random_String is started either way, and
                // this activity is finished from onAdClosed after the ad is dismissed, or at once
                // when no ad has loaded.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
                else
                    finish();
                Intent remeberIntent = new Intent(Collect_Code.this,Random_String.class);
                startActivity(remeberIntent);
            }
        });
        // Not cancelable, so back or a touch outside cannot close it and the button is the only
        // way on.
        dialog.setCancelable(false);
        dialog.create().show();
    }

    //timerPopUp
    public void timerPopUp(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(Collect_Code.this);
        dialog.setMessage("Time is UP. Try again. Good Luck.");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Time-up sends the code length back to 2 and leaves the saved score as it is;
                // unlike New Code, this button starts Random_String without calling finish here.
                getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("lengthOfString", "2").apply();
                Intent remeberIntent = new Intent(Collect_Code.this,Random_String.class);
                startActivity(remeberIntent);
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    public void openWrongPopUp(){
       AlertDialog.Builder dialog = new AlertDialog.Builder(Collect_Code.this);
       dialog.setMessage("Oops! Not Correct");
       dialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialogInterface, int i) {
               // The next attempt builds its sequence from an empty string.
               selectedCode = "";
               // Clearing colorCode to "0" makes every untapped tile turn blue on the next
               // refresh, since firstRefresh stays false. finalList is not reshuffled, so the
               // characters keep their positions, and tapped tiles get theirs back at once in place
               // of the order number. tapCount must be reset here, or the next tap count would start
               // past the code length.
               for(int i1 = 0; i1 < MAX;i1++){
                   tappedTiles[i1] = "0";
                   colorCode[i1] = "0";
                   viewList.get(i1).setText(finalList.get(i1).toString());
               }
               tapCount = 0;
               // checkResult has already cancelled the timer and set cTimer to null, so this call
               // does nothing on that path; startTimer then runs a fresh countdown of the full
               // max.
               cancelTimer();
               startTimer();
           }
       });
       dialog.setNegativeButton("New Code", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialogInterface, int i) {
               // Giving up on this code sends the length back to 2 and keeps the saved score.
               getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("lengthOfString", "2").apply();
               Intent randomIntent = new Intent(Collect_Code.this, Random_String.class);
               startActivity(randomIntent);
               // Finishing removes this activity, so back from Random_String does not return to
               // the finished round.
               finish();
           }
       });
       dialog.setCancelable(false);
       dialog.create().show();
    }
}
