/*
 * Shows the daily forecast for one zodiac sign. onCreate reads an image resource id and the sign
 * name from the launching intent, shows the image, loads a banner ad and builds the forecast page
 * URL. Each onResume starts a JsoupContent task: it shows the progress bar, then downloads and
 * parses the page off the main thread and returns the first paragraph of the first section div in
 * a Wrapper. onPostExecute hides the spinner and, for a non-null result, stores the text in
 * s_content and shows it through setToText.
 */
package com.Galnoto.DailyZodiac.Astrology;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentActivity extends AppCompatActivity {

    /**
     * FullURL is only set in onCreate; for a sign of "aries" it becomes urlPrefix + "aries" +
     * "/daily-forecast/today".
     */
    String FullURL,urlPrefix = "https://www.express.co.uk/horoscope/", urlSuffix = "/daily-forecast/today";

    int img;
    String sign;
    String s_content, endurl;
    Document doc;
    private TextView textView;
    ImageView imageView;
    Wrapper w;

    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getTitle());

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent i = getIntent();
        // The launching intent must carry an int extra "img" (a drawable resource id) and a String
        // extra "content" (the sign name); with no extras at all, getExtras() returns null and
        // this line throws.
        img = i.getExtras().getInt("img");

        sign = i.getExtras().getString("content");
        Log.d("55555", "data " + sign);

        imageView = findViewById(R.id.img_icon);
        imageView.setImageResource(img);

        // The sign name from the intent is inserted into the forecast page URL
        FullURL = urlPrefix + sign + urlSuffix;
        Log.d("55555", "url " + FullURL);
        progress = findViewById(R.id.progress);
    }


    /**
     * Returns true without inflating any menu resource, so the options menu has no items of its
     * own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Return true to display menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            // The up arrow enabled in onCreate acts like the back button; after the break the item
            // is still passed to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }


        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task is needed on every resume because an AsyncTask instance can run only once,
        // so returning to the screen fetches the forecast again.
        new JsoupContent().execute();
    }


    /**
     * Carries the scraped paragraph from the background thread to onPostExecute.
     */
    public class Wrapper {
        public String sContent;
    }

    private void setToText() {

        imageView = findViewById(R.id.img_icon);
        textView = findViewById(R.id.text_content);
        // Reads the s_content field, so onPostExecute must assign it before calling this method.
        textView.setText(s_content);

    }

    private class JsoupContent extends AsyncTask<String, Void, Wrapper> {
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        protected Wrapper doInBackground(String... arg0) {

            try {
                // This is a blocking network call, which is why it runs in doInBackground; an
                // IOException is caught below and the task returns null.
                doc = Jsoup.connect(FullURL).get();

                // Takes the first paragraph of the first section block
                Iterator<Element> sections = doc.select("div[class=section]").iterator();
                // If the page has no div whose class is exactly "section", control falls through
                // to the final return null.
                if (sections.hasNext()) {

                    Elements paragraphs = sections.next().select("p");
                    if (paragraphs.isEmpty()) return null;
                    w = new Wrapper();


                    w.sContent = paragraphs.get(0).text();

                    Log.d("6666", "data " + w.toString());

                    return w;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Wrapper w) {

            // A null result means the request failed or the page had no first paragraph. The spinner
            // is hidden and any earlier text stays on screen.
            if (w == null) {
                progress.setVisibility(View.GONE);
                return;
            }

            s_content = w.sContent;

            progress.setVisibility(View.GONE);
            setToText();

        }
    }


}
