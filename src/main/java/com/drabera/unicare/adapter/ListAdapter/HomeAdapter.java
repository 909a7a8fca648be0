/*
 * Builds the home screen as one scrolling list: seven fixed rows (banner pager, navigation, three
 * section titles, a bundle grid and a doctor calendar), then one row per article. getItemViewType
 * maps positions 0 to 6 to their own view types and all later positions to article rows, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder dispatches on the holder class
 * and fills each row from the lists given to the four setters; each setter redraws the whole list.
 * Clicks reuse one static intent. The navigation button for a general-practice consultation chains
 * a dictionary lookup, a doctor-list request and a chat opening through assignDoctor. Binding
 * casts the context to HomeActivity in several branches, so the adapter must be given a
 * HomeActivity.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.activity.course.ArticleDetailActivity;
import com.drabera.unicare.activity.me.wallet.WalletActivity;
import com.drabera.unicare.adapter.PagerAdapter.BannerPagerAdapter;
import com.drabera.unicare.adapter.PagerAdapter.DoctorPagerAdapter;
import com.drabera.unicare.adapter.ViewHolder.CourseItemHolder;
import com.drabera.unicare.adapter.ViewHolder.HomeBundleHolder;
import com.drabera.unicare.adapter.ViewHolder.HomeCalendarHolder;
import com.drabera.unicare.adapter.ViewHolder.HomeHeaderHolder;
import com.drabera.unicare.adapter.ViewHolder.HomeNavHolder;
import com.drabera.unicare.adapter.ViewHolder.HomeVpHolder;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.article.ArticleList;
import com.drabera.unicare.bean.doctor.ConsultList;
import com.drabera.unicare.bean.home.HomeBanner;
import com.drabera.unicare.bean.home.HomeBundle;
import com.drabera.unicare.bean.home.HomeCalendar;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.ConsultHelper;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.DictCache;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.widget.DoctorCalendarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends BaseListAdapter {
    /**
     * Number of rows before the first article, and also the offset subtracted from a position to
     * get an article index, e.g. position 9 shows articles[2].
     */
    public static final int HEADER_COUNT = 7;
    /**
     * Type values 0 to 6 equal the positions that use them, and the header binding relies on this
     * when it compares a position with these constants.
     */
    private static final int TYPE_VP = 0;
    private static final int TYPE_NAV = 1;
    private static final int TYPE_RECOMMEND_HEADER = 2;
    private static final int TYPE_BUNDLE = 3;
    private static final int TYPE_DOCTOR_HEADER = 4;
    private static final int TYPE_CALENDAR = 5;
    private static final int TYPE_MESSAGE_HEADER = 6;
    private static final int TYPE_COURSE = 7;
    /**
     * Static, so every instance shares it, and each constructor replaces it. Click handlers set
     * the target class and extras on it just before starting.
     */
    private static Intent intent;
    /**
     * 1-based index of the banner whose dot is orange, matching real pager positions 1..size. It
     * is static, so it outlives a recreated adapter, and binding resets it to 1 when it is out of
     * range for the current banners.
     */
    private static int currentBannerIndex = 1;
    private ArrayList<HomeBundle.Data> bundles;
    private ArrayList<HomeBanner.Data> banners;
    private ArrayList<ArticleList.Data> articles;
    private ArrayList<HomeCalendar.Data> calendars;

    public HomeAdapter(Context context) {
        super(context);
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only banners starts non-null, because setBanners fills it in place. The other three
        // lists stay null until their setters run, and binding checks for that.
        banners = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Header types 2, 4 and 6 share one layout, and any unrecognised type falls through to the
        // article row layout.
        switch (viewType) {
            case TYPE_VP:
                viewHolder = new HomeVpHolder(LayoutInflater.
                        from(context).inflate(R.layout.item_home_home_viewpager, parent, false));
                break;
            case TYPE_RECOMMEND_HEADER:
            case TYPE_DOCTOR_HEADER:
            case TYPE_MESSAGE_HEADER:
                viewHolder = new HomeHeaderHolder(LayoutInflater.
                        from(context).inflate(R.layout.item_home_home_header, parent, false));
                break;
            case TYPE_BUNDLE:
                viewHolder = new HomeBundleHolder(LayoutInflater.
                        from(context).inflate(R.layout.item_home_home_bundle, parent, false));
                break;
            case TYPE_CALENDAR:
                viewHolder = new HomeCalendarHolder(LayoutInflater.
                        from(context).inflate(R.layout.item_home_home_calendar, parent, false));
                break;
            case TYPE_NAV:
                viewHolder = new HomeNavHolder(LayoutInflater.
                        from(context).inflate(R.layout.item_home_home_nav, parent, false), context);
                break;
            case TYPE_COURSE:
            default:
                viewHolder = new CourseItemHolder(LayoutInflater.
                        from(context).inflate(R.layout.item_home_course_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeVpHolder) {
            // Marked non-recyclable, so RecyclerView keeps this holder, with its pager and page
            // listener, instead of reusing it for another position.
            holder.setIsRecyclable(false);
            final HomeVpHolder vpHolder = (HomeVpHolder) holder;
            // The offline notice is updated before the empty check, so it is shown or hidden even
            // when no banners have arrived.
            if (NetUtils2.isNetworkAvailable(context)) {
                vpHolder.bannerNetwork.setVisibility(View.GONE);
            } else {
                vpHolder.bannerNetwork.setVisibility(View.VISIBLE);
            }
            if (banners == null || banners.size() == 0) {
                return;
            }
            // Clamps the stored index into 1..size, e.g. with 3 banners a stored 5 becomes 1.
            if (currentBannerIndex < 1 || currentBannerIndex > banners.size()) {
                currentBannerIndex = 1;
            }
            // One dot per banner, 4 dp apart except after the last one; dot i is orange when i
            // equals currentBannerIndex - 1.
            for (int i = 0; i < banners.size(); i++) {
                ImageView dotView = new ImageView(context);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != banners.size() - 1) {
                    params.rightMargin = DensityUtil.dp2px(4, context);
                }
                dotView.setLayoutParams(params);
                if (i == currentBannerIndex - 1) {
                    dotView.setImageResource(R.mipmap.home_banner_dot_orange);
                } else {
                    dotView.setImageResource(R.mipmap.home_banner_dot_gray);
                }
                vpHolder.bannerIndicator.addView(dotView);
            }
            vpHolder.bannerPager.setAdapter(new BannerPagerAdapter(context, banners));
            // Starts on the remembered banner; valid values 1..size are the real pages handled by
            // the listener below.
            vpHolder.bannerPager.setCurrentItem(currentBannerIndex);
            vpHolder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // With 3 banners, position 0 lights dot 2, position 4 lights dot 0, and positions
                // 1 to 3 light dots 0 to 2.
                @Override
                public void onPageSelected(int position) {
                    // Pages 0 and size + 1 are the wrap-around pages around the real banners
                    if (position == 0) {
                        ((ImageView) vpHolder.bannerIndicator.getChildAt(0)).
                                setImageResource(R.mipmap.home_banner_dot_gray);
                        ((ImageView) vpHolder.bannerIndicator.
                                getChildAt(banners.size() - 1)).setImageResource(R.mipmap.home_banner_dot_orange);
                    } else if (banners.size() + 1 == position) {
                        ((ImageView) vpHolder.bannerIndicator.getChildAt(banners.size() - 1)).
                                setImageResource(R.mipmap.home_banner_dot_gray);
                        ((ImageView) vpHolder.bannerIndicator.getChildAt(0)).
                                setImageResource(R.mipmap.home_banner_dot_orange);
                    } else {
                        // previousIndex keeps the previous page so its dot turns gray before the
                        // new one turns orange. Example: moving from page 1 to page 2 grays dot 0
                        // and colours dot 1. The wrap-around branches above leave
                        // currentBannerIndex unchanged.
                        int previousIndex = currentBannerIndex;
                        // Assigned before the dots are recoloured, because the orange dot is
                        // looked up through the updated field.
                        currentBannerIndex = position;
                        ((ImageView) vpHolder.bannerIndicator.getChildAt(previousIndex - 1)).
                                setImageResource(R.mipmap.home_banner_dot_gray);
                        ((ImageView) vpHolder.bannerIndicator.getChildAt(currentBannerIndex - 1)).
                                setImageResource(R.mipmap.home_banner_dot_orange);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else if (holder instanceof HomeBundleHolder) {

            // Each bundle's sort value picks one of four fixed slots: 1 left, 2 right top, 3 and 4
            // the two right-bottom cells. Other values are ignored, and when two bundles share a
            // value the later one overwrites the slot.
            HomeBundleHolder bundleHolder = (HomeBundleHolder) holder;
            if (bundles != null)
                for (final HomeBundle.Data data : bundles) {
                    // Captures this bundle's commodity id, so a tap opens its detail page in
                    // MODE_DETAIL.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", BundleDetailActivity.MODE_DETAIL);
                            bundle.putString("id", data.commodityId);
                            // putExtras merges into the shared intent, so the mode and id keys are
                            // overwritten on every tap.
                            intent.putExtras(bundle);
                            intent.setClass(context, BundleDetailActivity.class);
                            context.startActivity(intent);
                        }
                    };
                    switch (data.sort) {
                        case 1:
                            bundleHolder.leftNameView.setText(data.commodityName);
                            // The price is formatted with thousands separators and prefixed by a
                            // currency sign and a space.
                            bundleHolder.leftPriceView.setText("\uffe5 ".
                                    concat(NumberFormatUtil.formatThousands(data.price)));
                            bundleHolder.leftLayout.setOnClickListener(onClickListener);
                            Glide.with(context).load(NetUtils2.toImageUrl(data.photoURL)).
                                    placeholder(R.mipmap.placeholder_home_bundle_l).into(bundleHolder.leftImage);
                            break;
                        case 2:
                            bundleHolder.rightTopNameView.setText(data.commodityName);
                            bundleHolder.rightTopPriceView.setText("\uffe5 ".
                                    concat(NumberFormatUtil.formatThousands(data.price)));
                            bundleHolder.rightTopLayout.setOnClickListener(onClickListener);
                            Glide.with(context).load(NetUtils2.toImageUrl(data.photoURL)).
                                    placeholder(R.mipmap.placeholder_home_bundle_rt).into(bundleHolder.rightTopImage);
                            break;
                        case 3:
                            bundleHolder.rightBottom1NameView.setText(data.commodityName);
                            bundleHolder.rightBottom1PriceView.setText("\uffe5 ".
                                    concat(NumberFormatUtil.formatThousands(data.price)));
                            bundleHolder.rightBottom1Layout.setOnClickListener(onClickListener);
                            Glide.with(context).load(NetUtils2.toImageUrl(data.photoURL)).
                                    placeholder(R.mipmap.placeholder_home_bundle_rb).into(bundleHolder.rightBottom1Image);
                            break;
                        case 4:
                            bundleHolder.rightBottom2NameView.setText(data.commodityName);
                            bundleHolder.rightBottom2PriceView.setText("\uffe5 ".
                                    concat(NumberFormatUtil.formatThousands(data.price)));
                            bundleHolder.rightBottom2Layout.setOnClickListener(onClickListener);
                            Glide.with(context).load(NetUtils2.toImageUrl(data.photoURL)).
                                    placeholder(R.mipmap.placeholder_home_bundle_rb).into(bundleHolder.rightBottom2Image);
                            break;
                    }
                }
        } else if (holder instanceof HomeCalendarHolder) {
            // The holder's pager is cast to DoctorCalendarView, so the calendar layout must supply
            // that view type.
            DoctorCalendarView calendarView = (DoctorCalendarView) ((HomeCalendarHolder) holder).pager;
            if (calendars != null) {
                // Uses the fragment manager exposed by HomeActivity; a new pager adapter is
                // created on each bind of this row.
                calendarView.setAdapter(new DoctorPagerAdapter(((HomeActivity) context).
                        fragmentManager, calendars));
                // Keeps every calendar page alive and opens on the middle page without animation,
                // e.g. 7 entries open on index 3.
                calendarView.setOffscreenPageLimit(calendars.size());
                calendarView.setCurrentItem(calendars.size() / 2, false);
                calendarView.setPageMargin(DensityUtil.dp2px(8, context));
            }
        } else if (holder instanceof HomeHeaderHolder) {
            // Comparing a position with type constants works because the header types equal their
            // positions. The first two headers hide the "more" view and clear any listener left
            // from earlier binds; only the message header shows it.
            if (position == TYPE_RECOMMEND_HEADER) {
                ((HomeHeaderHolder) holder).titleView.setText("推荐套餐");
                ((HomeHeaderHolder) holder).moreView.setVisibility(View.INVISIBLE);
                ((HomeHeaderHolder) holder).titleLayout.setOnClickListener(null);
            } else if (position == TYPE_DOCTOR_HEADER) {
                ((HomeHeaderHolder) holder).titleView.setText("出诊信息");
                ((HomeHeaderHolder) holder).moreView.setVisibility(View.INVISIBLE);
                ((HomeHeaderHolder) holder).titleLayout.setOnClickListener(null);
            } else if (position == TYPE_MESSAGE_HEADER) {
                ((HomeHeaderHolder) holder).titleView.setText("消息频道");
                ((HomeHeaderHolder) holder).moreView.setVisibility(View.VISIBLE);
                ((HomeHeaderHolder) holder).titleLayout.setOnClickListener(new View.OnClickListener() {
                    // Tapping the message header switches HomeActivity to tab 1.
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity) context).switchTab(1);
                    }
                });
            }
        } else if (holder instanceof CourseItemHolder) {
            final CourseItemHolder courseHolder = (CourseItemHolder) holder;
            if (articles != null) {
                // Position minus HEADER_COUNT gives the article index, e.g. position 7 is
                // articles[0].
                final ArticleList.Data article = articles.get(position - HEADER_COUNT);
                String title;
                // Titles longer than 13 characters are cut to 13 and followed by "...", so a
                // 20-character title is shown as 16 characters.
                if (article.title.length() > 13) {
                    title = article.title.substring(0, 13).concat("...");
                } else {
                    title = article.title;
                }
                Glide.with(context).load(NetUtils2.toImageUrl(article.photoURL)).
                        placeholder(R.mipmap.placeholder_article_image).into(courseHolder.imageView);
                courseHolder.titleView.setText(title);
                courseHolder.peekView.setText(article.summary);
                courseHolder.dateView.setText(DateUtil.shortenDateTime(article.createOn));
                courseHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the article with its full, untruncated title and its id.
                        intent.setClass(context, ArticleDetailActivity.class);
                        intent.putExtra("title", article.title);
                        intent.putExtra("id", article.articId);
                        context.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof HomeNavHolder) {
            final HomeNavHolder navHolder = (HomeNavHolder) holder;
            // The activity is captured for the asynchronous callbacks below, which touch the UI
            // only while it is not finishing.
            final HomeActivity activity = (HomeActivity) context;
            navHolder.fourthTopNavView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the consultation dictionary, or uses it if already loaded, and looks
                    // for the general-practice key. Its value is passed to assignDoctor as the
                    // department. A missing key or a load error shows the same retry toast.
                    DictCache.getDictOrLoad(DictCache.ROOT_ID_CONSULT, new DictCache.DictCallback() {
                        @Override
                        public void onSuccess(Map<String, String> dicts) {
                            if (activity != null && !activity.isFinishing()) {
                                for (Map.Entry<String, String> stringStringEntry : dicts.entrySet()) {
                                    if ("全科".equals(stringStringEntry.getKey())) {
                                        assignDoctor(activity, stringStringEntry.getValue());
                                        return;
                                    }
                                }
                                Toast.makeText(activity, "查询科室信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String err) {
                            if (activity != null && !activity.isFinishing()) {
                                Toast.makeText(activity, "查询科室信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            navHolder.thirdBottomNavView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the wallet screen with the sum HomeActivity reports at the moment of
                    // the tap.
                    intent.setClass(context, WalletActivity.class).
                            putExtra("mode", WalletActivity.MODE_WALLET).putExtra("number", activity.getWalletSum());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header rows are always counted, so with no articles the list still shows seven rows.
        return articles == null ? HEADER_COUNT : articles.size() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position) {
            case 0:
                type = TYPE_VP;
                break;
            case 1:
                type = TYPE_NAV;
                break;
            case 2:
                type = TYPE_RECOMMEND_HEADER;
                break;
            case 3:
                type = TYPE_BUNDLE;
                break;
            case 4:
                type = TYPE_DOCTOR_HEADER;
                break;
            case 5:
                type = TYPE_CALENDAR;
                break;
            case 6:
                type = TYPE_MESSAGE_HEADER;
                break;
            default:
                type = TYPE_COURSE;
        }
        return type;
    }

    /**
     * Keeps the caller's list by reference, as setArticles and setCalendars do, and redraws all
     * rows, including the banner row.
     */
    public void setBundles(ArrayList<HomeBundle.Data> bundles) {
        this.bundles = bundles;
        notifyDataSetChanged();
    }

    public void setBanners(ArrayList<HomeBanner.Data> banners) {
        // Copies the entries into the adapter's own list, so later changes to the argument do not
        // reach the adapter; a null argument throws in the loop.
        this.banners.clear();
        for (HomeBanner.Data banner : banners) {
            this.banners.add(banner);
        }
        notifyDataSetChanged();
    }

    public void setArticles(ArrayList<ArticleList.Data> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void setCalendars(ArrayList<HomeCalendar.Data> calendars) {
        this.calendars = calendars;
        notifyDataSetChanged();
    }

    /**
     * Requests the doctors of the given department, filters them, picks one and opens a chat with
     * that doctor. A progress indicator is shown first, and the success and error paths both hide
     * it.
     */
    private void assignDoctor(final HomeActivity activity, String departments) {
        activity.showProgress("正在分配医师…");
        JSONObject object = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever the object
        // holds.
        try {
            object.put("departments", departments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_APPDOCTORLIST", object,
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        String json = jsonObject.toString();
                        // The first progress indicator is hidden before parsing, so it is cleared
                        // whatever the response says.
                        activity.hideProgress();
                        ConsultList consultList = GsonUtil.fromJson(json, ConsultList.class);
                        // Any success value other than 1 shows the server's errorInfo instead.
                        if (1 == consultList.success) {
                            String mobilePhone = PreferenceHelper.getString("ease_name", null);
                            // Keep only online general practitioners other than the current user
                            if (consultList.data != null)
                            for (Iterator<ConsultList.Data> iterator = consultList.data.iterator(); iterator.hasNext(); ) {
                                ConsultList.Data data = iterator.next();
                                // Removes doctors whose onlineStatus is 0 or whose department is
                                // not general practice. It then removes any doctor whose userName
                                // contains the stored "ease_name" value; with no stored value,
                                // nobody is removed on that ground. Iterator.remove is used
                                // because the list changes while it is being walked.
                                if (data.onlineStatus == 0 || !"全科".equals(data.departments)) {
                                    iterator.remove();
                                } else {
                                    if (TextUtils.isEmpty(mobilePhone) || !data.userName.contains(mobilePhone)) {
                                        continue;
                                    }
                                    iterator.remove();
                                }
                            }
                            // An empty list after filtering, like a null one, shows the no-doctor
                            // toast and opens no chat.
                            if (consultList.data == null || consultList.data.size() == 0) {
                                Toast.makeText(context, "当前无在线全科医师", Toast.LENGTH_SHORT).show();
                            } else {
                                // Random index in 0..size-1, e.g. 3 doctors give 0, 1 or 2. It is
                                // replaced when the last consulted doctor is still in the filtered
                                // list.
                                int index = (int) (Math.random() * consultList.data.size());
                                ConsultList.Data data = consultList.data.get(index);
                                // The last-consulted id is stored per user, under a fixed prefix
                                // followed by the stored userID.
                                String lastConsultDocId = PreferenceHelper.getString("last_consult_doc_id" + PreferenceHelper.getString("userID", ""), null);
                                // Prefer the doctor consulted last time if still available
                                if (!TextUtils.isEmpty(lastConsultDocId)) {
                                    for (ConsultList.Data doctor : consultList.data) {
                                        if (lastConsultDocId.equals(doctor.doctorId)) {
                                            data = doctor;
                                            break;
                                        }
                                    }
                                }
                                // Hidden by every listener callback except onAfterStartChat, and only
                                // while the activity is not finishing.
                                activity.showProgress("请稍等");
                                // Casts the context to BaseActivity. The online flag is true only
                                // for onlineStatus 1, so other non-zero statuses that passed the
                                // filter are sent as false.
                                ConsultHelper.openChatWithDoctor(((BaseActivity) context),
                                        data.doctorId, data.name, data.userName,
                                        data.onlineStatus == 1, 0, new ConsultHelper.ChatIntentListener() {
                                            @Override
                                            public void onBeforeStartChat(Intent chatIntent) {
                                                if (!activity.isFinishing()) {
                                                    activity.hideProgress();
                                                }
                                            }

                                            @Override
                                            public void onError(String err) {
                                                if (!activity.isFinishing()) {
                                                    activity.hideProgress();
                                                }
                                            }

                                            @Override
                                            public void onAfterStartChat(Intent chatIntent) {

                                            }
                                        }, new ConsultHelper.ConsultDialogListener() {
                                            @Override
                                            public void onNotConfirmed(List<String> allItems, List<String> selectedItems) {
                                                if (!activity.isFinishing()) {
                                                    activity.hideProgress();
                                                }
                                            }

                                            @Override
                                            public void onConfirmed(List<String> allItems, List<String> selectedItems) {
                                                if (!activity.isFinishing()) {
                                                    activity.hideProgress();
                                                }
                                            }

                                            @Override
                                            public void onQueryFailed() {
                                                if (!activity.isFinishing()) {
                                                    activity.hideProgress();
                                                }
                                            }
                                        });
                            }

                        } else {
                            Toast.makeText(context, consultList.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError err) {
                        // A network failure shows the generic network-error string and hides the
                        // progress indicator.
                        Toast.makeText(context, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        activity.hideProgress();
                    }
                });
    }
}
