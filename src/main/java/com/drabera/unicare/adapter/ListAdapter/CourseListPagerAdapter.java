/*
 * Pages through article images in a ViewPager, capped at one page by MAX_PAGES and getCount. Each
 * page is an ImageView created once per position and kept in imageViews. It loads the article
 * photo with Glide and opens ArticleDetailActivity with the title and id on tap.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.course.ArticleDetailActivity;
import com.drabera.unicare.bean.article.ArticleList;
import com.drabera.unicare.network.NetUtils2;

import java.util.ArrayList;

public class CourseListPagerAdapter extends PagerAdapter {
    // 默认显示的图片数
    private static final int MAX_PAGES = 1;
    private ArrayList<ArticleList.Data> articles;
    /**
     * Sized to the smaller of the list size and MAX_PAGES. With a null list it stays null, but
     * getCount is then 0, so no page is built.
     */
    private ImageView[] imageViews;

    public CourseListPagerAdapter(ArrayList<ArticleList.Data> articles) {
        this.articles = articles;
        if (articles != null) {
            int pages = articles.size() < MAX_PAGES ? articles.size() : MAX_PAGES;
            imageViews = new ImageView[pages];
        }
    }

    @Override
    public int getCount() {
        // At most one page: a null list gives 0, 1 article gives 1, and 5 articles still give 1.
        return articles == null ? 0 : articles.size() > 1 ? 1 : articles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but stays in the array, so rebuilding this position reuses it
        // without loading the photo again.
        container.removeView(imageViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (imageViews[position] == null) {
            // 创建imageview
            imageViews[position] = new ImageView(container.getContext());
            final ArticleList.Data data = articles.get(position);

            imageViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // A fresh Intent is started from the page view's own context.
                    Intent intent = new Intent();
                    intent.setClass(p1.getContext(), ArticleDetailActivity.class);
                    intent.putExtra("title", data.title);
                    intent.putExtra("id", data.articId);
                    p1.getContext().startActivity(intent);
                }
            });

            Glide.with(container.getContext())
                    .load(NetUtils2.toImageUrl(data.photoURL))
                    .placeholder(R.mipmap.placeholder_article_image)
                    .centerCrop()
                    .into(imageViews[position]);
        }

        container.addView(imageViews[position]);
        return imageViews[position];
    }
}
