/*
 * Lets the user create a medical record with up to three photos, or edit the disease, hospital and
 * doctor text of an existing record, then posts it to the server and returns the reply to the
 * caller. readExtras picks the mode and the existing record, and initView fills the form from that
 * record in edit mode. onViewClicked handles both the photo picker and the save. In add mode each
 * picked photo is compressed and Base64-encoded asynchronously into uploadedImages, and addRecord
 * sends the request only once every photo has been converted. A successful save finishes with
 * result code 255 and the returned data under EXTRA_RESPONSE.
 */
package com.drabera.unicare.activity.me.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.record.RecordEdit;
import com.drabera.unicare.bean.record.RecordList;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RecordEditActivity extends BaseActivity {
    /**
     * Intent extra keys: EXTRA_MODE and EXTRA_DATA are read in readExtras, and EXTRA_RESPONSE
     * carries the server's returned record back in the result intent.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_RESPONSE = "response";

    /**
     * Values for EXTRA_MODE. MODE_EDIT is 0, so a bundle without the mode key opens the screen in
     * edit mode.
     */
    public static final int MODE_EDIT = 0;
    public static final int MODE_ADD = 1;

    private int mode;
    private RecordList.Data record;
    private TextInputEditText diseaseEdit, hospitalEdit, doctorEdit;
    private TextView detailHintText;
    private Button uploadButton, saveButton;
    /**
     * Three fixed thumbnail slots; both image loops in this class walk indices 0 to 2, matching
     * the three-photo limit.
     */
    private ImageView[] imageViews = new ImageView[3];

    /**
     * Local file paths chosen in the picker, accumulated across picker launches; its size is the
     * count the compression callbacks wait for before uploading.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Base64 strings of compressed photos, appended by the compression callbacks and read by
     * addRecord; emptied at the start of each add-mode save.
     */
    private ArrayList<String> uploadedImages = new ArrayList<>();

    @Override
    public String getTitleText() {
        return MODE_ADD == mode ? "添加病历" : "编辑病历";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_record_edit;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // Bundle.getInt returns 0 when the key is missing, which is MODE_EDIT; the record arrives
        // as a JSON string and is deserialized here.
        if (extras != null) {
            mode = extras.getInt(EXTRA_MODE);
            record = GsonUtil.fromJson(extras.getString(EXTRA_DATA), RecordList.Data.class);
        }
    }

    @Override
    public void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        diseaseEdit = (TextInputEditText) contentView.findViewById(R.id.tiet_record_edit_disease);
        hospitalEdit = (TextInputEditText) contentView.findViewById(R.id.tiet_record_edit_hospital);
        doctorEdit = (TextInputEditText) contentView.findViewById(R.id.tiet_record_edit_doctor);
        detailHintText = (TextView) contentView.findViewById(R.id.tv_record_detail_hint);
        uploadButton = (Button) contentView.findViewById(R.id.btn_record_edit_upload);
        saveButton = (Button) contentView.findViewById(R.id.btn_record_edit_save);
        imageViews[0] = (ImageView) contentView.findViewById(R.id.iv_record_edit_image1);
        imageViews[1] = (ImageView) contentView.findViewById(R.id.iv_record_edit_image2);
        imageViews[2] = (ImageView) contentView.findViewById(R.id.iv_record_edit_image3);

        // In edit mode the form is prefilled and the upload button hidden, so photos cannot be
        // changed; only the three text fields are sent on save.
        if (MODE_EDIT == mode) {
            diseaseEdit.setText(record.diseaseName);
            hospitalEdit.setText(record.hospital);
            doctorEdit.setText(record.doctor);
            uploadButton.setVisibility(View.GONE);
            // Slots are shown for as many pictures as the record has, capped at three: with two
            // pictures, slots 0 and 1 load the URLs built by NetUtils2.toImageUrl and slot 2 is
            // hidden. With no pictures, the detail hint is made invisible instead.
            if (record.recordPicture != null && !record.recordPicture.isEmpty()) {
                for (int i = 0; i < 3; i++) {
                    if (i < record.recordPicture.size()) {
                        imageViews[i].setVisibility(View.VISIBLE);
                        Glide.with(appContext)
                                .load(NetUtils2.toImageUrl(record.recordPicture.get(i)))
                                .into(imageViews[i]);
                    } else {
                        imageViews[i].setVisibility(View.GONE);
                    }
                }
            } else detailHintText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {
        uploadButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_record_edit_upload:
                // The picker is limited to the remaining slots; for example, with one photo
                // already selected it allows two more. 233 is the request code onActivityResult
                // checks for.
                PhotoPicker.builder().setPhotoCount(3 - selectedPhotos.size())
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(RecordEditActivity.this, 233);
                break;
            case R.id.btn_record_edit_save:
                final String disease = diseaseEdit.getText().toString().trim();
                final String hospital = hospitalEdit.getText().toString().trim();
                final String doctor = doctorEdit.getText().toString().trim();
                // All three trimmed fields are required, so whitespace-only input counts as empty
                // and stops the save with a toast.
                if (TextUtils.isEmpty(disease) || TextUtils.isEmpty(hospital) || TextUtils.isEmpty(doctor)) {
                    Toast.makeText(RecordEditActivity.this, "请填写所有信息！", Toast.LENGTH_SHORT).show();
                    break;
                }
                switch (mode) {
                    case MODE_ADD:
                        showProgress(getString(R.string.progress_sending));
                        // Emptied so that a second save attempt does not append to Base64 strings
                        // left from an earlier one.
                        uploadedImages.clear();
                        // Without selected photos the record is sent at once, with an empty
                        // picture array.
                        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                            for (final String path : selectedPhotos) {
                                // One asynchronous compression per selected path; each result is
                                // appended to uploadedImages in the order its callback arrives.
                                Luban.with(RecordEditActivity.this)
                                        .load(new File(path))
                                        .ignoreBy(3)
                                        .setCompressListener(new OnCompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                // Skips the conversion and the upload if the
                                                // activity is already closing.
                                                if (!isFinishing()) {
                                                    LogUtil.logDebug(pageName, "convert start ->");
                                                    long startConvert = System.currentTimeMillis();
                                                    // Encodes the compressed file rather than the
                                                    // original path, and logs how many milliseconds the
                                                    // encoding took.
                                                    String imageStr = NetUtils2.encodeFileToBase64(file);
                                                    long endConvert = System.currentTimeMillis();
                                                    LogUtil.logDebug(pageName, "convert end -> " + (endConvert - startConvert) + "ms");
                                                    uploadedImages.add(imageStr);
                                                    // Only the callback that brings the count up to the
                                                    // number of selected photos starts the upload; for
                                                    // example, with three photos it is the third
                                                    // success, whichever file that is.
                                                    if (uploadedImages.size() == selectedPhotos.size()) {
                                                        // 压缩结束，才开始上传数据
                                                        addRecord(disease, hospital, doctor);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // On a compression failure the progress is hidden.
                                                // That photo adds no string, so the count check in
                                                // onSuccess cannot reach the selected total and
                                                // addRecord is not reached for this save attempt.
                                                if (!isFinishing()) {
                                                    Toast.makeText(RecordEditActivity.this, "图片处理错误", Toast.LENGTH_SHORT).show();
                                                    hideProgress();
                                                }
                                            }
                                        }).launch();
                            }
                        } else addRecord(disease, hospital, doctor);
                        break;
                    case MODE_EDIT:
                        // Editing sends the record id with the three text fields and no pictures.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("recordsid", record.recordsid);
                            jsonObject.put("diseaseName", disease);
                            jsonObject.put("hospital", hospital);
                            jsonObject.put("doctor", doctor);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        showProgress(getString(R.string.progress_sending));
                        RequestHelper.requestProcess("UNICARE_ACCOUNT_UPDATEMEDICALRECORD", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (!isFinishing()) {
                                    String respStr = response.toString();
                                    LogUtil.logDebug("RecordEdit", "response -> " + respStr);
                                    RecordEdit recordEdit = GsonUtil.fromJson(respStr, RecordEdit.class);
                                    // Progress is hidden before the success check, so it is
                                    // dismissed on both outcomes.
                                    hideProgress();
                                    if (1 == recordEdit.success) {
                                        Toast.makeText(RecordEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        // The returned data is serialized with Gson into a JSON
                                        // string for EXTRA_RESPONSE; RecordListActivity reloads
                                        // its list when it sees result code 255.
                                        setResult(255, new Intent().putExtra(EXTRA_RESPONSE, new Gson().toJson(recordEdit.data)));
                                        finish();
                                    } else {
                                        Toast.makeText(RecordEditActivity.this, recordEdit.errorInfo, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (!isFinishing()) {
                                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                    hideProgress();
                                }
                            }
                        });
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a confirmed photo-picker result. Picked paths are appended to earlier
        // selections, the upload button disappears once three are held, and all three slots are
        // redrawn from selectedPhotos as local files.
        if (Activity.RESULT_OK == resultCode) {
            if (233 == requestCode) {
                if (data != null) {
                    ArrayList<String> selectList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (selectList != null) selectedPhotos.addAll(selectList);
                    if (3 == selectedPhotos.size()) uploadButton.setVisibility(View.GONE);
                    for (int i = 0; i < 3; i++) {
                        if (i < selectedPhotos.size()) {
                            imageViews[i].setVisibility(View.VISIBLE);
                            Glide.with(appContext)
                                    .load(selectedPhotos.get(i))
                                    .into(imageViews[i]);
                        } else {
                            imageViews[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the add request from uploadedImages and the trimmed fields, posts it, and on success
     * returns result 255 with the server's data and finishes. It runs either after every
     * compression has produced a string or directly when no photos were chosen.
     */
    private void addRecord(String disease, String hospital, String doctor) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray images = new JSONArray();
            for (String str : uploadedImages) images.put(str);
            jsonObject.put("recordPicture", images);
            jsonObject.put("diseaseName", disease);
            jsonObject.put("hospital", hospital);
            jsonObject.put("doctor", doctor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_ADDMEDICALRECORD", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String respStr = response.toString();
                    LogUtil.logDebug("RecordAdd", "response -> " + respStr);
                    RecordEdit recordEdit = GsonUtil.fromJson(respStr, RecordEdit.class);
                    if (1 == recordEdit.success) {
                        Toast.makeText(RecordEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        setResult(255, new Intent().putExtra(EXTRA_RESPONSE, recordEdit.data));
                        finish();
                    } else {
                        Toast.makeText(RecordEditActivity.this, recordEdit.errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    // Progress is hidden after either outcome, once the toast is shown.
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }
}
