/*
 * Shows the details of one gift card in a two-row list. Position 0 is the content row: it shows
 * the card's value, its validity period, and one line per commodity with a clickable, underlined
 * name and a price. Position 1 is the caution row: it shows every commodity's attention notes
 * joined into one text. Both rows read from the CardInfo passed to the constructor. Clicking a
 * commodity name opens BundleDetailActivity through a single Intent that is created once and
 * reused for every click.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.CardDetailCautionHolder;
import com.drabera.unicare.adapter.ViewHolder.CardDetailContentHolder;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.wallet.CardDetail;
import com.drabera.unicare.bean.wallet.CardInfo;

public class CardDetailAdapter extends BaseListAdapter {

    /**
     * View-type keys: the content row uses TYPE_CONTENT and every other row uses TYPE_CAUTION.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_CAUTION = 1;

    private CardInfo cardInfo;
    /**
     * Built once with FLAG_ACTIVITY_NEW_TASK so startActivity works even when context is not an
     * Activity. Each click overwrites its target class and its "mode" and "id" extras.
     */
    private Intent intent;

    public CardDetailAdapter(Context context, CardInfo cardInfo) {
        super(context);
        this.cardInfo = cardInfo;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount is fixed at 2, so there is exactly one content row followed by one caution
        // row.
        return position == 0 ? TYPE_CONTENT : TYPE_CAUTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CONTENT:
                return new CardDetailContentHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_card_detail_content, parent, false));
            case TYPE_CAUTION:
                return new CardDetailCautionHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_card_detail_caution, parent, false));
        }
        // This is reached only for view types that getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardDetailContentHolder) {

            final CardDetailContentHolder contentHolder = (CardDetailContentHolder) holder;
            // The price line is a fixed label, then String.valueOf(kindCost), then a unit suffix.
            // For example, a kindCost of 300 puts "300" between the label and the suffix.
            String priceText = "\u793c\u5361\u4ef7\u503c\uff1a" + String.valueOf(cardInfo.kindCost) + "\u5143";
            // A null expiryDate shows a fixed "no limit" style word instead of a date.
            String period = cardInfo.expiryDate == null ? "\u4e0d\u9650" : cardInfo.expiryDate;
            String validText = "\u5957\u9910\u6709\u6548\u671f\uff1a" + period;
            contentHolder.priceView.setText(priceText);
            contentHolder.validView.setText(validText);

            // Each commodity gets its own horizontal row, appended to the holder's bundleLayout
            // below the price and validity lines.
            for (final CardDetail.Info info:cardInfo.commodityInfoList) {
                LinearLayout itemLayout = new LinearLayout(context);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 16dp left indent is converted to pixels for the current screen density
                // before it is used as a margin.
                lp.setMargins(DensityUtil.dp2px(16, context), 0, 0, 0);
                itemLayout.setLayoutParams(lp);

                TextView bundleView = new TextView(context);
                SpannableString orderBundle = new SpannableString(info.commodityName);
                // The orange colour and the underline cover the whole name, from 0 to length(), so
                // the name reads as a link.
                orderBundle.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_orange)),
                        0, orderBundle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                orderBundle.setSpan(
                        new UnderlineSpan(), 0, orderBundle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                bundleView.setText(orderBundle);

                bundleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mode stays -1 for any commodityType other than "1" or "4". A switch on a
                        // String calls equals, so commodityType must not be null.
                        int mode = -1;
                        Bundle bundle = new Bundle();
                        switch (info.commodityType) {
                            case "1":
                                mode = BundleDetailActivity.MODE_CHECK;
                                break;
                            case "4":
                                mode = BundleDetailActivity.MODE_PHY_JG;
                                break;
                        }
                        bundle.putInt("mode", mode);
                        bundle.putString("id", info.commodityId);
                        // putExtras merges into the shared intent, so the "mode" and "id" values
                        // written on this click replace the ones from the previous click.
                        intent.setClass(context, BundleDetailActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                // A weight of 1 makes the name take up the leftover width, which pushes the price
                // view to the right end of the row.
                LinearLayout.LayoutParams bundleLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                bundleView.setLayoutParams(bundleLp);

                TextView priceView = new TextView(context);
                String price = String.valueOf(info.price) + "\u5143";
                priceView.setText(price);
                LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // An 8dp gap separates the price from the name.
                priceLp.setMargins(DensityUtil.dp2px(8, context), 0, 0, 0);
                priceView.setLayoutParams(priceLp);

                itemLayout.addView(bundleView);
                itemLayout.addView(priceView);
                contentHolder.bundleLayout.addView(itemLayout);
            }
        } else if (holder instanceof CardDetailCautionHolder) {
            CardDetailCautionHolder cautionHolder = (CardDetailCautionHolder) holder;
            // Each commodity adds "name:\n" followed by its attention text and "\n". For example,
            // commodities A and B give "A:\n<a>\nB:\n<b>\n".
            StringBuilder caution = new StringBuilder();
            for (CardDetail.Info info:cardInfo.commodityInfoList
                    ) {
                caution.append(info.commodityName + ":\n" + info.attention + "\n");
                // The text is set after every append, so the last pass shows all entries. If the
                // list is empty, the view keeps whatever text it already had.
                cautionHolder.cautionView.setText(caution.toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is constant because the content and caution rows each summarise the whole
        // commodity list.
        return 2;
    }
}
