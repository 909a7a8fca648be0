// Stand-in for the AndroidPicker library's address picker, written from the app's calls: show()
// opens a dialog with three linked lists (province, city, county) and a confirm button that
// reports the ticked row of each. Views are built in code.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {
    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final List<Province> provinces;
    private double firstBoundary = 1.0 / 3.0;
    private double secondBoundary = 2.0 / 3.0;
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private OnAddressPickListener listener;

    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces == null ? Collections.<Province>emptyList() : provinces;
    }

    /** Where the first and second columns end, as fractions of the dialog's width. */
    public void setColumnWeight(double first, double second) {
        this.firstBoundary = first;
        this.secondBoundary = second;
    }

    /** Pre-selects the first rows whose names contain these strings. */
    public void setSelectedItem(String province, String city, String county) {
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * This stub builds a plain Dialog with three single-choice ListViews, whereas the
     * AndroidPicker library's address picker shows linked scrolling wheel views.
     */
    public void show() {
        provinceIndex = indexOf(provinces, selectedProvince);
        cityIndex = indexOf(cities(), selectedCity);
        countyIndex = indexOf(counties(), selectedCounty);

        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("选择地区");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        View gap = new View(activity);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(activity);
        int height = (int) (240 * activity.getResources().getDisplayMetrics().density);
        final ListView provinceList = column(columns, height, firstBoundary);
        final ListView cityList = column(columns, height, secondBoundary - firstBoundary);
        final ListView countyList = column(columns, height, 1 - secondBoundary);
        root.addView(columns);

        fill(provinceList, provinces, provinceIndex);
        fill(cityList, cities(), cityIndex);
        fill(countyList, counties(), countyIndex);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                cityIndex = 0;
                countyIndex = 0;
                fill(cityList, cities(), 0);
                fill(countyList, counties(), 0);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                countyIndex = 0;
                fill(countyList, counties(), 0);
            }
        });
        countyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countyIndex = position;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener == null || provinces.isEmpty()) return;
                List<City> cities = cities();
                List<County> counties = counties();
                listener.onAddressPicked(provinces.get(provinceIndex),
                        cities.isEmpty() ? null : cities.get(cityIndex),
                        counties.isEmpty() ? null : counties.get(countyIndex));
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private List<City> cities() {
        return provinces.isEmpty() ? Collections.<City>emptyList() : provinces.get(provinceIndex).getCities();
    }

    private List<County> counties() {
        List<City> cities = cities();
        return cities.isEmpty() ? Collections.<County>emptyList() : cities.get(cityIndex).getCounties();
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        if (name != null) {
            for (int i = 0; i < areas.size(); i++) {
                String areaName = areas.get(i).getAreaName();
                if (areaName != null && areaName.contains(name)) return i;
            }
        }
        return 0;
    }

    private ListView column(LinearLayout parent, int height, double weight) {
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setBackgroundColor(Color.WHITE);
        parent.addView(list, new LinearLayout.LayoutParams(0, height, (float) Math.max(weight, 0.05)));
        return list;
    }

    private void fill(ListView list, List<? extends Area> areas, int checked) {
        list.setAdapter(new ArrayAdapter<Area>(activity, android.R.layout.simple_list_item_single_choice,
                new ArrayList<Area>(areas)));
        if (!areas.isEmpty()) {
            list.setItemChecked(checked, true);
            list.setSelection(checked);
        }
    }
}
