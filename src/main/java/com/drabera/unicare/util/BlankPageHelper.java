/*
 * Shows or hides a placeholder view for an empty list or an error page, inflating it from a
 * ViewStub the first time it is needed and reusing it after that. The text and image given to the
 * constructor are applied again on every show, while hide only affects a view that has already
 * been inflated, so hide before any show does nothing.
 */
package com.drabera.unicare.util;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.unicare.R;

/**
 * 控制列表空缺页面（空页内容view或错误提示页内容view）的显隐
 */
public class BlankPageHelper {

    /**
     * Null until the first show; once set it is kept, because a ViewStub can be inflated only
     * once.
     */
    private View blankView;
    private ViewStub viewStub;
    private String text;
    private int imageRes;

    public BlankPageHelper(String text, int imageRes, ViewStub viewStub) {
        this.text = text;
        this.imageRes = imageRes;
        this.viewStub = viewStub;
    }

    public void setShown(boolean isShown) {
        if (isShown) {
            show();
        } else {
            hide();
        }
    }

    public void show() {
        if (blankView == null && viewStub != null) {
            blankView = viewStub.inflate();
        }
        if (blankView != null) {
            blankView.setVisibility(View.VISIBLE);
            TextView blankTextView = (TextView) blankView.findViewById(R.id.tv_blank_page);
            ImageView blankImageView = (ImageView) blankView.findViewById(R.id.iv_blank_page);

            blankTextView.setText(text);
            // An image resource of -1 means no image, so the image view is collapsed instead of
            // being set.
            if (imageRes == -1) {
                blankImageView.setVisibility(View.GONE);
            } else {
                blankImageView.setImageResource(imageRes);
                blankImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hide() {
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }
    }
}
