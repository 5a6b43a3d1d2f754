/*
 * Tests ContentActivity under Robolectric against a local HTTP server that serves the leo daily
 * forecast from the mutable page field. Before each test, the server starts on a free loopback
 * port, Forecast.open points the activity's URL prefix at it, and the controller drives the
 * activity to resumed. Forecast.shown then waits for the progress view to hide before the text is
 * read. The server is stopped after every test.
 */
package com.Galnoto.DailyZodiac.Astrology;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * Volatile because the server's handler thread reads it while the test thread replaces it;
     * null makes the handler answer 404 with an empty body.
     */
    volatile String page = "<div class=section><p>first</p><p>second</p></div><div class=section><p>other</p>";
    HttpServer server;
    ActivityController<ContentActivity> controller;
    ContentActivity activity;

    @Before
    public void open() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The tests rely on the activity requesting the prefix followed by the sign and
        // daily-forecast/today.
        server.createContext("/horoscope/leo/daily-forecast/today", exchange -> {
            byte[] body = page == null ? new byte[0] : page.getBytes();
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        controller = Forecast.open("leo", "http://127.0.0.1:" + server.getAddress().getPort() + "/horoscope/");
        activity = controller.setup().get();
    }

    @After
    public void close() {
        server.stop(0);
    }

    @Test
    public void showsFirstParagraphOfFirstSection() throws Exception {
        assertEquals("first", Forecast.shown(activity));
        assertEquals("Daily Zodiac", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ImageView icon = activity.findViewById(R.id.img_icon);
        assertEquals(android.R.drawable.star_big_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.progress.getVisibility());
    }

    @Test
    public void resumeFetchesAgainAndFailedFetchKeepsText() throws Exception {
        // Waits for the first load to finish so it cannot pick up the replacement page.
        Forecast.shown(activity);
        page = "<div class=section><p>new</p>";
        controller.pause().resume();
        assertEquals("new", Forecast.shown(activity));
        // A 404 and a section with no paragraph must both leave the last good text.
        for (String next : new String[] {null, "<div class=section>"}) {
            page = next;
            controller.pause().resume();
            assertEquals("new", Forecast.shown(activity));
        }
        assertEquals(View.GONE, activity.progress.getVisibility());
    }

    @Test
    public void upArrowFinishes() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(true, activity.isFinishing());
    }
}
