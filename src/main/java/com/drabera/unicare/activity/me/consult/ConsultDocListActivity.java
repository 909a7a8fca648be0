/*
 * Lists the doctors the logged-in user has consulted. loadData sends only the stored userID, hands
 * the parsed doctor list to the adapter and shows the blank page when the adapter has no rows.
 * Tapping a row opens ConsultDocConversationsActivity with that doctor's id under its
 * ARG_DOCTOR_ID key. That screen then lists the user's consultations with the doctor.
 */
package com.drabera.unicare.activity.me.consult;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.ConsultDoctorsAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.consult.ConsultDoctorsBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultDocListActivity extends BaseActivity {

    private ListView listView;
    private ConsultDoctorsAdapter doctorAdapter;
    /**
     * Wraps the vs_blank stub; its visibility follows the adapter's row count after each
     * successful reply.
     */
    private BlankPageHelper emptyView;

    @Override
    public String getTitleText() {
        return "咨询记录";
    }

    @Override
    public int getLayoutId() {
        return R.layout.ease_fragment_conversation_history;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    /**
     * No extras are read, because the list depends only on the stored user id.
     */
    @Override
    protected void readExtras(@Nullable Bundle extras) {

    }

    @Override
    public void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        emptyView = new BlankPageHelper(
                "暂无咨询记录",
                R.mipmap.me_item_consult,
                (ViewStub) findViewById(R.id.vs_blank));

        listView = (ListView) root.findViewById(R.id.list);
        // The adapter starts empty and is filled only by a successful loadData reply.
        doctorAdapter = new ConsultDoctorsAdapter();
        listView.setAdapter(doctorAdapter);
    }

    @Override
    public void loadData() {
        // The progress indicator goes up before the request; both callbacks hide it unless the
        // activity is already finishing.
        showProgress("请稍等");
        JSONObject params = new JSONObject();
        try {
            // Only customerId is sent, and it is an empty string when no userID is stored.
            params.put("customerId", PreferenceHelper.getString("userID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess(
                "UNICARE_ACCOUNT_SELECTDOCTORLISTCLOSE",
                params,
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Skips all UI work when the reply arrives after the activity has started
                        // finishing.
                        if (isFinishing()) {
                            return;
                        }

                        hideProgress();
                        final ConsultDoctorsBean result = GsonUtil.fromJson(response.toString(),
                                ConsultDoctorsBean.class);
                        // Only 1 counts as success; any other value shows errorInfo, with a null
                        // errorInfo shown as the text "null".
                        if (1 == result.success) {
                            doctorAdapter.setDoctors(result.data);
                            // Emptiness is judged from the adapter after setDoctors, so a
                            // successful reply with no doctors shows the blank page.
                            emptyView.setShown(doctorAdapter.getCount() == 0);
                        } else {
                            Toast.makeText(ConsultDocListActivity.this, "" + result.errorInfo,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (isFinishing()) {
                            return;
                        }

                        hideProgress();
                        Toast.makeText(ConsultDocListActivity.this,
                                getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initListeners() {
        // A tap opens the chosen doctor's consultation list, keyed by ARG_DOCTOR_ID, which
        // ConsultDocConversationsActivity.readExtras reads back.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (doctorAdapter != null) {
                    List<ConsultDoctorsBean.DataBean> data = doctorAdapter.getDoctors();
                    // This bounds check keeps data.get from running on a null list or on a
                    // position past the list's end.
                    if (data != null && data.size() > position) {
                        ConsultDoctorsBean.DataBean bean = data.get(position);

                        Intent intent = new Intent(ConsultDocListActivity.this,
                                ConsultDocConversationsActivity.class);
                        intent.putExtra(ConsultDocConversationsActivity.ARG_DOCTOR_ID,
                                bean.doctorId);
                        // Started with startActivity, not for a result, so a result code that the
                        // next screen sets is not handled here.
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
