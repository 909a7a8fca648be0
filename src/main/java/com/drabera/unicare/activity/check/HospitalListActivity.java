/*
 * Lists the hospitals returned by one request and lets the user narrow them by category or by a
 * text search. loadData fetches the list into stores and then calls initFilterAndSearch. That
 * method builds the distinct category names, feeds them to both a spinner and a picker dialog, and
 * attaches the search watcher. The spinner ignores touches: the picker, opened from
 * filterContainer, sets the spinner's selection, and the spinner's selection listener does the
 * filtering. Both the category filter and the search start from stores, so neither one narrows the
 * other's result.
 */
package com.drabera.unicare.activity.check;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.HospitalListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.home.HospitalListBean;
import com.drabera.unicare.widget.ListDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 医院列表，可按分类筛选，并可按店名、地址搜索
 */

public class HospitalListActivity extends BaseActivity {

    private HospitalListAdapter adapter;
    private Spinner storeSpinner;
    private RecyclerView listView;
    private OptionsPickerView pickerView;
    private EditText storeSearchInput;
    private List<HospitalListBean.DataBean> stores; // 远程获取的门店资料，用于搜索
    private BlankPageHelper emptyView;
    /**
     * Tapping this container opens the category picker, but its click listener is set only after
     * data has loaded.
     */
    private View filterContainer;

    @Override
    protected String getTitleText() {
        return "门诊挂号";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospital_list;
    }

    @Override
    @Nullable
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle data) {
    }

    @Override
    protected void initView(View view) {

        setSearchMode(false);
        emptyView = new BlankPageHelper("暂无医院", -1, (ViewStub) view.findViewById(R.id.vs_blank));
        storeSpinner = (Spinner) view.findViewById(R.id.sp_store);
        listView = (RecyclerView) view.findViewById(R.id.rv_store);
        storeSearchInput = (EditText) findViewById(R.id.et_store_search);

        filterContainer = findViewById(R.id.fl_sp_container);
        adapter = new HospitalListAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        listView.setAdapter(adapter);
        // Consuming every touch keeps the spinner's own dropdown from opening, so its selection
        // changes only through setSelection from the picker.
        storeSpinner.setClickable(false);
        storeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The three leading spaces leave room for the icon: the ImageSpan below replaces the first
        // character with the search drawable.
        final SpannableString ss = new SpannableString("   搜索店铺名，地点");
        Drawable leftIcon = ContextCompat.getDrawable(this, R.mipmap.activity_frame_search);
        // An ImageSpan draws a drawable only within its bounds; the intrinsic size draws the icon
        // at its natural size.
        leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
        ss.setSpan(new ImageSpan(leftIcon, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        storeSearchInput.setHint(ss);
    }

    @Override
    protected void loadData() {
        // The request carries no parameters; the full list comes back and is filtered locally.
        JSONObject params = new JSONObject();
        showProgress(getString(R.string.progress_loading));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_STOREHOSPITALLIST", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (HospitalListActivity.this.isFinishing())
                    return;
                final String responseData = response.toString();
                final HospitalListBean getHospitalBean = GsonUtil.fromJson(responseData, HospitalListBean.class);
                if (1 == getHospitalBean.success) {
                    // Kept as the unfiltered source for both the category filter and the search.
                    HospitalListActivity.this.stores = getHospitalBean.data;
                    adapter.setHospitals(HospitalListActivity.this.stores);
                    adapter.notifyDataSetChanged();
                    emptyView.setShown(adapter.getItemCount() == 0);
                    // The filters are built only after a successful load because the category
                    // names come from the loaded data; on failure the spinner, the picker and the
                    // search stay inactive.
                    initFilterAndSearch();
                } else {
                    Toast.makeText(appContext, getHospitalBean.errorInfo, Toast.LENGTH_SHORT).show();
                }
                // Runs after either success value of the response.
                HospitalListActivity.this.hideProgress();
            }

            @Override
            public void onError(VolleyError error) {
                if (HospitalListActivity.this.isFinishing())
                    return;
                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                HospitalListActivity.this.hideProgress();
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onViewClicked(View view) {
    }

    private void initFilterAndSearch() {
        // With no stores there is nothing to filter, so no spinner adapter, picker or search
        // watcher is installed.
        if (null != stores && !stores.isEmpty()) {
            final List<String> store = new ArrayList<>();
            // Collects each distinct cDictName in first-seen order. Example: categories A, B, A
            // give [A, B].
            for (int i = 0; i < stores.size(); i++) {
                if (!store.contains(stores.get(i).cDictName)) {
                    store.add(stores.get(i).cDictName);
                }
            }
            // One slot more than the number of categories, so that index 0 holds "全部"; for the
            // example the array is [全部, A, B], and the spinner and the picker use the same
            // indexes.
            final String[] items = new String[store.size() + 1];
            items[0] = "全部";
            for (int i = 0; i < store.size(); i++) {
                items[i + 1] = store.get(i);
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, items);
            storeSpinner.setAdapter(arrayAdapter);
            storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 restores every store; any other position keeps the stores whose
                    // cDictName equals items[position], e.g. position 2 in the example keeps only
                    // the B stores.
                    if (position == 0) {
                        adapter.setHospitals(stores);
                        adapter.notifyDataSetChanged();
                        emptyView.setShown(adapter.getItemCount() == 0);
                    } else {
                        List<HospitalListBean.DataBean> data = new ArrayList<>();
                        for (HospitalListBean.DataBean item : stores) {
                            if (items[position].equals(item.cDictName)) {
                                data.add(item);
                            }
                        }
                        adapter.setHospitals(data);
                        adapter.notifyDataSetChanged();
                        emptyView.setShown(adapter.getItemCount() == 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            int color = ContextCompat.getColor(this, R.color.color_standard_orange);
            pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3, View v) {
                    // The picker shows the same items array, so option1 is a valid spinner
                    // position; setting it triggers onItemSelected above, which does the
                    // filtering.
                    storeSpinner.setSelection(option1);
                }
            }).setSubmitColor(color)
                    .setCancelColor(color)
                    .build();
            pickerView.setPicker(Arrays.asList(items), null, null);
            filterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerView.show();
                }
            });
            // Added here rather than in initListeners, so searching starts only once stores exist.
            storeSearchInput.addTextChangedListener(new SearchWatcher());
        }
    }

    /**
     * Filters by storeName and storeAddress after each edit of the search field.
     */
    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Does nothing until stores have loaded and are non-empty.
            if (null != stores
                    && !stores.isEmpty()
                    && null != s
                    && null != adapter) {
                String lastValue = s.toString();
                // A blank or whitespace-only query restores the full list; other queries are used
                // untrimmed, so leading or trailing spaces must match too.
                if (lastValue.trim().isEmpty()) {
                    adapter.setHospitals(stores);
                    emptyView.setShown(adapter.getItemCount() == 0);
                } else {
                    // Refills in place the list the adapter already holds, instead of passing it a
                    // new one, and then notifies the adapter. The search always runs over all
                    // stores and ignores any category chosen in the spinner.
                    List<HospitalListBean.DataBean> data = adapter.getHospitals();
                    data.clear();
                    for (HospitalListBean.DataBean item : stores) {
                        if (matchesStore(item, lastValue)) {
                            data.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    emptyView.setShown(adapter.getItemCount() == 0);
                }
            }
        }

        private boolean matchesStore(@NonNull HospitalListBean.DataBean store, @NonNull String keyword) {
            // Case-sensitive substring test: a store matches if either field contains the keyword,
            // so a keyword found only in the address still matches.
            return store.storeName.contains(keyword) || store.storeAddress.contains(keyword);
        }
    }
}
