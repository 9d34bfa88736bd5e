/*
 * Plays one video whose path arrives in the "videopath" intent extra, and lets the user share that
 * file with a send intent, either to one fixed app package or to any app. onCreate sets things up
 * in order: it stores the path in Path, points the VideoView at it, logs an open event to Firebase
 * Analytics, attaches tap handlers that toggle playback and the play/pause overlay, and starts
 * loading an interstitial ad. showadd displays the ad; it runs at the end of onCreate and again
 * from the ad listener once loading finishes. A static application context serves the static
 * layout helper and the share error toasts.
 */
package com.solbevo.widownloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class PlayVideoActivity extends AppCompatActivity {
    private VideoView playVideoView = null;
    private ImageView play_pause = null;
    private ImageView whats_app_share = null;
    private ImageView share_all = null;
    private Uri videoFileUri = null;
    private Handler videoProgressHandler = null;
    private int currVideoPosition = 0;
    private boolean isVideoPaused = false;
    MediaController mediaController;
    /* Select local video file request code value. */
    private static final int REQUEST_CODE_SELECT_VIDEO_FILE = 1;

    /* Request read external storage runtime permission value. */
    private static final int REQUEST_CODE_READ_EXTERNAL_PERMISSION = 2;

    /* Update video progress bar message. */
    private static final int UPDATE_VIDEO_PROGRESS_BAR = 3;

    /**
     * Static, so every instance shares one value; onCreate sets it to the application context, and
     * configureVideo, being static, can reach the window service only through it.
     */
    static Context context;


    FirebaseAnalytics mFirebaseAnalytics;

    InterstitialAd interstitial;
    AdRequest adIRequest;
    /**
     * Holds the same string as videopath; it is assigned inside the Log.i call in onCreate, and
     * both share buttons pass it on.
     */
    String Path;

    String videopath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        setTitle("Share Video");

        // The extra must be a full file path, because it goes unchanged to setVideoPath and to new
        // File in the share methods.
        videopath = getIntent().getStringExtra("videopath");
        context = getApplicationContext();


        if (playVideoView == null) {
            playVideoView = findViewById(R.id.play_video_view);
        }
        play_pause = findViewById(R.id.play_video);
        whats_app_share = findViewById(R.id.share_whats_app_video);
        share_all = findViewById(R.id.share_all_video);
        Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + videopath);

        Log.i("Video Path", Path = videopath);
        /******* Firebase Analytics  Started *******/
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString(Constants.PAGE, "VideoPlayActivity");
        mFirebaseAnalytics.logEvent(Constants.EVENT_OPEN, params);

        playVideoView.setVideoPath(Path);
        adIRequest = new AdRequest.Builder().build();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitialId));
        mediaController = new MediaController(PlayVideoActivity.this);
        playVideoView.setMediaController(mediaController);

        playVideoView.seekTo(1);
        // Tapping the video toggles playback: while playing it pauses and shows the overlay with
        // the pause image; otherwise it starts and hides the overlay.
        playVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playVideoView.isPlaying()) {
                    play_pause.setImageResource(R.drawable.pause_button);
                    playVideoView.pause();
                    play_pause.setVisibility(View.VISIBLE);


                } else {
                    play_pause.setImageResource(R.drawable.play_button);
                    playVideoView.start();
                    play_pause.setVisibility(View.INVISIBLE);
                }
            }
        });

        // loadAd returns before the ad is ready, so the listener shows it once it has loaded.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showadd();
            }
        });
        interstitial.loadAd(adIRequest);

        // The overlay button pauses when playing, changing only its image, and otherwise starts
        // playback and hides itself; unlike the video tap handler, it never makes itself visible
        // again.
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playVideoView.isPlaying()) {
                    play_pause.setImageResource(R.drawable.pause_button);
                    playVideoView.pause();

                } else {
                    playVideoView.start();
                    play_pause.setVisibility(View.INVISIBLE);
                }
            }
        });

        whats_app_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString(Constants.BUTTON_CLICKED, "share_video_on_whatsapp");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION, params);

                shareVideoOnWhatsapp(Path);

            }
        });
        share_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString(Constants.BUTTON_CLICKED, "share_video_all");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION, params);

                shareVideoOnAllDevice(Path);

            }
        });






        // The interstitial is shown here only if it has already loaded by this call; otherwise
        // the listener shows it later.
        LoadAdmob();
    }

    /**
     * Only forwards to showadd, so a call made before the interstitial finishes loading just logs
     * that it is not loaded.
     */
    public void LoadAdmob() {

        showadd();


    }


    /**
     * Shows the interstitial only when it reports loaded, logging an ADMOB_LOADED event with the
     * ad type first; otherwise it only logs and does not retry on its own.
     */
    void showadd() {
        if (interstitial.isLoaded()) {
            Bundle params = new Bundle();
            params.putString(Constants.ADMOB_TYPE, Constants.interstitial);
            mFirebaseAnalytics.logEvent(Constants.ADMOB_LOADED, params);
            interstitial.show();
        } else {
            Log.i("ADMOB Ad", "NotLoadded");
        }
    }


    // Fit the video view to the screen, keeping the video's aspect ratio.
    private static void configureVideo(VideoView videoView, int videoWidth, int videoHeight) {

        // Get display width and height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width over height; a videoHeight of 0 makes this Infinity, which leads to a height of 0,
        // or NaN when both are 0, which leads to a width of 0 in the else branch.
        float videoRatio = (float) videoWidth / videoHeight;
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        float screenRatio = (float) screenWidth / (float) screenHeight;

        // Get video view layout properties.
        ViewGroup.LayoutParams videoViewLayoutParams = videoView.getLayoutParams();

        // A video proportionally wider than the screen fills the width and scales the height:
        // 1920x1080 (1.78) on a 1080x2160 screen (0.5) gives 1080 by 1080/1.78 = 607 after
        // truncation. Otherwise, equal ratios included, it fills the height: 480x1080 (0.444) on
        // 1080x1920 (0.5625) gives 853 by 1920.
        if (videoRatio > screenRatio) {

            videoViewLayoutParams.width = screenWidth;
            videoViewLayoutParams.height = (int) ((float) screenWidth / videoRatio);

        } else {

            videoViewLayoutParams.width = (int) (videoRatio * (float) screenHeight);
            videoViewLayoutParams.height = screenHeight;
        }
        videoView.setLayoutParams(videoViewLayoutParams);

    }


    /* Select a local video file to play. */
    private void selectVideoFile() {
        // The chosen file comes back through an activity result carrying
        // REQUEST_CODE_SELECT_VIDEO_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO_FILE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the read-storage request code is handled, and only its first result is checked; an
        // empty result array, as with a cancelled request, does nothing.
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_PERMISSION) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    selectVideoFile();
                } else {
                    Toast.makeText(getApplicationContext(), "You denied read external storage permission.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void shareVideoOnWhatsapp(String mPath) {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            File videoFile = new File(mPath);
            Uri uri = Uri.fromFile(videoFile);


            Intent whatsAppIntent = new Intent(android.content.Intent.ACTION_SEND);
            whatsAppIntent.setType("*/*");
            // The tag_line string with the package name appended directly, with nothing between
            // them.
            whatsAppIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.tag_line) + getPackageName());
            // Limiting the intent to one package means startActivity throws
            // ActivityNotFoundException when that app is not installed, which the catch turns into
            // a toast.
            whatsAppIntent.setPackage("com.whatsapp");
            whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsAppIntent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(whatsAppIntent);


        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Kindly Install Whatsapp first", Toast.LENGTH_SHORT).show();
        }

    }

    public void shareVideoOnAllDevice(String mPath) {

        try {

            Log.i("shareVideoOnAllDevice", mPath);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            File videoFile = new File(mPath);
            Uri data = Uri.fromFile(videoFile);

            // With no package set, any app that accepts ACTION_SEND for any type can take it;
            // ActivityNotFoundException arises only when none is installed, and the same install
            // toast is then shown.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.tag_line) + getPackageName());
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, data);

            startActivity(shareIntent);


        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Kindly Install Whatsapp first", Toast.LENGTH_SHORT).show();
        }

    }



    // Set continue video after seek completed.
    private void setContinueVideoAfterSeekComplete() {
        // Once the player is prepared, a seek-complete listener is added; after each completed
        // seek it restarts playback only if isVideoPaused is true, then clears the flag so a later
        // seek does not restart it again.
        playVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (isVideoPaused) {
                            playVideoView.start();
                            isVideoPaused = false;
                        }
                    }
                });
            }
        });
    }
}
