/*
 * Shows the locally stored shopping cart as a swipeable list where the user can delete entries,
 * edit counts, select items and send the selection to order confirmation. Data comes from
 * ShoppingCartUtil.getCart in loadData, which runs on every onResume and again after the
 * confirmation screen returns result code 255. After that, the adapter owns the item state and
 * reports the running sum and the all-selected flag back through its listener. A blank page from
 * BlankPageHelper is toggled whenever the list becomes empty or non-empty, both on load and after
 * a swipe delete.
 */
package com.drabera.unicare.activity.me.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.adapter.ListAdapter.ShoppingCartListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.ShoppingCartUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.carecenter.BundleItem;
import com.drabera.unicare.widget.CountSelector;
import com.drabera.unicare.widget.EditableCountSelector;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity {

    private CheckBox selectAllCheckBox;

    private TextView sumView;

    private TextView settleView;

    private BlankPageHelper emptyView;

    private ShoppingCartListAdapter cartAdapter;

    /**
     * Adds one red 48dp "删除" item to the right-side menu of every row except the header type, so
     * headers cannot be swiped to delete.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // view type 5 gets no delete menu
            if (ShoppingCartListAdapter.TYPE_HEADER != viewType) {
                int width = DensityUtil.dp2px(48, appContext);
                rightMenu.addMenuItem(new SwipeMenuItem(appContext)
                        .setBackgroundColor(Color.RED)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    };

    /**
     * Closes the open menu before touching the data, then removes the row and re-checks the count
     * so deleting the last item brings up the blank page.
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            int direction = menuBridge.getDirection();
            menuBridge.closeMenu();
            // Only direction -1 removes the row; a click from any other direction just closes the
            // menu.
            if (direction == -1) {
                cartAdapter.removeItem(adapterPosition);

                if (cartAdapter.getItemCount() == 0) {
                    emptyView.show();
                } else {
                    emptyView.hide();
                }
            }
        }
    };

    /**
     * Request code for OrderConfirmActivity, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_ORDER_CONFIRM = 1;

    @Override
    protected String getTitleText() {
        return "购物车";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_shopping_cart;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        // Title-bar text button that opens HomeActivity without finishing this screen, so back
        // returns to the cart.
        TextView toBundleMallBt = new TextView(appContext);
        toBundleMallBt.setText("再逛逛");
        toBundleMallBt.setTextColor(ContextCompat.getColor(this, R.color.color_orange));
        toBundleMallBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A 2dp padding on all sides, converted to pixels.
        int padding = DensityUtil.dp2px(2, appContext);
        toBundleMallBt.setPadding(padding, padding, padding, padding);
        toBundleMallBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingCartActivity.this, HomeActivity.class);
                ShoppingCartActivity.this.startActivity(intent);
            }
        });

        return toBundleMallBt;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View root) {
        setTitleButtonVisible(true);
        setBackButtonVisible(false);
        emptyView = new BlankPageHelper("购物车为空", -1, (ViewStub) root.findViewById(R.id.vs_blank));

        SwipeMenuRecyclerView listView = (SwipeMenuRecyclerView) root.findViewById(R.id.rv_shopping_cart);
        selectAllCheckBox = (CheckBox) root.findViewById(R.id.cb_shopping_cart_select_all);
        sumView = (TextView) root.findViewById(R.id.tv_shopping_cart_sum);
        settleView = (TextView) root.findViewById(R.id.tv_shopping_cart_settle);

        listView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        // The adapter calls onCartChanged after its contents or selection change, keeping the
        // select-all box and the sum label in step, and calls onCountClick when a row's count is
        // tapped.
        cartAdapter = new ShoppingCartListAdapter(appContext, new ShoppingCartListAdapter.OnCartChangeListener() {
            @Override
            public void onCartChanged(double sum, boolean isSelectedAll) {
                selectAllCheckBox.setChecked(isSelectedAll);
                // The sum is passed through NumberFormatUtil.formatThousands and prefixed with the
                // yuan sign.
                sumView.setText("￥".concat(NumberFormatUtil.formatThousands(sum)));
            }

            @Override
            public void onCountClick(final CountSelector view) {
                final View dialogView = LayoutInflater.from(ShoppingCartActivity.this)
                        .inflate(R.layout.view_edit_cart_count, null);
                final EditableCountSelector countEditor = (EditableCountSelector) dialogView.findViewById(R.id.ecs_count);
                // Seeds the editor with the row's current count, so cancelling leaves the row
                // unchanged.
                countEditor.setCount(view.getCount());

                AlertDialog alert = new AlertDialog.Builder(ShoppingCartActivity.this)
                        .setTitle("修改购买数量")
                        .setView(dialogView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // In this listener "dialog" is the DialogInterface parameter,
                                // not the inflated dialogView.
                                view.setCount(countEditor.getCount());
                                // The keyboard was opened by the show listener below, so it is
                                // hidden before the dialog closes.
                                hideKeyboard();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();

                // 显示软件盘
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // Runs once the dialog is on screen, when the field can take focus for the
                        // soft keyboard.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Here "dialogView" is the inflated view; this parameter is named
                        // dialogInterface. The text field belongs to the EditableCountSelector
                        // inside it.
                        TextInputEditText editView = (TextInputEditText) dialogView.findViewById(R.id.tiet_count_selector_count);
                        imm.showSoftInput(editView, InputMethodManager.SHOW_IMPLICIT);
                        // Selecting the whole text means the first keystroke replaces the old
                        // count instead of appending to it.
                        editView.selectAll();
                    }
                });

                alert.show();
            }
        });
        // With no item animator, removals and count changes redraw rows in place without
        // animation.
        listView.setItemAnimator(null);
        listView.setSwipeMenuCreator(swipeMenuCreator);
        listView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        listView.setAdapter(cartAdapter);
    }

    @Override
    protected void loadData() {
        // A null cart and an empty cart both show the blank page; the result is passed to the
        // adapter either way.
        ArrayList<BundleItem> cart = ShoppingCartUtil.getCart();
        if (cart != null && !cart.isEmpty()) {
            emptyView.hide();
        } else {
            emptyView.show();
        }
        cartAdapter.setItems(cart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void initListeners() {
        // Both views pass their clicks to the activity itself, and onViewClicked sorts them out by
        // view id.
        selectAllCheckBox.setOnClickListener(this);
        settleView.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.cb_shopping_cart_select_all:
                // The click has already toggled the box, so isChecked gives the new state to apply
                // to every item.
                cartAdapter.selectAll(selectAllCheckBox.isChecked());
                break;
            case R.id.tv_shopping_cart_settle:
                ArrayList<BundleItem> items = cartAdapter.getSelectedItems();
                // Only selected items are sent, as a Serializable list under "data" with "from"
                // set to 0; with nothing selected a toast is shown and no navigation happens.
                if (items != null && !items.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 0);
                    bundle.putSerializable("data", items);
                    navigateForResult(OrderConfirmActivity.class, bundle, REQUEST_CODE_ORDER_CONFIRM);
                } else {
                    Toast.makeText(this, "请选择要结算的商品！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the cart only when the confirmation screen started with this request code
        // finishes with result code 255.
        if (REQUEST_CODE_ORDER_CONFIRM == requestCode && 255 == resultCode) {
            loadData();
        }
    }
}
