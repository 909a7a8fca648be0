/*
 * Shows an article list as RecyclerView rows, with an optional pager row at the top and a footer
 * row that always comes last. When headerTitle is empty, row 0 is a ViewPager of article images,
 * then come the article rows, then the footer; with a title, articles start at row 0. The footer
 * reflects loadState: a spinner while loading, a tap-to-retry message that calls RetryListener
 * after an error, or a "no more" message. appendArticles adds pages of results, and setArticles
 * replaces them.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.course.ArticleDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.CourseItemHolder;
import com.drabera.unicare.adapter.ViewHolder.CourseVpHolder;
import com.drabera.unicare.adapter.ViewHolder.ItemLoadingHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.article.ArticleList;
import com.drabera.unicare.fragment.ArticleListFragment;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.util.Constants;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.widget.CircularProgressDrawable;

import java.util.ArrayList;

public class CourseListAdapter extends BaseListAdapter {
    /**
     * A single Intent with FLAG_ACTIVITY_NEW_TASK is reused for every article tap, and its extras
     * are overwritten each time.
     */
    private Intent intent;
    private ArrayList<ArticleList.Data> articles;
    private int loadState = ArticleListFragment.STATE_NORMAL;
    private RetryListener retryListener;
    private String headerTitle;

    /* Item类型 */
    private static final int TYPE_VIEWPAGER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;

    public CourseListAdapter(Context context, String title, RetryListener listener) {
        super(context);
        headerTitle = title;
        retryListener = listener;
        articles = new ArrayList<>();
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_VIEWPAGER:
                View vpView = LayoutInflater.from(context).inflate(R.layout.item_home_course_viewpager, parent, false);
                holder = new CourseVpHolder(vpView);
                break;
            case TYPE_LOADING:
                View loadingView = LayoutInflater.from(context).inflate(R.layout.item_list_loading, parent, false);
                holder = new ItemLoadingHolder(loadingView);
                break;
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_course_item, parent, false);
                holder = new CourseItemHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CourseVpHolder) {
            final CourseVpHolder vpHolder = (CourseVpHolder) holder;
            // A new pager adapter is built from the current list on every bind, and the caption
            // under the pager follows the selected page.
            vpHolder.viewPager.setAdapter(new CourseListPagerAdapter(articles));
            vpHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int p1, float p2, int p3) {
                }

                @Override
                public void onPageSelected(int page) {
                    String title = articles.get(page).title;
                    vpHolder.titleView.setText(title);
                }

                @Override
                public void onPageScrollStateChanged(int p1) {
                }
            });

            int currentItem = vpHolder.viewPager.getCurrentItem();
            // The list is non-empty here: with no articles the only possible row is the footer,
            // because getItemViewType checks the last position first.
            String title = articles.get(currentItem).title;
            vpHolder.titleView.setText(title);
        } else if (holder instanceof CourseItemHolder) {
            final CourseItemHolder itemHolder = (CourseItemHolder) holder;
            // Without a title the pager takes row 0, so rows shift by one, e.g. position 1 shows
            // article 0.
            int dataPosition = TextUtils.isEmpty(headerTitle) ? position - 1 : position;
            final ArticleList.Data data = articles.get(dataPosition);
            String title = data.title;
            // Titles over 13 characters are cut to 13 and get "..." added, e.g. a 20-character
            // title becomes 16 characters.
            if (title.length() > 13) {
                title = title.substring(0, 13).concat("...");
            }

            Glide.with(context).load(NetUtils2.toImageUrl(data.photoURL))
                    .placeholder(R.mipmap.placeholder_article_image)
                    .into(itemHolder.imageView);
            itemHolder.titleView.setText(title);
            itemHolder.peekView.setText(data.summary);
            itemHolder.dateView.setText(DateUtil.shortenDateTime(data.createOn));
            itemHolder.dividerView.setVisibility(View.VISIBLE);
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    intent.setClass(context, ArticleDetailActivity.class);
                    intent.putExtra("title", data.title);
                    intent.putExtra("id", data.articId);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof ItemLoadingHolder) {
            ItemLoadingHolder loadingHolder = (ItemLoadingHolder) holder;
            // A new spinner drawable is built and started on every footer bind, whatever the
            // state.
            final CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context, loadingHolder.loadingProgress);
            progressDrawable.setBackgroundColor(0xfffafafa);
            progressDrawable.setColorSchemeColors(new int[]{ContextCompat.getColor(context, R.color.color_standard_orange)});
            progressDrawable.setAlpha(Constants.MAX_ALPHA_VALUE);
            progressDrawable.start();

            switch (loadState) {
                case ArticleListFragment.STATE_NORMAL:
                    loadingHolder.loadingProgress.setVisibility(View.VISIBLE);
                    loadingHolder.loadingProgress.setImageDrawable(progressDrawable);
                    loadingHolder.loadingText.setText("正在加载...");
                    loadingHolder.loadingLayout.setVisibility(View.VISIBLE);
                    loadingHolder.loadingLayout.setOnClickListener(null);
                    break;
                case ArticleListFragment.STATE_ERROR:
                    loadingHolder.loadingProgress.setVisibility(View.GONE);
                    loadingHolder.loadingProgress.setImageDrawable(null);
                    loadingHolder.loadingText.setText("加载失败...点击重试");
                    loadingHolder.loadingLayout.setVisibility(View.VISIBLE);
                    loadingHolder.loadingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            // Setting the state to normal before calling back means further taps
                            // do nothing until the state changes again.
                            if (loadState != ArticleListFragment.STATE_NORMAL) {
                                setLoadState(ArticleListFragment.STATE_NORMAL);
                                retryListener.onRetry();
                            }
                        }
                    });
                    break;
                case ArticleListFragment.STATE_NO_MORE:
                    loadingHolder.loadingProgress.setImageDrawable(null);
                    loadingHolder.loadingText.setText("没有更多...");
                    loadingHolder.loadingLayout.setOnClickListener(null);

                    // With fewer than 10 articles the "no more" footer is hidden entirely, e.g. 4
                    // articles hide it while 12 still show it.
                    if ((articles != null) && articles.size() < 10) {
                        loadingHolder.loadingLayout.setVisibility(View.GONE);
                        loadingHolder.loadingProgress.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Examples: no articles and NO_MORE give 1 footer row; no articles otherwise give 0; 5
        // articles give 7 rows without a title (pager + 5 + footer) and 6 with one.
        if (articles.size() == 0 && loadState == ArticleListFragment.STATE_NO_MORE) {
            return 1;
        }
        if (articles.size() == 0) return 0;
        return TextUtils.isEmpty(headerTitle) ? articles.size() + 2 : articles.size() + 1;
    }

    public boolean isEmpty() {
        return articles == null || articles.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the footer, checked before the pager, so a list holding only the
        // footer never shows a pager.
        if (getItemCount() - 1 == position) {
            return TYPE_LOADING;
        }

        if (TextUtils.isEmpty(headerTitle) && position == 0) {
            return TYPE_VIEWPAGER;
        }

        return TYPE_ITEM;
    }

    public void appendArticles(ArticleList list) {
        // The row count is taken before adding; the footer sits at endPosition - 1. For example,
        // with 5 articles and no title the footer is at 6; adding 3 inserts rows 6 to 8 and moves
        // the footer to 9.
        int endPosition = getItemCount();
        if (null != list.data) {
            boolean wasEmpty = articles.isEmpty();
            articles.addAll(list.data);
            // New rows are inserted just before the footer row; into an empty list the footer and
            // any pager row come too, so all rows are refreshed. A null list.data adds nothing
            // and sends no notification.
            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(endPosition - 1, list.data.size());
            }
        }
    }

    public void setArticles(ArticleList list) {
        articles.clear();
        // A new list starts with the loading footer rather than the previous error or "no more"
        // state.
        loadState = ArticleListFragment.STATE_NORMAL;
        // notifyDataSetChanged after appending also refreshes the rows when list.data is null.
        appendArticles(list);
        notifyDataSetChanged();
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Only the footer row is rebound for a state change.
        notifyItemChanged(getItemCount() - 1);
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Called when the footer is tapped while it shows the error state.
     */
    public interface RetryListener {
        void onRetry();
    }
}
