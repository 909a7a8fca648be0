/*
 * Form for creating or editing a shipping address: name, mobile number, a region chosen from a
 * three-level province/city/district picker, and a street address. loadData fills the form in edit
 * mode and loads the picker's region tree from the city.json asset in the background. Saving
 * checks that every field is filled and that the mobile number matches an 11-digit pattern, then
 * posts to one of two request paths chosen by mode. On success the screen returns result code 255
 * and finishes. Province, city and district are held separately because the request sends them as
 * three parameters, while the view shows only their concatenation.
 */
package com.drabera.unicare.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.AssetJsonTask;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.address.Address;
import com.drabera.unicare.bean.address.AddressList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;
    public static final String KEY_MODE = "mode";
    public static final String KEY_DATA = "data";
    /**
     * Stays 0, which is MODE_ADD, when readExtras finds no saved state.
     */
    private int mode;
    /**
     * The address being edited; its shippingId is sent with update requests.
     */
    private AddressList.Data data;
    private TextInputEditText etName;
    private TextInputEditText etMobile;
    private TextView tvDistrict;
    private TextInputEditText etAddress;
    private Button btnSave;
    private String consignee;
    private String mobile;
    /**
     * Display text only: the three region names joined with no separator. It is never sent to the
     * server.
     */
    private String region;
    private String address;
    private String province;
    /**
     * Region tree from city.json, filled when the asset task finishes; the picker reads it.
     */
    private ArrayList<Province> provinces;
    private String city;
    private String district;

    @Override
    public String getTitleText() {
        return "编辑地址";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_add_address;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        // Restores mode and data only from saved instance state, under the keys these constants
        // define. With a null bundle both keep their defaults: add mode with no data.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(KEY_MODE);
            data = (AddressList.Data) savedInstanceState.getSerializable(KEY_DATA);
        }
    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        etName = (TextInputEditText) rootView.findViewById(R.id.tiet_add_address_name);
        etMobile = (TextInputEditText) rootView.findViewById(R.id.tiet_add_address_mobile);
        tvDistrict = (TextView) rootView.findViewById(R.id.tv_add_address_district);
        etAddress = (TextInputEditText) rootView.findViewById(R.id.tiet_add_address);
        btnSave = (Button) rootView.findViewById(R.id.btn_add_address_save);
        // Removing the key listener stops keyboard editing, so the district text changes only
        // through fillForm or the picker. Both of these also set province, city and district, so a
        // non-empty district text means those three fields are set.
        tvDistrict.setKeyListener(null);
    }

    @Override
    public void loadData() {
        // Both conditions are required: edit mode without data falls through and leaves the form
        // empty.
        if (data != null && MODE_EDIT == mode) {
            consignee = data.consignee;
            mobile = data.mobile;
            province = data.province;
            city = data.city;
            district = data.district;
            // For example, "A", "B" and "C" give "ABC", the same format the picker writes.
            region = province.concat(city).concat(district);
            address = data.address;
            fillForm();
        }
        new AssetJsonTask<Province>(this) {
            @Override
            public void onLoading() {
                // The progress indicator covers the parse; onDataLoaded hides it only while the
                // activity is still alive.
                showProgress(getString(R.string.progress_loading));
            }

            @Override
            public void onDataLoaded(List<Province> results) {
                if (!isFinishing()) {
                    provinces = (ArrayList<Province>) results;
                    hideProgress();
                }
            }
        }.execute("city.json");
    }

    private void fillForm() {
        etName.setText(consignee);
        etMobile.setText(mobile);
        tvDistrict.setText(region);
        etAddress.setText(address);
    }

    /**
     * The region fields are not read here because loadData or the picker has already set them.
     */
    private void readForm() {
        consignee = etName.getText().toString().trim();
        mobile = etMobile.getText().toString().trim();
        address = etAddress.getText().toString().trim();
    }

    @Override
    public void initListeners() {
        tvDistrict.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address_district:
                showAddressPicker();
                break;
            case R.id.btn_add_address_save:
                // The empty check runs on the untrimmed widget text; readForm trims the values
                // afterwards.
                if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etMobile.getText())
                        || TextUtils.isEmpty(tvDistrict.getText()) || TextUtils.isEmpty(etAddress.getText())) {
                    Toast.makeText(this, "必须填写所有内容！", Toast.LENGTH_SHORT).show();
                    break;
                }
                readForm();
                // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
                // "15500000000" passes, "12500000000" fails on its second digit, and the ten-digit
                // "1550000000" fails on length.
                if (!mobile.matches("^1[3-9][0-9]{9}$")) {
                    Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
                    break;
                }
                showProgress(getString(R.string.progress_sending));
                String apiPath = "";
                // mode selects the request path, and only edit requests also carry
                // data.shippingId.
                switch (mode) {
                    case MODE_ADD:
                        apiPath = "UNICARE_ACCOUNT_CREATON";
                        break;
                    case MODE_EDIT:
                        apiPath = "UNICARE_ACCOUNT_MYADDREUPDATEBYID";
                        break;
                }
                JSONObject params = new JSONObject();
                try {
                    if (MODE_EDIT == mode) {
                        params.put("shippingId", data.shippingId);
                    }
                    params.put("consignee", consignee);
                    params.put("mobile", mobile);
                    params.put("province", province);
                    params.put("city", city);
                    params.put("district", district);
                    params.put("address", address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess(apiPath, params, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (!isFinishing()) {
                            String response = result.toString();
                            LogUtil.logDebug(pageName, "response -> " + response);
                            Address address = GsonUtil.fromJson(response, Address.class);
                            if (1 == address.success) {
                                // The caller receives result code 255 as the success signal.
                                setResult(255);
                                finish();
                            } else {
                                Toast.makeText(AddAddressActivity.this, address.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            // Hides the progress indicator whether the server accepted or rejected
                            // the request.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isFinishing()) {
                            Toast.makeText(AddAddressActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                            hideProgress();
                        }
                    }
                });
                break;
        }
    }

    public void showAddressPicker() {
        AddressPicker picker = new AddressPicker(this, provinces);
        picker.setColumnWeight(1.0 / 3.0, 2.0 / 3.0);
        // The initial selection is fixed and does not depend on any region already filled into the
        // form.
        picker.setSelectedItem("北京", "北京", "东城");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Stores each level separately for the request and shows their concatenation, the
                // same format loadData builds.
                AddAddressActivity.this.province = province.getAreaName();
                AddAddressActivity.this.city = city.getAreaName();
                AddAddressActivity.this.district = county.getAreaName();
                tvDistrict.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
            }
        });
        picker.show();
    }
}
