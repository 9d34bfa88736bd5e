/*
 * Plays one video whose filesystem path comes from the launching intent's "videopath" extra, and
 * lets the user share it or save a copy. onCreate wires the VideoView to a MediaController,
 * attaches click handlers for play/pause, WhatsApp sharing, general sharing and saving, and logs a
 * Firebase event for the screen and for each button. An interstitial ad is requested at the same
 * time and shown either by the check at the end of onCreate, if loading has already finished, or
 * by the load listener. Sharing sends the file as a file URI in an ACTION_SEND intent. Saving
 * copies the file into a folder on external storage and asks the media scanner to index the copy.
 * Static and helper methods use the static context set in onCreate, so they rely on onCreate
 * having run.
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
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayWhatsAppVideo extends AppCompatActivity {

    private VideoView playVideoView = null;
    private ImageView play_pause = null;
    private ImageView whats_app_share = null;
    private ImageView share_all = null;
    private ImageView save_device = null;

    private ProgressBar videoProgressBar = null;

    private Uri videoFileUri = null;

    /**
     * Request codes. The permission code is the only one matched in onRequestPermissionsResult;
     * the select code is only passed to startActivityForResult in selectVideoFile.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO_FILE = 1;
    private static final int REQUEST_CODE_READ_EXTERNAL_PERMISSION = 2;
    private static final int UPDATE_VIDEO_PROGRESS_BAR = 3;

    private Handler videoProgressHandler = null;
    MediaController mediaController;
    private int currVideoPosition = 0;

    /**
     * Read by the seek-complete listener: when true, a finished seek starts playback and resets
     * the flag, so a later seek does not restart the video again.
     */
    private boolean isVideoPaused = false;
    FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Holds the same string as videopath and is the value passed to the player and to both share
     * actions.
     */
    String Path;
    String videopath;
    /**
     * Application context stored statically in onCreate so the static configureVideo and the toast
     * and broadcast helpers can reach a Context; code that runs before onCreate would see null
     * here.
     */
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whatsapp_activity_play_video);
        setTitle("Share Video");

        // Treated as a complete file path: it goes straight to setVideoPath and later to new
        // File(path).
        videopath = getIntent().getStringExtra("videopath");
        context = getApplicationContext();

        if(playVideoView == null) {
            playVideoView = this.findViewById(R.id.play_video_view);
        }
        interstitial = new InterstitialAd(this);

        AdRequest.Builder builder = new AdRequest.Builder();
        // The request and the ad unit id both come from string resources; the built request is
        // kept in adIRequest for the loadAd call further down.
        adIRequest = builder
                .addTestDevice(getString(R.string.SwapnilTestDeviceSamsung))
                .build();
        interstitial.setAdUnitId(getString(R.string.interstitialId));




        play_pause = this.findViewById(R.id.play_video);
        whats_app_share = this.findViewById(R.id.share_whats_app_video);
        share_all = this.findViewById(R.id.share_all_video);
        save_device = this.findViewById(R.id.save_device);


        Path =    videopath;
        Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + videopath);
        Log.i("Video Path", Path);

        playVideoView.setVideoPath(Path);
        mediaController  = new MediaController(this);
        playVideoView.setMediaController(mediaController);
        playVideoView.seekTo(1);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Bundle bundle = new Bundle();
        bundle.putString(Constants.PAGE, "WhatsAppVideoPlayActivity");
        mFirebaseAnalytics.logEvent(Constants.EVENT_OPEN, bundle);

        // Logs the click, then copies the intent's original path into the app's save folder.
        save_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(Constants.BUTTON_CLICKED, "save_video_device");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION, bundle);

                SaveOnDevice(videopath);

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

        // Tapping the video toggles playback: while playing it pauses and shows the overlay with
        // the pause_button image, otherwise it starts and hides the overlay, so the overlay is
        // visible only while paused.
        playVideoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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



            // Same toggle for the overlay itself; the pause branch swaps the image but leaves
            // visibility unchanged, and the start branch hides the overlay.
            play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
                Bundle bundle = new Bundle();
                bundle.putString(Constants.BUTTON_CLICKED, "share_video_on_whatsapp");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION, bundle);

                shareVideoOnWhatsapp(Path);
            }
        });


        share_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  Bundle bundle = new Bundle();
                bundle.putString(Constants.BUTTON_CLICKED, "share_video_all");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION, bundle);
                shareVideoOnAllDevice(Path);
            }
        });



                // Only shows the interstitial if it has already finished loading; otherwise a log
                // line is written and the listener shows it later.
                LoadAdmob();
    }

    InterstitialAd interstitial;
    AdRequest adIRequest;


    /**
     * Only delegates to showadd.
     */
    public void LoadAdmob(){


        showadd();

    }

    /**
     * Logs ADMOB_LOADED with the interstitial type and shows the ad only when isLoaded is true;
     * otherwise it just writes a log line.
     */
    void showadd() {

        if (interstitial.isLoaded()) {

            Bundle bundle = new Bundle();
            bundle.putString(Constants.ADMOB_TYPE, Constants.interstitial);
            mFirebaseAnalytics.logEvent(Constants.ADMOB_LOADED, bundle);
            interstitial.show();
        } else {
            Log.i("ADMOB Ad", "NotLoadded");

        }
    }


    /**
     * Resizes the view so the video fills the screen along one axis while keeping its aspect
     * ratio, reading the screen size through the static context.
     */
    private static void configureVideo(VideoView view, int videoWidth, int videoHeight) {
        Display display = ((WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Get the proportion of the video
        float videoProportion = (float) videoWidth / (float) videoHeight;

        // Get the size of the screen
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        float screenProportion = (float) screenWidth / (float) screenHeight;

        // Get the view's layout parameters
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Video wider than the screen fills the width. Example: a 1280x720 video gives 1.78 and a
        // 1080x1920 screen gives 0.5625, so the width becomes 1080 and the height becomes
        // (int)(1080/1.78) = 607.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }
        // Commit the layout parameters
        view.setLayoutParams(lp);
    }

    /**
     * Opens the system picker restricted to video MIME types; the choice comes back under
     * REQUEST_CODE_SELECT_VIDEO_FILE.
     */
    private void selectVideoFile() {

        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO_FILE);
    }

    /**
     * Opens the picker only when the read-storage request was granted; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_PERMISSION){
            // The results array can be empty when the request was interrupted; in that case
            // nothing happens.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectVideoFile();
                } else {
                    Toast.makeText(getApplicationContext(), "You denied read external storage permission.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void shareVideoOnWhatsapp(String path){


        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Uri uri = Uri.fromFile(new File(path));
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("*/*");
            share_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tag_line)+ getPackageName());


            // Restricting the package makes startActivity throw ActivityNotFoundException when
            // WhatsApp is absent, which the catch turns into a toast.
            share_intent.setPackage("com.whatsapp");

            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            share_intent.putExtra(Intent.EXTRA_STREAM, uri);


            startActivity(share_intent);
        }catch(ActivityNotFoundException e1){
            Toast.makeText(context, "Kindly Install Whatsapp first", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Same intent as the WhatsApp share but without setPackage, so the system chooses among every
     * app that accepts ACTION_SEND with any MIME type.
     */
    public void shareVideoOnAllDevice(String path){


        try {

            Log.i("shareVideoOnAllDevice", path);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Uri uri = Uri.fromFile(new File(path));
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("*/*");
            share_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tag_line)+getPackageName());


            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            share_intent.putExtra(Intent.EXTRA_STREAM, uri);


            startActivity(share_intent);
        }catch(ActivityNotFoundException e1){
            Toast.makeText(context, "Kindly Install Whatsapp first", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Registers, once the player is prepared, a seek-complete callback that resumes playback when
     * isVideoPaused is set.
     */
    private void setContinueVideoAfterSeekComplete()
    {
        playVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if(isVideoPaused)
                        {
                            playVideoView.start();
                            isVideoPaused = false;
                        }
                    }
                });
            }
        });
    }
    void SaveOnDevice(String path){

        saveVideoToInternalStorage(path);

    }


    /**
     * Copies the source file under the same name into SAVE_VIDEO_PATH on external storage,
     * overwriting any existing copy because FileOutputStream truncates it.
     */
    private void saveVideoToInternalStorage(String path)
    {
        try {
            File videoFile = new File(path);

            String videoFileName = videoFile.getName();

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.SAVE_VIDEO_PATH);

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists() && !mediaStorageDir.isDirectory()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.w("CreateDir", "Unable to create app dir!");
                } else {
                    Log.i("CreateDir", "App dir created");
                }
            } else {
                Log.i("CreateDir", "App dir already exists");
            }

            File saveVideoFile = new File(mediaStorageDir, videoFileName);

            if (videoFile.exists()) {
                // try-with-resources closes both streams before the media scan runs, so the
                // scanner sees the finished file.
                try (InputStream in = new FileInputStream(videoFile);
                     OutputStream out = new FileOutputStream(saveVideoFile)) {

                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop. Example: a 2500-byte
                    // file is written as chunks of 1024, 1024 and 452 bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }

                // Triggers a media scan so gallery apps list the new copy.
                galleryAddPic(saveVideoFile.getAbsolutePath());

                Toast.makeText(PlayWhatsAppVideo.context, "Video file saved successfully.", Toast.LENGTH_SHORT).show();

            } else {
                // A missing source skips the copy entirely and shows a toast, and no empty
                // destination file is created.
                Toast.makeText(PlayWhatsAppVideo.context, "Video saving failed. Source file missing.", Toast.LENGTH_SHORT).show();
                Log.v("", "Video saving failed. Source file missing.");
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(PlayWhatsAppVideo.context, "Video saving failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Broadcasts a media-scanner request for the given file through the static application
     * context.
     */
    public void galleryAddPic(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
