/*
 * Stateless helpers: a connectivity check, a blocking fetch of the theme catalogue parsed by Gson,
 * and three confetti presets. All three presets share one private builder that fixes the colours,
 * shapes, speed floor and particle size. Each preset then sets its own emission position and
 * either streams or bursts. getItemJson performs network I/O on the calling thread, so on Android
 * it has to run off the main thread.
 */
package com.raltara.calltheme.free.until;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.raltara.calltheme.free.item.ItemJson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class OtherUntil {
    /**
     * The online theme catalogue, a JSON array of ItemJson; the system property
     * calltheme.catalogue points it elsewhere.
     */
    public static final String URL_CATALOGUE = "http://localhost:8765/themes.json";

    /**
     * The palette shared by all three presets.
     */
    private static final int[] COLORS = {Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.RED, Color.GREEN, Color.WHITE};

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * The online themes, or null where the fetch or the parse fails.
     */
    public static ArrayList<ItemJson> getItemJson() {
        try {
            // The property is read on every call, so a change takes effect on the next fetch.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("calltheme.catalogue", URL_CATALOGUE)).openConnection();
            // getInputStream throws an IOException on an HTTP error status such as 404, which ends
            // in the null return below.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                // For an empty body Gson returns null instead of throwing, so callers can also get
                // null this way.
                return new Gson().fromJson(reader, new TypeToken<ArrayList<ItemJson>>() {
                }.getType());
            } finally {
                // Runs after the reader has closed, whether parsing succeeded or threw.
                connection.disconnect();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Particle speed ranges from 1 up to maxSpeed, and every particle takes the caller's size.
     */
    private static ParticleSystem build(KonfettiView konfettiView, int size, double minDegrees, double maxDegrees, float maxSpeed, long timeToLive) {
        return konfettiView.build()
                .addColors(COLORS)
                .setDirection(minDegrees, maxDegrees)
                .setSpeed(1f, maxSpeed)
                .setTimeToLive(timeToLive)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(size, 5f));
    }

    /**
     * Falling petals: particles fall from the top edge across the view's width for 5 s.
     */
    public static void hoaRoi(KonfettiView konfettiView, int size) {
        // Angles from 60 to 120 degrees point downward in screen coordinates. A y of -50 starts
        // the particles just above the top edge. Emission runs at 30 particles per second for 5000
        // ms.
        build(konfettiView, size, 60, 120, 4f, 5000L)
                .setPosition(0f, (float) konfettiView.getWidth(), -50f, -50f)
                .streamFor(30, 5000L);
    }

    /**
     * A cone: a narrow upward spray from (x, y) for 4 s.
     */
    public static void hinhNon(KonfettiView konfettiView, int x, int y, int size) {
        // 255 to 285 degrees is a 30-degree fan centred on straight up. Each particle lives 2 s,
        // while emission runs for 4 s at 60 per second.
        build(konfettiView, size, 255, 285, 9f, 2000L).setPosition(x, y).streamFor(60, 4000L);
    }

    /**
     * Fireworks: a burst in every direction at (x, y), lasting 3 s.
     */
    public static void phaoHoa(KonfettiView konfettiView, int x, int y, int size) {
        // 0 to 359 degrees covers every direction. burst(150) releases all 150 particles at once,
        // and each lives 3 s.
        build(konfettiView, size, 0, 359, 8f, 3000L).setPosition(x, y).burst(150);
    }
}
