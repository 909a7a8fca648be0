/*
 * Shows and edits the signed-in user's account: loadData fetches UNICARE_ACCOUNT_USERINFO, caches
 * the avatar URL in preferences and fills the views through showUserInfo. Clicking the avatar
 * opens a bottom dialog to pick one gallery photo or take a camera shot, asking for camera
 * permission first if needed. Either image reaches uploadAvatar through onActivityResult, where it
 * is compressed with Luban, base64-encoded and sent as UNICARE_ACCOUNT_USERUPDATE, after which the
 * info is reloaded. The other rows open EditActivity in a given mode with the loaded Info.
 * infoChanged collects whether anything was updated, and onBackPressed turns it into the result
 * code, or moves on to HomeActivity when the screen was opened after registration.
 */
package com.drabera.unicare.activity.me.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.personal.Info;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key read by readExtras; when it is true, the back button leads to HomeActivity instead
     * of returning a result.
     */
    public static final String KEY_FROM_REG = "fromReg";

    /**
     * Request code for the EditActivity rows whose changes should trigger a reload.
     */
    private static final int REQUEST_EDIT = 0;
    /**
     * Serves both as the camera permission request code and as the camera activity's request code;
     * onRequestPermissionsResult and onActivityResult receive them separately.
     */
    public static final int REQUEST_CAMERA = 1;

    /**
     * Target file for the camera shot. buildCameraIntent sets it, and it is kept across recreation
     * through the saved instance state so onActivityResult can still upload it.
     */
    private File photoFile;
    private boolean fromRegister = false;
    /**
     * Set after a successful edit or avatar upload; onBackPressed reports it as result 255, or
     * 0xAA when it is false.
     */
    private boolean infoChanged = false;

    private ImageView avatarView;
    private TextView nameView;
    private LinearLayout telLayout;
    private TextView numberView;
    private LinearLayout identityLayout;
    private TextView idView;
    private LinearLayout payPassLayout;
    private LinearLayout loginPassLayout;
    private LinearLayout bindLayout;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;
    /**
     * Last successfully loaded user info. It is null until the first load succeeds and is passed
     * to EditActivity as the info extra.
     */
    private Info info;

    @Override
    public String getTitleText() {
        return "账号设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_account;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {
        if (bundle != null) {
            fromRegister = bundle.getBoolean(KEY_FROM_REG, false);
        }
    }

    @Override
    public void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        nameView = (TextView) view.findViewById(R.id.tv_account_name);
        avatarView = (ImageView) view.findViewById(R.id.iv_account_avatar);
        telLayout = (LinearLayout) view.findViewById(R.id.ll_account_tel);
        numberView = (TextView) view.findViewById(R.id.tv_account_number);
        identityLayout = (LinearLayout) view.findViewById(R.id.ll_account_identity);
        idView = (TextView) view.findViewById(R.id.tv_account_id);
        payPassLayout = (LinearLayout) view.findViewById(R.id.ll_account_pay_pass);
        loginPassLayout = (LinearLayout) view.findViewById(R.id.ll_account_login_pass);
        bindLayout = (LinearLayout) view.findViewById(R.id.ll_account_bind);
        wechatIcon = (ImageView) view.findViewById(R.id.iv_account_bind_wechat);
        qqIcon = (ImageView) view.findViewById(R.id.iv_account_bind_qq);
        weiboIcon = (ImageView) view.findViewById(R.id.iv_account_bind_weibo);
    }

    @Override
    public void loadData() {
        showProgress(getString(R.string.progress_loading));

        // No parameters are sent; the request name alone selects the user info.
        JSONObject requestData = new JSONObject();

        RequestHelper.requestProcess(
                "UNICARE_ACCOUNT_USERINFO",
                requestData,
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (isFinishing()) {
                            return;
                        }
                        String jsonStr = response.toString();
                        LogUtil.logDebug(pageName, "response -> " + jsonStr);

                        Info infoBean = GsonUtil.fromJson(jsonStr, Info.class);

                        // Only success 1 replaces info and redraws. On failure the previous info
                        // and views stay, and errorInfo is toasted.
                        if (1 == infoBean.success) {
                            info = infoBean;
                            // The avatar URL is cached under profile_avatar only when the server
                            // returns a non-empty headPortrait; otherwise the earlier cached value
                            // is kept.
                            if (AccountActivity.this.info.data != null && !TextUtils.isEmpty(AccountActivity.this.info.data.headPortrait)) {
                                PreferenceHelper.putString("profile_avatar", NetUtils2.toImageUrl(AccountActivity.this.info.data.headPortrait));
                            }
                            showUserInfo(infoBean.data);
                        } else {
                            Toast.makeText(appContext, infoBean.errorInfo, Toast.LENGTH_SHORT).show();
                        }

                        hideProgress();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (isFinishing()) {
                            return;
                        }
                        Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                        hideProgress();
                    }
                });
    }

    /**
     * Expects a non-null Data. A missing name falls back to the mobile number in the title, while
     * the identity row is left blank.
     */
    public void showUserInfo(Info.Data infoBean) {
        if (!TextUtils.isEmpty(infoBean.name)) {
            nameView.setText(infoBean.name);
        } else {
            nameView.setText(infoBean.mobile);
        }
        // Glide loads the avatar cropped to a circle and shows the placeholder until the image
        // arrives.
        Glide
                .with(appContext)
                .load(NetUtils2.toImageUrl(infoBean.headPortrait))
                .placeholder(R.mipmap.placeholder_avatar)
                .bitmapTransform(new CropCircleTransformation(Glide.get(appContext).getBitmapPool()))
                .into(avatarView);
        numberView.setText(TextUtils.isEmpty(infoBean.mobile) ? "" : infoBean.mobile);
        idView.setText(TextUtils.isEmpty(infoBean.name) ? "" : infoBean.name);

        // Each bind icon is hidden when its account value is empty or equals "-1" and shown
        // otherwise; the three checks below follow the same rule.
        if (TextUtils.isEmpty(infoBean.weChat) || TextUtils.equals("-1", infoBean.weChat)) {
            wechatIcon.setVisibility(View.GONE);
        } else {
            wechatIcon.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(infoBean.qq) || TextUtils.equals("-1", infoBean.qq)) {
            qqIcon.setVisibility(View.GONE);
        } else {
            qqIcon.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(infoBean.weibo) || TextUtils.equals("-1", infoBean.weibo)) {
            weiboIcon.setVisibility(View.GONE);
        } else {
            weiboIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        avatarView.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        payPassLayout.setOnClickListener(this);
        loginPassLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only edits started with REQUEST_EDIT and returning 255 reload the info and mark it
        // changed; the pay and login password rows are opened with navigateTo instead of
        // navigateForResult.
        if (255 == resultCode && REQUEST_EDIT == requestCode) {
            loadData();
            infoChanged = true;
        } else if (Activity.RESULT_OK == resultCode && 233 == requestCode) {
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            uploadAvatar(new File(photos.get(0)));
        } else if (REQUEST_CAMERA == requestCode && Activity.RESULT_OK == resultCode) {
            uploadAvatar(photoFile);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            // The path is saved because the activity can be recreated while the camera app is in
            // front, which would otherwise lose photoFile before the result arrives.
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("photoFile");
        if (path != null) {
            photoFile = new File(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CAMERA == requestCode) {
            // The grant is found by permission name rather than assumed to be at index 0. A
            // missing or out-of-range entry shows a query-error toast instead of opening the
            // camera.
            int indexCamera = -1;
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    indexCamera = i;
                    break;
                }
            }
            if (indexCamera >= 0 && indexCamera < grantResults.length) {
                if (grantResults[indexCamera] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "无相机访问权限", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "查询权限结果出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadAvatar(File photo) {
        showProgress(getString(R.string.progress_sending));

        // Luban compresses the photo and reports through the listener; ignoreBy(3) sets the size
        // threshold below which Luban leaves a file uncompressed.
        Luban
                .with(this)
                .load(photo)
                .ignoreBy(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (isFinishing()) {
                            return;
                        }

                        LogUtil.logDebug(pageName, "convert start ->");
                        long startTime = System.currentTimeMillis();
                        // The compressed file is read and base64-encoded in full, the elapsed
                        // milliseconds are logged, and the result is sent as the headportrait
                        // field.
                        String base64Str = NetUtils2.encodeFileToBase64(file);
                        long time = System.currentTimeMillis() - startTime;
                        LogUtil.logDebug(pageName, "convert end -> " + time + "ms");

                        JSONObject requestData = new JSONObject();
                        try {
                            requestData.put("headportrait", base64Str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        RequestHelper.requestProcess(
                                "UNICARE_ACCOUNT_USERUPDATE",
                                requestData,
                                new RequestHelper.ResponseCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        String jsonStr = response.toString();
                                        LogUtil.logDebug(pageName, "response -> " + jsonStr);

                                        Info countBean = GsonUtil.fromJson(jsonStr, Info.class);

                                        // On success the flag is set and loadData fetches fresh
                                        // info, which caches and draws the new avatar.
                                        if (1 == countBean.success) {
                                            infoChanged = true;
                                            loadData();
                                        } else {
                                            Toast.makeText(appContext, countBean.errorInfo, Toast.LENGTH_SHORT).show();
                                        }

                                        hideProgress();
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                        LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                        hideProgress();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isFinishing()) {
                            return;
                        }
                        Toast.makeText(appContext, "图片处理错误", Toast.LENGTH_SHORT).show();

                        hideProgress();
                    }
                })
                .launch();
    }

    private void showAvatarDialog() {
        // Built by hand so the window can be pinned to the screen bottom at full width with its
        // decor padding removed.
        final Dialog dialog = new Dialog(this, R.style.Theme_Light_Dialog);

        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_edit_avatar, null);

        view.findViewById(R.id.tv_dialog_edit_avatar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_dialog_edit_avatar_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows one photo, with no camera tile, GIFs or preview, and returns
                // to onActivityResult with request code 233.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(AccountActivity.this, 233);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_dialog_edit_avatar_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is already granted, the camera opens at once; otherwise the
                // answer arrives in onRequestPermissionsResult, which opens it on grant.
                if (ActivityCompat.checkSelfPermission(AccountActivity.this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(AccountActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                }
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onViewClicked(View view) {
        // Every EditActivity launch carries the loaded info and a mode; info is still null if no
        // load has succeeded yet.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        switch (view.getId()) {
            case R.id.iv_account_avatar:
                showAvatarDialog();
                break;
            case R.id.ll_account_tel:
                bundle.putInt("mode", EditActivity.MODE_MOBILE);
                navigateForResult(EditActivity.class, bundle, REQUEST_EDIT);
                break;
            case R.id.ll_account_identity:
                bundle.putInt("mode", EditActivity.MODE_IDENTITY);
                navigateForResult(EditActivity.class, bundle, REQUEST_EDIT);
                break;
            case R.id.ll_account_pay_pass:
                bundle.putInt("mode", EditActivity.MODE_PAY_PASSWORD);
                navigateTo(EditActivity.class, bundle);
                break;
            case R.id.ll_account_login_pass:
                bundle.putInt("mode", EditActivity.MODE_LOGIN_PASSWORD);
                navigateTo(EditActivity.class, bundle);
                break;
            case R.id.ll_account_bind:
                bundle.putInt("mode", EditActivity.MODE_THIRD_PARTY);
                navigateForResult(EditActivity.class, bundle, REQUEST_EDIT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (fromRegister) {
            // After registration the user is sent on to HomeActivity, and no result is set.
            navigateTo(HomeActivity.class);
        } else {
            // The caller gets 255 when something changed, otherwise 0xAA.
            setResult(infoChanged ? 255 : 0xAA);
        }
        finish();
    }

    private void openCamera() {
        try {
            // An IOException from building the intent, such as failing to create the Pictures
            // directory, becomes a toast instead of a crash.
            startActivityForResult(buildCameraIntent(), REQUEST_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        // Locale.ENGLISH keeps the stamp in ASCII digits whatever the device locale, so the name
        // is JPEG_ plus the yyyyMMdd_HHmmss stamp and .jpg.
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        // The file goes in the shared public Pictures directory. Only the directory is created
        // here; the camera app writes the file itself.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // Create the storage directory if it does not exist
        if (!storageDir.exists() && !storageDir.mkdir()) {
            Log.e("TAG", "Throwing Errors....");
            throw new IOException();
        }

        return new File(storageDir, imageFileName);
    }

    public Intent buildCameraIntent() throws IOException {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app can handle the intent, photoFile is left unchanged and the intent
        // goes out without an output URI.
        if (camera.resolveActivity(appContext.getPackageManager()) != null) {
            photoFile = createImageFile();
            Uri photoURI = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = appContext.getApplicationInfo().packageName +
                        ".provider";
                photoURI = FileProvider.getUriForFile(appContext.getApplicationContext(),
                        authority,
                        photoFile);
            } else {
                photoURI = Uri.fromFile(photoFile);
            }
            if (photoURI != null) {
                camera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }
        return camera;
    }
}
