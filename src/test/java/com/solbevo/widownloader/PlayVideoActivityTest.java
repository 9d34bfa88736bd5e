/*
 * Runs the shared player checks from PlayWhatsAppVideoTest against PlayVideoActivity, the player
 * opened from the downloads screen. The video file lives in the saved folder, and the checks cover
 * play and pause taps, both share buttons, and the read-permission result.
 */
package com.solbevo.widownloader;

import static com.solbevo.widownloader.PlayWhatsAppVideoTest.*;
import static com.solbevo.widownloader.Screens.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    public void playsPausesAndSharesTheSavedVideo() throws Exception {
        File video = video(SAVED, "saved.mp4");
        PlayVideoActivity player = play(PlayVideoActivity.class, video);
        assertTapsPlayAndPause(player, video);
        assertShares(player, video);
    }

    @Test
    public void readPermissionResultOpensThePickerOrToasts() throws Exception {
        assertReadPermissionResult(play(PlayVideoActivity.class, video(SAVED, "saved.mp4")));
    }
}
