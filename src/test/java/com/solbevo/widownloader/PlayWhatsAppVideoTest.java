/*
 * Robolectric tests of PlayWhatsAppVideo, plus static checks that PlayVideoActivityTest reuses for
 * PlayVideoActivity. Each player is started with the "videopath" extra that the row adapters send.
 * It is then driven by clicks on its views and by direct calls to onRequestPermissionsResult. The
 * checks take a plain Activity, so one body serves both player classes. Saving to the device and
 * the missing-WhatsApp toast are checked only for PlayWhatsAppVideo.
 */
package com.solbevo.widownloader;

import static com.solbevo.widownloader.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayWhatsAppVideoTest {

    /**
     * setup runs the activity through create, start and resume, so its views and listeners exist
     * before any click. The type parameter returns the concrete class, so callers need no cast.
     */
    static <T extends android.app.Activity> T play(Class<T> player, File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player).putExtra("videopath", video.getPath());
        return Robolectric.buildActivity(player, intent).setup().get();
    }

    /** Taps the video twice, then the overlay: play, pause with the overlay shown, resume. */
    static void assertTapsPlayAndPause(android.app.Activity player, File video) {
        VideoView videoView = player.findViewById(R.id.play_video_view);
        View overlay = player.findViewById(R.id.play_video);
        // The VideoView must hold exactly the path passed in the extra.
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());

        // Each step depends on the state the previous tap left, so the order of these clicks
        // matters.
        videoView.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        videoView.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    /** Both share buttons: WhatsApp only, then any app, each with the file and the tag line. */
    static void assertShares(android.app.Activity player, File video) {
        player.findViewById(R.id.share_whats_app_video).performClick();
        Intent whatsApp = assertSharedVideo(video, "com.whatsapp");
        // The text must be the tag_line string followed directly by the package name, with no
        // separator. Only the WhatsApp share is checked for it.
        assertEquals(player.getString(R.string.tag_line) + "com.solbevo.widownloader", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        player.findViewById(R.id.share_all_video).performClick();
        // A null package means the send is not restricted to one app.
        assertSharedVideo(video, null);
    }

    /** Request code 2: a grant opens the video picker, a denial toasts. */
    static void assertReadPermissionResult(android.app.Activity player) {
        String[] read = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
        player.onRequestPermissionsResult(2, read, new int[]{PackageManager.PERMISSION_GRANTED});
        // Reads and removes the intent, so a later check will not see it again.
        Intent picker = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        // Same request code with a denial must produce this toast.
        player.onRequestPermissionsResult(2, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You denied read external storage permission.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsOnTheVideoAndOverlayPlayAndPause() throws Exception {
        File video = video(STATUSES, "a.mp4");
        assertTapsPlayAndPause(play(PlayWhatsAppVideo.class, video), video);
    }

    @Test
    public void itsButtonsShareAndSave() throws Exception {
        File video = video(STATUSES, "a.mp4");
        PlayWhatsAppVideo player = play(PlayWhatsAppVideo.class, video);
        assertShares(player, video);

        player.findViewById(R.id.save_device).performClick();
        // Byte-for-byte equality with a.mp4 in the saved folder shows the save copies the file and
        // keeps its name.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(folder(SAVED), "a.mp4").toPath()));
        assertEquals("Video file saved successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWhatsAppSharingToasts() throws Exception {
        PlayWhatsAppVideo player = play(PlayWhatsAppVideo.class, video(STATUSES, "a.mp4"));
        // From here on, the WhatsApp-only send resolves to no activity and throws
        // ActivityNotFoundException, which must show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        player.findViewById(R.id.share_whats_app_video).performClick();
        assertEquals("Kindly Install Whatsapp first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readPermissionResultOpensThePickerOrToasts() throws Exception {
        assertReadPermissionResult(play(PlayWhatsAppVideo.class, video(STATUSES, "a.mp4")));
    }
}
