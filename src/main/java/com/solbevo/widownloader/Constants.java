/*
 * Shared string values: folder names under external storage, plus the event names and parameter
 * keys passed to Firebase Analytics. Most fields are static but not final, so any code can
 * reassign them at run time.
 */
package com.solbevo.widownloader;

public class Constants {

    public static String FOLDER_NAME = "/fwi_downloader/";
    public static String SAVE_VIDEO_PATH = "fwi_downloader/";
    public static String SHARE_IMAGE_PATH = "fwi_downloader/";

    public static final String FRIENDS_STATUS = "fwi_downloader";
    /**
     * The leading slash matters: DownloadPage appends this straight onto the external storage root
     * with no separator.
     */
    public static String DOWNLOAD_PATH = "/fwi_downloader";

    //FirbaseAnalutics
    public static String STATUS = "APP_STATUS";
    public static String PAGE = "PAGE";
    public static String EVENT_OPEN = "OPEN";
    public static String EVENT_ACTION = "ACTION";
    public static String BUTTON_CLICKED = "BUTTON_CLICKED";
    public static String NAVIGATION_CLICKED = "NAVIGATION_CLICKED";
    public static String OPEN_URL = "OPEN_URL";

    //Admob type
    public static String interstitial = "interstitial";
    public static String ADMOB_TYPE = "ADMOB_TYPE";
    public static String ADMOB_NOT_LOADED = "ADMOB_NOT_LOADED";
    public static String ADMOB_LOADED = "ADMOB_LOADED";
    public static String ADMOB_CLOSED = "ADMOB_CLOSED";


}
