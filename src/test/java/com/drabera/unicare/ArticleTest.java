/*
 * Robolectric tests that drive the article screens the way a user would, from the course tab's
 * channel lists, paging and the home feed into an article, then favouriting, commenting, sharing,
 * reporting and the favourites list. The two helpers, article and channelList, open a detail
 * screen or find a channel's list and both block until it has loaded, so each test can assert
 * straight away. Each test signs in or opens Home with its own mobile number. Results between
 * screens are handed over with receiveResult, and toasts are matched with awaitToast, which is why
 * ShadowToast is reset between repeated identical toasts.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.course.ArticleCommentActivity;
import com.drabera.unicare.activity.course.ArticleDetailActivity;
import com.drabera.unicare.activity.course.ArticleReportActivity;
import com.drabera.unicare.activity.me.FavoriteActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article jobs. */
public class ArticleTest extends AppTest {
    /** Opens an article as its list rows do, and waits for it to load. */
    private static ArticleDetailActivity article(String id) throws Exception {
        // The empty title extra and the id are what a list row puts in the intent; the detail
        // screen loads the rest by id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("title", "").putExtra("id", id);
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, intent);
        // The favourite view only gets a click listener once the article has loaded, so this is
        // the load signal; clicking it earlier could hit a view that ignores the tap.
        idleUntil(() -> detail.findViewById(R.id.tv_article_detail_favorite).hasOnClickListeners());
        return detail;
    }

    /** The article list of the course tab's current channel. */
    private static RecyclerView channelList(HomeActivity home, int tab) throws Exception {
        // Fragments hosted by a FragmentPagerAdapter are tagged "android:switcher:<pager
        // id>:<position>", so position 1 of the home pager is the course tab, whose child manager
        // holds one fragment per channel.
        FragmentManager channels = home.fragmentManager.findFragmentByTag("android:switcher:" + R.id.vp_home_content + ":1").getChildFragmentManager();
        String page = "android:switcher:" + R.id.vp_course_list + ":" + tab;
        // The pager creates pages lazily, so both the fragment and its inflated view are waited
        // for before the list is looked up.
        idleUntil(() -> channels.findFragmentByTag(page) != null && channels.findFragmentByTag(page).getView() != null);
        return channels.findFragmentByTag(page).getView().findViewById(R.id.rv_article_list);
    }

    @Test
    public void channelsListTheirOwnArticles() throws Exception {
        HomeActivity home = openHome("13940000011").get();
        click(home, R.id.rb_home_course);
        assertEquals("消息频道", text(home, R.id.tv_base_title));
        RecyclerView first = channelList(home, 0);
        TabLayout tabs = home.findViewById(R.id.tab_course_list);
        assertEquals("健康资讯", tabs.getTabAt(0).getText());
        idleUntil(() -> first.getAdapter().getItemCount() > 0);
        assertEquals("读懂血常规报告", text(row(first, 0), R.id.tv_home_course_title));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The click above selects the second tab, which makes the pager build channel page 1, the
        // one read here.
        RecyclerView second = channelList(home, 1);
        idleUntil(() -> second.getAdapter().getItemCount() == 4);
        View top = row(second, 0);
        assertEquals("睡眠与健康", text(top, R.id.tv_home_course_title));
        top.findViewById(R.id.ll_home_course_item).performClick();
        // Tapping the row only records the start intent; its id extra shows which article the row
        // was bound to.
        assertEquals("A6", awaitStarted(home, ArticleDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void channelPagingEndsOnAShortPage() throws Exception {
        HomeActivity home = openHome("13940000012").get();
        click(home, R.id.rb_home_course);
        RecyclerView list = channelList(home, 0);
        // The count includes the footer row, so eleven here means the first page plus its footer.
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // Scrolling far past the end triggers the next page load.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        // The count grows by two to 13 and the last row, index 12, is the footer, whose text now
        // says no more follow.
        assertEquals("没有更多...", text(row(list, 12), R.id.tv_loading_text));
    }

    @Test
    public void homeArticleOpensWithItsBody() throws Exception {
        HomeActivity home = openHome("13940000013").get();
        row(home.findViewById(R.id.rv_home_home), 7).findViewById(R.id.ll_home_course_item).performClick();
        // The detail is started with the exact intent Home fired, so the extras under test are the
        // row's own.
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, awaitStarted(home, ArticleDetailActivity.class));
        WebView web = detail.findViewById(R.id.wv_article_detail);
        // The body reaches the WebView through loadDataWithBaseURL, which the shadow records; null
        // means the article has not been rendered yet.
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("消息频道", text(detail, R.id.tv_base_title));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>成人每天睡眠7到8小时为宜。</p>"));
        assertEquals("0", text(detail, R.id.tv_article_detail_comment));
    }

    @Test
    public void favouriteTogglesBack() throws Exception {
        signIn("13940000014");
        ArticleDetailActivity detail = article("A2");
        click(detail, R.id.tv_article_detail_favorite);
        awaitToast("已收藏");
        click(detail, R.id.tv_article_detail_favorite);
        awaitToast("已取消收藏");
        detail.onBackPressed();
        // Two toggles bring the favourite back to where it started, and this is the result code
        // the detail sets on back.
        assertEquals(0xff, shadowOf(detail).getResultCode());
    }

    @Test
    public void commentIsPostedListedAndCounted() throws Exception {
        signIn("13940000015");
        ArticleDetailActivity detail = article("A5");
        click(detail, R.id.tv_article_detail_comment);
        Intent intent = awaitStarted(detail, ArticleCommentActivity.class);
        ArticleCommentActivity comments = start(ArticleCommentActivity.class, intent);
        RecyclerView list = comments.findViewById(R.id.rv_article_comment);
        click(comments, R.id.tv_article_comment_send);
        // An empty comment is refused at once, with no network call, so the toast is read without
        // waiting.
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        type(comments, R.id.et_article_comment_edit, "写得很好");
        click(comments, R.id.tv_article_comment_send);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View top = row(list, 0);
        assertEquals("写得很好", text(top, R.id.tv_article_comment_content));
        // The shown author name ends with the same four digits as the signed-in mobile.
        assertEquals("用户0015", text(top, R.id.tv_article_comment_name));
        // Robolectric does not pass results between activities, so the comment screen's result
        // code is fed to the detail by hand, which then reloads its comment count.
        shadowOf(detail).receiveResult(intent, shadowOf(comments).getResultCode(), null);
        idleUntil(() -> "1".equals(text(detail, R.id.tv_article_detail_comment)));
    }

    @Test
    public void shareHandsTheLinkToTheShareSheet() throws Exception {
        ArticleDetailActivity detail = article("A1");
        ((ViewGroup) detail.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        // The share button starts a chooser that wraps the real ACTION_SEND intent as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.app.example/articleInfo/articQueryInfo/A1"));
        assertEquals("春季如何预防流感", send.getStringExtra(Intent.EXTRA_SUBJECT));
        awaitToast("分享成功");
    }

    @Test
    public void favouritesListOpensAndDeletes() throws Exception {
        HomeActivity home = openHome("13940000016").get();
        for (String id : new String[] {"A1", "A3"}) {
            click(article(id), R.id.tv_article_detail_favorite);
            awaitToast("已收藏");
            // Without the reset, the second awaitToast would match the first article's toast.
            ShadowToast.reset();
        }
        click(home, R.id.rb_home_me);
        click(home, R.id.ll_home_me_favorite);
        FavoriteActivity favourites = start(FavoriteActivity.class, awaitStarted(home, FavoriteActivity.class));
        RecyclerView list = favourites.findViewById(R.id.rv_favorite);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is not the A1 article's title, so deleting it leaves only A1, whose title is
        // tapped below.
        assertEquals("读懂血常规报告", text(row(list, 0), R.id.tv_home_course_title));
        swipeDelete(list, 0);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        clickText(row(list, 0), "春季如何预防流感");
        assertEquals("A1", awaitStarted(favourites, ArticleDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void reportLinkOpensTheReportScreen() throws Exception {
        ArticleDetailActivity detail = article("A4");
        click(detail, R.id.tv_article_detail_report);
        ArticleReportActivity report = start(ArticleReportActivity.class, awaitStarted(detail, ArticleReportActivity.class));
        // Only the title is checked; the report screen does not need to load anything to show it.
        assertEquals("举报", text(report, R.id.tv_base_title));
    }
}
