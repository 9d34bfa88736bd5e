package com.solbevo.widownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.solbevo.widownloader.Model.Downloaded;
import com.solbevo.widownloader.adapter.DownloadAdapter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the downloaded videos in a grid with banner ads between them.
 */
public class DownloadPage extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Holds Downloaded entries and AdView banners side by side; LoadDownloadList empties it, then
     * fills it.
     */
    ArrayList<Object> recyclerViewItems = new ArrayList<>();
    DownloadAdapter downloadAdapter;
    private GridLayoutManager mLayoutManager;

    TextView no_status_found;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private int mColumnCount = 1;
    String path;
    String TAG = "WhatsAppStatusDownloader";

    private final int PERMISSION_REQUEST_CODE = 100;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private int STORAGE_PERMISSION_CODE = 1;
    Boolean IsMp4App = false;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DownloadPage() {
    }

    /**
     * Arguments go into the Bundle so they survive the fragment being recreated through the empty
     * constructor.
     */
    public static DownloadPage newInstance(String param1, String param2) {
        DownloadPage fragment = new DownloadPage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        no_status_found = view.findViewById(R.id.status_not_found);
        // Must be set before LoadDownloadList, because addBannerAds reads it. The field is static,
        // so every instance shares the last value read.
        AD_UNIT_ID = view.getContext().getString(R.string.banner_ad_unit_id);

        LoadDownloadList(view, true);

        return view;
    }

    /**
     * Collects the downloaded videos and shows them with banner ads in the grid.
     */
    public void LoadDownloadList(View view, boolean b) {

        IsMp4App = b;
        recyclerViewItems.clear();
        path = Environment.getExternalStorageDirectory().toString() + Constants.DOWNLOAD_PATH;
        File[] files = new File(path).listFiles();
        // The download folder may not exist yet
        if (files == null) {
            files = new File[0];
        }
        Log.d("Files", "Size: " + files.length);


        for (int i = 0; i < files.length; i++) {
            Log.d("Files", "FileName:" + files[i].getName());
            // Only names ending in ".mp4" are listed. The match is case-sensitive, so ".MP4" files
            // are skipped.
            if (checkIsVideo(files[i].getName()).equalsIgnoreCase("VIDEO")) {
                Log.d("Files checkIsVideo", "FileName:" + files[i].getName());
                Downloaded downloaded = new Downloaded();
                downloaded.setImag_name(files[i].getName());
                downloaded.setImg_path(path + "/" + files[i].getName());
                Log.d("Files Video", "getImg_path :" + downloaded.getImg_path());
                // Each thumbnail is decoded on the calling thread, one per video, before the list
                // is shown.
                Bitmap mThumb = getVidioThumbnail(downloaded.getImg_path());
                downloaded.setBitmap(mThumb);
                recyclerViewItems.add(downloaded);
            }

            // This is re-evaluated per file, so an empty folder leaves the view's visibility as
            // the layout set it.
            if (recyclerViewItems.size() == 0) {
                no_status_found.setVisibility(View.VISIBLE);
            } else {
                no_status_found.setVisibility(View.INVISIBLE);
            }
        }

        // Reversed before the ads go in, so the ads stay at multiples of ITEMS_PER_AD.
        Collections.reverse(recyclerViewItems);
        downloadAdapter = new DownloadAdapter(getContext(), recyclerViewItems);

        recyclerView = view.findViewById(R.id.recyclerView_whatsAppStatus_new);
        mLayoutManager = new GridLayoutManager(view.getContext(), 2);
        // Ads have to be inserted before loadBannerAds, because loadBannerAd(0) throws unless
        // index 0 holds an AdView.
        addBannerAds(view.getContext());
        loadBannerAds();
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows take both columns. With ITEMS_PER_AD = 7, positions 0, 7 and 14 span 2
                // and every other position spans 1.
                return position % ITEMS_PER_AD == 0 ? 2 : 1;
            }
        });


        Log.i("WHATSAPP IMG", "SIZE " + recyclerViewItems.size());
        recyclerView.setAdapter(downloadAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Returns the string "NULL", not null, for names that are neither ".jpg" nor ".mp4".
     */
    public String checkIsVideo(String path) {
        String type = "NULL";
        if (path.endsWith(".jpg")) {
            type = "IMG";
        }
        if (path.endsWith(".mp4")) {
            type = "VIDEO";
        }
        return type;
    }

    // Spacing of the banner ads in the items list.
    public static final int ITEMS_PER_AD = 7;

    private static String AD_UNIT_ID;

    /**
     * Adds banner ads to the items list.
     */
    private void addBannerAds(Context context) {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = 0; i <= recyclerViewItems.size(); i += ITEMS_PER_AD) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            // Inserting at i shifts the later items, so one ad precedes each run of 6 videos. The
            // bound is re-read on each pass and uses <=, so an empty list still gets one ad, and 6
            // videos give ads at 0 and 7.
            recyclerViewItems.add(i, adView);
        }
    }

    /**
     * Sets up and loads the banner ads.
     */
    private void loadBannerAds() {
        // Load the first banner ad in the items list (subsequent ads will be loaded automatically
        // in sequence).
        loadBannerAd(0);
    }

    /**
     * Loads the banner ads in the items list.
     */
    private void loadBannerAd(final int index) {

        // This ends the load chain once the step runs past the end of the list.
        if (index >= recyclerViewItems.size()) {
            return;
        }

        Object item = recyclerViewItems.get(index);
        if (!(item instanceof AdView)) {
            // Any list change after addBannerAds that moves items off the multiples of
            // ITEMS_PER_AD ends up here.
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad"
                    + " ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous banner ad failed to load with error: "
                        + String.format("domain: %s, code: %d, message: %s",
                        adError.getDomain(), adError.getCode(), adError.getMessage())
                        + ". Attempting to"
                        + " load the next banner ad in the items list.");
                loadBannerAd(index + ITEMS_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Tries ThumbnailUtils first, then MediaMetadataRetriever through reflection. There, embedded
     * art is preferred over a video frame. Returns null if every step fails, because exceptions
     * are swallowed.
     */
    public static Bitmap getVidioThumbnail(String videoPath) {
        Bitmap bitmap = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null)
                return bitmap;
        }

        Class<?> mediaMetadataRetrieverClass = null;
        Object mediaMetadataRetriever = null;
        try {
            mediaMetadataRetrieverClass = Class.forName("android.media.MediaMetadataRetriever");
            mediaMetadataRetriever = mediaMetadataRetrieverClass.newInstance();

            Method setDataSource = mediaMetadataRetrieverClass.getMethod("setDataSource", String.class);
            setDataSource.invoke(mediaMetadataRetriever, videoPath);
            // API 9 and below take the captureFrame path; later levels take the
            // getEmbeddedPicture/getFrameAtTime path.
            if (Build.VERSION.SDK_INT <= 9) {
                //up to API Level 9
                Method captureFrame = mediaMetadataRetrieverClass.getMethod("captureFrame");
                bitmap = (Bitmap) captureFrame.invoke(mediaMetadataRetriever);
            } else {
                //from API Level 10
                byte[] rawArt;
                Bitmap art = null;
                Method getEmbeddedPicture = mediaMetadataRetrieverClass.getMethod("getEmbeddedPicture");
                rawArt = (byte[]) getEmbeddedPicture.invoke(mediaMetadataRetriever);
                if (rawArt != null)
                    art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length);

                if (art != null)
                    bitmap = art;
                else {
                    Method getFrameAtTime = mediaMetadataRetrieverClass.getMethod("getFrameAtTime");
                    bitmap = (Bitmap) getFrameAtTime.invoke(mediaMetadataRetriever);

                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                // The retriever is released even when an earlier step threw.
                if (mediaMetadataRetriever != null)
                    mediaMetadataRetrieverClass.getMethod("release").invoke(mediaMetadataRetriever);
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }
}
