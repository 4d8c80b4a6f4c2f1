/*
 * Drives ImageEditActivity under Robolectric on the 100x100 four-colour picture from
 * MainActivityTest, pressing its buttons and dispatching made-up touch events, then checks what
 * its views show. Helpers gather the ImageViews in every mirror layout, read the bitmap an
 * ImageView draws and list the visible layouts. The eraser and share screens are built from the
 * intents the editor starts, and the eraser's result is fed back by hand. Saving writes into
 * Robolectric's external storage, and the static Glob fields carry state between screens and
 * tests.
 */
package ralvonix.gardenechomirrior.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ralvonix.gardenechomirrior.Glob;
import ralvonix.gardenechomirrior.R;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    private ImageEditActivity editor;

    @Before
    public void open() throws Exception {
        // Each test gets a new editor through the full pick flow, so Glob.bitmap is set just as
        // the app sets it.
        editor = MainActivityTest.openEditor();
    }

    /**
     * Walks two levels, mirror layouts and then their children, hidden layouts included; a child
     * that is not an ImageView makes the cast throw.
     */
    private List<ImageView> copies() {
        List<ImageView> copies = new ArrayList<>();
        ViewGroup zoomPan = (ViewGroup) editor.findViewById(R.id.ZoomPan_Layout);
        for (int i = 0; i < zoomPan.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) zoomPan.getChildAt(i);
            for (int k = 0; k < layout.getChildCount(); k++) {
                copies.add((ImageView) layout.getChildAt(k));
            }
        }
        return copies;
    }

    /**
     * The cast holds only for a view given a bitmap; any other drawable throws ClassCastException.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private int visible(int id) {
        return editor.findViewById(id).getVisibility();
    }

    /** The ids of the mirror layouts on show. */
    private List<Integer> shownLayouts() {
        List<Integer> shown = new ArrayList<>();
        ViewGroup zoomPan = (ViewGroup) editor.findViewById(R.id.ZoomPan_Layout);
        for (int i = 0; i < zoomPan.getChildCount(); i++) {
            if (zoomPan.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(zoomPan.getChildAt(i).getId());
            }
        }
        return shown;
    }

    @Test
    public void opensWithTheCutPictureInEveryCopy() {
        List<ImageView> copies = copies();
        // 57 counts the copies in all layouts, not just the visible one.
        assertEquals(57, copies.size());
        Bitmap bit = shown(copies.get(0));
        for (ImageView copy : copies) {
            // Identity, not equality: every copy shares one bitmap object.
            assertTrue(shown(copy) == bit);
        }
        // 0.8 x 0.7 of the picture, which is drawn at 0.9 of its size: the quarters meet at 45.
        assertEquals(80, bit.getWidth());
        assertEquals(70, bit.getHeight());
        assertEquals(Color.RED, bit.getPixel(44, 10));
        assertEquals(Color.GREEN, bit.getPixel(46, 10));
        // The horizontal boundary also falls at 45, so (10,46) lies in blue, and the far corner
        // (79,69) in yellow.
        assertEquals(Color.BLUE, bit.getPixel(10, 46));
        assertEquals(Color.YELLOW, bit.getPixel(79, 69));
        // On opening, only the first layout is on show.
        assertEquals(List.of(R.id.first_mirror), shownLayouts());
    }

    @Test
    public void mirrorThumbnailShowsThatLayoutAlone() {
        // The mirror button opens the bottom panel on its mirror thumbnails, with the backgrounds
        // panel hidden.
        click(R.id.mirror);
        assertEquals(View.VISIBLE, visible(R.id.bottom_item));
        assertEquals(View.VISIBLE, visible(R.id.mirror_item));
        assertEquals(View.GONE, visible(R.id.backgrounds));
        // A thumbnail replaces the shown layout rather than adding one: the list holds exactly one
        // id.
        click(R.id.mirror_6);
        assertEquals(List.of(R.id.six_mirror), shownLayouts());
        click(R.id.mirror_16);
        assertEquals(List.of(R.id.sixteen_mirror), shownLayouts());
    }

    @Test
    public void backgroundThumbnailSetsTheBackground() {
        click(R.id.mirror);
        // The background tab swaps the panels: backgrounds shown, mirror thumbnails gone.
        click(R.id.background);
        assertEquals(View.VISIBLE, visible(R.id.backgrounds));
        assertEquals(View.GONE, visible(R.id.mirror_item));
        click(R.id.bg_5);
        ImageView background = (ImageView) editor.findViewById(R.id.background_image);
        // bg_5 is expected to fill the background with this opaque colour, checked at its top-left
        // pixel.
        assertEquals(0xFF64B5F6, shown(background).getPixel(0, 0));
    }

    @Test
    public void flipMirrorsEveryCopyAndBack() {
        Bitmap before = shown(copies().get(0));
        // Flipping gives every copy a new, shared bitmap.
        click(R.id.flip);
        Bitmap flipped = shown(copies().get(0));
        for (ImageView copy : copies()) {
            assertTrue(shown(copy) == flipped);
        }
        // Columns 0, 7, …, 77 are sampled on row 20, which crosses the red/green boundary: column
        // x before must equal column 79 − x after, for example 0 against 79 and 77 against 2.
        for (int x = 0; x < 80; x += 7) {
            assertEquals(before.getPixel(x, 20), flipped.getPixel(79 - x, 20));
        }
        click(R.id.flip);
        // sameAs compares pixels, since the second flip may produce yet another bitmap object.
        assertTrue(before.sameAs(shown(copies().get(0))));
    }

    @Test
    public void closeZoomPanHidesItself() {
        click(R.id.close_zoom_pan);
        assertEquals(View.GONE, visible(R.id.close_zoom_pan));
    }

    /**
     * Pairs of x,y become pointers with ids 0, 1, …. All other fields are zero, apart from an x
     * and y precision of 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragMovesAndPinchScalesTheMirrorArea() {
        View zoomPan = editor.findViewById(R.id.ZoomPan_Layout);
        // At scale 1, a drag of (+30, −20) moves the translation by the same amounts.
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 80));
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 80));
        assertEquals(30, zoomPan.getTranslationX(), 0.01);
        assertEquals(-20, zoomPan.getTranslationY(), 0.01);

        // The pointer index 1 goes into the action's index bits, as Android sends it when a second
        // finger lands.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Fingers 50 apart set the baseline span.
        zoomPan.dispatchTouchEvent(touch(secondDown, 100, 100, 150, 100));
        // Span 100 against 50 gives scale 2.
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        assertEquals(2, zoomPan.getScaleX(), 0.01);
        assertEquals(2, zoomPan.getScaleY(), 0.01);
        // Given in the view's own coordinates, now scaled by 2: the fingers close to half their distance.
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 125, 100));
        // Local distance 25 maps to 50 in parent coordinates at scale 2, against the previous 100,
        // so the scale halves: 2 × 50/100 = 1.
        assertEquals(1, zoomPan.getScaleX(), 0.01);
    }

    @Test
    public void eraserErasesThePictureInEveryCopy() {
        click(R.id.eraser);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // Edit_bit is static, so the eraser built here starts from the editor's picture.
        EraseActivity eraser = Robolectric.buildActivity(EraseActivity.class, started.intent).setup().get();
        ImageView image = (ImageView) eraser.findViewById(R.id.erase_image);
        // The picture's centre lies at the view's centre, scaled up to fit.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f));
        Bitmap erased = shown(image);
        // The full picture's centre, once yellow, is now cleared.
        assertEquals(Color.TRANSPARENT, erased.getPixel(50, 50));
        // (5,5) lies well outside the stamped circle and keeps its red.
        assertEquals(Color.RED, erased.getPixel(5, 5));
        // Until Done, the editor's picture is left as it was (Back keeps it).
        assertEquals(Color.YELLOW, ImageEditActivity.Edit_bit.getPixel(50, 50));

        eraser.findViewById(R.id.done).performClick();
        assertTrue(eraser.isFinishing());
        // The two activities are built separately, so the eraser's result code and intent are
        // handed to the editor by hand.
        shadowOf(editor).receiveResult(started.intent, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());
        for (ImageView copy : copies()) {
            // The cut copies draw the picture at 0.9 of its size, so the erased centre (50,50)
            // appears at (45,45).
            assertEquals(Color.TRANSPARENT, shown(copy).getPixel(45, 45));
            assertEquals(Color.RED, shown(copy).getPixel(5, 5));
        }
    }

    /** JPEG keeps colours to within a few steps. */
    private static void assertNear(int expected, int actual) {
        // Checks each byte of the ARGB int in turn, from blue up to alpha, each to within 8.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 8);
        }
    }

    @Test
    public void saveWritesWhatIsShownAndShareSendsIt() throws Exception {
        // Static, so a value left by an earlier test would be shared instead of the file Uri
        // checked below.
        Glob.contentUri = null;
        click(R.id.save);
        File[] saved = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name).listFiles();
        assertEquals(1, saved.length);
        // Eight digits, an underscore, six digits and .jpeg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertEquals(saved[0].getPath(), Glob.shareuri);
        // The saved file is handed to the media scanner by broadcast.
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        View root = editor.findViewById(R.id.rootRelative);
        // The JPEG is the rootRelative view at its own size.
        assertEquals(root.getWidth(), jpeg.getWidth());
        assertEquals(root.getHeight(), jpeg.getHeight());
        // bg_1 is white; the first layout's copies sit in the middle.
        assertNear(Color.WHITE, jpeg.getPixel(3, 3));
        assertNear(Color.RED, jpeg.getPixel(root.getWidth() / 2 - 60, root.getHeight() / 2 - 60));

        // A successful save goes straight on to ShareActivity.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        shareActivity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // With contentUri cleared above, the file's own Uri is sent.
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveThatCannotWriteOpensNoShareScreen() throws Exception {
        // A plain file where the folder should be: the folder can't be made and nothing is written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name).createNewFile());
        click(R.id.save);
        // A failed save starts no screen and shows the save_failed toast instead.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }
}
