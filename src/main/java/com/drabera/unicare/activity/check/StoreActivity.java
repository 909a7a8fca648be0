/*
 * Shows a list of stores fetched from the server and lets the user narrow it by city and by search
 * text. The city comes from a picker that sets the spinner's selection. The spinner's listener
 * then turns the position into a city code and reloads from the server. The full server result is
 * kept in stores, while the adapter holds the rows on screen. The search watcher rebuilds those
 * rows locally from stores, so searching never makes a request. loadStores uses storeAdapter and
 * emptyViewHelper, so it relies on initView having created them.
 */
package com.drabera.unicare.activity.check;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.drabera.unicare.adapter.ListAdapter.StoreListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.home.HomeStoreList;
import com.drabera.unicare.widget.ListDivider;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity {

    public static final String TITLE_KEY = "store_activity_title";

    private String title;
    private RecyclerView storeList;
    private Spinner citySpinner;
    private EditText searchEdit;
    private View filterContainer;

    /**
     * Created in initView and shared by the load callback and the search watcher, which both
     * replace its rows.
     */
    StoreListAdapter storeAdapter;
    /**
     * Labels and codes are matched by index, so both arrays must keep the same order and length.
     */
    private final String[] cityNames = {"  全部", "  北京", "  海口"};
    /**
     * Index 0 ("all") maps to null, which makes loadStores leave out storeCity; picking index 2
     * sends "2".
     */
    private final String[] cityCodes = {null, "1", "2"};
    /**
     * Null until a city is picked, so the first load asks for every city.
     */
    private String city;
    /**
     * Unfiltered result of the last successful load; the search watcher always filters from this,
     * not from the adapter's rows.
     */
    private List<HomeStoreList.Data> stores;
    /**
     * Only forwarded to the detail page through the adapter's intent.
     */
    private int tab = 0;

    private OptionsPickerView cityPicker;
    private String activityTitle;
    private BlankPageHelper emptyViewHelper;

    @Override
    protected String getTitleText() {
        return activityTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, matching the field's default.
            tab = bundle.getInt("tab");
            title = bundle.getString("title");
            activityTitle = bundle.getString(TITLE_KEY);
        }
    }

    @Override
    protected void initView(View view) {
        setSearchMode(false);
        emptyViewHelper = new BlankPageHelper("暂无门店", -1, (ViewStub) view.findViewById(R.id.vs_blank));
        storeList = (RecyclerView) findViewById(R.id.rv_store);
        citySpinner = (Spinner) findViewById(R.id.sp_store);
        searchEdit = (EditText)findViewById(R.id.et_store_search);
        filterContainer = findViewById(R.id.fl_sp_container);
        // Returning true from the touch listener consumes every touch, so the spinner never opens;
        // the picker opened from filterContainer is the only way to change the city.
        citySpinner.setClickable(false);
        citySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, cityNames);
        citySpinner.setAdapter(adapter);
        storeList.setLayoutManager(new LinearLayoutManager(this));
        storeList.setItemAnimator(new DefaultItemAnimator());
        storeList.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        storeAdapter = new StoreListAdapter(this);
        // A template intent carrying tab and title, so these must already have been read in
        // readExtras; the adapter presumably uses it to open the detail page.
        Intent intent = new Intent(this, CareCenterDetailActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("title", title);
        storeAdapter.setIntent(intent);
        storeList.setAdapter(storeAdapter);

        // The leading spaces leave room for an icon: the span below replaces only the character at
        // index 0 (range 0 to 1) with the search icon.
        SpannableString string = new SpannableString("   搜索店铺名，地点");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.activity_frame_search);
        // ImageSpan draws the drawable within its bounds, so without setBounds the icon would have
        // zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        string.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEdit.setHint(string);

        searchEdit.addTextChangedListener(new StoreSearchWatcher());

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cityCodes directly, so position 0 sets city to null (all
                // cities).
                String mCity = cityCodes[position];
                city = mCity;
                // Reloads the whole list; the new rows are shown unfiltered even if search text
                // remains, until the text next changes.
                loadStores();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        int color = ContextCompat.getColor(this, R.color.color_standard_orange);
        cityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // option1 is an index into cityNames. Going through the spinner lets its listener
                // do the city update and reload.
                citySpinner.setSelection(option1);
            }
        }).setSubmitColor(color).setCancelColor(color).build();
        // Single-column picker: the second and third levels are null.
        cityPicker.setPicker(Arrays.asList(cityNames), null, null);
        filterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPicker.show();
            }
        });
    }

    @Override
    protected void loadData() {
        loadStores();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onViewClicked(View view) {

    }


    private class StoreSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Does nothing until a load has produced a non-empty list, so typing before the data
            // arrives has no effect.
            if (stores != null && !stores.isEmpty() && s != null && storeAdapter != null) {
                String filter = s.toString();
                // Text made only of whitespace counts as no filter and restores the full list.
                if (filter.trim().isEmpty()) {
                    storeAdapter.setStores(stores);
                    emptyViewHelper.setShown(storeAdapter.getItemCount() == 0);
                    return;
                }
                // The adapter's own list is cleared and refilled in place, which is why
                // notifyDataSetChanged is called by hand.
                List<HomeStoreList.Data> dataSet = storeAdapter.getStores();
                dataSet.clear();
                for (HomeStoreList.Data item : stores) {
                    if (matchesStore(item, filter)) {
                        dataSet.add(item);
                    }
                }
                storeAdapter.notifyDataSetChanged();
                emptyViewHelper.setShown(storeAdapter.getItemCount() == 0);
            }
        }

        private boolean matchesStore(@NonNull HomeStoreList.Data store, @NonNull String filter) {
            // Case-sensitive substring match on the name or the address; for example, "海口" matches
            // a store whose address contains it even if the name does not.
            return store.storeName.contains(filter) || store.storeAddress.contains(filter);
        }
    }

    /**
     * Sends storeCity only when a city is chosen, shows a progress dialog, and posts the
     * store-list action. A success flag of 1 replaces both stores and the adapter rows; any other
     * value shows the server's errorInfo.
     */
    private void loadStores() {
        JSONObject params = new JSONObject();
        try {
            if (city != null) {
                params.put("storeCity", city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(getString(R.string.progress_loading));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_STORELIST", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Skips all UI work if the activity is finishing by the time the response arrives.
                if (!isFinishing()) {
                    HomeStoreList storeList = GsonUtil.fromJson(response.toString(), HomeStoreList.class);
                    if (1 == storeList.success) {
                        stores = storeList.data;
                        storeAdapter.setStores(stores);
                        emptyViewHelper.setShown(storeAdapter.getItemCount() == 0);
                    } else {
                        Toast.makeText(appContext, storeList.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    // Runs on both success branches, so the progress dialog closes whether or not
                    // the server reports success.
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }
        });
    }
}
