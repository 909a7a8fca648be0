/*
 * Shows one image full screen in a zoomable photo view and closes when the image is tapped. The
 * image path arrives as a string extra under EXTRA_LOCAL_PATH and is loaded with Glide.
 */
package com.drabera.unicare.activity.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabera.unicare.R;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;

public class ShowBigImageActivity extends AppCompatActivity {
    public static final String EXTRA_LOCAL_PATH = "arg_local_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);

        EasePhotoView photoView = (EasePhotoView) findViewById(R.id.iv_show_big_image);
        String localPath = getIntent().getStringExtra(EXTRA_LOCAL_PATH);
        // An absent or empty path skips loading and leaves the view blank. The tap-to-close
        // listener below is still attached, so the screen can always be dismissed.
        if (!TextUtils.isEmpty(localPath)) {
            Glide.with(this)
                    .load(localPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(photoView);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
