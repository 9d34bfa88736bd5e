/*
 * Shows a RecyclerView list that mixes banner AdView objects with Downloaded entries, choosing
 * each row's type only from its position through getItemViewType. onCreateViewHolder inflates a
 * download row or an ad container for that type, and onBindViewHolder casts the list element at
 * the same position to match, so the list's layout and the ad-position rule must agree. Download
 * rows show the stored bitmap and wire buttons that log a Firebase Analytics event and then open
 * the video player or send the file through a share Intent. The Context passed in is kept for
 * launching activities and showing toasts.
 */
package com.solbevo.widownloader.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevo.widownloader.Constants;
import com.solbevo.widownloader.DownloadPage;
import com.solbevo.widownloader.Model.Downloaded;
import com.solbevo.widownloader.PlayVideoActivity;
import com.solbevo.widownloader.R;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    /**
     * Obtained once in the constructor and used by every click path to log Constants.EVENT_ACTION
     * with a BUTTON_CLICKED label.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    private final Context context;

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear here once the
     * adapter is notified; by position, each element is an AdView or a Downloaded.
     */
    private List<Object> recyclerViewItems;
    private boolean isMP4;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;
    public DownloadAdapter(Context context, List<Object> recyclerViewItems) {
        this.context = context;
        this.recyclerViewItems = recyclerViewItems;
        Log.i("ListItem",""+recyclerViewItems.size());

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        ViewHolder viewHolder ;
        // Any type other than 0 falls through to the ad container, so only MENU_ITEM_VIEW_TYPE
        // ever gets a download_item row.
        switch(view_type){
            case MENU_ITEM_VIEW_TYPE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.download_item, parent, false);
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
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder; it matches
        // the holder's type because both come from the same getItemViewType rule.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                // This cast throws ClassCastException if a non-ad position holds anything other
                // than a Downloaded.
                final Downloaded download= (Downloaded) recyclerViewItems.get(position);

                holder.status_image.setImageBitmap(download.getBitmap());


                // Listeners are set again on every bind because holders are recycled across
                // positions; each closure captures only the Downloaded for this position.
                holder.share_whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString(Constants.BUTTON_CLICKED,"share_image_on_whatsapp");
                        mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
                        ShareOnWhatsapp(download);
                    }
                });
                holder.share_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareOnAllDevice(download);
                        Bundle bundle=new Bundle();
                        bundle.putString(Constants.BUTTON_CLICKED,"share_image_on_all_app");
                        mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
                    }
                });

                // The play button is made visible on every download row, and both it and the
                // thumbnail open the player with the item's path.
                holder.playVideo.setVisibility(View.VISIBLE);
                holder.playVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PlayVideo(download.getImg_path());
                    }
                });
                holder.status_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PlayVideo(download.getImg_path());
                    }
                });
                break;
            case BANNER_AD_VIEW_TYPE:
                // fall through
            default:

                AdViewHolder bannerHolder = (AdViewHolder) holder;
                // The element at an ad position must be an AdView; the same instance stays in the
                // list and is moved between holders as rows are recycled.
                AdView adView = (AdView) recyclerViewItems.get(position);
                ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;
                // A recycled container may still hold the AdView from an earlier position, so it
                // is emptied first.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // An Android View can have only one parent, and addView throws
                // IllegalStateException if the AdView is still attached elsewhere, so it is
                // detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                //Add the AdView to the ad view.
                adCardView.addView(adView);


        }

    }
    /**
     * Logs a VIDEO_THUMBNAIL click, then starts PlayVideoActivity with the file path under the
     * "videopath" extra.
     */
    public void PlayVideo(String video_path){
        Bundle bundle=new Bundle();
        bundle.putString(Constants.BUTTON_CLICKED,"VIDEO_THUMBNAIL");
        mFirebaseAnalytics.logEvent(Constants.EVENT_ACTION,bundle);
        Intent in=new Intent(context, PlayVideoActivity.class);
        in.putExtra("videopath",video_path);
        context.startActivity(in);
    }

    /**
     * Position 0 always passes the modulo test, so the first row is always an ad; for example, if
     * ITEMS_PER_AD were 4, positions 0, 4 and 8 would be ads, with download rows at 1 to 3 and 5
     * to 7.
     */
    @Override
    public int getItemViewType(int position) {
        // multiples of seven are ad positions
        if ((position % DownloadPage.ITEMS_PER_AD) ==0) {
            return BANNER_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        // The count includes the ad entries, because they sit in the same list.
        return recyclerViewItems.size();
    }

    /**
     * Sends the file as a file: Uri in an ACTION_SEND Intent bound to the WhatsApp package; if
     * nothing can handle it, startActivity throws ActivityNotFoundException and a toast is shown
     * instead.
     */
    public void ShareOnWhatsapp(Downloaded downloaded){
        try {
            // Installing a VmPolicy built with no options replaces the process-wide policy, so the
            // platform's file-URI exposure check no longer throws FileUriExposedException when the
            // file: Uri below leaves the app; it stays in effect until another policy is set.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri path = Uri.fromFile(new File(downloaded.getImg_path()));
            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
            // A wildcard type is used because Downloaded carries no media type to choose from.
            whatsappIntent.setType("*/*");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, path);
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Kindly Install Whatsapp first",
                    Toast.LENGTH_SHORT).show();
        }
    }

     /**
      * Works like ShareOnWhatsapp but sets no package, so any installed app that handles
      * ACTION_SEND may receive the file; here the share starts before the analytics event is
      * logged.
      */
     void ShareOnAllDevice(Downloaded downloaded){
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri path = Uri.fromFile(new File(downloaded.getImg_path()));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Kindly Install Whatsapp first",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Looks each control up once when the row is inflated, so every later bind reuses the same
     * references.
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
     * Marks holders built for ad containers; it reuses the parent constructor, so the same id
     * lookups also run on the banner layout, and onBindViewHolder uses only its itemView.
     */
    public class AdViewHolder extends ViewHolder {

            AdViewHolder(View view) {
            super(view);

            }
        }

}
