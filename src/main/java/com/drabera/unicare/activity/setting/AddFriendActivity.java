/*
 * Edits one contact record and submits it to the server. In add mode the form starts empty. In
 * update mode loadData copies the passed FriendList.Data into fields and fillForm pushes them into
 * the views; then nationalities load in the background from the nationality.json asset before the
 * nationality spinner is filled. Spinner listeners and an ID-number watcher keep the fields
 * gender, certificateType, maritalStatus, nationalityId, age and birthday in step with the views.
 * On save, readForm pulls the text fields, each value is checked against a pattern, and one JSON
 * request is sent whose action depends on mode; a success response sets result code 255 and closes
 * the screen.
 */
package com.drabera.unicare.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.AssetJsonTask;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.IdCardUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.Nationality;
import com.drabera.unicare.bean.friend.Friend;
import com.drabera.unicare.bean.friend.FriendList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {

    /**
     * Keys and values the caller puts in the extras; mode chooses between creating a record and
     * updating the one passed under DATA_KEY.
     */
    public static final String MODE_KEY = "mode";
    public static final String DATA_KEY = "data";
    public static final int MODE_ADD = 0;
    public static final int MODE_UPDATE = 1;

    private TimePickerView datePicker;
    private TextInputEditText nameInput, ageInput, birthInput, idNumberInput, mobileInput;

    private Spinner maritalStatusSpinner, genderSpinner, certificateTypeSpinner, nationalitySpinner;

    private Button saveButton;

    /**
     * mode stays 0, which equals MODE_ADD, when no extras bundle is given.
     */
    private int mode, age = 0;
    /**
     * These defaults equal the codes the listeners assign for each spinner's first item
     * (certificate position 0 gives 1, gender position 0 gives 1, marital position 0 gives 2), so
     * an untouched form sends values that match what is shown.
     */
    private int certificateType = 1, gender = 1, maritalStatus = 2;

    private String name, birthday, certificateId, mobile;
    /**
     * Record being edited; read only in update mode, where its customerId is sent as friendid.
     */
    private FriendList.Data friendData;

    private List<Nationality> nationalities;
    /**
     * Stays null until a record supplies it, the spinner reports a selection, or selectNationality
     * falls back to the first entry; a null value leaves the nationality key out of the request,
     * since JSONObject.put removes a key whose value is null.
     */
    String nationalityId = null;

    @Override
    public String getTitleText() {
        return "信息编辑";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_add_friend;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // getInt returns 0 for a missing key, so a bundle without MODE_KEY also yields MODE_ADD.
        if (extras != null) {
            mode = extras.getInt(MODE_KEY);
            friendData = (FriendList.Data) extras.getSerializable(DATA_KEY);
        }
    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        nameInput = (TextInputEditText) rootView.findViewById(R.id.tiet_add_friend_name);
        ageInput = (TextInputEditText) rootView.findViewById(R.id.tiet_add_friend_age);
        birthInput = (TextInputEditText) rootView.findViewById(R.id.tiet_add_friend_birth);
        genderSpinner = (Spinner) rootView.findViewById(R.id.sp_add_friend_sex);
        certificateTypeSpinner = (Spinner) rootView.findViewById(R.id.sp_add_friend_id);
        idNumberInput = (TextInputEditText) rootView.findViewById(R.id.tiet_add_friend_id_number);
        mobileInput = (TextInputEditText) rootView.findViewById(R.id.tiet_add_friend_mobile);
        saveButton = (Button) rootView.findViewById(R.id.btn_add_friend_save);
        maritalStatusSpinner = (Spinner) rootView.findViewById(R.id.sp_add_friend_marital_status);
        nationalitySpinner = (Spinner) rootView.findViewById(R.id.sp_add_friend_nationality);

        // Removing the key listener stops keyboard input, so the birthday can only be set by the
        // date picker, by the ID-number watcher or by fillForm.
        birthInput.setKeyListener(null);
        idNumberInput.addTextChangedListener(new IdNumberWatcher());
        // The item order defines the certificate codes: position i is stored as code i + 1, so
        // this list runs from code 1 to code 5, the same numbering the validation switch in
        // onViewClicked uses.
        ArrayAdapter<String> certificateTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, new String[]{"身份证", "军官证", "护照", "台胞证", "港澳通行证"});
        certificateTypeSpinner.setAdapter(certificateTypeAdapter);

        // Position 0 maps to gender 1 and position 1 to gender 2, both in the listener and in
        // fillForm.
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, new String[]{"男", "女"});
        genderSpinner.setAdapter(sexAdapter);

        // Position 0 maps to marital status code 2 and position 1 to code 61; fillForm applies the
        // reverse mapping.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, new String[]{"已婚", "未婚"});
        maritalStatusSpinner.setAdapter(statusAdapter);

        // Holds today's date and is passed below as the end of the picker's range with no start
        // given, so birthdays after today cannot be picked.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        int resId = ContextCompat.getColor(this, R.color.color_standard_orange);
        // The builder shows only the year, month and day columns, with blank unit labels and
        // orange confirm and cancel buttons.
        datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the pick as eight digits, year then two-digit month and day, the shape
                // the save check requires.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                birthday = sdf.format(date);
                birthInput.setText(birthday);
            }

        }).setType(new boolean[]{true, true, true, false, false, false}).setSubmitColor(resId).setCancelColor(resId).setLabel("", "", "", "", "", "").setRangDate(null, calendarStart).build();
        // Opens the picker on today's date.
        datePicker.setDate(Calendar.getInstance());
    }

    @Override
    public void loadData() {
        // Only update mode with a record pre-fills the form; otherwise the field defaults stand.
        if (friendData != null && MODE_UPDATE == mode) {
            name = friendData.name;
            age = friendData.age;
            // The stored birthday is passed through DateUtil.toCompactDate before being shown; the
            // save check later requires the field to hold eight digits.
            birthday = DateUtil.toCompactDate(friendData.birthday);
            gender = friendData.gender;
            certificateType = friendData.certificateType;
            certificateId = friendData.certificateId;
            mobile = friendData.mobile;
            maritalStatus = friendData.maritalStatus;
            nationalityId = friendData.nationality;

            // fillForm sets the ID number after certificateType is already assigned, so for code 1
            // with an 18-character number the watcher immediately re-derives age, gender and
            // birthday from it, replacing the copied values.
            fillForm();
        }
        // Runs after the pre-fill because selectNationality matches against the nationalityId
        // copied above.
        new AssetJsonTask<Nationality>(this) {

            @Override
            public void onLoading() {
                showProgress(getString(R.string.progress_loading));
            }

            @Override
            public void onDataLoaded(List<Nationality> list) {
                // Skips all UI work if the screen is closing by the time loading ends.
                if (!isFinishing()) {
                    nationalities = list;

                    hideProgress();

                    // The adapter must be in place before selectNationality, which indexes the
                    // same list.
                    setNationalityAdapter();
                    selectNationality();

                }
            }
        }.execute("nationality.json");

    }

    private void fillForm() {
        nameInput.setText(name);
        ageInput.setText(String.valueOf(age));
        birthInput.setText(birthday);
        // Codes other than 1 and 2 leave the gender spinner where it is.
        switch (gender) {
            case 1:
                genderSpinner.setSelection(0);
                break;
            case 2:
                genderSpinner.setSelection(1);
                break;
            default:
                break;
        }
        switch (maritalStatus) {
            case 2:
                maritalStatusSpinner.setSelection(0);
                break;
            case 61:
                maritalStatusSpinner.setSelection(1);
                break;
            default:
                break;
        }
        // Converts the 1-based certificate code to a spinner index, e.g. code 3 selects position
        // 2, which the listener maps back to 3.
        certificateTypeSpinner.setSelection(certificateType - 1);
        idNumberInput.setText(certificateId);
        mobileInput.setText(mobile);
    }

    private void readForm() {
        name = nameInput.getText().toString().trim();
        // The save handler checks that the age field is non-empty before calling this; the parsed
        // number is what gets sent as age.
        age = Integer.parseInt(ageInput.getText().toString().trim());
        birthday = birthInput.getText().toString().trim();
        certificateId = idNumberInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();
    }

    @Override
    public void initListeners() {
        // The birthday field has no click listener; touching it opens the picker through
        // onViewClicked, and returning false lets the field still handle the touch itself.
        birthInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onViewClicked(v);
                return false;
            }
        });

        // Listeners store codes into fields instead of the spinners being read at save time, so
        // the request carries whatever these last stored.
        maritalStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    maritalStatus = 2;
                } else {
                    maritalStatus = 61;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    gender = 1;
                } else {
                    gender = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only reached after setNationalityAdapter sets the adapter, so nationalities is already
                // loaded here.
                nationalityId = nationalities.get(position).NATION_TYPE_ID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        certificateTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position to certificate code, e.g. position 4 becomes code 5.
                certificateType = i + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tiet_add_friend_birth:
                birthInput.requestFocus();
                datePicker.show();
                break;
            case R.id.btn_add_friend_save:
                // All five text fields must be non-empty before anything is read or sent;
                // otherwise only the toast at the end is shown.
                if (!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(ageInput.getText()) && !TextUtils.isEmpty(birthInput.getText()) && !TextUtils.isEmpty(idNumberInput.getText()) && !TextUtils.isEmpty(mobileInput.getText())) {
                    readForm();

                    if (!name.matches("^[\\u4e00-\\u9fa5]{2,6}$")) {
                        Toast.makeText(this, "姓名格式不正确！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Requires eight digits whose fifth digit is 0 or 1 and seventh is 0 to 3; a
                    // value with separators such as dashes fails.
                    if (!birthday.matches("^[0-9]{4}[0-1][0-9][0-3][0-9]$")) {
                        Toast.makeText(this, "生日格式不正确！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Each certificate code has its own pattern, and a mismatch returns before the
                    // mobile check and the request: code 1 takes 15 or 18 digits, or 17 digits
                    // plus X or x; code 2 one CJK character, then 字第, 4 to 8 digits and an
                    // optional 号; code 4 exactly 8 digits; code 5 H or M in either case followed
                    // by 8 or 10 digits.
                    switch (certificateType) {
                        case 1:
                            if (!certificateId.matches("(^[0-9]{15}$)|(^[0-9]{18}$)|(^[0-9]{17}([0-9]|X|x)$)")) {
                                Toast.makeText(this, "身份证格式不正确！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        case 2:
                            if (!certificateId.matches("[\\u4e00-\\u9fa5](字第){1}(\\d{4,8})(号?)$")) {
                                Toast.makeText(this, "军官证格式不正确！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        case 3:
                            if (!certificateId.matches("^1[45][0-9]{7}|G[0-9]{8}|P[0-9]{7}|S[0-9]{7,8}|D[0-9]+$")) {
                                Toast.makeText(this, "护照格式不正确！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        case 4:
                            if (!certificateId.matches("^[0-9]{8}$")) {
                                Toast.makeText(this, "台胞证格式不正确！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        case 5:
                            if (!certificateId.matches("^[HMhm]([0-9]{10}|[0-9]{8})$")) {
                                Toast.makeText(this, "港澳通行证格式不正确！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        default:

                            break;
                    }
                    // Eleven digits starting with 1 and a second digit from 3 to 9, e.g.
                    // 13912345678 passes while 12912345678 fails.
                    if (!mobile.matches("^1[3-9][0-9]{9}$")) {
                        Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
                        break;
                    }


                    // Shown only after every check has passed; both response callbacks hide it.
                    showProgress(getString(R.string.progress_sending));

                    String action = "";

                    // mode values other than the two constants leave action empty.
                    switch (mode) {
                        case MODE_ADD:
                            action = "UNICARE_ACCOUNT_ADDFRIEND";
                            break;
                        case MODE_UPDATE:
                            action = "UNICARE_ACCOUNT_UPDATEFRIEND";
                            break;
                    }

                    JSONObject object = new JSONObject();
                    try {
                        // Only an update names the existing record, through friendData.customerId;
                        // add requests carry no friendid.
                        if (MODE_UPDATE == mode) {
                            object.put("friendid", friendData.customerId);
                        }
                        object.put("name", name);
                        object.put("birthday", birthday);
                        object.put("age", age);
                        object.put("gender", gender);
                        object.put("certificateType", certificateType);
                        object.put("certificateId", certificateId);
                        object.put("mobile", mobile);
                        object.put("maritalStatus", maritalStatus);
                        object.put("nationality", nationalityId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestHelper.requestProcess(action, object, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Callbacks do nothing if the screen is finishing, so a late response
                            // touches no views.
                            if (!isFinishing()) {
                                String info = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + info);
                                Friend friend = GsonUtil.fromJson(info, Friend.class);
                                hideProgress();
                                // The body is parsed as Friend: success 1 returns result code 255
                                // to the caller and closes, any other value shows the server's
                                // errorInfo and keeps the form open.
                                if (1 == friend.success) {
                                    setResult(255);
                                    finish();
                                } else {
                                    Toast.makeText(AddFriendActivity.this, friend.errorInfo, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (!isFinishing()) {
                                Toast.makeText(AddFriendActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                hideProgress();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "必须填写所有内容！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Items are Nationality objects, so the spinner shows each item's toString text.
     */
    void setNationalityAdapter() {
        ArrayAdapter<Nationality> nationAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, nationalities);
        nationalitySpinner.setAdapter(nationAdapter);
    }

    void selectNationality() {
        // With a known id, the first entry whose NATION_TYPE_ID equals it is selected; if none
        // matches, the method returns without changing the selection or nationalityId.
        if (!TextUtils.isEmpty(nationalityId)) {

            for (int i = 0; i < nationalities.size(); i++) {
                if (nationalities.get(i).NATION_TYPE_ID.equals(nationalityId)) {

                    nationalitySpinner.setSelection(i);
                    return;
                }
            }
            return;
        }
        // Without an id, the first entry becomes the default both on screen and in nationalityId.
        nationalityId = nationalities.get(0).NATION_TYPE_ID;
        nationalitySpinner.setSelection(0);
    }

    /**
     * Fills age, gender and birthday from the ID number as it is typed or set.
     */
    class IdNumberWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only for certificate code 1 at exactly 18 characters; 15-digit numbers and
            // other certificate types leave the fields alone.
            if (1 == certificateType) {
                String idNumber = s.toString();
                if (idNumber.length() == 18) {
                    age = IdCardUtil.getAge(idNumber);
                    ageInput.setText(String.valueOf(age));

                    gender = IdCardUtil.getGender(idNumber);
                    // Same code-to-position mapping as fillForm.
                    switch (gender) {
                        case 1:
                            genderSpinner.setSelection(0);
                            break;
                        case 2:
                            genderSpinner.setSelection(1);
                            break;
                        default:
                            break;
                    }

                    birthday = IdCardUtil.getBirthday(idNumber);
                    birthInput.setText(birthday);
                }
            }
        }

    }
}
