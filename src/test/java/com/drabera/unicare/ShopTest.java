package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.unicare.activity.check.BundleAddActivity;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.activity.check.CareCenterDetailActivity;
import com.drabera.unicare.activity.check.StoreActivity;
import com.drabera.unicare.activity.me.order.OrderConfirmActivity;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.fragment.CareCenterListFragment;
import com.drabera.unicare.util.ShoppingCartUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Care centers, bundles, cart, orders and payment: SHOP-1 to SHOP-19. */
public class ShopTest extends AppTest {

    // SHOP-1
    @Test
    public void storeListFiltersByCityAndTextAndOpensAStore() throws Exception {
        StoreActivity stores = start(StoreActivity.class, new Intent()
                .putExtra("store_activity_title", "体检中心").putExtra("title", "体检中心详情").putExtra("tab", 0));
        RecyclerView list = stores.findViewById(R.id.rv_store);
        idleUntil(() -> count(list) == 2);
        type(stores, R.id.et_store_search, "朝阳");
        idleUntil(() -> count(list) == 1 && "北京朝阳体检中心".equals(text(shown(list, 0), R.id.tv_list_item_store_title)));

        click(stores, R.id.fl_sp_container);
        pick(2);
        idleUntil(() -> count(list) == 1 && "海口健康管理中心".equals(text(shown(list, 0), R.id.tv_list_item_store_title)));
        row(list, 0).findViewById(R.id.ll_list_item_store_container).performClick();
        Intent detail = awaitStarted(stores, CareCenterDetailActivity.class);
        assertEquals("S2", detail.getStringExtra("id"));
        assertEquals("体检中心详情", detail.getStringExtra("title"));
    }

    // SHOP-2
    @Test
    public void careCenterShowsTheStoreItsBundlesAndARunningTotal() throws Exception {
        CareCenterDetailActivity center = openCareCenter("S1", 0);
        assertEquals("010-55501234", text(center, R.id.tv_carecenter_phone));
        assertEquals("08:00 - 17:00", text(center, R.id.tv_carecenter_time));
        assertEquals("北京朝阳体检中心", text(center, R.id.tv_base_title));
        RecyclerView exams = bundleList(center, 0);
        assertEquals("基础体检套餐", text(row(exams, 0), R.id.tv_carecenter_list_name));
        check(row(exams, 0));
        check(row(exams, 1));
        assertEquals("总价 ￥680.0", text(center, R.id.tv_carecenter_sum));

        click(center, R.id.rb_carecenter_guide);
        RecyclerView guides = bundleList(center, 1);
        assertEquals("高血压健康指导", text(row(guides, 0), R.id.tv_carecenter_list_name));
        row(guides, 0).findViewById(R.id.ll_carecenter_list_item).performClick();
        Intent bundle = awaitStarted(center, BundleDetailActivity.class);
        assertEquals(6, bundle.getIntExtra("mode", -1));
        assertEquals("C4", bundle.getStringExtra("id"));

        click(center, R.id.rb_carecenter_manual);
        idleUntil(() -> "体检前一天晚上10点后请禁食。".equals(text(center, R.id.tv_carecenter_manual)));
    }

    // SHOP-3
    @Test
    public void selectedBundlesGoToTheCart() throws Exception {
        CareCenterDetailActivity center = openCareCenter("S1", 0);
        click(center, R.id.tv_carecenter_add_cart);
        awaitToast("请选择需要添加的项目！");
        check(row(bundleList(center, 0), 1));
        click(center, R.id.tv_carecenter_add_cart);
        awaitToast("添加成功");
        ArrayList<BundleItem> cart = ShoppingCartUtil.getCart();
        assertEquals(1, cart.size());
        assertEquals("C2", cart.get(0).bundleID);
        assertEquals("北京朝阳体检中心", cart.get(0).storeName);
        assertEquals(1, cart.get(0).type);
        assertEquals("1", text(center, R.id.tv_shopping_cart_count));
    }

    // SHOP-4
    @Test
    public void bundleDetailShowsTheBundleAndLeadsToCartCheckoutAndStore() throws Exception {
        BundleDetailActivity detail = openBundle(0, "C1");
        assertEquals("北京朝阳体检中心 提供", text(detail, R.id.tv_bundle_carecenter));
        RecyclerView rows = detail.findViewById(R.id.rv_bundle_list);
        assertEquals("适用性别：不限", text(row(rows, 0), R.id.tv_bundle_profile_gender));
        assertEquals("体检前空腹8小时。", text(row(rows, 2), R.id.tv_bundle_caution));
        click(detail, R.id.tv_bundle_add_cart);
        assertEquals("C1", ShoppingCartUtil.getCart().get(0).bundleID);
        click(detail, R.id.tv_bundle_settle);
        Intent confirm = awaitStarted(detail, OrderConfirmActivity.class);
        assertEquals(1, confirm.getIntExtra("from", -1));
        click(detail, R.id.tv_bundle_carecenter);
        assertEquals("S1", awaitStarted(detail, CareCenterDetailActivity.class).getStringExtra("id"));
    }

    // SHOP-5
    @Test
    public void extraCheckGroupsGoToTheCartAsAddOns() throws Exception {
        BundleDetailActivity detail = openBundle(0, "C1");
        RecyclerView rows = detail.findViewById(R.id.rv_bundle_list);
        row(rows, 1).findViewById(R.id.tv_bundle_detail_add).performClick();
        Intent intent = awaitStarted(detail, BundleAddActivity.class);
        BundleAddActivity add = start(BundleAddActivity.class, intent);
        RecyclerView groups = add.findViewById(R.id.rv_bundle_add);
        idleUntil(() -> count(groups) == 1);
        assertEquals("肝功能检查组", text(row(groups, 0), R.id.tv_bundle_add_group));
        click(add, R.id.btn_bundle_add);
        awaitToast("请选择检查项！");
        row(groups, 0).findViewById(R.id.cb_bundle_add).performClick();
        click(add, R.id.btn_bundle_add);
        awaitToast("添加成功");
        BundleItem item = ShoppingCartUtil.getCart().get(0);
        assertEquals("C3", item.bundleID);
        assertEquals(3, item.type);
        assertEquals("S1", item.storeID);
        assertEquals("北京朝阳体检中心", item.storeName);
    }

    // ---------------------------------------------------------------- helpers

    private static CareCenterDetailActivity openCareCenter(String storeId, int tab) throws Exception {
        CareCenterDetailActivity center = start(CareCenterDetailActivity.class, new Intent()
                .putExtra("id", storeId).putExtra("tab", tab).putExtra("title", "体检中心详情"));
        idleUntil(() -> !text(center, R.id.tv_carecenter_phone).isEmpty() && shown(bundleList(center, tab), 0) != null);
        return center;
    }

    private static BundleDetailActivity openBundle(int mode, String id) throws Exception {
        BundleDetailActivity detail = start(BundleDetailActivity.class, new Intent().putExtra("mode", mode).putExtra("id", id));
        idleUntil(() -> text(detail, R.id.tv_bundle_carecenter).endsWith("提供"));
        return detail;
    }

    /** The bundle list of care-center tab 0 or 1. */
    private static RecyclerView bundleList(CareCenterDetailActivity center, int tab) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof CareCenterListFragment && f.getArguments().getInt("mode") == tab && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_carecenter_list);
            }
        }
        return null;
    }

    private static void check(View row) throws Exception {
        row.findViewById(R.id.cb_carecenter_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks an entry in the open picker dialog and confirms it. */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = findFirst(dialog.getWindow().getDecorView(), ListView.class);
        options.performItemClick(options.getChildAt(position), position, position);
        findButton(dialog.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Button findButton(View root, String label) {
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position, scrolled into view once the list has it. */
    private static View row(RecyclerView list, int position) throws Exception {
        idleUntil(() -> shown(list, position) != null);
        return shown(list, position);
    }

    private static View shown(RecyclerView list, int position) {
        if (count(list) <= position) return null;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) list.scrollToPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return root == null ? "" : ((TextView) root.findViewById(id)).getText().toString();
    }
}
