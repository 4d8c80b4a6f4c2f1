/*
 * Shows Glob.finalBitmap and, on the button, offers the saved JPEG to other apps through an
 * ACTION_SEND chooser. Both values are read from Glob, so the screen that saves must fill them in
 * before starting this one.
 */
package ralvonix.gardenechomirrior.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

import ralvonix.gardenechomirrior.Glob;
import ralvonix.gardenechomirrior.R;

/**
 * Share screen. Shows the saved picture and shares the saved file through a chooser.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView share_image;
    Button share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        share_image = (ImageView) findViewById(R.id.share_image);
        share_image.setImageBitmap(Glob.finalBitmap);
        share = (Button) findViewById(R.id.share);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The media scanner's content Uri once it has given one, else the saved file itself.
        Uri uri = Glob.contentUri != null ? Glob.contentUri : Uri.fromFile(new File(Glob.shareuri));
        Intent i = new Intent(Intent.ACTION_SEND);
        // The type is fixed to JPEG, matching the .jpeg files the editor writes.
        i.setType("image/jpeg");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser opens every time, titled with R.string.share, even where the user has set a
        // default app.
        startActivity(Intent.createChooser(i, getString(R.string.share)));
    }
}
