package com.solbevo.widownloader.Model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One status entry: its file path, name, preview bitmap and media type.
 * StatusAdapter picks image or video handling from its own isMP4 flag, not from
 * whats_app_status_type.
 */
public class WHATS_APP_STATUS implements Serializable {


    String img_path;
    String imag_name;

    Bitmap Bitmap;

    /**
     * IMG for still images, MP4 for videos.
     */
    public enum WHATS_APP_STATUS_TYPE {IMG,MP4}


    WHATS_APP_STATUS_TYPE whats_app_status_type;
    public  String getImg_path() {
        return img_path;
    }

    public  void setImg_path(String img_path) {

        this.img_path = img_path;
    }

    public  String getImag_name() {
       return imag_name;
    }

    public void setImag_name(String imag_newName) {

        this.imag_name = imag_newName;
    }


    public Bitmap getBitmap() {
        return Bitmap;
    }

    public void setBitmap(Bitmap bitmap) {

        Bitmap = bitmap;
    }

    public WHATS_APP_STATUS_TYPE getWhats_app_status_type() {
        return whats_app_status_type;
    }

    public void setWhats_app_status_type(WHATS_APP_STATUS_TYPE whats_app_status_type) {

        this.whats_app_status_type = whats_app_status_type;
    }
}
