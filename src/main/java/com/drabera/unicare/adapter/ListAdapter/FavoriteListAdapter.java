/*
 * Shows favorited articles as course-style rows with an image, title, summary and shortened date.
 * A tap passes the article's title and id to the listener. It extends RecyclerView.Adapter
 * directly and keeps its own Context. The list can come in through the constructor or through
 * setArticles.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.CourseItemHolder;
import com.drabera.unicare.bean.article.ArticleList;
import com.drabera.unicare.network.NetUtils2;

import java.util.ArrayList;

public class FavoriteListAdapter extends RecyclerView.Adapter {
    //    文章点击回调接口
    public interface OnArticleClickListener {
        void onArticleClick(String title, String articleId);
    }

    private Context context;
    private ArrayList<ArticleList.Data> articles;

    /**
     * May be null; taps are then ignored.
     */
    private OnArticleClickListener listener;

    public FavoriteListAdapter(Context context, ArrayList<ArticleList.Data> articles, OnArticleClickListener listener) {
        this.articles = articles;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_home_course_item, parent, false);
        return new CourseItemHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CourseItemHolder itemHolder = (CourseItemHolder) holder;
        final ArticleList.Data article = articles.get(position);
        // The image URL comes from NetUtils2.toImageUrl, and the article placeholder shows while
        // it loads.
        Glide.with(context).load(NetUtils2.toImageUrl(article.photoURL))
                .placeholder(R.mipmap.placeholder_article_image).into(itemHolder.imageView);
        itemHolder.titleView.setText(article.title);
        itemHolder.peekView.setText(article.summary);
        itemHolder.dateView.setText(formatDate(article.createOn));
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onArticleClick(article.title, article.articId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    public void setArticles(ArrayList<ArticleList.Data> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    private String formatDate(String time) {
        // Keeps characters 5 to 15 when the string has at least 19 characters, so a "yyyy-MM-dd
        // HH:mm:ss" value becomes "MM-dd HH:mm". Shorter or null values are returned unchanged.
        if (time != null && time.length() >= 19) return time.subSequence(5, 16).toString();
        return time;
    }
}
