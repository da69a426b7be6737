package com.io.rong.imkit.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Shows the picture of an image message (the "message" extra) full screen: the local file when
 * there is one, else the thumbnail; a tap closes it.
 */
public class CustomPicturePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        Message message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            Uri uri = exists(image.getLocalUri()) ? image.getLocalUri() : image.getThumUri();
            if (exists(uri)) {
                imageView.setImageURI(uri);
            }
        }
    }

    private static boolean exists(Uri uri) {
        return uri != null && uri.getPath() != null && new File(uri.getPath()).exists();
    }
}
