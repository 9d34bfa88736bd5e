/*
 * Helpers for Robolectric tests of the status screens: they plant video and JPEG files under the
 * emulated external storage, launch MainActivity with its main looper drained, and reach into the
 * shown fragment's grid. They also turn item lists and folder listings into rows of names, with
 * "ad" marking banners, so tests can compare what the screen holds with what is on disk. Started
 * intents are read from the application shadow, each one consumed as it is read.
 */
package com.solbevo.widownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.solbevo.widownloader.Model.Downloaded;
import com.solbevo.widownloader.Model.WHATS_APP_STATUS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: files in the test's external storage, the launched app and its grids. */
final class Screens {

    /**
     * Status folder, relative to external storage, where tests plant files for the screen to list.
     */
    static final String STATUSES = "WhatsApp/Media/.Statuses";
    /**
     * Folder, relative to external storage, where tests look for saved copies.
     */
    static final String SAVED = "fwi_downloader";

    private Screens() {
    }

    /**
     * Creates the folder and any parents if absent and returns it either way; the result of mkdirs
     * is not checked.
     */
    static File folder(String path) {
        File folder = new File(Environment.getExternalStorageDirectory(), path);
        folder.mkdirs();
        return folder;
    }

    /**
     * The content is only a short text, not real video; tests compare it byte for byte with the
     * saved copy.
     */
    static File video(String folder, String name) throws IOException {
        File file = new File(folder(folder), name);
        Files.write(file.toPath(), ("video " + name).getBytes());
        return file;
    }

    /**
     * A 4x4 solid-colour bitmap compressed at quality 90 gives a small but real JPEG, so the image
     * can be decoded.
     */
    static File jpeg(String folder, String name) throws IOException {
        File file = new File(folder(folder), name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * setup drives create, start and resume; idling afterwards runs tasks posted during that, so
     * the list is built before the test reads it.
     */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void navigate(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    /**
     * Runs every task queued on the paused main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Detaches and attaches the shown screen, so the same fragment makes its view again. */
    static void remakeView(MainActivity activity) {
        // commitNow makes both transactions complete at once, so the new view exists when this
        // returns.
        Fragment fragment = shown(activity);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The grid of the shown screen, laid out tall enough for every row. */
    static RecyclerView grid(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView_whatsAppStatus_new);
        // An exact 720x8000 measure and layout lets the grid bind rows far down the list; row()
        // finds a holder only for positions laid out here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 8000);
        return grid;
    }

    static View row(MainActivity activity, int position) {
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(MainActivity activity, int position, int button) {
        row(activity, position).findViewById(button).performClick();
    }

    /** "ad" for a banner, else the entry's file name, in list order. */
    static List<String> rows(List<Object> items) {
        List<String> rows = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof AdView) {
                rows.add("ad");
            } else if (item instanceof WHATS_APP_STATUS) {
                rows.add(((WHATS_APP_STATUS) item).getImag_name());
            } else {
                rows.add(((Downloaded) item).getImag_name());
            }
        }
        return rows;
    }

    /** Names in the folder's listing order that end with suffix, with a banner before each run of six. */
    static List<String> listed(String folder, String suffix) {
        List<String> rows = new ArrayList<>();
        // Order is whatever listFiles gives, unsorted, so expected rows follow the same on-disk
        // order; creating the folder first keeps listFiles from returning null.
        for (File file : folder(folder).listFiles()) {
            if (file.getName().endsWith(suffix)) {
                rows.add(file.getName());
            }
        }
        return rows;
    }

    static List<String> withBanners(List<String> names) {
        List<String> rows = new ArrayList<>(names);
        // Inserting shifts later names, so a step of 7 puts a banner before each six names: 7
        // names give ad, six names, ad, last name (9 rows); an empty list gives just "ad", and
        // exactly six names end with a trailing "ad".
        for (int i = 0; i <= rows.size(); i += 7) {
            rows.add(i, "ad");
        }
        return rows;
    }

    static Intent nextStarted() {
        // Takes the next started intent off the queue, or null if none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started intent sends the video, typed any, to the package (null: to any app). */
    static Intent assertSharedVideo(File video, String toPackage) {
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("*/*", share.getType());
        assertEquals(toPackage, share.getPackage());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
        return share;
    }
}
