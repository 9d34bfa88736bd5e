/*
 * Holds one downloaded item's file path, display name and preview bitmap as plain get/set fields;
 * DownloadAdapter shows the bitmap as a thumbnail and passes the path to playback and sharing.
 */
package com.solbevo.widownloader.Model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Downloaded implements Serializable {


    public  String getImg_path() {

        return img_path;
    }

    public  void setImg_path(String img_path) {

        this.img_path = img_path;
    }

    String img_path;

    String imag_name;

    Bitmap Bitmap;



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
}
