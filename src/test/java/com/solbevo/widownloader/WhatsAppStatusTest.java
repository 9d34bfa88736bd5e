/*
 * Robolectric tests of the WhatsApp status screen, each planting files in the status folders,
 * launching MainActivity and reading the shown WhatsAppStatus fragment's item list and grid. Taps
 * on the toggle and on row buttons are checked through the intents they start, the toasts they
 * show, the files they write and the broadcasts they send. Position 0 of every list is a banner,
 * so the first status sits at position 1.
 */
package com.solbevo.widownloader;

import static com.solbevo.widownloader.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.solbevo.widownloader.Model.WHATS_APP_STATUS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppStatusTest {

    private static List<Object> items(MainActivity activity) {
        // Valid only while the shown fragment is a WhatsAppStatus, as after launch.
        return ((WhatsAppStatus) shown(activity)).recyclerViewItems;
    }

    private static WHATS_APP_STATUS status(MainActivity activity, int position) {
        return (WHATS_APP_STATUS) items(activity).get(position);
    }

    /**
     * Taps an option of the select_img group: as used here, 0 lists videos and 1 lists images.
     */
    private static void toggle(MainActivity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.select_img)).getChildAt(position).performClick();
    }

    @Test
    public void videosComeFromTheScopedFolderWhenTheFirstIsAbsent_andTheLabelShowsWhenThereAreNone() throws Exception {
        video("Android/media/com.whatsapp/WhatsApp/Media/.Statuses", "scoped.mp4");
        MainActivity activity = launch();
        assertEquals(Arrays.asList("ad", "scoped.mp4"), rows(items(activity)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_not_found).getVisibility());

        // Once the first folder exists it is used instead, even though the scoped video is still
        // there; with no videos in it, only the banner remains and the label shows.
        jpeg(STATUSES, "only.jpg");
        activity = launch();
        assertEquals(Collections.singletonList("ad"), rows(items(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_not_found).getVisibility());
    }

    @Test
    public void theToggleRebuildsTheListForImagesThenVideos() throws Exception {
        video(STATUSES, "a.mp4");
        // Seven images give nine rows: a banner, six images, a second banner at index 7, then the
        // last image.
        for (int i = 0; i < 7; i++) {
            jpeg(STATUSES, "image" + i + ".jpg");
        }
        MainActivity activity = launch();

        toggle(activity, 1);
        List<String> images = withBanners(listed(STATUSES, ".jpg"));
        assertEquals("ad", images.get(7));
        assertEquals(images, rows(items(activity)));
        // An image row's status carries a decoded bitmap.
        assertNotNull(status(activity, 1).getBitmap());
        assertEquals(images.size(), grid(activity).getAdapter().getItemCount());

        toggle(activity, 0);
        assertEquals(Arrays.asList("ad", "a.mp4"), rows(items(activity)));
    }

    @Test
    public void sharingAVideoAndAnImageSendsTheirIntents() throws Exception {
        File video = video(STATUSES, "a.mp4");
        jpeg(STATUSES, "b.jpg");
        MainActivity activity = launch();

        click(activity, 1, R.id.whats_app);
        assertSharedVideo(video, "com.whatsapp");
        click(activity, 1, R.id.all_share);
        assertSharedVideo(video, null);

        toggle(activity, 1);
        // The image path is taken as the fragment stored it and parsed, unlike the video, whose
        // Uri comes from the file.
        String image = status(activity, 1).getImg_path();
        click(activity, 1, R.id.whats_app);
        Intent whatsApp = nextStarted();
        assertEquals("image/jpeg", whatsApp.getType());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(Uri.parse(image), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
        click(activity, 1, R.id.all_share);
        Intent anyApp = nextStarted();
        assertEquals("image/jpeg", anyApp.getType());
        assertNull(anyApp.getPackage());
    }

    @Test
    public void sharingWithoutWhatsAppToastsForVideosAndImages() throws Exception {
        video(STATUSES, "a.mp4");
        jpeg(STATUSES, "b.jpg");
        MainActivity activity = launch();
        // Makes starting an intent that no activity resolves throw, so sending to the WhatsApp
        // package fails and the screen's toast path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(activity, 1, R.id.whats_app);
        assertEquals("Kindly Install Whatsapp first", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the second check see a toast raised by the image row, not the
        // one left from the video.
        ShadowToast.reset();
        toggle(activity, 1);
        click(activity, 1, R.id.whats_app);
        assertEquals("Kindly Install Whatsapp first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingCopiesAVideoAndReencodesAnImage() throws Exception {
        File video = video(STATUSES, "a.mp4");
        jpeg(STATUSES, "b.jpg");
        MainActivity activity = launch();

        click(activity, 1, R.id.save_device);
        File copy = new File(folder(SAVED), "a.mp4");
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Video file saved successfully.", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The media scan request is the latest broadcast, naming the copy as its data.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());

        toggle(activity, 1);
        click(activity, 1, R.id.save_device);
        // The image goes into a nested fwi_downloader folder with ".jpg" appended to its name; its
        // first bytes FF D8 are the JPEG start-of-image marker.
        byte[] saved = Files.readAllBytes(new File(folder(SAVED + "/fwi_downloader"), "b.jpg.jpg").toPath());
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
        assertEquals("Image saved successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAVideoWhoseFileIsGoneToastsThatItIsMissing() throws Exception {
        File video = video(STATUSES, "a.mp4");
        MainActivity activity = launch();
        // Deleting after launch keeps the entry in the list while its file is gone.
        video.delete();

        click(activity, 1, R.id.save_device);
        assertEquals("Video saving failed. Source file missing.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder(SAVED), "a.mp4").exists());
    }

    @Test
    public void aVideoRowOpensThePlayerWhileAnImageRowHidesPlay() throws Exception {
        File video = video(STATUSES, "a.mp4");
        jpeg(STATUSES, "b.jpg");
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.play_video_activity).getVisibility());
        click(activity, 1, R.id.play_video_activity);
        Intent play = nextStarted();
        assertEquals(PlayWhatsAppVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("videopath"));
        // Tapping the thumbnail of a video row also opens the player with the same path.
        click(activity, 1, R.id.storery_img);
        assertEquals(video.getPath(), nextStarted().getStringExtra("videopath"));

        toggle(activity, 1);
        // Any state other than VISIBLE passes, so either INVISIBLE or GONE fits.
        assertNotEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.play_video_activity).getVisibility());
    }

    @Test
    public void bannerRowsHoldTheirAdViews_alsoWhenTheViewIsMadeAgain() throws Exception {
        video(STATUSES, "a.mp4");
        MainActivity activity = launch();
        // A banner row shows the very AdView object held in the list as its first child.
        assertSame(items(activity).get(0), ((ViewGroup) row(activity, 0)).getChildAt(0));

        // Remaking the view must neither add more entries nor swap the AdView for a new one.
        remakeView(activity);
        assertEquals(Arrays.asList("ad", "a.mp4"), rows(items(activity)));
        assertSame(items(activity).get(0), ((ViewGroup) row(activity, 0)).getChildAt(0));
    }

    @Test
    public void loadInitialClassPutsTheStatusImagesAfterABanner() throws Exception {
        jpeg(STATUSES, "a.jpg");
        video(STATUSES, "b.mp4");
        WhatsAppStatus fragment = new WhatsAppStatus();

        // The fragment is called here without being attached to an activity; only the image is
        // listed, after the banner.
        fragment.LoadInitialClass(RuntimeEnvironment.getApplication());
        assertTrue(fragment.recyclerViewItems.get(0) instanceof AdView);
        assertEquals(Arrays.asList("ad", "a.jpg"), rows(fragment.recyclerViewItems));
    }
}
