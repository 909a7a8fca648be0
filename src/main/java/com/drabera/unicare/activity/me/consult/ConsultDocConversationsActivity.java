/*
 * Shows the logged-in user's consultations with one doctor, whose id arrives as an extra. loadData
 * posts the doctor and user ids to the server and fills the list from the parsed reply, or shows
 * the blank page when it holds no rows. Tapping a row opens ConsultMessagesActivity with that
 * consultation's doctor chat id, start and end times and avatar. A row's evaluate button opens
 * NewCommentActivity for a result. When that returns result code 0xFF, this screen passes the same
 * code to its own caller and reloads the list.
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
import com.drabera.unicare.activity.common.NewCommentActivity;
import com.drabera.unicare.adapter.ListAdapter.ConsultConversationsAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.consult.ConsultConversationsBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultDocConversationsActivity extends BaseActivity {

    /**
     * Extra key for the doctor's id; ConsultDocListActivity sets it, readExtras reads it, and
     * loadData sends it as doctorId.
     */
    public static final String ARG_DOCTOR_ID = "arg_doctorId";
    private ListView listView;
    private ConsultConversationsAdapter conversationAdapter;
    private BlankPageHelper emptyView;
    private String doctorId;
    /**
     * Request code for the comment screen; onActivityResult reacts only when this code comes back
     * together with result code 0xFF.
     */
    public final static int REQUEST_COMMENT_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must match, so any other request code or result code, RESULT_CANCELED (0)
        // included, leaves the list as it is.
        if (REQUEST_COMMENT_CODE == requestCode && 0xFF == resultCode) {
            // Passes the same 0xFF code on to whichever activity started this one, before the list
            // is fetched again.
            setResult(0xFF);
            this.loadData();
        }
    }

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

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // Without extras doctorId stays null, and loadData then sends no doctorId key, because
        // JSONObject.put with a null value removes the name.
        if (extras != null) {
            doctorId = extras.getString(ARG_DOCTOR_ID);
        }
    }

    @Override
    public void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        // Wraps the vs_blank stub; loadData toggles it from the adapter's row count after each
        // successful reply.
        emptyView = new BlankPageHelper(
                "暂无咨询记录",
                R.mipmap.me_item_consult,
                (ViewStub) findViewById(R.id.vs_blank));

        listView = (ListView) root.findViewById(R.id.list);
        conversationAdapter = new ConsultConversationsAdapter();
        listView.setAdapter(conversationAdapter);
        // The evaluate button on a row opens the comment screen in doctor mode for that row's
        // doctor, with the row's chatMessageId as consult_id; the outcome returns through
        // onActivityResult.
        conversationAdapter.setEvaluateListener(new ConsultConversationsAdapter.EvaluateListener() {
            @Override
            public void onEvaluateClick(ConsultConversationsBean.DataBean dataBean) {
                Intent intent = new Intent(ConsultDocConversationsActivity.this,
                        NewCommentActivity.class);
                intent.putExtra("id", dataBean.doctorId);
                intent.putExtra("name", dataBean.doctorName);
                intent.putExtra("mode", NewCommentActivity.MODE_DOCTOR);
                intent.putExtra("consult_id", dataBean.chatMessageId);
                ConsultDocConversationsActivity.this.startActivityForResult(intent,
                        REQUEST_COMMENT_CODE);
            }
        });
    }

    @Override
    public void loadData() {
        // The request pairs the doctor with the stored userID, which falls back to an empty string
        // when nothing is stored.
        JSONObject params = new JSONObject();
        try {
            params.put("doctorId", doctorId);
            params.put("customerId", PreferenceHelper.getString("userID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showProgress(getString(R.string.dl_waiting));
        RequestHelper.requestProcess(
                "UNICARE_ACCOUNT_SELECTRECORDLISTCLOSEBYDOCTORID",
                params,
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The reply can arrive after the screen has started closing; returning
                        // early skips the progress and toast calls on a finishing activity.
                        if (isFinishing()) {
                            return;
                        }

                        hideProgress();
                        ConsultConversationsBean result = GsonUtil.fromJson(response.toString(),
                                ConsultConversationsBean.class);
                        // Only success == 1 fills the list; any other value shows the server's
                        // errorInfo and keeps the current rows.
                        if (result.success == 1) {
                            conversationAdapter.setConversations(result.data);
                            conversationAdapter.notifyDataSetChanged();
                            // Read after setConversations, so the blank page shows exactly when
                            // the adapter ends up with zero rows, for example after a successful
                            // reply with an empty list.
                            emptyView.setShown(conversationAdapter.getCount() == 0);
                        } else {
                            // Concatenating with "" turns a null errorInfo into the text "null"
                            // rather than passing null to makeText.
                            Toast.makeText(ConsultDocConversationsActivity.this,
                                    "" + result.errorInfo,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (isFinishing()) {
                            return;
                        }

                        hideProgress();
                        Toast.makeText(ConsultDocConversationsActivity.this,
                                getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void initListeners() {
        // A row tap opens that consultation's message history, passing the doctor's chat id, the
        // start and end times that bound the history, and the avatar URL.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (conversationAdapter != null) {
                    List<ConsultConversationsBean.DataBean> data = conversationAdapter
                            .getConversations();
                    // This bounds check keeps data.get from running on a null list or on a
                    // position past the list's end.
                    if (data != null && data.size() > position) {
                        ConsultConversationsBean.DataBean bean = data.get(position);
                        Intent intent = new Intent(ConsultDocConversationsActivity.this,
                                ConsultMessagesActivity.class);
                        intent.putExtra(ConsultMessagesActivity.EXTRA_DOC_EASE_ID,
                                bean.docEaseId);
                        intent.putExtra(ConsultMessagesActivity.EXTRA_END_TIME, bean.endTime);
                        intent.putExtra(ConsultMessagesActivity.EXTRA_START_TIME, bean.startTime);
                        intent.putExtra(ConsultMessagesActivity.EXTRA_AVATAR, bean.headPortrait);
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
