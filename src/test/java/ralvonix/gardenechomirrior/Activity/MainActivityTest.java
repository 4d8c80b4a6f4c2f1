/*
 * Checks MainActivity's pick flow under Robolectric and gives ImageEditActivityTest its way in.
 * pick() writes a test picture to external storage as PNG, clicks Pick, answers the recorded
 * GET_CONTENT intent with that file's Uri and returns the intent MainActivity then starts.
 * openEditor() builds the editor from that intent. No gallery runs: the request is only recorded,
 * and its result is fed back by hand.
 */
package ralvonix.gardenechomirrior.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralvonix.gardenechomirrior.Glob;
import ralvonix.gardenechomirrior.R;

/** The app from its launcher; run alone, it starts the app and opens the editor on a picked photo. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** 100x100, a colour a quarter: red, green on top, blue, yellow below. */
    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // x/50 picks the column and 2*(y/50) adds 2 for the lower half: (70,20) gives 1,
                // green; (20,70) gives 2, blue.
                picture.setPixel(x, y, colours[x / 50 + 2 * (y / 50)]);
            }
        }
        return picture;
    }

    /** Starts the launcher, picks the picture as a file and returns the started editor intent. */
    static Intent pick(Bitmap picture) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded Glob.bitmap matches the picture pixel for pixel,
            // which pickedPhotoOpensEditor relies on.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.pick).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        // Answers as a gallery would; the file Uri lets openInputStream read the written file.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The activity MainActivity starts after the result, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    static ImageEditActivity openEditor() throws Exception {
        // setup() takes the editor through create, start and resume and makes it visible, so its
        // views are attached before a test touches them.
        return Robolectric.buildActivity(ImageEditActivity.class, pick(picture())).setup().get();
    }

    @Test
    public void pickedPhotoOpensEditor() throws Exception {
        Bitmap picture = picture();
        Intent editor = pick(picture);
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        // sameAs compares size and pixels, not identity.
        assertTrue(picture.sameAs(Glob.bitmap));
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.pick).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // A cancelled result with no data, as when the user backs out of the gallery.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
