/*
 * Collects and checks a person's identity record (name, ID document type and number, age, gender,
 * marital status and nationality) and hands it to the host activity through OnSaveListener. Values
 * given to newInstance travel in the argument Bundle and are copied into fields by
 * handleArguments. initView binds the widgets and spinner adapters that initData fills, and
 * initData also starts an asynchronous load of the nationality list. While the user edits, the
 * shared ItemSelectedListener and the ID text watcher keep the fields in step with the widgets,
 * and onViewClicked checks the fields before calling onSave.
 */
package com.drabera.unicare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.drabera.unicare.R;
import com.drabera.unicare.util.IdCardUtil;
import com.drabera.unicare.util.AssetJsonTask;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.Nationality;

import java.util.List;

public class EditIdentityFragment extends BaseFragment {

    public static final String TYPE_KEY = "type";
    private static final String NAME_KEY = "name";
    private static final String ID_KEY = "id";
    private static final String AGE_KEY = "age";
    private static final String MARITAL_STATUS_KEY = "maritalStatus";
    private static final String NATIONALITY_KEY = "nationality";
    private static final String GENDER_KEY = "gender";

    private TextInputEditText nameInput;
    private TextInputEditText idInput;
    private Button saveButton;
    private EditText ageInput;

    Spinner idTypeSpinner;
    Spinner genderSpinner;
    Spinner maritalStatusSpinner;
    Spinner nationalitySpinner;

    private List<Nationality> nationalities;


    private String name;
    int type, age;
    private String id;
    /**
     * Parallel arrays: the label at each position of genderNames is saved as the value at the same
     * position of genderValues, so reordering one without the other saves the wrong code.
     */
    private final String[] genderNames = {"男", "女"};
    private final Integer[] genderValues = {1, 2};
    /**
     * Same positional pairing as the gender arrays: choosing the second label saves 61, and
     * selectSpinnerItem maps 61 back to position 1.
     */
    private final String[] maritalStatusNames = {"已婚", "未婚"};
    private final Integer[] maritalStatusValues = {2, 61};

    /**
     * These defaults match the first entry of each value array.
     */
    int gender = 1, maritalStatus = 2;
    String nationality = null;

    private OnSaveListener listener;


    /**
     * Packs every initial value into the arguments Bundle, which handleArguments reads back.
     */
    public static EditIdentityFragment newInstance(String name, int type, String id, int age, int gender, int maritalStatus, String nation) {
        EditIdentityFragment fragment = new EditIdentityFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NAME_KEY, name);
        bundle.putInt(TYPE_KEY, type);
        bundle.putString(ID_KEY, id);
        bundle.putInt(AGE_KEY, age);
        bundle.putInt(GENDER_KEY, gender);
        bundle.putInt(MARITAL_STATUS_KEY, maritalStatus);
        bundle.putString(NATIONALITY_KEY, nation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnSaveListener fails here at attach time rather than later at save time.
        if (context instanceof OnSaveListener) {
            listener = (OnSaveListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBind");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Fills in age and gender while an ID number is typed. It is added at the end of initData,
     * after the ID field is prefilled, so that setText does not trigger it.
     */
    class IdentityTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 18-digit ID card: derive age and gender from the number
            if (1 == type) {
                String id = s.toString();
                // Only an 18-character number goes to IdCardUtil, so a 15-digit number, which
                // validateIdentity also accepts, leaves age and gender as they were.
                if (id.length() == 18) {
                    age = IdCardUtil.getAge(id);
                    ageInput.setText(String.valueOf(age));
                    gender = IdCardUtil.getGender(id);
                    selectSpinnerItem(genderSpinner, genderValues, gender);
                }
            }
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            name = bundle.getString(NAME_KEY);
            type = bundle.getInt(TYPE_KEY);
            id = bundle.getString(ID_KEY);
            age = bundle.getInt(AGE_KEY);
            // A missing gender or marital-status key falls back to 1 or 2, while type and age fall
            // back to 0.
            maritalStatus = bundle.getInt(MARITAL_STATUS_KEY, 2);
            gender = bundle.getInt(GENDER_KEY, 1);
            nationality = bundle.getString(NATIONALITY_KEY);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_identity;
    }

    @Override
    public void initView(View view) {
        nameInput = (TextInputEditText) view.findViewById(R.id.tiet_edit_identity_name);
        idInput = (TextInputEditText) view.findViewById(R.id.tiet_edit_identity_id);
        saveButton = (Button) view.findViewById(R.id.btn_edit_identity_save);
        ageInput = (EditText) view.findViewById(R.id.et_edit_identity_age);
        idTypeSpinner = (Spinner) view.findViewById(R.id.sp_edit_identity_id);
        genderSpinner = (Spinner) view.findViewById(R.id.sp_edit_identity_sex);
        nationalitySpinner = (Spinner) view.findViewById(R.id.sp_edit_identity_nationality);
        maritalStatusSpinner = (Spinner) view.findViewById(R.id.sp_edit_identity_marital_status);
        // ItemSelectedListener stores position + 1 as type, so these labels must stay in the order
        // of type codes 1 to 5 that validateIdentity uses.
        ArrayAdapter<String> typeAdapter =
                new ArrayAdapter<>(getContext(), R.layout.item_spinner, new String[]{"身份证", "军官证", "护照", "台胞证", "港澳通行证"});
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, genderNames);
        ArrayAdapter<String> maritalStatusAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, maritalStatusNames);
        idTypeSpinner.setAdapter(typeAdapter);
        maritalStatusSpinner.setAdapter(maritalStatusAdapter);
        genderSpinner.setAdapter(genderAdapter);

    }

    @Override
    public void initData() {
        nameInput.setText(name);
        idInput.setText(id);
        // Turns the 1-based type code into a spinner position; for example, type 3 selects
        // position 2.
        idTypeSpinner.setSelection(type - 1);
        if (age > 0) ageInput.setText(String.valueOf(age));
        // Maps stored codes back to positions: gender 2 selects index 1, and maritalStatus 61
        // selects index 1.
        selectSpinnerItem(genderSpinner, genderValues, gender);
        selectSpinnerItem(maritalStatusSpinner, maritalStatusValues, maritalStatus);

        // The nationality spinner is filled only when the asset has been parsed, so until then the
        // nationality field holds the argument value or null, and saving is refused while it is
        // empty.
        new AssetJsonTask<Nationality>(getActivity()){
            @Override
            public void onLoading() {
                showMessage(getString(R.string.progress_loading));
            }

            @Override
            public void onDataLoaded(List<Nationality> result) {
                // The result may arrive after the user has left, and returning here keeps it away
                // from the views of a finishing activity.
                if (getActivity() == null || getActivity().isFinishing()) return;
                hideLoading();
                nationalities = result;
                populateNationalities();
                selectNationality();
            }
        }.execute("nationality.json");


        idInput.addTextChangedListener(new IdentityTextWatcher());
    }


    @Override
    public void setupListeners() {
        saveButton.setOnClickListener(this);
        // One listener serves all four spinners and tells them apart by comparing the parent view.
        ItemSelectedListener listener = new ItemSelectedListener();
        idTypeSpinner.setOnItemSelectedListener(listener);
        maritalStatusSpinner.setOnItemSelectedListener(listener);
        genderSpinner.setOnItemSelectedListener(listener);
        nationalitySpinner.setOnItemSelectedListener(listener);


    }

    @Override
    protected void onViewClicked(View view) {
        String name = nameInput.getText().toString().trim();
        String id = idInput.getText().toString().trim();
        // Checks run in the order nationality, name, ID, age, and only the first failure is shown.
        if (TextUtils.isEmpty(nationality)) {
            showToast("请选择民族！ ");
        } else if (!name.matches("^[\\u4E00-\\u9FA5A-Za-z]{2,50}")) {
            showToast("姓名应为2-50个汉字或字母！");
        } else if (!validateIdentity(id)) {
            // Only codes 1 to 5 reach this switch, because validateIdentity returns true for any
            // other code.
            switch (type) {
                case 1:
                    showToast("身份证格式不正确！");
                    break;
                case 2:
                    showToast("军官证格式不正确！");
                    break;
                case 3:
                    showToast("护照格式不正确！");
                    break;
                case 4:
                    showToast("台胞证格式不正确！");
                    break;
                case 5:
                    showToast("港澳通行证格式不正确！");
                    break;
            }
        } else if (TextUtils.isEmpty(ageInput.getText().toString().trim())) {
            showToast("请输入年龄！");
        } else {
            try {
                // Non-numeric text or a value of zero or less ends the method without saving.
                age = Integer.valueOf(ageInput.getText().toString());
                if (age <= 0) {
                    showToast("年龄信息不正确！");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast("年龄信息不正确！");
                return;
            }
            if (type == 1) {
                // Makes the check character uppercase, so a number ending in "x" is saved ending
                // in "X".
                id = id.toUpperCase();
            }
            // gender, maritalStatus and nationality come from the fields that the spinners and the
            // ID watcher keep current.
            listener.onSave(name, type, id, age, gender, maritalStatus, nationality);
        }
    }


    void populateNationalities() {
        // The untyped ArrayAdapter shows each Nationality by its toString().
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner);
        adapter.addAll(nationalities);
        nationalitySpinner.setAdapter(adapter);
    }


    void selectNationality() {
        if (nationality != null) {
            for (int i = 0; i < nationalities.size(); i++) {
                if (nationalities.get(i).NATION_TYPE_ID.equals(nationality)) {
                    nationalitySpinner.setSelection(i);
                    break;
                }
            }
        } else {
            // With no preset code, the first entry is chosen and the field is set directly, so
            // saving works before the spinner reports a selection.
            nationalitySpinner.setSelection(0);
            nationality = nationalities.get(0).NATION_TYPE_ID;
        }
    }

    /**
     * Turns a spinner position into the stored code, using the same arrays that produced the
     * labels.
     */
    private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == idTypeSpinner) {//证件类型（1 身份证	 2 军官证	 3 护照	4 台胞证 5港澳通行证
                type = position + 1;
            } else if (parent == maritalStatusSpinner) {
                maritalStatus = maritalStatusValues[position];
            } else if (parent == nationalitySpinner) {
                nationality = nationalities.get(position).NATION_TYPE_ID;
            } else if (parent == genderSpinner) {
                gender = genderValues[position];
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Finds item in values by equals and moves the spinner to that index; a null or absent item
     * leaves the selection unchanged.
     */
    private void selectSpinnerItem(Spinner spinner, Object[] values, Object item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void showToast(@NonNull String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验身份信息
     */
    private boolean validateIdentity(String id) {
        switch (type) {
            case 1:
                // Allows 15 digits, 18 digits, or 17 digits followed by X or x.
                if (!id.matches("(^[0-9]{15}$)|(^[0-9]{18}$)|(^[0-9]{17}([0-9]|X|x)$)")) {
                    return false;
                }
                break;
            case 2:
                if (!id.matches("[\\u4e00-\\u9fa5](字第){1}(\\d{4,8})(号?)$")) {
                    return false;
                }
                break;
            case 3:
                if (!id.matches("^1[45][0-9]{7}|G[0-9]{8}|P[0-9]{7}|S[0-9]{7,8}|D[0-9]+$")) {
                    return false;
                }
                break;
            case 4:
                if (!id.matches("^[0-9]{8}$")) {
                    return false;
                }
                break;
            case 5:
                // Allows H or M in either case followed by 10 or 8 digits, so "H12345678" passes
                // and "H123456789" fails.
                if (!id.matches("^[HMhm]([0-9]{10}|[0-9]{8})$")) {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * The host receives the checked values, with gender and marital status given as codes from the
     * value arrays.
     */
    public interface OnSaveListener {

        void onSave(String name, int type, String id, int age, int gender, int maritalStaus, String nation);
    }
}
