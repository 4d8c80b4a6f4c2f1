/*
 * Plain static fields with no locking, so each value lasts as long as the process and any screen
 * can read or replace it.
 */
package ralvonix.gardenechomirrior;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State the screens hand on to each other: the picked picture, the saved one and where it was saved.
 */
public class Glob {
    public static Bitmap bitmap;
    public static Bitmap finalBitmap;
    public static String Edit_Folder_name = "GardenEchoMirror";
    public static String shareuri;
    public static Uri contentUri;
}
