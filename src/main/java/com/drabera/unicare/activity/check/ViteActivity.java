/*
 * Shows one of two pages for a doctor, chosen by the mode extra: a list of career records, or a
 * license image. readExtras must run first, because the title, layout, view setup and loading all
 * switch on mode. Resume mode builds a RecyclerView with DoctorViteAdapter in initView. loadData
 * then requests the records, choosing the server action by doctor type, and hands them to that
 * adapter. License mode only loads the image URL passed in the extras and sends no request.
 */
package com.drabera.unicare.activity.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.DoctorViteAdapter;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.doctor.DoctorVite;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONException;
import org.json.JSONObject;

public class ViteActivity extends BaseActivity {

    /**
     * Mode values that readExtras, getLayoutId, initView and loadData switch on.
     */
    public static final int MODE_RESUME = 0, MODE_LICENSE = 1;
    /**
     * Only DOCTOR_TYPE_APP changes the request action; any other value uses the standard one.
     */
    public static final int DOCTOR_TYPE_STANDARD = 1, DOCTOR_TYPE_APP = 2;
    public static final String MODE_KEY = "mode", DOCTOR_TYPE_KEY = "doctorType", LICENSE_KEY = "license", ID_KEY = "id";
    private DoctorViteAdapter adapter;
    private int mode;
    private int doctorType;
    private String doctorId;
    private String licenseUrl;

    @Override
    public String getTitleText() {
        // Any mode other than MODE_RESUME gives the license title; for example, mode 1 yields
        // "医师执照".
        return "医师" + ((mode == MODE_RESUME) ? "履历" : "执照");
    }

    @Override
    public int getLayoutId() {
        // Stays 0 if mode is neither value, so no layout is selected.
        int resId = 0;
        switch (mode) {
            case MODE_RESUME:
                resId = R.layout.layout_vite;
                break;
            case MODE_LICENSE:
                resId = R.layout.layout_license;
                break;
        }
        return resId;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {
        if (bundle != null) {
            // Defaults to MODE_RESUME when the key is missing. With a null bundle, mode keeps its
            // field default of 0, which is also resume.
            mode = bundle.getInt(MODE_KEY, MODE_RESUME);
            doctorId = bundle.getString(ID_KEY);
            if (MODE_LICENSE == mode) {
                // Only the extras for the chosen mode are read; the other field stays null or 0.
                licenseUrl = bundle.getString(LICENSE_KEY);
            } else if (mode == MODE_RESUME) {
                // getInt gives 0 if absent, which loadData treats as the standard doctor type.
                doctorType = bundle.getInt(DOCTOR_TYPE_KEY);
            }
        }
    }

    @Override
    public void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        switch (mode) {
            case MODE_RESUME: {
                RecyclerView viteList = (RecyclerView) view.findViewById(R.id.rv_doctor_vite);
                viteList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
                viteList.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
                // The adapter gets doctorType too, so the list and the request agree on the doctor
                // type.
                adapter = new DoctorViteAdapter(appContext, doctorType);
                viteList.setAdapter(adapter);
            }
            break;
            case MODE_LICENSE:
                ImageView licenseImg = (ImageView) view.findViewById(R.id.iv_doctor_license);
                // Glide.with(this) ties the image request to this activity's lifecycle.
                Glide.with(this).load(licenseUrl).into(licenseImg);
                break;
        }

    }

    @Override
    public void loadData() {
        // License mode sends no request and shows no progress dialog.
        switch (mode) {
            case MODE_RESUME: {
                showProgress(getString(R.string.progress_loading));
                String action;
                switch (doctorType) {
                    // Example: doctorType 2 selects the APP record action, while 1 or 0 falls to
                    // the default.
                    case DOCTOR_TYPE_APP:
                        action = "UNICARE_ACCOUNT_DOCTORRECORDAPP";
                        break;
                    default:
                        action = "UNICARE_ACCOUNT_DOCTORRECORD";
                }
                JSONObject params = new JSONObject();
                try {
                    // If doctorId is null, org.json's put removes the key instead of storing a
                    // null.
                    params.put("doctorid", doctorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestHelper.requestProcess(action, params, new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Ignores the response if the activity is already finishing, so no toast
                        // or adapter update reaches a closing page.
                        if (!isFinishing()) {
                            String json = response.toString();
                            LogUtil.logDebug(pageName, "response -> " + json);
                            DoctorVite resume = GsonUtil.fromJson(json, DoctorVite.class);
                            if (1 == resume.success) {
                                // The adapter was created in initView for resume mode, the only
                                // mode that reaches this request.
                                adapter.setItems(resume.data);
                            } else {
                                Toast.makeText(ViteActivity.this, resume.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both the success and the server-error branches, so the
                            // progress dialog always closes here.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isFinishing()) {
                            Toast.makeText(ViteActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error ->" + error.getMessage());
                            hideProgress();
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }
}
