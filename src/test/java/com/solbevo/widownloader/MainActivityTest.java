/*
 * Robolectric tests of MainActivity: the first screen at launch, the permission request, menu
 * navigation with its analytics event, and the status reload that follows only a grant of every
 * permission.
 */
package com.solbevo.widownloader;

import static com.solbevo.widownloader.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsStatusVideosAsksForStorageAndSwitchesScreens() throws Exception {
        // Two status videos, one status JPEG and one saved video. Only the two status videos may
        // appear first, and the saved one only on the downloads screen.
        video(STATUSES, "a.mp4");
        video(STATUSES, "b.mp4");
        jpeg(STATUSES, "c.jpg");
        video(SAVED, "saved.mp4");

        MainActivity activity = launch();
        assertEquals(withBanners(listed(STATUSES, ".mp4")), rows(((WhatsAppStatus) shown(activity)).recyclerViewItems));
        // Three rows: one banner plus the two videos. The adapter count must match the list.
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        // The request must use the code that onRequestPermissionsResult accepts.
        assertEquals(WhatsAppStatus.REQUEST_ID_MULTIPLE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);

        navigate(activity, R.id.navigation_downloads);
        assertEquals(Arrays.asList("ad", "saved.mp4"), rows(((DownloadPage) shown(activity)).recyclerViewItems));
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // The last FirebaseAnalytics log line must carry the event name and the simple class name
        // set in onOptionsItemSelected.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(Constants.NAVIGATION_CLICKED + " PAGE=DownloadPage", logged.get(logged.size() - 1).msg);

        navigate(activity, R.id.navigation_status);
        // Navigating back builds a new status list that matches the folder again.
        assertEquals(withBanners(listed(STATUSES, ".mp4")), rows(((WhatsAppStatus) shown(activity)).recyclerViewItems));
    }

    @Test
    public void onlyAGrantOfEveryPermissionReadsTheStatusFolderAnew() throws Exception {
        MainActivity activity = launch();
        // The file is created after launch, so only a later read of the folder can list it.
        video(STATUSES, "late.mp4");
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A mixed result makes onRequestPermissionsResult return early, so the old screen stays
        // without late.mp4.
        activity.onRequestPermissionsResult(WhatsAppStatus.REQUEST_ID_MULTIPLE_PERMISSIONS, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Lets pending main-looper work, such as a fragment transaction, finish before the check.
        idle();
        assertEquals(Collections.singletonList("ad"), rows(((WhatsAppStatus) shown(activity)).recyclerViewItems));

        // The shadow grant comes first, so any permission check made by the reloaded screen finds
        // both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(WhatsAppStatus.REQUEST_ID_MULTIPLE_PERMISSIONS, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // The banner plus the late file shows the folder was read again.
        assertEquals(Arrays.asList("ad", "late.mp4"), rows(((WhatsAppStatus) shown(activity)).recyclerViewItems));
    }
}
