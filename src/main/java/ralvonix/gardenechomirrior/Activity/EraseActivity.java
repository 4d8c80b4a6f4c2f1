/*
 * Lets the finger wipe parts of the editor's picture to transparency on a private copy. onCreate
 * copies ImageEditActivity.Edit_bit and binds a canvas and a clearing paint to that copy. onTouch
 * stamps circles through that canvas. onClick makes the copy the new Edit_bit and finishes with
 * RESULT_OK; leaving any other way drops the copy and keeps the old picture.
 */
package ralvonix.gardenechomirrior.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ralvonix.gardenechomirrior.R;

/**
 * Eraser screen. The finger erases a copy of ImageEditActivity.Edit_bit to transparent; Done puts
 * the copy back in Edit_bit and returns to the editor.
 */
public class EraseActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    ImageView erase_image;
    Button done;
    private Bitmap erase_bit;
    private Canvas erase_canvas;
    private final Paint erase_paint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // The copy must be mutable for a Canvas to draw on it, and ARGB_8888 keeps an alpha
        // channel, so cleared pixels read back as transparent. Edit_bit must already be set, or
        // this line throws.
        erase_bit = ImageEditActivity.Edit_bit.copy(Bitmap.Config.ARGB_8888, true);
        erase_canvas = new Canvas(erase_bit);
        // CLEAR sets every pixel under the drawn shape to fully transparent, whatever the paint's
        // colour.
        erase_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erase_paint.setAntiAlias(true);

        erase_image = (ImageView) findViewById(R.id.erase_image);
        erase_image.setImageBitmap(erase_bit);
        erase_image.setOnTouchListener(this);
        done = (Button) findViewById(R.id.done);
        done.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch point, from view coordinates back to the bitmap's through the image matrix.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        erase_image.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        // The 20 is in view pixels, and mapRadius turns it into bitmap pixels: a picture shown at
        // twice its size is cleared with a radius of 10.
        erase_canvas.drawCircle(point[0], point[1], inverse.mapRadius(20), erase_paint);
        erase_image.invalidate();
        // Consuming the down event keeps the move events coming, so a drag stamps a circle at each
        // reported point.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Edit_bit now refers to the very bitmap this screen drew on.
        ImageEditActivity.Edit_bit = erase_bit;
        setResult(RESULT_OK);
        finish();
    }
}
