/*
 * Shows status media from a messaging app's hidden statuses folder on external storage as a
 * two-column grid, with a toggle that switches between .mp4 videos and .jpg images. onCreateView
 * sets up the adapter and analytics. updateOnclick then scans the folder and builds
 * WHATS_APP_STATUS items with bitmaps in the shared recyclerViewItems list. addBannerAds inserts
 * AdView banners into that list at every seventh position. loadBannerAds loads those banners one
 * after another, so the list must hold an AdView at each multiple of ITEMS_PER_AD before it runs,
 * and the grid's span lookup relies on the same spacing.
 */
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
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;
import com.solbevo.widownloader.Model.WHATS_APP_STATUS;
import com.solbevo.widownloader.adapter.StatusAdapter;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppStatus extends Fragment {
   /**
    * Shared by every instance and set from a string resource in both onCreateView and
    * LoadInitialClass. addBannerAds reads it, so it must be set before any banner is built.
    */
   private static String AD_UNIT_ID = null;
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
   /**
    * Spacing between banners: addBannerAds inserts at 0, 7, 14 and so on, loadBannerAd steps by
    * it, and the span lookup tests position modulo it, so all three move together if it changes.
    */
   public static final int ITEMS_PER_AD = 7;
   public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
   ToggleSwitch ToglleSwitch;
   Context contx;
   FirebaseAnalytics mFirebaseAnalytics;
   InterstitialAd mInterstitialAd;
   private GridLayoutManager mLayoutManager;
   private String mParam1;
   private String mParam2;
   TextView no_status_found;
   String path;
   private RecyclerView recyclerView;
   StatusAdapter statusAdapter;
   /**
    * Mixed list of WHATS_APP_STATUS entries and AdView banners handed to the adapter;
    * updateOnclick clears it first, while LoadWhatsAppStatus only appends to it.
    */
   ArrayList<Object> recyclerViewItems = new ArrayList<>();
   private int mColumnCount = 1;
   String TAG = "WhatsAppStatusDownloader";
   private final int PERMISSION_REQUEST_CODE = 100;
   private int STORAGE_PERMISSION_CODE = 1;
   /**
    * True while the video side of the toggle is shown; both scans read it to decide which files
    * become items, and updateOnclick passes it to the adapter along with the list.
    */
   Boolean IsMp4App = false;

   /**
    * Order matters: the ad unit id is set before addBannerAds builds banners, and the status items
    * are collected first so that banners land at multiples of ITEMS_PER_AD among them before
    * loadBannerAds walks those positions.
    */
   public void LoadInitialClass(Context context) {
      AD_UNIT_ID = context.getString(R.string.banner_ad_unit_id);
      MobileAds.initialize(context, context.getString(R.string.ad_unit_id));
      this.LoadWhatsAppStatus();
      this.addBannerAds(context);
      this.loadBannerAds();
   }

   /**
    * The parameters travel in the fragment's argument Bundle, which onCreate reads back, including
    * after the system recreates the fragment.
    */
   public static WhatsAppStatus newInstance(String param1, String param2) {
      WhatsAppStatus fragment = new WhatsAppStatus();
      Bundle args = new Bundle();
      args.putString(ARG_PARAM1, param1);
      args.putString(ARG_PARAM2, param2);
      fragment.setArguments(args);
      return fragment;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getArguments() != null) {
         this.mParam1 = this.getArguments().getString(ARG_PARAM1);
         this.mParam2 = this.getArguments().getString(ARG_PARAM2);
      }

   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.fragment_whats_app_status_new, container, false);
      this.ToglleSwitch = view.findViewById(R.id.select_img);
      this.no_status_found = view.findViewById(R.id.status_not_found);
      // Position 0 is the video side, matching the initial updateOnclick call with true below and
      // the listener's position check.
      this.ToglleSwitch.setCheckedPosition(0);
      AD_UNIT_ID = view.getContext().getString(R.string.banner_ad_unit_id);
      MobileAds.initialize(view.getContext(), view.getContext().getString(R.string.ad_unit_id));
      this.statusAdapter = new StatusAdapter(view.getContext());
      this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
      Bundle openParams = new Bundle();
      openParams.putString(Constants.PAGE, "WhatsAppStatusFragment");
      this.mFirebaseAnalytics.logEvent(Constants.EVENT_OPEN, openParams);
      this.updateOnclick(view, true);
      // Each change clears the adapter and rescans the folder from scratch; position 0 reloads
      // videos and any other position reloads images, logging which one as an analytics action.
      this.ToglleSwitch.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
         public void onToggleSwitchChanged(int position) {
            Bundle actionParams = new Bundle();
            if (position == 0) {
               WhatsAppStatus.this.statusAdapter.clear();
               WhatsAppStatus.this.updateOnclick(view, true);
               actionParams.putString(Constants.BUTTON_CLICKED, "VIDEO");
               WhatsAppStatus.this.mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION, actionParams);
            } else {
               WhatsAppStatus.this.statusAdapter.clear();
               WhatsAppStatus.this.updateOnclick(view, false);
               actionParams.putString(Constants.BUTTON_CLICKED, "IMAGES");
               WhatsAppStatus.this.mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION, actionParams);
            }

         }
      });
      return view;
   }

   /**
    * Rebuilds the grid: clears the shared list, rescans for the chosen kind, adds banners, then
    * hands the list to the adapter and attaches it with a new two-column layout manager to the
    * RecyclerView found in the given view.
    */
   public void updateOnclick(View view, boolean showVideos) {
      File[] files;
      this.recyclerViewItems.clear();
      scan: {
         this.IsMp4App = showVideos;
         this.path = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
         Log.d("Files", "Path: " + this.path);
         File statusDir = new File(this.path);
         // A length of 0, which File.length reports for a path that does not exist, selects the
         // scoped-storage fallback below.
         if (statusDir.length() > 0L) {
            files = statusDir.listFiles();
            Log.d("Files", "Path: " + statusDir.length());
         } else {
            // Fall back to the scoped-storage location of WhatsApp statuses
            this.path = Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
            Log.d("Files", "Path: " + this.path);
            files = (new File(this.path)).listFiles();
         }

         int index = 0;

         // The labeled block ends the scan when every file has been seen or on the first
         // exception. If the folder is missing, listFiles returns null and reading files.length
         // throws, so the catch logs it and the list stays empty; an error mid-scan keeps the
         // items already added.
         while(true) {
            try {
               if (index >= files.length) {
                  break scan;
               }

               Log.d("Files", "FileName:" + files[index].getName());
               if (this.IsMp4App) {
                  if (this.checkIsVideo(files[index].getName()).equalsIgnoreCase("VIDEO")) {
                     Log.d("Files checkIsVideo", "FileName:" + files[index].getName());
                     WHATS_APP_STATUS videoStatus = new WHATS_APP_STATUS();
                     videoStatus.setImag_name(files[index].getName());
                     videoStatus.setImg_path(this.path + "/" + files[index].getName());
                     Log.d("Files Video", "getImg_path :" + videoStatus.getImg_path());
                     // Video items carry a generated thumbnail, which is null when no frame or
                     // artwork could be extracted.
                     videoStatus.setBitmap(getVidioThumbnail(videoStatus.getImg_path()));
                     this.recyclerViewItems.add(videoStatus);
                  }
               } else if (this.checkIsVideo(files[index].getName()).equalsIgnoreCase("IMG")) {
                  Log.d("Files IMG", "FileName:" + files[index].getName());
                  WHATS_APP_STATUS imageStatus = new WHATS_APP_STATUS();
                  imageStatus.setImag_name(files[index].getName());
                  imageStatus.setImg_path(this.path + "/" + files[index].getName());
                  // Images are decoded at full size straight into the item's bitmap.
                  imageStatus.setBitmap(BitmapFactory.decodeFile(imageStatus.getImg_path()));
                  this.recyclerViewItems.add(imageStatus);
               }
            } catch (Exception e) {
               Log.i("Exception", e.toString());
               break scan;
            }

            ++index;
         }
      }

      // Checked before addBannerAds runs, so the label reflects only status files; an empty scan
      // still gets one banner at position 0.
      if (this.recyclerViewItems.size() == 0) {
         this.no_status_found.setVisibility(View.VISIBLE);
      } else {
         this.no_status_found.setVisibility(View.INVISIBLE);
      }

      this.addBannerAds(view.getContext());
      this.loadBannerAds();
      this.statusAdapter.addListData(this.recyclerViewItems, this.IsMp4App);
      this.recyclerView = view.findViewById(R.id.recyclerView_whatsAppStatus_new);
      this.mLayoutManager = new GridLayoutManager(view.getContext(), 2);
      this.mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         public int getSpanSize(int position) {
            // Every 7th item is a banner ad spanning both columns
            // Matches the indexes used by addBannerAds. Example: positions 0, 7 and 14 get a full
            // row.
            if (position % ITEMS_PER_AD == 0) {
               return 2;
            } else {
               return 1;
            }
         }
      });
      Log.i("WHATSAPP IMG", "SIZE " + this.recyclerViewItems.size());
      this.recyclerView.setAdapter(this.statusAdapter);
      this.recyclerView.setLayoutManager(this.mLayoutManager);
   }

   /**
    * Fills the shared list from the primary status folder only, without clearing it and without
    * setting any bitmaps. Images are added whatever the flag says, videos only when IsMp4App is
    * true. A missing folder makes files null, and the resulting exception is swallowed, leaving
    * the list as it was.
    */
   public void LoadWhatsAppStatus() {
      try {
         this.path = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
         Log.d("Files", "Path: " + this.path);
         File statusDir = new File(this.path);
         File[] files = statusDir.listFiles();
         Log.d("Files", "Size: " + files.length);

         for(int index = 0; index < files.length; ++index) {
            if (this.checkIsVideo(files[index].getName()).equalsIgnoreCase("VIDEO") && this.IsMp4App) {
               WHATS_APP_STATUS videoStatus = new WHATS_APP_STATUS();
               videoStatus.setImag_name(files[index].getName());
               videoStatus.setImg_path(this.path + "/" + files[index].getName());
               this.recyclerViewItems.add(videoStatus);
            } else if (this.checkIsVideo(files[index].getName()).equalsIgnoreCase("IMG")) {
               Log.d("Files", "FileName:" + files[index].getName());
               WHATS_APP_STATUS imageStatus = new WHATS_APP_STATUS();
               imageStatus.setImag_name(files[index].getName());
               imageStatus.setImg_path(this.path + "/" + files[index].getName());
               Log.d("Files", "Path:" + this.path + "/" + files[index].getName());
               this.recyclerViewItems.add(imageStatus);
            }
         }
      } catch (Exception e) {
         // Missing or unreadable status folder: nothing to load
      }

   }

   /**
    * The match is case-sensitive: "a.jpg" gives IMG, "a.mp4" gives VIDEO, and "a.JPG" or "a.png"
    * gives NULL, which both scans skip. Callers compare the returned tag ignoring case.
    */
   public String checkIsVideo(String fileName) {
      if (fileName.endsWith(".jpg")) {
         return "IMG";
      }
      if (fileName.endsWith(".mp4")) {
         return "VIDEO";
      }
      return "NULL";
   }

   private void addBannerAds(Context context) {
      // The bound is re-read after each insert, since the list grows. With 10 status items, a
      // banner goes in at 0 (size 11), then at 7 (size 12), and 14 exceeds 12, so the two banners
      // sit at 0 and 7. An empty list still gets one banner at 0.
      for(int index = 0; index <= this.recyclerViewItems.size(); index += ITEMS_PER_AD) {
         AdView adView = new AdView(context);
         adView.setAdSize(AdSize.BANNER);
         adView.setAdUnitId(AD_UNIT_ID);
         this.recyclerViewItems.add(index, adView);
      }

   }

   /**
    * Starts the chain at the first banner; each later banner is requested only after the one
    * before it finishes.
    */
   private void loadBannerAds() {
      this.loadBannerAd(0);
   }

   /**
    * Loads banners one at a time: whether the ad at index loads or fails, its listener moves on to
    * index plus ITEMS_PER_AD, and the chain ends once index reaches the list's size. A non-AdView
    * at that index throws, so the list must keep the spacing that addBannerAds produces.
    */
   private void loadBannerAd(final int index) {
      if (index < this.recyclerViewItems.size()) {
         Object item = this.recyclerViewItems.get(index);
         if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
         } else {
            AdView adView = (AdView)item;
            adView.setAdListener(new AdListener() {
               public void onAdLoaded() {
                  super.onAdLoaded();
                  WhatsAppStatus.this.loadBannerAd(index + ITEMS_PER_AD);
               }

               public void onAdFailedToLoad(LoadAdError error) {
                  Log.e("MainActivity", "The previous banner ad failed to load with error: "
                        + String.format("domain: %s, code: %d, message: %s", error.getDomain(), error.getCode(), error.getMessage())
                        + ". Attempting to load the next banner ad in the items list.");
                  WhatsAppStatus.this.loadBannerAd(index + ITEMS_PER_AD);
               }
            });
            adView.loadAd((new AdRequest.Builder()).build());
         }
      }
   }

   /**
    * Tries ThumbnailUtils first, then the media retriever; returns null if neither yields a
    * bitmap.
    */
   public static Bitmap getVidioThumbnail(String filePath) {
      Bitmap thumbnail = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
         // A null result falls through to the retriever path below.
         thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
         if (thumbnail != null) {
            return thumbnail;
         }
      }

      // Fall back to MediaMetadataRetriever, looked up reflectively
      Class<?> retrieverClass = null;
      Object retriever = null;
      Bitmap result = null;
      try {
         retrieverClass = Class.forName("android.media.MediaMetadataRetriever");
         retriever = retrieverClass.newInstance();
         retrieverClass.getMethod("setDataSource", String.class).invoke(retriever, filePath);
         // Up to API 9 the retriever's captureFrame is used; later versions prefer embedded
         // artwork and otherwise take a frame from getFrameAtTime called with no arguments.
         if (Build.VERSION.SDK_INT <= 9) {
            result = (Bitmap) retrieverClass.getMethod("captureFrame").invoke(retriever);
         } else {
            byte[] picture = (byte[]) retrieverClass.getMethod("getEmbeddedPicture").invoke(retriever);
            if (picture != null) {
               thumbnail = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }
            if (thumbnail != null) {
               result = thumbnail;
            } else {
               result = (Bitmap) retrieverClass.getMethod("getFrameAtTime").invoke(retriever);
            }
         }
      } catch (Exception e) {
         // No thumbnail could be extracted
      } finally {
         // The retriever is released whenever an instance was created, including after
         // setDataSource or a frame call has thrown.
         if (retriever != null) {
            try {
               retrieverClass.getMethod("release").invoke(retriever);
            } catch (Exception e) {
               // Ignore release failures
            }
         }
      }
      return result;
   }
}
