/*
 * Builds ContentActivity controllers and reads the forecast text they show, and doubles as a
 * runnable test that prints the text for the sign and url system properties. open supplies the
 * intent extras and an optional URL prefix. shown polls until loading ends.
 */
package com.Galnoto.DailyZodiac.Astrology;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start: prints the forecast shown for -Dsign, read from -Durl. */
@RunWith(RobolectricTestRunner.class)
public class Forecast {

    static ActivityController<ContentActivity> open(String sign, String url) {
        Intent i = new Intent().putExtra("content", sign).putExtra("img", android.R.drawable.star_big_on);
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, i);
        // Set before setup so the first fetch uses it; a null url keeps the activity's own prefix.
        if (url != null) controller.get().urlPrefix = url;
        return controller;
    }

    static String shown(ContentActivity activity) throws InterruptedException {
        // Up to 1000 rounds of 10 ms (about 10 s): the sleep lets the background fetch progress
        // and idling runs its posted UI updates; on timeout the current text is returned.
        for (int n = 0; n < 1000 && activity.progress.getVisibility() == View.VISIBLE; n++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) activity.findViewById(R.id.text_content)).getText().toString();
    }

    @Test
    public void print() throws InterruptedException {
        System.out.println(shown(open(System.getProperty("sign"), System.getProperty("url")).setup().get()));
    }
}
