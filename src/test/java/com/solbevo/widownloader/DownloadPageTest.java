/*
 * Robolectric tests of the downloads screen, reached through MainActivity's options menu. They
 * cover the order of the listed saved videos, the not-found label, and the share and play buttons
 * on a video row. Each test creates its files before opening the screen, and reads back
 * DownloadPage's recyclerViewItems list to compare it with the shown rows.
 */
package com.solbevo.widownloader;

import static com.solbevo.widownloader.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solbevo.widownloader.Model.Downloaded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest {

    /**
     * Opens the screen through the menu id, the same path a user's tap takes.
     */
    private static MainActivity downloads() {
        MainActivity activity = launch();
        navigate(activity, R.id.navigation_downloads);
        return activity;
    }

    /**
     * The cast fails if the fragment being shown is not a DownloadPage.
     */
    private static List<Object> items(MainActivity activity) {
        return ((DownloadPage) shown(activity)).recyclerViewItems;
    }

    /**
     * Position 0 holds the banner, so callers pass 1 or later. A banner slot would fail the
     * Downloaded cast.
     */
    private static String path(MainActivity activity, int position) {
        return ((Downloaded) items(activity).get(position)).getImg_path();
    }

    @Test
    public void listsSavedVideosReversedAfterABannerThatHoldsItsAd() throws Exception {
        // The JPEG in the same folder must not appear, so only .mp4 files are expected in the
        // rows.
        video(SAVED, "x.mp4");
        video(SAVED, "y.mp4");
        jpeg(SAVED, "z.jpg");
        MainActivity activity = downloads();

        List<String> videos = listed(SAVED, ".mp4");
        // The expected order is the reverse of the order listed returns.
        Collections.reverse(videos);
        assertEquals(withBanners(videos), rows(items(activity)));
        // assertSame proves that the object stored in the list at position 0 is the very view
        // placed inside row 0.
        assertSame(items(activity).get(0), ((ViewGroup) row(activity, 0)).getChildAt(0));
        // The label is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_not_found).getVisibility());

        // After remakeView the rows must match again, so nothing may be added twice or lost.
        remakeView(activity);
        assertEquals(withBanners(videos), rows(items(activity)));
    }

    @Test
    public void theLabelShowsForAnAbsentFolderAndForOneWithoutVideos() throws Exception {
        MainActivity activity = downloads();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_not_found).getVisibility());

        jpeg(SAVED, "z.jpg");
        activity = downloads();
        // A folder holding only a JPEG yields just the banner slot. The label still shows, so it
        // depends on finding videos, not on the item count.
        assertEquals(Collections.singletonList("ad"), rows(items(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_not_found).getVisibility());
    }

    @Test
    public void aRowSharesItsVideo() throws Exception {
        File video = video(SAVED, "x.mp4");
        MainActivity activity = downloads();

        // Position 1 is the first video row, just after the banner.
        click(activity, 1, R.id.whats_app);
        assertSharedVideo(video, "com.whatsapp");
        click(activity, 1, R.id.all_share);
        assertSharedVideo(video, null);

        // With activity checking on, a send that no installed activity resolves throws
        // ActivityNotFoundException, which must produce the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, 1, R.id.whats_app);
        assertEquals("Kindly Install Whatsapp first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowsPlayIconAndThumbnailOpenThePlayer() throws Exception {
        video(SAVED, "x.mp4");
        MainActivity activity = downloads();

        click(activity, 1, R.id.play_video_activity);
        Intent play = nextStarted();
        // Rows on the downloads screen open PlayVideoActivity, the player tested in
        // PlayVideoActivityTest.
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path(activity, 1), play.getStringExtra("videopath"));
        // The thumbnail must send the same path as the play icon.
        click(activity, 1, R.id.storery_img);
        assertEquals(path(activity, 1), nextStarted().getStringExtra("videopath"));
    }
}
