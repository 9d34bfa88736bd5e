/*
 * Shows the status screen as soon as the activity is created, then asks for both storage
 * permissions if either is missing. After a result that grants every requested permission, it
 * shows a fresh status screen so the folder is read again. The options menu swaps between the
 * status and downloads screens and logs each switch to Firebase Analytics under the screen's class
 * name. Every screen change goes through showFragment, which replaces whatever fragment sits in
 * the container.
 */
package com.solbevo.widownloader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The launcher: hosts the status screen and, from the options menu, the downloads screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Requested as one group, so the whole array is asked for even when only one of the two is
     * missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Assigned in onCreate and read by onOptionsItemSelected to log navigation events.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Shown before any permission request, so it may first appear without storage access.
        // onRequestPermissionsResult puts a new one in its place after a full grant.
        showFragment(WhatsAppStatus.newInstance(null, null));
        // Stops at the first permission not yet granted and requests the whole array once. When
        // both are granted, no request is made.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, WhatsAppStatus.REQUEST_ID_MULTIPLE_PERMISSIONS);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored. An empty result array, which the platform
        // returns when a request is interrupted, is ignored too.
        if (requestCode != WhatsAppStatus.REQUEST_ID_MULTIPLE_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // One denial is enough to keep the current screen. For {GRANTED, DENIED} the loop returns
        // on the second entry.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Read the status folder again now that it may be read.
        showFragment(WhatsAppStatus.newInstance(null, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        // Any other item id goes to the superclass, with no event logged and no screen change.
        if (item.getItemId() == R.id.navigation_status) {
            fragment = WhatsAppStatus.newInstance(null, null);
        } else if (item.getItemId() == R.id.navigation_downloads) {
            fragment = DownloadPage.newInstance(null, null);
        } else {
            return super.onOptionsItemSelected(item);
        }
        Bundle params = new Bundle();
        // The page value is the simple class name, for example "DownloadPage".
        params.putString(Constants.PAGE, fragment.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(Constants.NAVIGATION_CLICKED, params);
        showFragment(fragment);
        return true;
    }

    private void showFragment(Fragment fragment) {
        // commit schedules the replacement rather than running it at once, so the new fragment is
        // in place only after the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
