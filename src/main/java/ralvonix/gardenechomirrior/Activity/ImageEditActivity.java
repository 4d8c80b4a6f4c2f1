/*
 * Lets the user place the picture held in Glob.bitmap into one of sixteen preset arrangements of
 * image slots over a chosen background, flip it, send it to an eraser screen, and save the
 * composed screen as a JPEG. onCreate copies Glob.bitmap into the static Edit_bit, binds the
 * views, builds one framed bitmap from it with bitmap(), and setBitmap puts that bitmap into every
 * slot of every arrangement. onClick handles all toolbar and picker taps, and callvisibility and
 * calllayoutvisibility keep the bottom panel and the arrangements showing one choice at a time.
 * Saving draws rootRelative into Glob.finalBitmap, writes it to external storage, records its path
 * and scanned content Uri in Glob, opens ShareActivity and then shows an interstitial ad if one
 * has loaded. A new ad is loaded on each onResume and destroyed in onDestroy.
 */
package ralvonix.gardenechomirrior.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import ralvonix.gardenechomirrior.Glob;
import ralvonix.gardenechomirrior.MyTouch.MultiTouchListener;
import ralvonix.gardenechomirrior.R;

/**
 * Registers itself as the click listener for every toolbar button, picker thumbnail and the close
 * button, so every tap is routed through the one switch in onClick.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Pixel size of Edit_bit, read once in onCreate. bitmap() scales from these values, so they
     * must be set before it runs.
     */
    private int width,hight;
    /**
     * Static, so it holds the source picture for the editor beyond this instance. bitmap() redraws
     * from it, both in onCreate and after the eraser screen returns.
     */
    public static Bitmap Edit_bit;
    /**
     * Display size in pixels, taken from the resource display metrics in onCreate.
     */
    private int d_hight, d_width;
    /**
     * bit is the framed copy shown in every slot; mirroredBit is a horizontally flipped copy of
     * it, flipped again together with bit on each flip tap.
     */
    private Bitmap bit,mirroredBit;
    /**
     * Same display size as d_width and d_hight, read again in bindview.
     */
    int screenWidth,screenHeight;
    /**
     * Toolbar buttons; each one first closes any open bottom panel through callvisibility.
     */
    LinearLayout save,eraser,flip,background,mirror;
    RelativeLayout ZoomPan_Layout;
    /**
     * background_image shows the drawable picked from the backgrounds strip; close_zoom_pan hides
     * itself when tapped.
     */
    ImageView close_zoom_pan,background_image;
    /**
     * mirror_1 to mirror_16 pick which of the sixteen arrangement layouts is shown; bg_1 to bg_14
     * each set one background drawable.
     */
    ImageView mirror_1,mirror_2,mirror_3,mirror_4,mirror_5,mirror_6,mirror_7,mirror_8,mirror_9,mirror_10,mirror_11,mirror_12,mirror_13,mirror_14,mirror_15,mirror_16,bg_1,bg_2,bg_3,bg_4,bg_5,bg_6,bg_7,bg_8,bg_9,bg_10,bg_11,bg_12,bg_13,bg_14;
    /**
     * Image slots grouped by arrangement: imagefN_M is slot M of layout N, and setBitmap fills
     * every one of them with the same bitmap.
     */
    ImageView imagef1_1,imagef1_2,imagef1_3,imagef1_4,imagef2_1,imagef2_2,imagef2_3,imagef3_1,imagef3_2,imagef3_3,imagef4_1,imagef4_2,imagef4_3,imagef5_1,imagef5_2,imagef5_3,imagef5_4,imagef6_1,imagef6_2,imagef6_3,imagef7_1,imagef7_2,imagef7_3,imagef7_4,imagef8_1,imagef8_2,imagef8_3,imagef8_4,imagef8_5,imagef9_1,imagef10_1,imagef10_2,imagef11_1,imagef11_2,imagef11_3,imagef11_4,imagef11_5,imagef12_1,imagef12_2,imagef12_3,imagef12_4,imagef12_5,imagef13_1,imagef13_2,imagef14_1,imagef14_2,imagef14_3,imagef14_4,imagef14_5,imagef15_1,imagef15_2,imagef15_3,imagef16_1,imagef16_2,imagef16_3,imagef16_4,imagef16_5;


    /**
     * Bottom panel holding the mirror_item and backgrounds strips; the mirror and background
     * buttons show it along with one strip.
     */
    RelativeLayout bottom_item;
    HorizontalScrollView mirror_item,backgrounds;
    /**
     * The sixteen arrangement layouts; after a mirror_N tap exactly one of them is visible.
     */
    RelativeLayout first_mirror,second_mirror,third_mirror,fourth_mirror,fifth_mirror,six_mirror,seventh_mirror,eighth_mirror,nineth_mirror,ten_mirror,eleven_mirror,twelve_mirror,thirtheen_mirror,fourteen_mirror,fifthteen_mirror,sixteen_mirror;
    /**
     * The whole composed screen; create_Save_Image draws this view to produce the saved image.
     */
    RelativeLayout rootRelative ;


    /**
     * Sets up the screen, then builds and shows the framed bitmap. The order matters: the views
     * must be bound before setBitmap uses them, and width and hight must be read before bitmap()
     * scales with them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);


        // Hides the status bar so the editor fills the whole display.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Glob.bitmap must be set before this activity starts; if it is null the getWidth call
        // below throws and onCreate fails.
        Edit_bit = Glob.bitmap;
        bindview();

        width = Edit_bit.getWidth();
        hight = Edit_bit.getHeight();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        d_width = metrics.widthPixels;
        d_hight = metrics.heightPixels;

        // Builds the framed copy first, then flips it for mirroredBit, so both start from the same
        // pixels.
        bit = bitmap();
        mirroredBit = prescale(bit);
        // Puts bit into every slot only now, after bindview has found the slot views.
        setBitmap();
    }


    /**
     * Draws Edit_bit into a new ARGB_8888 bitmap that is 80% of its width and 70% of its height,
     * with the picture scaled to 90% in each direction from the top-left corner. For a 1000 x 800
     * source the canvas is 800 x 560 and the picture is drawn at 900 x 720, so only its top-left
     * 800 x 560 shows and the rest falls off the right and bottom edges.
     */
    private Bitmap bitmap(){

        System.out.println();

        // The (int) casts truncate, so a 5 x 5 source gives a 4 x 3 canvas. A source smaller than
        // 2 pixels wide or height gives a zero size, and createBitmap throws for that.
        Bitmap bit = Bitmap.createBitmap((int) (width*0.80), (int) (hight*0.70), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(bit);
        // Destination rectangle in canvas pixels; with a null source rectangle the whole of
        // Edit_bit is scaled to fit it.
        Rect rect = new Rect(0,0,(int) (width*0.9) ,(int) (hight*0.9));
        myCanvas.drawBitmap(Edit_bit,null,rect,new Paint());
        return bit;
    }

    /**
     * Returns a new bitmap that mirrors the input left to right, with the same size. Calling it
     * twice gives back the original orientation, which the flip button relies on.
     */
    private Bitmap prescale(Bitmap bitmap){

        Matrix preMatrix = new Matrix();
        // A scale of -1 on x with 1 on y reverses the columns only; createBitmap shifts the result
        // back into positive coordinates.
        preMatrix.preScale(-1,1);
        // filter is false, so pixels are copied without smoothing; a pure mirror does not need it.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), preMatrix, false);
        // Tags the result with the platform default density (160 dpi), which density-aware drawing
        // uses when it scales the bitmap.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return bitmap;
    }

    /**
     * Looks up every view in activity_image_edit and wires click listeners onto the toolbar,
     * picker and close buttons. All ids must exist in the layout, because each result is used at
     * once and a missing one throws NullPointerException.
     */
    private void bindview() {

        rootRelative = (RelativeLayout)findViewById(R.id.rootRelative);
        close_zoom_pan = (ImageView) findViewById(R.id.close_zoom_pan);
        close_zoom_pan.setOnClickListener(this);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        ZoomPan_Layout = (RelativeLayout) findViewById(R.id.ZoomPan_Layout);
        // Touches anywhere on ZoomPan_Layout go to a new MultiTouchListener instance.
        ZoomPan_Layout.setOnTouchListener(new MultiTouchListener());
        background_image = (ImageView)findViewById(R.id.background_image);
        eraser = (LinearLayout) findViewById(R.id.eraser);
        eraser.setOnClickListener(this);
        flip = (LinearLayout) findViewById(R.id.flip);
        flip.setOnClickListener(this);
        background = (LinearLayout) findViewById(R.id.background);
        background.setOnClickListener(this);
        mirror = (LinearLayout) findViewById(R.id.mirror);
        mirror.setOnClickListener(this);
        save = (LinearLayout) findViewById(R.id.save);
        save.setOnClickListener(this);

        // Slot views for each arrangement follow; they get no listeners and are only filled by
        // setBitmap.
        first_mirror = (RelativeLayout) findViewById(R.id.first_mirror);
        imagef1_1 = (ImageView) findViewById(R.id.imagef1_1);
        imagef1_2 = (ImageView) findViewById(R.id.imagef1_2);
        imagef1_3 = (ImageView) findViewById(R.id.imagef1_3);
        imagef1_4 = (ImageView) findViewById(R.id.imagef1_4);

        second_mirror = (RelativeLayout) findViewById(R.id.second_mirror);
        imagef2_1 = (ImageView)findViewById(R.id.imagef2_1);
        imagef2_2 = (ImageView)findViewById(R.id.imagef2_2);
        imagef2_3 = (ImageView)findViewById(R.id.imagef2_3);

        third_mirror = (RelativeLayout) findViewById(R.id.third_mirror);
        imagef3_1 = (ImageView)findViewById(R.id.imagef3_1);
        imagef3_2 = (ImageView)findViewById(R.id.imagef3_2);
        imagef3_3 = (ImageView)findViewById(R.id.imagef3_3);

        fourth_mirror = (RelativeLayout) findViewById(R.id.fourth_mirror);
        imagef4_1 = (ImageView) findViewById(R.id.imagef4_1);
        imagef4_2 = (ImageView)findViewById(R.id.imagef4_2);
        imagef4_3 = (ImageView)findViewById(R.id.imagef4_3);

        fifth_mirror = (RelativeLayout) findViewById(R.id.fifth_mirror);
        imagef5_1= (ImageView)findViewById(R.id.imagef5_1);
        imagef5_2 = (ImageView)findViewById(R.id.imagef5_2);
        imagef5_3 = (ImageView)findViewById(R.id.imagef5_3);
        imagef5_4 = (ImageView)findViewById(R.id.imagef5_4);

        six_mirror = (RelativeLayout) findViewById(R.id.six_mirror);
        imagef6_1 = (ImageView)findViewById(R.id.imagef6_1);
        imagef6_2= (ImageView)findViewById(R.id.imagef6_2);
        imagef6_3 = (ImageView)findViewById(R.id.imagef6_3);

        seventh_mirror = (RelativeLayout) findViewById(R.id.seventh_mirror);
        imagef7_1 = (ImageView)findViewById(R.id.imagef7_1);
        imagef7_2 = (ImageView)findViewById(R.id.imagef7_2);
        imagef7_3 = (ImageView)findViewById(R.id.imagef7_3);
        imagef7_4 = (ImageView)findViewById(R.id.imagef7_4);

        eighth_mirror = (RelativeLayout) findViewById(R.id.eighth_mirror);
        imagef8_1 = (ImageView)findViewById(R.id.imagef8_1);
        imagef8_2 = (ImageView)findViewById(R.id.imagef8_2);
        imagef8_3 = (ImageView)findViewById(R.id.imagef8_3);
        imagef8_4 = (ImageView)findViewById(R.id.imagef8_4);
        imagef8_5 = (ImageView)findViewById(R.id.imagef8_5);

        nineth_mirror = (RelativeLayout) findViewById(R.id.nineth_mirror);
        imagef9_1 = (ImageView)findViewById(R.id.imagef9_1);

        ten_mirror = (RelativeLayout) findViewById(R.id.ten_mirror);
        imagef10_1 = (ImageView)findViewById(R.id.imagef10_1);
        imagef10_2 = (ImageView)findViewById(R.id.imagef10_2);

        eleven_mirror = (RelativeLayout) findViewById(R.id.eleven_mirror);
        imagef11_1 = (ImageView)findViewById(R.id.imagef11_1);
        imagef11_2 = (ImageView)findViewById(R.id.imagef11_2);
        imagef11_3 = (ImageView)findViewById(R.id.imagef11_3);
        imagef11_4 = (ImageView)findViewById(R.id.imagef11_4);
        imagef11_5 = (ImageView)findViewById(R.id.imagef11_5);

        twelve_mirror = (RelativeLayout) findViewById(R.id.twelve_mirror);
        imagef12_1 = (ImageView)findViewById(R.id.imagef12_1);
        imagef12_2 = (ImageView)findViewById(R.id.imagef12_2);
        imagef12_3 = (ImageView)findViewById(R.id.imagef12_3);
        imagef12_4 = (ImageView)findViewById(R.id.imagef12_4);
        imagef12_5 = (ImageView)findViewById(R.id.imagef12_5);

        thirtheen_mirror = (RelativeLayout) findViewById(R.id.thirtheen_mirror);
        imagef13_1 = (ImageView)findViewById(R.id.imagef13_1);
        imagef13_2 = (ImageView)findViewById(R.id.imagef13_2);

        fourteen_mirror = (RelativeLayout) findViewById(R.id.fourteen_mirror);
        imagef14_1 = (ImageView)findViewById(R.id.imagef14_1);
        imagef14_2 = (ImageView)findViewById(R.id.imagef14_2);
        imagef14_3 = (ImageView)findViewById(R.id.imagef14_3);
        imagef14_4 = (ImageView)findViewById(R.id.imagef14_4);
        imagef14_5 = (ImageView)findViewById(R.id.imagef14_5);

        fifthteen_mirror = (RelativeLayout) findViewById(R.id.fifthteen_mirror);
        imagef15_1 = (ImageView)findViewById(R.id.imagef15_1);
        imagef15_2 = (ImageView)findViewById(R.id.imagef15_2);
        imagef15_3 = (ImageView)findViewById(R.id.imagef15_3);

        sixteen_mirror = (RelativeLayout) findViewById(R.id.sixteen_mirror);
        imagef16_1 = (ImageView) findViewById(R.id.imagef16_1);
        imagef16_2 = (ImageView) findViewById(R.id.imagef16_2);
        imagef16_3 = (ImageView) findViewById(R.id.imagef16_3);
        imagef16_4 = (ImageView) findViewById(R.id.imagef16_4);
        imagef16_5 = (ImageView) findViewById(R.id.imagef16_5);

        bottom_item = (RelativeLayout) findViewById(R.id.bottom_item);
        mirror_item = (HorizontalScrollView) findViewById(R.id.mirror_item);

        backgrounds = (HorizontalScrollView) findViewById(R.id.backgrounds);

        // Each mirror_N thumbnail is handled in onClick by showing the matching arrangement
        // layout.
        mirror_1 = (ImageView) findViewById(R.id.mirror_1);
        mirror_1.setOnClickListener(this);
        mirror_2 = (ImageView) findViewById(R.id.mirror_2);
        mirror_2.setOnClickListener(this);
        mirror_3 = (ImageView) findViewById(R.id.mirror_3);
        mirror_3.setOnClickListener(this);
        mirror_4 = (ImageView) findViewById(R.id.mirror_4);
        mirror_4.setOnClickListener(this);
        mirror_5 = (ImageView) findViewById(R.id.mirror_5);
        mirror_5.setOnClickListener(this);
        mirror_6 = (ImageView) findViewById(R.id.mirror_6);
        mirror_6.setOnClickListener(this);
        mirror_7 = (ImageView) findViewById(R.id.mirror_7);
        mirror_7.setOnClickListener(this);
        mirror_8 = (ImageView) findViewById(R.id.mirror_8);
        mirror_8.setOnClickListener(this);
        mirror_9 = (ImageView) findViewById(R.id.mirror_9);
        mirror_9.setOnClickListener(this);
        mirror_10 = (ImageView) findViewById(R.id.mirror_10);
        mirror_10.setOnClickListener(this);
        mirror_11 = (ImageView) findViewById(R.id.mirror_11);
        mirror_11.setOnClickListener(this);
        mirror_12 = (ImageView) findViewById(R.id.mirror_12);
        mirror_12.setOnClickListener(this);
        mirror_13 = (ImageView) findViewById(R.id.mirror_13);
        mirror_13.setOnClickListener(this);
        mirror_14 = (ImageView) findViewById(R.id.mirror_14);
        mirror_14.setOnClickListener(this);
        mirror_15 = (ImageView) findViewById(R.id.mirror_15);
        mirror_15.setOnClickListener(this);
        mirror_16 = (ImageView) findViewById(R.id.mirror_16);
        mirror_16.setOnClickListener(this);



        // Each bg_N thumbnail is handled in onClick by loading the drawable of the same name into
        // background_image.
        bg_1 = (ImageView) findViewById(R.id.bg_1);
        bg_1.setOnClickListener(this);
        bg_2 = (ImageView) findViewById(R.id.bg_2);
        bg_2.setOnClickListener(this);
        bg_3 = (ImageView) findViewById(R.id.bg_3);
        bg_3.setOnClickListener(this);
        bg_4 = (ImageView) findViewById(R.id.bg_4);
        bg_4.setOnClickListener(this);
        bg_5 = (ImageView) findViewById(R.id.bg_5);
        bg_5.setOnClickListener(this);
        bg_6 = (ImageView) findViewById(R.id.bg_6);
        bg_6.setOnClickListener(this);
        bg_7 = (ImageView) findViewById(R.id.bg_7);
        bg_7.setOnClickListener(this);
        bg_8 = (ImageView) findViewById(R.id.bg_8);
        bg_8.setOnClickListener(this);
        bg_9 = (ImageView) findViewById(R.id.bg_9);
        bg_9.setOnClickListener(this);
        bg_10= (ImageView) findViewById(R.id.bg_10);
        bg_10.setOnClickListener(this);
        bg_11 = (ImageView) findViewById(R.id.bg_11);
        bg_11.setOnClickListener(this);
        bg_12 = (ImageView) findViewById(R.id.bg_12);
        bg_12.setOnClickListener(this);
        bg_13= (ImageView) findViewById(R.id.bg_13);
        bg_13.setOnClickListener(this);
        bg_14 = (ImageView) findViewById(R.id.bg_14);
        bg_14.setOnClickListener(this);
    }



    /**
     * Puts the current bit into all slots of all sixteen arrangements, so the hidden layouts
     * already hold the latest bitmap when one is shown. Called after onCreate, after each flip and
     * after the eraser screen returns; every slot shares the one bitmap object.
     */
    public void setBitmap(){

        imagef1_1.setImageBitmap(bit);
        imagef1_2.setImageBitmap(bit);
        imagef1_3.setImageBitmap(bit);
        imagef1_4.setImageBitmap(bit);

        imagef2_1.setImageBitmap(bit);
        imagef2_2.setImageBitmap(bit);
        imagef2_3.setImageBitmap(bit);

        imagef3_1.setImageBitmap(bit);
        imagef3_2.setImageBitmap(bit);
        imagef3_3.setImageBitmap(bit);

        imagef4_1.setImageBitmap(bit);
        imagef4_2.setImageBitmap(bit);
        imagef4_3.setImageBitmap(bit);

        imagef5_1.setImageBitmap(bit);
        imagef5_2.setImageBitmap(bit);
        imagef5_3.setImageBitmap(bit);
        imagef5_4.setImageBitmap(bit);

        imagef6_1.setImageBitmap(bit);
        imagef6_2.setImageBitmap(bit);
        imagef6_3.setImageBitmap(bit);

        imagef7_1.setImageBitmap(bit);
        imagef7_2.setImageBitmap(bit);
        imagef7_3.setImageBitmap(bit);
        imagef7_4.setImageBitmap(bit);

        imagef8_1.setImageBitmap(bit);
        imagef8_2.setImageBitmap(bit);
        imagef8_3.setImageBitmap(bit);
        imagef8_4.setImageBitmap(bit);
        imagef8_5.setImageBitmap(bit);

        imagef9_1.setImageBitmap(bit);

        imagef10_1.setImageBitmap(bit);
        imagef10_2.setImageBitmap(bit);

        imagef11_1.setImageBitmap(bit);
        imagef11_2.setImageBitmap(bit);
        imagef11_3.setImageBitmap(bit);
        imagef11_4.setImageBitmap(bit);
        imagef11_5.setImageBitmap(bit);

        imagef12_1.setImageBitmap(bit);
        imagef12_2.setImageBitmap(bit);
        imagef12_3.setImageBitmap(bit);
        imagef12_4.setImageBitmap(bit);
        imagef12_5.setImageBitmap(bit);

        imagef13_1.setImageBitmap(bit);
        imagef13_2.setImageBitmap(bit);

        imagef14_1.setImageBitmap(bit);
        imagef14_2.setImageBitmap(bit);
        imagef14_3.setImageBitmap(bit);
        imagef14_4.setImageBitmap(bit);
        imagef14_5.setImageBitmap(bit);

        imagef15_1.setImageBitmap(bit);
        imagef15_2.setImageBitmap(bit);
        imagef15_3.setImageBitmap(bit);

        imagef16_1.setImageBitmap(bit);
        imagef16_2.setImageBitmap(bit);
        imagef16_3.setImageBitmap(bit);
        imagef16_4.setImageBitmap(bit);
        imagef16_5.setImageBitmap(bit);

        // setAlpha takes 0 to 255 here, so layout 14's second and third slots are slightly
        // transparent and its fourth and fifth a little more. Setting the same values again on
        // each call changes nothing.
        imagef14_2.setAlpha(240);
        imagef14_3.setAlpha(240);
        imagef14_4.setAlpha(210);
        imagef14_5.setAlpha(210);
    }


    @Override
    public void onClick(View v) {

        // Ids not listed below fall through the switch and do nothing.
        switch (v.getId()){

            // Hides only the close button itself, after starting its press animation.
            case R.id.close_zoom_pan  : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                close_zoom_pan.setVisibility(View.GONE);
            }
            break;

            // Closes the bottom panel and opens the eraser screen with request code 1;
            // onActivityResult rebuilds the slots when it returns.
            case R.id.eraser : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                callvisibility();
                Intent i = new Intent(this, EraseActivity.class);
                startActivityForResult(i, 1);
            }
            break;

            // Flips both bitmaps and refreshes the slots. Two taps restore the original
            // orientation, because prescale is its own inverse.
            case R.id.flip : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                callvisibility();
                bit = prescale(bit);
                mirroredBit= prescale(mirroredBit);
                setBitmap();
            }
            break;

            // Closes the bottom panel before the snapshot is taken.
            case R.id.save : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                callvisibility();
                create_Save_Image();
            }
            break;

            // Shows the bottom panel with the backgrounds strip; callvisibility has just hidden
            // the mirror strip, so only one strip is open.
            case R.id.background : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                callvisibility();
                bottom_item.setVisibility(View.VISIBLE);
                backgrounds.setVisibility(View.VISIBLE);
            }
            break;

            // Shows the bottom panel with the mirror strip; callvisibility has just hidden the
            // backgrounds strip.
            case R.id.mirror : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                callvisibility();
                bottom_item.setVisibility(View.VISIBLE);
                mirror_item.setVisibility(View.VISIBLE);
            }
            break;
            // Background picks replace the image in background_image and leave the bottom panel
            // open, so several can be tried in a row.
            case R.id.bg_1 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_1);
            }
            break;
            case R.id.bg_2 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_2);
            }
            break;
            case R.id.bg_3 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_3);
            }
            break;
            case R.id.bg_4 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_4);
            }
            break;
            case R.id.bg_5 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_5);
            }
            break;
            case R.id.bg_6 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_6);
            }
            break;
            case R.id.bg_7 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_7);
            }
            break;
            case R.id.bg_8 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_8);
            }
            break;
            case R.id.bg_9 : {

                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_9);
            }
            break;
            case R.id.bg_10 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_10);
            }
            break;
            case R.id.bg_11 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_11);
            }
            break;
            case R.id.bg_12 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_12);
            }
            break;
            case R.id.bg_13 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_13);
            }
            break;
            case R.id.bg_14 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                background_image.setImageResource(R.drawable.bg_14);
            }
            break;

            // Each mirror pick hides all sixteen layouts, then shows the chosen one, so only one
            // arrangement is ever visible after a pick.
            case R.id.mirror_1 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                first_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_2 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                second_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_3: {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                third_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_4 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                fourth_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_5 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                fifth_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_6: {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                six_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_7 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                seventh_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_8 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                eighth_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_9 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                nineth_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_10: {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                ten_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_11 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                eleven_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_12 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                twelve_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_13: {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                thirtheen_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_14 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                fourteen_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_15 : {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                fifthteen_mirror.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.mirror_16: {
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                calllayoutvisibility();
                sixteen_mirror.setVisibility(View.VISIBLE);
            }
            break;

        }
    }

    /**
     * Snapshots the composed screen into Glob.finalBitmap, where other screens can read it, then
     * saves it.
     */
    private void create_Save_Image() {
        Glob.finalBitmap = getbitmap(rootRelative);
        // The image is written before ShareActivity starts, and the ad is attempted only after
        // that. If it could not be written, the editor stays and says so.
        if (!saveImage(Glob.finalBitmap)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent share_intent = new Intent(this,ShareActivity.class);
        startActivity(share_intent);
        showFBInterstitial();
    }

    //take screenshot
    private Bitmap getbitmap(View v) {
        // Sizes the snapshot to the view's current laid-out size; a view with zero width or height
        // makes createBitmap throw.
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Draws the view and its children as they currently look, including background_image and
        // the visible arrangement.
        v.draw(c);
        return screenshot;
    }

    /**
     * Writes imageData as a JPEG to the edit folder on external storage, named from the current
     * time, and returns true once it is written and the media scans have been requested.
     * Glob.shareuri is set to the plain file path at once, and replaced with the scanner's path
     * when the scan finishes.
     */
    private boolean saveImage(Bitmap imageData){

        Log.v("TAG", "saveImageInCache is called");
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/"+ Glob.Edit_Folder_name);
        myDir.mkdirs();
        // The name has one-second resolution, so two saves within the same second use the same
        // file name, and the second write replaces the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        String image_name = currentDateandTime+".jpeg";
        File file = new File(myDir, image_name);
        file.renameTo(file);
        String uri = "file://"+root+"/"+Glob.Edit_Folder_name+"/"+image_name;
        Glob.shareuri = root + "/"+ Glob.Edit_Folder_name + "/"+ image_name;
        Log.d("cache uri=", uri);

        try {
            // If the folder could not be created or the file cannot be opened, this throws, no
            // image is written and false is returned.
            FileOutputStream out = new FileOutputStream(file);
            // JPEG has no alpha channel, so any transparent pixels of the snapshot are flattened
            // in the file. Quality 100 is the highest setting.
            imageData.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Asks the media scanner to index the new file by broadcast; scanFile below requests
            // the same scan and also reports the result.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The scan completes asynchronously, off the UI thread. Until onScanCompleted runs,
            // Glob.contentUri still holds whatever value it had before this save.
            MediaScannerConnection.scanFile(this, new String[]{Glob.shareuri}, null,
                    new MediaScannerConnection.MediaScannerConnectionClient() {

                        @Override
                        public void onMediaScannerConnected() {

                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Runs on a scanner thread, not the UI thread, so these Glob values
                            // change later than the return from saveImage.
                            Glob.shareuri = path;
                            Glob.contentUri = uri;
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Hides the bottom panel and both strips, leaving no picker open. Each toolbar action calls
     * this first.
     */
    public void callvisibility(){
        bottom_item.setVisibility(View.GONE);
        mirror_item.setVisibility(View.GONE);
        backgrounds.setVisibility(View.GONE);
    }
    /**
     * Hides all sixteen arrangement layouts; callers then show the one they want.
     */
    public void calllayoutvisibility(){
        first_mirror.setVisibility(View.GONE);
        second_mirror.setVisibility(View.GONE);
        third_mirror.setVisibility(View.GONE);
        fourth_mirror.setVisibility(View.GONE);
        fifth_mirror.setVisibility(View.GONE);
        six_mirror.setVisibility(View.GONE);
        seventh_mirror.setVisibility(View.GONE);
        eighth_mirror.setVisibility(View.GONE);
        nineth_mirror.setVisibility(View.GONE);
        ten_mirror.setVisibility(View.GONE);
        eleven_mirror.setVisibility(View.GONE);
        twelve_mirror.setVisibility(View.GONE);
        thirtheen_mirror.setVisibility(View.GONE);
        fourteen_mirror.setVisibility(View.GONE);
        fifthteen_mirror.setVisibility(View.GONE);
        sixteen_mirror.setVisibility(View.GONE);
    }

    /**
     * Request code 1 comes from the eraser button. bit is rebuilt from Edit_bit whatever the
     * result code, so a flip applied before erasing is lost and the slots show the unflipped
     * picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 1:{

                bit = bitmap();
                mirroredBit = prescale(bit);
                setBitmap();
                break; }
        }
    }



    /**
     * Current interstitial ad, replaced on each onResume and destroyed in onDestroy; null until
     * the first resume.
     */
    private InterstitialAd interstitialAdFB;
    /**
     * Destroys any earlier ad before making a new one, so only one instance is held at a time. The
     * ad unit id comes from the fb_interstitial string resource, and loadAd returns at once while
     * loading goes on in the background.
     */
    private void loadFBInterstitialAd(){
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        // All callbacks are empty, so a failed load is ignored and showFBInterstitial simply finds
        // no loaded ad.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }
    /**
     * Shows the ad only if it has finished loading by the time of the call; otherwise nothing
     * happens, and the saved image and ShareActivity are unaffected.
     */
    private void showFBInterstitial(){
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad is created and loaded on every resume; the previous instance is destroyed.
        loadFBInterstitialAd();
    }

    /**
     * Releases the ad before the activity itself is torn down.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }
}
