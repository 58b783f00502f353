package com.dorderix.brainteaser;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StartPage extends AppCompatActivity {

    Button bStart; //Set the Button to start
    TextView scoreValues; //Set the lower three digits of score
    TextView scoreValuesTwo; //Set the thousands digits of score
    TextView score; //Shows the raw score value

    /**
     * Replaced in onCreate by the saved score. The saved or default value must be integer text,
     * since each Integer.parseInt below throws NumberFormatException otherwise.
     */
    String scores = "0"; //Set the score values

    Typeface typeface; //Set the typeface

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page1);

        //Get the shared preferences
        scores = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("savedScore", "0");

        //Set the textViews
        bStart = findViewById(R.id.startButton);
        scoreValues = findViewById(R.id.scoreValue);
        scoreValuesTwo = findViewById(R.id.scoreValueTwo);
        // Shows the saved text unpadded, next to the padded three-digit split.
        score = findViewById(R.id.score);

        //Set the actual score value
        score.setText(scores);

        //Score logic based off of extensive score value modulus
        if(String.valueOf(Integer.parseInt(scores) % 1000).length() == 1){
            // The last three digits padded to three places: 7 becomes "007", 42 becomes "042", and
            // 345 stays "345".
            scoreValues.setText("00" + String.valueOf(Integer.parseInt(scores) % 1000));
        }
        else if(String.valueOf(Integer.parseInt(scores) % 1000).length() == 2){
            scoreValues.setText("0" + String.valueOf(Integer.parseInt(scores) % 1000));
        }
        else if(String.valueOf(Integer.parseInt(scores) % 1000).length() == 3){
            scoreValues.setText(String.valueOf(Integer.parseInt(scores) % 1000));
        }
        else {
            // Reached only when the remainder's text is four or more characters, which takes a
            // negative score such as -1500 (remainder -500).
            scoreValues.setText("000");
        }

        // The thousands part. Subtracting the remainder first makes the division exact, e.g. 12345
        // becomes 12000 / 1000 = 12, shown as "012".
        if(String.valueOf((Integer.parseInt(scores) - (Integer.parseInt(scores) % 1000))/1000).length() == 1){
            scoreValuesTwo.setText("00" + String.valueOf((Integer.parseInt(scores) - ((Integer.parseInt(scores) % 1000)))/1000));
        }
        else if(String.valueOf((Integer.parseInt(scores) - (Integer.parseInt(scores) % 1000))/1000).length() == 2){
            scoreValuesTwo.setText("0" + String.valueOf((Integer.parseInt(scores) - (Integer.parseInt(scores) % 1000))/1000));
        }
        else if(String.valueOf((Integer.parseInt(scores) - (Integer.parseInt(scores) % 1000))/1000).length() == 3){
            scoreValuesTwo.setText(String.valueOf((Integer.parseInt(scores) - (Integer.parseInt(scores) % 1000))/1000));
        }
        else {
            // Reached when the thousands part has four or more digits, as with 1234567 (1234),
            // which shows "000".
            scoreValuesTwo.setText("000");
        }

        //Catching the play button onclick
        bStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Set the next intent
                Intent intent = new Intent(StartPage.this, Random_String.class);
                startActivity(intent);
            }
        });

        //Setting the typefaces
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");
        scoreValues.setTypeface(typeface);
        scoreValuesTwo.setTypeface(typeface);
        bStart.setTypeface(typeface);
        score.setTypeface(typeface);

        //Load the banner ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * moveTaskToBack leaves this activity and its task in place instead of finishing them.
     */
    @Override
    public void onBackPressed() {
    //Do not allow user to press back button on Start Page. Move Task to back instead.
        moveTaskToBack(true);
    }
}
