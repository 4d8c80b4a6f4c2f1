/*
 * Asks the system for any image, decodes the returned content into Glob.bitmap, and only then
 * starts ImageEditActivity, so the picture is in place before the editor is created.
 */
package ralvonix.gardenechomirrior.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.io.FileNotFoundException;

import ralvonix.gardenechomirrior.Glob;
import ralvonix.gardenechomirrior.R;

/**
 * Start screen. Picks a photo from the gallery, puts it in Glob.bitmap and opens the editor.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button pick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pick = (Button) findViewById(R.id.pick);
        pick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // The request code 1 is not checked on return: any OK result that carries data is taken as
        // the picked image.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, starts nothing and leaves this screen as it was.
        if (resultCode == RESULT_OK && data != null) {
            try {
                Glob.bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, ImageEditActivity.class));
            } catch (FileNotFoundException e) {
                // Only a missing content source keeps the editor from opening, and the stack trace
                // is its only report.
                e.printStackTrace();
            }
        }
    }
}
