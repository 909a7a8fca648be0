/*
 * Collects the old password, a new password and its confirmation, and hands the old and new values
 * to the host activity through OnChangePassListener. A text watcher on the new-password field
 * keeps passValid and the hint view current while the user types. onViewClicked reads that flag
 * rather than checking the format again.
 */
package com.drabera.unicare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseFragment;

public class EditPassFragment extends BaseFragment {


    private OnChangePassListener listener;
    private TextInputEditText newPassInput;
    private TextInputEditText oldPassInput;
    private TextInputEditText confirmInput;
    private Button saveButton;
    private TextView hintView;

    /**
     * Only the new-password watcher sets this flag, and since it starts false, saving is refused
     * until something has been typed into that field.
     */
    private boolean passValid = false;

    public static EditPassFragment newInstance() {
        return new EditPassFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnChangePassListener fails here at attach time.
        if (context instanceof OnChangePassListener) {
            listener = (OnChangePassListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnChangePass");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_pass;
    }

    @Override
    public void initView(View view) {
        newPassInput = (TextInputEditText) view.findViewById(R.id.tiet_edit_pass_pass);
        oldPassInput = (TextInputEditText) view.findViewById(R.id.tiet_edit_pass_old_pass);
        confirmInput = (TextInputEditText) view.findViewById(R.id.tiet_edit_pass_confirm);
        saveButton = (Button) view.findViewById(R.id.btn_edit_pass_save);
        hintView = (TextView) view.findViewById(R.id.tv_edit_pass_hint);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupListeners() {
        saveButton.setOnClickListener(this);
        newPassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires 6 to 12 ASCII letters or digits, so "abc123" is valid, while "abc12" or
                // "abc_123" shows the hint.
                passValid = s.toString().matches("^[0-9a-zA-Z]{6,12}$");
                hintView.setVisibility(passValid ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onViewClicked(View view) {
        String oldPass = oldPassInput.getText().toString().trim();
        String newPass = newPassInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        // Checks run in order: old password present, new format valid, confirmation equal, new
        // different from old. Only the first failure is shown.
        if (TextUtils.isEmpty(oldPass)) {
            Toast.makeText(context, "请输入旧密码！", Toast.LENGTH_SHORT).show();
        } else if (!passValid) {
            Toast.makeText(context, "密码格式不正确！", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(newPass, confirm)) {
            Toast.makeText(context, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(newPass, oldPass)){
            Toast.makeText(context, "新密码不能和旧密码相同！", Toast.LENGTH_SHORT).show();
        } else {
            // Both passwords are passed trimmed, and the host carries out the actual change.
            listener.onChangeLoginPass(oldPass,newPass);
        }
    }

    public interface OnChangePassListener {

        void onChangeLoginPass(String oldPassword, String newPassword);

    }


}
