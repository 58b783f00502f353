package com.dorderix.brainteaser;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public class Random_String extends AppCompatActivity {

    CountDownTimer cTimer = null; //Set the CountdownTimer to null
    TextView showTimer; //Set the timer
    TextView showCode; //Set the textview that holds the code
    TextView rememberText; //Set the text under the Timer

    Typeface typeface; //Defining the typeface used by all text

    Long millis; //Timer long

    //Timer variables
    String sec = "05";
    /**
     * Timer length in milliseconds. With 1000 ms ticks, 6000 gives a first tick near 5999 ms,
     * which is shown as "05".
     */
    int max = 6000;

    String finalCode; //Set the string of code for checking

    //This baseString is the base code from which the random code will be based off of
    final static String baseString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Static, so every onCreate replaces the shared instance.
     */
    static SecureRandom rnd; //Random number generator

    /**
     * Stored as text and parsed in onCreate. When unset it defaults to 2, and non-numeric text
     * throws NumberFormatException there.
     */
    Integer lengthOfString; //The length of the code, read from shared preferences

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random__string);

        //Set the text views
        showTimer = findViewById(R.id.timerText);
        showCode = findViewById(R.id.codeText);
        rememberText = findViewById(R.id.rememberText);

        //Instantiate the secureRandom variable
        rnd = new SecureRandom();

        //Get the lengthOfString from shared preferences
        lengthOfString = Integer.parseInt(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("lengthOfString", "2"));

        //Define the finalCode
        finalCode = randomString(lengthOfString);

        //setText of code and timer
        showCode.setText(finalCode);
        showTimer.setText(sec);

        //Put final code into the shared preferences
        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putString("finalCode", finalCode).apply();

        //Set the timer times
        if(finalCode.length() >= 8) {
            // Codes of eight or more characters get ten seconds. These must be set before
            // startTimer, which reads max when it builds the timer.
            sec = "10";
            max = 11000;
        }

        //Start the timer
        startTimer();

        //Settig the typefaces
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");
        showCode.setTypeface(typeface, Typeface.BOLD);
        showTimer.setTypeface(typeface);
        rememberText.setTypeface(typeface);

        //Load the banner ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The timer is cancelled first so onFinish cannot open Collect_Code after leaving this
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //called when the back button is hit

            //Cancel the timer when user presses back button
            cancelTimer();

            //Start the StartPage intent
            Intent intentbacker = new Intent(Random_String.this, StartPage.class);
            startActivity(intentbacker);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Generates a random string of the given length from the base string
    String randomString( int len ){
        // A len of 0 yields an empty code.
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ ) {
            // Each character is drawn independently and uniformly from the 62 in baseString, so
            // repeats are possible.
            sb.append( baseString.charAt( rnd.nextInt(baseString.length()) ) );
        }
        return sb.toString();
    }

    //Start the timer
    void startTimer() {
        cTimer = new CountDownTimer(max, 1000) {
            public void onTick(long l) {
                millis = l;
                // Whole seconds left within the current minute. The timers here run under a
                // minute, so 4999 ms gives 4 - 0, shown as "04".
                sec = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                showTimer.setText(sec);
            }

            public void onFinish() {
                //Set the next intent after the timer is finished
                Intent intent = new Intent(Random_String.this, Collect_Code.class);
                // finalCode was written to preferences in onCreate before the timer started, so it
                // is already stored when this screen opens.
                startActivity(intent);
            }
        }.start();
    }

    //Stop the timer while the screen is hidden, so it cannot open Collect_Code from behind
    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    //Start the countdown again when the screen comes back
    @Override
    protected void onRestart() {
        super.onRestart();
        startTimer();
    }

    //Cancel the timer
    void cancelTimer() {
        if(cTimer!=null)
            cTimer.cancel();
        // Clearing the reference makes a second cancel a no-op.
        cTimer = null;
    }

}
