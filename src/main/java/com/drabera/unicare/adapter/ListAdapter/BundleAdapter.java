/*
 * Builds a fixed three-row detail page for a package, choosing rows and data from the type given
 * to the constructor. Types 0, 2 and 4 read a BundleDetail.Data set by setBundleDetail and show a
 * profile row, grouped items and cautions. Types 6 and 7 read a PhyDetail.Data set by setPhyDetail
 * and show a profile row, a collapsible item list and cautions. Any other type shows a profile row
 * and two caution rows, none of which bind data. getItemViewType maps each position to a holder
 * class, and onBindViewHolder picks its branch by that holder's class; setSelectedCount and
 * OnCommodityClickListener serve the grouped-items row.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.BundleCautionHolder;
import com.drabera.unicare.adapter.ViewHolder.BundleDetailHolder;
import com.drabera.unicare.adapter.ViewHolder.BundleProfileHolder;
import com.drabera.unicare.adapter.ViewHolder.PhyDetailHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.carecenter.BundleDetail;
import com.drabera.unicare.bean.carecenter.PhyDetail;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.widget.BundleItem;
import com.drabera.unicare.widget.ExpandableLayout;
import com.drabera.unicare.widget.PhyItem;

public class BundleAdapter extends BaseListAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they are
     * separate from the page type held in the type field.
     */
    private static final int TYPE_PROFILE = 0;
    private static final int TYPE_DETAIL = 1;
    private static final int TYPE_PHY = 2;
    private static final int TYPE_CAUTION = 3;

    private BundleDetail.Data bundleDetail;
    private PhyDetail.Data phyDetail;
    /**
     * Count of extra item groups shown in the add link's text; the count appears only when it is
     * above zero.
     */
    private int selectedCount;

    private OnCommodityClickListener listener;
    /**
     * Page type fixed in the constructor; it decides which data object and which middle row each
     * position uses.
     */
    private int type;

    public interface OnCommodityClickListener {
        void onCommodityClick(String commodityId);
    }

    public BundleAdapter(Context context, int type, OnCommodityClickListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PROFILE:
                return new BundleProfileHolder(LayoutInflater.from(context).inflate(R.layout.item_bundle_profile, parent, false));
            case TYPE_DETAIL:
                return new BundleDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_bundle_detail, parent, false));
            case TYPE_PHY:
                return new PhyDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_bundle_detail_phy, parent, false));
            case TYPE_CAUTION:
                return new BundleCautionHolder(LayoutInflater.from(context).inflate(R.layout.item_bundle_caution, parent, false));
        }
        // Unknown view types fall back to the caution layout, so a holder is always returned.
        return new BundleCautionHolder(LayoutInflater.from(context).inflate(R.layout.item_bundle_caution, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BundleProfileHolder) {
            final BundleProfileHolder profileHolder = (BundleProfileHolder) holder;
            switch (type) {
                // types backed by BundleDetail
                case 0:
                case 2:
                case 4:
                    if (bundleDetail != null) {
                        // storeName is passed to concat, which throws on a null argument, so the
                        // loaded detail needs a non-null storeName.
                        profileHolder.hospitalView.setText("服务机构：".concat(bundleDetail.storeName));
                        profileHolder.genderView.setText("适用性别：".concat(formatSex(bundleDetail.applicablesex)));
                        // A null validityTime is shown as unlimited; otherwise the
                        // DateUtil.getDatePart result is shown, followed by the month unit.
                        if (bundleDetail.validityTime == null) {
                            profileHolder.dueView.setText("套餐有效期：不限");
                        } else {
                            profileHolder.dueView.setText("套餐有效期：".concat(DateUtil.getDatePart(bundleDetail.validityTime)).concat("个月"));
                        }
                        profileHolder.priceView.setText("现价：".concat(NumberFormatUtil.formatThousands(bundleDetail.price)).concat("元"));
                    }
                    break;
                // types backed by PhyDetail
                case 6:
                case 7:
                    if (phyDetail != null) {
                        profileHolder.hospitalView.setText("服务机构：".concat(phyDetail.storeName));
                        profileHolder.genderView.setText("适用性别：".concat(formatSex(phyDetail.applicablesex)));
                        if (phyDetail.validityTime == null) {
                            profileHolder.dueView.setText("套餐有效期：不限");
                        } else {
                            profileHolder.dueView.setText("套餐有效期：".concat(DateUtil.getDatePart(phyDetail.validityTime)).concat("个月"));
                        }
                        profileHolder.priceView.setText("现价：".concat(NumberFormatUtil.formatThousands(phyDetail.price)).concat("元"));
                    }
                    break;
            }
        } else if (holder instanceof BundleDetailHolder) {
            BundleDetailHolder bundleDetailHolder = (BundleDetailHolder) holder;
            if (bundleDetail != null && bundleDetail.team != null) {
                // A recycled holder keeps its old group views, so they are cleared before the list
                // is rebuilt.
                bundleDetailHolder.itemLayout.removeAllViews();
                // Full-width, one-pixel-high params shared by every divider added in the loop.
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                for (int i = 0; i < bundleDetail.team.size(); i++) {
                    com.drabera.unicare.widget.BundleItem bundleItem = new com.drabera.unicare.widget.BundleItem(context);
                    // team and singleitem are read by the same index, so singleitem needs at least
                    // as many entries as team.
                    bundleItem.setGroupData(bundleDetail.team.get(i), bundleDetail.singleitem.get(i));
                    bundleDetailHolder.itemLayout.addView(bundleItem);
                    // Dividers go only between entries, so three groups add: group, divider,
                    // group, divider, group.
                    if (i < bundleDetail.team.size() - 1) {
                        View divider = new View(context);
                        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_divider));
                        bundleDetailHolder.itemLayout.addView(divider, dividerParams);
                    }
                }
            }
            // With selectedCount 2 the text gets the suffix "(已添加2项)"; with zero or less it is the
            // base sentence alone.
            String addSentence = selectedCount > 0 ? "搭配其他体检单项组".concat("(已添加" + selectedCount + "项)") : "搭配其他体检单项组";

            SpannableString addString = new SpannableString(addSentence);
            // The underline and the orange colour both cover the whole text, from index 0 to its
            // length.
            addString.setSpan(new UnderlineSpan(), 0, addString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            addString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_orange)), 0, addString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            bundleDetailHolder.addView.setText(addString);
            bundleDetailHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bundleDetail is read at click time. listener has no null check, so the
                    // constructor needs a non-null one. A tap before bundleDetail is set does
                    // nothing.
                    if (bundleDetail != null) {
                        listener.onCommodityClick(bundleDetail.commodityId);
                    }
                }
            });
        } else if (holder instanceof PhyDetailHolder) {
            final PhyDetailHolder phyHolder = (PhyDetailHolder) holder;
            if (phyDetail != null && phyDetail.itemjg != null) {
                // The expand link shows only when there are more than three entries, since only
                // those spill into the collapsed area.
                if (3 >= phyDetail.itemjg.size()) {
                    phyHolder.expandText.setVisibility(View.GONE);
                } else {
                    phyHolder.expandText.setVisibility(View.VISIBLE);
                }
                // Both containers are cleared because a recycled holder keeps the views added in
                // an earlier bind.
                phyHolder.layout.removeAllViews();
                phyHolder.moreLayout.removeAllViews();
                for (int i = 0; i < phyDetail.itemjg.size(); i++) {
                    // Null entries are skipped but still use up their index. With four entries
                    // where the second is null, the top area gets two items and the hidden area
                    // one.
                    if (phyDetail.itemjg.get(i) == null) {
                        continue;
                    }
                    PhyDetail.Phy phy = phyDetail.itemjg.get(i);
                    String key = phy.commodityName;
                    String value = phy.remark;
                    PhyItem phyItem = new PhyItem(context);
                    phyItem.setData(key, value);
                    // Indexes 0 to 2 go to the always-visible layout; index 3 and later go to
                    // moreLayout inside the expandable area.
                    if (2 >= i) {
                        phyHolder.layout.addView(phyItem);
                    } else {
                        phyHolder.moreLayout.addView(phyItem);
                    }
                }
            }
            // Header taps are turned off, so the area opens and closes only through expandText.
            phyHolder.expandableLayout.setHeaderClickable(false);
            phyHolder.expandableLayout.setOnStateChangeListener(new ExpandableLayout.OnStateChangeListener() {
                @Override
                public void onStateChanged(ExpandableLayout layout, boolean isOpen) {
                    // The link text follows the state: it offers to collapse when the area is open
                    // and to expand all when it is closed.
                    phyHolder.expandText.setText(isOpen ? "收起" : "全部展开");
                }
            });
            phyHolder.expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getOpened decides the direction, so each tap toggles the area.
                    if (phyHolder.expandableLayout.getOpened()) {
                        phyHolder.expandableLayout.collapse();
                    } else {
                        phyHolder.expandableLayout.expand();
                    }
                }
            });
        } else if (holder instanceof BundleCautionHolder) {
            BundleCautionHolder cautionHolder = (BundleCautionHolder) holder;
            // Uses the same type split as the profile row; any other type leaves the caution text
            // unset.
            switch (type) {
                case 0:
                case 2:
                case 4:
                    if (bundleDetail != null) {
                        cautionHolder.cautionView.setText(bundleDetail.attention);
                    }
                    break;
                case 6:
                case 7:
                    if (phyDetail != null) {
                        cautionHolder.cautionView.setText(phyDetail.attention);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always three rows: the profile, the type-dependent middle row and the cautions.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_PROFILE;
            case 1:
                // For types other than 0, 2, 4, 6 and 7, the middle row also becomes a caution
                // row.
                switch (type) {
                    case 0:
                    case 2:
                    case 4:
                        return TYPE_DETAIL;
                    case 6:
                    case 7:
                        return TYPE_PHY;
                    default:
                        return TYPE_CAUTION;
                }
            case 2:
                return TYPE_CAUTION;
        }
        // Reached only for positions past 2, which getItemCount never produces.
        return TYPE_PROFILE;
    }

    public void setBundleDetail(BundleDetail.Data bundleDetail) {
        this.bundleDetail = bundleDetail;
        notifyDataSetChanged();
    }

    public void setPhyDetail(PhyDetail.Data phyDetail) {
        this.phyDetail = phyDetail;
        notifyDataSetChanged();
    }

    private String formatSex(String gender) {
        String resultGender = "";
        // TextUtils.isEmpty treats null as empty, so null, "" and "0" all mean no restriction.
        if (TextUtils.isEmpty(gender) || gender.equals("0")) {
            resultGender = "不限";
        } else if (TextUtils.equals("1", gender)) {
            resultGender = "男";
        } else if (TextUtils.equals("2", gender)) {
            resultGender = "女";
        }
        // Any code other than "0", "1" or "2" yields an empty string, leaving the gender label
        // without a value.
        return resultGender;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        // Only row 1 is redrawn, since the count appears only in the grouped-items row's add link.
        notifyItemChanged(1);
    }
}
