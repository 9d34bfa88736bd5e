/*
 * Lists status entries in a RecyclerView, placing banner AdView objects at positions chosen by
 * getItemViewType, and lets the user play, share or save each entry. The list and a single isMP4
 * flag arrive together through addListData, which must run before the RecyclerView queries the
 * adapter because the constructor leaves the list unset. The flag then decides for every row
 * whether the video controls are wired and whether share and save treat the file as a video or an
 * image. Saving either copies a video file byte for byte or re-encodes the preview bitmap as a
 * JPEG into a folder under external storage, then broadcasts a media scan for the new file. Each
 * button click logs a Firebase Analytics event before acting.
 */
package com.solbevo.widownloader.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevo.widownloader.Constants;
import com.solbevo.widownloader.Model.WHATS_APP_STATUS;
import com.solbevo.widownloader.PlayWhatsAppVideo;
import com.solbevo.widownloader.R;
import com.solbevo.widownloader.WhatsAppStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    FirebaseAnalytics mFirebaseAnalytics;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;
    private final Context context;

    /**
     * Set only by addListData and held by reference; it stays null until then, so getItemCount
     * would throw NullPointerException if called first.
     */
    private List<Object> recyclerViewItems;
    /**
     * One flag for the whole list rather than per row; the WHATS_APP_STATUS type field is not
     * consulted anywhere in this adapter.
     */
    private boolean isMP4;
    public StatusAdapter(Context context) {

        this.context = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    /**
     * Replaces both the list and the flag but makes no notify call, so rows refresh only when the
     * caller notifies the adapter or attaches it afterwards.
     */
    public void addListData(List<Object> lists, boolean isMp4) {
        isMP4 = isMp4;
        recyclerViewItems = lists;
    }

    @NonNull
    @Override
    public StatusAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder ;
        // Any type other than 0 falls through to the ad container, so only MENU_ITEM_VIEW_TYPE
        // ever gets a whats_status_item row.
        switch(viewType){
            case MENU_ITEM_VIEW_TYPE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.whats_status_item, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            }
            case BANNER_AD_VIEW_TYPE:
                // fall through
            default: {
                View bannerLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_ad_container, parent, false);
                viewHolder = new AdViewHolder(bannerLayoutView);
                break;

            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StatusAdapter.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                // This cast throws ClassCastException if a non-ad position holds anything other
                // than a WHATS_APP_STATUS.
                final WHATS_APP_STATUS status= (WHATS_APP_STATUS) recyclerViewItems.get(position);
                holder.status_image.setImageBitmap(status.getBitmap());

                // Listeners are set again on every bind because holders are recycled; each closure
                // captures only this position's status.
                holder.share_whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareOnWhatsapp(status);
                    }
                });
                holder.share_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareOnAllDevice(status);
                    }
                });

                holder.save_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveOnDevice(status);
                    }
                });
                // When isMP4 is false this block is skipped, so the play button keeps whatever
                // visibility it already had and the image gets no click listener from this
                // adapter.
                if(isMP4) {
                    holder.playVideo.setVisibility(View.VISIBLE);
                    holder.playVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PlayVideo(status);
                        }
                    });
                    holder.status_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PlayVideo(status);
                        }
                    });
                }

                break;
            case BANNER_AD_VIEW_TYPE:
                // fall through
            default:

                AdViewHolder bannerHolder = (AdViewHolder) holder;
                // The element at an ad position must be an AdView; the same instance is moved
                // between holders as rows are recycled.
                AdView adView = (AdView) recyclerViewItems.get(position);
                ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;
                // A recycled container may still hold the AdView from an earlier position, so it
                // is emptied first.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, and addView throws IllegalStateException if the
                // AdView is still attached elsewhere, so it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                //Add the AdView to the ad view.
                adCardView.addView(adView);


        }

    }

    /**
     * Logs a VIDEO_THUMBNAIL click, then starts PlayWhatsAppVideo with the status file path under
     * the "videopath" extra.
     */
    public void PlayVideo(WHATS_APP_STATUS whats_app_status){
        Bundle bundle=new Bundle();
        bundle.putString(Constants.BUTTON_CLICKED,"VIDEO_THUMBNAIL");
        mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
        Intent in=new Intent(context, PlayWhatsAppVideo.class);
        in.putExtra("videopath",whats_app_status.getImg_path());
        context.startActivity(in);

    }

    /**
     * Chooses its branch from the adapter-wide isMP4 flag; both branches target the WhatsApp
     * package, and a missing handler surfaces as ActivityNotFoundException, which shows a toast.
     */
    public void ShareOnWhatsapp(WHATS_APP_STATUS status){
        if(isMP4){
            try {
                Bundle bundle=new Bundle();
                bundle.putString(Constants.BUTTON_CLICKED,"share_video_on_whatsapp");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
                // A VmPolicy built with no options replaces the process-wide policy, so the
                // file-URI exposure check no longer throws FileUriExposedException when the file:
                // Uri leaves the app; it stays in effect until another policy is set.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri path = Uri.fromFile(new File(status.getImg_path()));
                Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                whatsappIntent.setType("*/*");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, path);
                context.startActivity(whatsappIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Kindly Install Whatsapp first",
                        Toast.LENGTH_SHORT).show();
            }
        }else {
            try {
                Bundle bundle=new Bundle();
                bundle.putString(Constants.BUTTON_CLICKED,"share_image_on_whatsapp");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
                // Uri.parse keeps the stored path string as written instead of wrapping it in a
                // file: Uri as the video branch does, and the type is fixed to image/jpeg.
                Uri path2Share = Uri.parse(status.getImg_path());
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, path2Share);
                share.setType("image/jpeg");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(share);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Kindly Install Whatsapp first",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Mirrors ShareOnWhatsapp branch for branch but sets no package, so any installed app that
     * handles ACTION_SEND may receive the file.
     */
    void ShareOnAllDevice(WHATS_APP_STATUS status){
        if(isMP4){
            try {
                Bundle bundle=new Bundle();
                bundle.putString(Constants.BUTTON_CLICKED,"share_video_on_all_device");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
                // Same empty VmPolicy swap as in ShareOnWhatsapp, needed here too because this
                // branch also sends a file: Uri.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri path = Uri.fromFile(new File(status.getImg_path()));
                Intent newintent = new Intent(Intent.ACTION_SEND);
                newintent.setType("*/*");
                newintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newintent.putExtra(Intent.EXTRA_STREAM, path);
                context.startActivity(newintent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Kindly Install Whatsapp first",
                        Toast.LENGTH_SHORT).show();
            }
        }else {
            try {
                Bundle bundle=new Bundle();
                bundle.putString(Constants.BUTTON_CLICKED,"share_image_on_all_device");
                mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
                Uri path2Share = Uri.parse(status.getImg_path());
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, path2Share);
                share.setType("image/jpeg");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(share);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Kindly Install Whatsapp first",
                        Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Videos are copied from their stored path; images are written from the in-memory preview
     * bitmap as getImag_name() plus .jpg inside the fwi_downloader folder.
     */
    void SaveOnDevice(WHATS_APP_STATUS status){
        if(isMP4){
            Bundle bundle=new Bundle();
            bundle.putString(Constants.BUTTON_CLICKED,"save_video");
            mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
            saveVideoToInternalStorage(status.getImg_path());
        }else {
            Bundle bundle=new Bundle();
            bundle.putString(Constants.BUTTON_CLICKED,"save_image");
            mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
            saveInSdCardReturnPath(status.getBitmap(),status.getImag_name(),"fwi_downloader");
        }

    }


    @Override
    public int getItemCount() {
        // The count includes the ad entries, since they share the list.
        return recyclerViewItems.size();
    }

    /**
     * Position 0 always passes the modulo test, so the first row is always an ad; for example, if
     * ITEMS_PER_AD were 4, rows 0, 4 and 8 would be ads and rows 1 to 3 statuses.
     */
    @Override
    public int getItemViewType(int position) {
        // multiples of seven are ad positions
        if ((position % WhatsAppStatus.ITEMS_PER_AD) ==0) {
            return BANNER_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Removes index 0 once per original element, so the list ends empty; one
     * notifyItemRangeRemoved(0, size) after the loop reports every removed row at once, and an
     * empty list sends no notification. Because only the reference was kept, this also empties the
     * list the caller passed to addListData.
     */
    public void clear() {
        int size = recyclerViewItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                recyclerViewItems.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Looks each control up once when the row is inflated, so binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public final View mView;
        ImageView status_image,share_whatsapp,share_all,save_device,playVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            status_image=mView.findViewById(R.id.storery_img);
            share_whatsapp=mView.findViewById(R.id.whats_app);
            share_all=mView.findViewById(R.id.all_share);
            save_device=mView.findViewById(R.id.save_device);
            playVideo=mView.findViewById(R.id.play_video_activity);
        }
    }

    /**
     * Marks holders built for ad containers; the parent constructor still runs its id lookups on
     * the banner layout, and onBindViewHolder uses only itemView.
     */
    public class AdViewHolder extends ViewHolder {

        AdViewHolder(View view) {
            super(view);

        }
    }

    /**
     * Copies the file at filePath into external storage under SAVE_VIDEO_PATH with the same file
     * name, replacing any file of that name already there, then asks the media scanner to index
     * the copy; any exception is caught below and reported with the generic failure toast.
     */
    private void saveVideoToInternalStorage(String filePath) {
        try {

            File originalFile = new File(filePath);
            String videoFileName = originalFile.getName();

            File file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.SAVE_VIDEO_PATH);

            // A failed mkdirs is only logged; the FileOutputStream then fails to open and the
            // outer catch reports the failure.
            if (!file.exists() && !file.isDirectory()) {
                if (file.mkdirs()) {
                    Log.i("CreateDir","App dir created");
                } else {
                    Log.w("CreateDir","Unable to create app dir!");
                }
            } else {
                Log.i("CreateDir","App dir already exists");
            }

            File newFile = new File(file, videoFileName);

            // A missing source gets its own toast rather than an exception.
            if (originalFile.exists()) {
                // try-with-resources closes both streams even when a read or write fails, before
                // the outer catch runs.
                try (InputStream in = new FileInputStream(originalFile);
                     OutputStream out = new FileOutputStream(newFile)) {

                    // Copy the bits from input stream to output stream
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file and may fill fewer than 1024 bytes, so only
                    // len bytes are written on each pass.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                // The scan and the toast happen only after both streams have closed, so the
                // scanner sees the complete file.
                filePath = newFile.getAbsolutePath();
                galleryAddPic(filePath);
                Toast.makeText(context, "Video file saved successfully.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Video saving failed. Source file missing.", Toast.LENGTH_SHORT).show();
                Log.v("", "Video saving failed. Source file missing.");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Video saving failed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadVideoFromInternalStorage(String imagePath) {
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + imagePath);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to newName plus .jpg, returning true with a toast
     * on success and false on any exception. The folder is external storage plus SHARE_IMAGE_PATH
     * with folderName appended directly, no separator added, so newName "a" and folderName
     * "fwi_downloader" give a.jpg in a folder whose name is SHARE_IMAGE_PATH immediately followed
     * by fwi_downloader.
     */
    public boolean saveInSdCardReturnPath(Bitmap bitmap, String newName,String folderName) {
        String extr = newName+".jpg";

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.SHARE_IMAGE_PATH+folderName);


        // A failed mkdirs is only logged; opening the FileOutputStream then throws, and the method
        // returns false.
        if (!file.exists() && !file.isDirectory()) {
            if (file.mkdirs()) {
                Log.i("CreateDir","App dir created");
            } else {
                Log.w("CreateDir","Unable to create app dir!");
            }
        } else {
            Log.i("CreateDir","App dir already exists");
        }

        File finalFile = new File(file, extr);


        try {
            Log.i("ImageStorage","FileOutputStream");
            // A null bitmap throws NullPointerException here, which the catch turns into a false
            // result with no toast.
            try (OutputStream fos = new FileOutputStream(finalFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            // The scan is requested only after the stream has closed, so the complete JPEG is
            // indexed.
            galleryAddPic(finalFile.getAbsolutePath());
            Log.i("ImageStorage","Success");
        } catch (Exception e) {
            Log.i("ImageStorage","Exception");
            e.printStackTrace();
            return false;
        }
        Toast.makeText(context,"Image saved successfully.",Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file: Uri for the path so the media scanner
     * indexes the file and gallery apps can list it; it returns at once and does not wait for a
     * result.
     */
    public void galleryAddPic(String currentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
