/*
 * Stores the shopping cart as a JSON array of BundleItem in the shopping_cart preference. Each
 * change reloads the whole cart, edits the list and writes it all back, so no caller holds a live
 * cart. Items are matched through BundleItem's equals, which contains, indexOf and remove all rely
 * on.
 */
package com.drabera.unicare.util;

import android.text.TextUtils;

import com.drabera.unicare.bean.carecenter.BundleItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shopping cart.
 */

public class ShoppingCartUtil {

    private ShoppingCartUtil() {
        // empty constructor
    }

    public static ArrayList<BundleItem> getCart() {
        String cartJson = PreferenceHelper.getString("shopping_cart", "");
        if (!TextUtils.isEmpty(cartJson)) {
            return new ArrayList<>(Arrays.asList(GsonUtil.fromJson(cartJson, BundleItem[].class)));
        } else {
            return new ArrayList<>();
        }
    }

    public static void addToCart(ArrayList<BundleItem> toAdd) {
        if (toAdd == null || toAdd.size() == 0) return;

        ArrayList<BundleItem> cart = getCart();
        BundleItem existBundleItem;

        for (BundleItem add : toAdd) {
            // A matching item has its amount increased instead of being added again. For example,
            // a stored item with amount 2 plus the same item with amount 3 saves one entry with
            // amount 5.
            if (cart.size() != 0 && cart.contains(add)) {
                existBundleItem = cart.get(cart.indexOf(add));
                existBundleItem.amount += add.amount;
            } else {
                cart.add(add);
            }
        }

        saveCart(cart);
    }

    public static void removeFromCart(ArrayList<BundleItem> toRemove) {
        ArrayList<BundleItem> cart = getCart();
        for (BundleItem remove : toRemove) {
            // remove drops only the first equal entry, and items that are not in the cart are
            // ignored.
            cart.remove(remove);
        }
        saveCart(cart);
    }

    public static void updateAmount(BundleItem orderBundleItem, int newAmount) {
        ArrayList<BundleItem> cart = getCart();
        // The item must already be in the cart; otherwise indexOf returns -1 and get(-1) throws.
        cart.get(cart.indexOf(orderBundleItem)).amount = newAmount;
        saveCart(cart);
    }

    public static void updateSelected(BundleItem orderBundleItem, boolean selected) {
        ArrayList<BundleItem> cart = getCart();
        cart.get(cart.indexOf(orderBundleItem)).selected = selected;
        saveCart(cart);
    }

    private static void saveCart(ArrayList<BundleItem> cart) {
        String cartJson = GsonUtil.toJson(cart);
        PreferenceHelper.putString("shopping_cart", cartJson);
    }

    public static int getTotalAmount() {
        int totalAmount = 0;
        for (BundleItem item : getCart()) {
            totalAmount += item.amount;
        }
        return totalAmount;
    }

}
