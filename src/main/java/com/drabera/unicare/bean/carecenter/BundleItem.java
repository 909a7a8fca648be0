/*
 * Client-side bundle entry with type, selection flag, quantity, ids, name, price and store. equals
 * and hashCode use only bundleID and type, so entries that differ only in selected, amount, name,
 * price or store count as the same key in sets and maps.
 */
package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;

public class BundleItem implements Serializable {
    // 1:单项目套餐 2：多人套餐 3：增值服务 4：产品说明书

    public int type; // 套餐类型
    public boolean selected;
    public int amount;
    public String bundleID; // 套餐标识
    public String bundleName; // 套餐名称
    public double bundlePrice; // 套餐价格
    public String storeName; // 机构名称
    public String storeID; // 机构标辨识

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj != null) { // 不为空
            if (obj == this) {
                flag = true; // 判断两个指向的内存地址
            } else if (this.getClass() == obj.getClass()) {
                // 判断是否同一类型
                final BundleItem other = (BundleItem) obj;
                flag = this.bundleID.equals(other.bundleID) // 判断id
                        && this.type == other.type; // 判断状态
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Example: bundleID "A" (hash 65) with type 2 gives 31*65+2 = 2017; a null bundleID
        // contributes 0, so it gives just the type.
        int result = bundleID != null ? bundleID.hashCode() : 0;
        result = 31 * result + type;
        return result;
    }
}
