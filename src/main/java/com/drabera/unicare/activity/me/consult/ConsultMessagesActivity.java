/*
 * Shows the chat history between the stored ease_name and one doctor's chat id within a start/end
 * time window taken from the extras. loadData first looks in ConsultCache under a key built from
 * those four values. On a miss it asks the server and caches the reply's JSON only when the reply
 * holds messages. showMessages parses each entry into a ConsultBean, drops command messages, and
 * downloads any media message whose file is not yet stored locally. The list is handed to the
 * adapter only after every one of those downloads has reported back. The loading flag blocks a
 * second batch while one is in progress.
 */
package com.drabera.unicare.activity.me.consult;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.ConsultMessagesAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.ConsultCache;
import com.drabera.unicare.util.ConsultHelper;
import com.drabera.unicare.util.FileDownloader;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.consult.ConsultBean;
import com.drabera.unicare.bean.consult.ConsultMessagesBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultMessagesActivity extends BaseActivity {

    /**
     * These extra keys are filled by ConsultDocConversationsActivity from the tapped consultation
     * row.
     */
    public static final String EXTRA_DOC_EASE_ID = "arg_doc_easeid";
    public static final String EXTRA_START_TIME = "arg_start_time";
    public static final String EXTRA_END_TIME = "arg_end_time";
    public static final String EXTRA_AVATAR = "arg_avatar";

    private RecyclerView messageList;
    private String docEaseId;
    /**
     * Bundle.getLong returns 0 when a key is missing, so without extras both time bounds are 0.
     */
    private long startTime;
    private long endTime;
    private ConsultMessagesAdapter adapter;
    private BlankPageHelper emptyView;
    private String avatar;
    /**
     * totalCount is the number of downloads in the current batch, and finishedCount is how many of
     * them have reported back, success or failure.
     */
    private int totalCount;
    private int finishedCount;
    /**
     * True from the start of a download batch until renderMessages hands the list to the adapter.
     */
    private boolean loading = false;

    @Override
    protected String getTitleText() {
        return "咨询记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult_doc_messages;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            docEaseId = extras.getString(EXTRA_DOC_EASE_ID);
            startTime = extras.getLong(EXTRA_START_TIME);
            endTime = extras.getLong(EXTRA_END_TIME);
            avatar = extras.getString(EXTRA_AVATAR);
        }
    }

    @Override
    protected void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        messageList = (RecyclerView) root.findViewById(R.id.rv_consult_doc_messages);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsultMessagesAdapter(this);
        adapter.setAvatarUrl(avatar);
        messageList.setAdapter(adapter);

        emptyView = new BlankPageHelper(
                "暂无咨询记录\n\n咨询记录同步需要一定时间，请耐心等待",
                -1,
                (ViewStub) findViewById(R.id.vs_blank));
    }

    @Override
    protected void loadData() {

        JSONObject params = new JSONObject();
        // The stored ease_name is sent as from and the doctor's chat id as to, with the window
        // bounds as epoch values taken from the extras.
        String easeName = PreferenceHelper.getString("ease_name", "");
        try {
            params.put("from", easeName);
            params.put("to", docEaseId);
            params.put("type", "chat");
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, ease_name u1, doctor d2, start 100 and end 200 give the key
        // from_u1_to_d2_start_100_end_200. docEaseId must be non-null here, because String.concat
        // throws NullPointerException on a null argument.
        final String cacheKey = "from_".concat(easeName).concat("_to_").concat(docEaseId)
                .concat("_start_").concat(String.valueOf(startTime))
                .concat("_end_").concat(String.valueOf(endTime));
        if (!TextUtils.isEmpty(cacheKey)) {
            String json = ConsultCache.readConsult(cacheKey);
            // On a cache hit the messages render from the stored JSON, and no request or progress
            // indicator is involved.
            if (!TextUtils.isEmpty(json)) {
                ConsultMessagesBean bean = GsonUtil.fromJson(json,
                        ConsultMessagesBean.class);
                showMessages(bean.data);
                return;
            }
        }


        showProgress(getString(R.string.dl_waiting));
        RequestHelper.requestProcess(
                "UNICARE_ACCOUNT_SELECTBYTIMESTAMP",
                params,
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (isFinishing()) {
                            return;
                        }
                        // The raw reply string is kept so that exactly this text can be cached and
                        // parsed again on a later visit.
                        final String json = response.toString();
                        final ConsultMessagesBean bean = GsonUtil.fromJson(json,
                                ConsultMessagesBean.class);
                        if (1 == bean.success) {
                            // Empty replies are never cached, so a later visit with the same
                            // window asks the server again.
                            if (bean.data != null && !bean.data.isEmpty()) {
                                ConsultCache.saveConsultAsync(cacheKey, json);
                            }
                            // The progress indicator stays up here; showMessages hides it when it
                            // renders or shows the blank page.
                            showMessages(bean.data);
                        } else {
                            // This branch never reaches showMessages, so the progress indicator
                            // has to be hidden here.
                            hideProgress();
                            Toast.makeText(ConsultMessagesActivity.this,
                                    "" + bean.errorInfo,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (isFinishing()) {
                            return;
                        }

                        hideProgress();
                        Toast.makeText(ConsultMessagesActivity.this,
                                getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View v) {

    }

    /**
     * Splits the parsed messages into the list to render and the media messages that need
     * downloading first, then renders at once or after the downloads.
     */
    private void showMessages(final List<ConsultMessagesBean.DataBean> dataBeans) {
        // Ignores a second call while a download batch from an earlier call is still pending.
        if (loading) {
            return;
        }

        if (dataBeans != null && !dataBeans.isEmpty()) {
            loading = true;
            final List<ConsultBean> consults = new ArrayList<>();
            final List<ConsultBean> resList = new ArrayList<>();
            for (ConsultMessagesBean.DataBean bean : dataBeans) {
                // Entries without a consult payload are skipped, because there is nothing to
                // parse.
                if (TextUtils.isEmpty(bean.consult)) {
                    continue;
                }

                ConsultBean consultBean = GsonUtil.fromJson(bean.consult, ConsultBean.class);
                // Command messages are dropped and neither rendered nor downloaded.
                if (ConsultHelper.isCmdMessage(consultBean)) {
                    continue;
                }

                // Media messages without a cached local file are downloaded before rendering
                if (ConsultHelper.isMediaMessage(consultBean)) {
                    // A media message is queued for download when its timestamp has no recorded
                    // path, or when the recorded file no longer exists.
                    String path = ConsultCache.getConsultPath(consultBean.timestamp);
                    if (TextUtils.isEmpty(path)) {
                        consults.add(consultBean);
                    } else if (!new File(path).exists()) {
                        consults.add(consultBean);
                    }
                }
                // Every non-command message is rendered, queued or not; the queue only decides
                // what rendering waits for.
                resList.add(consultBean);
            }

            // Downloads are written under the external cache directory, with the message timestamp
            // passed along to the downloader.
            final File cacheDir = getExternalCacheDir();
            totalCount = consults.size();
            finishedCount = 0;

            final Runnable renderTask = new Runnable() {
                @Override
                public void run() {
                    renderMessages(resList);
                }
            };
            // Nothing to download, so the list renders at once and the loading flag is cleared
            // there.
            if (totalCount == 0) {
                renderMessages(resList);
                return;
            }
            for (final ConsultBean bean : consults) {
                // Only the URL of the message's first body is downloaded.
                final String url = bean.payload.bodies.get(0).url;
                FileDownloader.downloadFile(url, cacheDir, bean.timestamp, new FileDownloader
                        .DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        // Records the file path under the message timestamp, so the next load
                        // finds the file and skips this download.
                        ConsultCache.putConsultPath(file, bean.timestamp);
                        finishedCount++;
                        // Each callback posts the same render task to the UI thread, and only the
                        // last one to finish actually renders.
                        runOnUiThread(renderTask);
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed download still counts as finished, so one failure cannot hold
                        // back the whole list.
                        finishedCount++;
                        runOnUiThread(renderTask);
                    }
                });
            }
        } else {
            // A null or empty message list shows the blank page and hides the progress indicator.
            hideProgress();
            emptyView.show();
        }
    }

    // Renders only once every pending download has finished
    private void renderMessages(List<ConsultBean> list){
        // With three downloads, totalCount is 3. The first two callbacks see finishedCount 1 and 2
        // and return, and the third sees 3 >= 3 and renders. With no downloads, 0 >= 0 renders at
        // once.
        if (finishedCount >= totalCount) {
            hideProgress();
            loading = false;
            adapter.setMessages(list);
            adapter.notifyDataSetChanged();
            emptyView.setShown(adapter.getItemCount() == 0);
        }
    }
}
