package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.activity.me.archive.RecordDetailActivity;
import com.drabera.unicare.activity.me.archive.RecordEditActivity;
import com.drabera.unicare.activity.me.archive.RecordListActivity;
import com.drabera.unicare.base.BaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;
import me.iwf.photopicker.PhotoPickerActivity;

/** The health archive jobs ARC-1 to ARC-5. */
public class ArchiveTest extends AppTest {
    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    @Test
    public void recordListShowsRecordsAndSwipeDeletesOne() throws Exception {
        signIn("13908000001");
        call("ADDMEDICALRECORD", "{\"recordPicture\":[],\"diseaseName\":\"感冒\",\"hospital\":\"协和医院\",\"doctor\":\"王医生\"}");
        RecordListActivity list = start(RecordListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_archive_list);
        idleUntil(() -> rows.getChildCount() == 1);
        assertNotNull(find(rows.getChildAt(0), "诊断医师：王医生"));
        swipeLeft(rows, rows.getChildAt(0));
        ((View) find(rows.getChildAt(0), "删除").getParent()).performClick();
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, call("MEDICALRECORDSLIST", "{}").getAsJsonArray().size());
    }

    @Test
    public void addRecordWithAPickedPhoto() throws Exception {
        signIn("13908000002");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "scan8.png").toPath(), Base64.getDecoder().decode(PNG));
        RecordListActivity list = start(RecordListActivity.class, null);
        click(list, R.id.btn_record_add);
        Intent addIntent = awaitStarted(list, RecordEditActivity.class);
        RecordEditActivity edit = start(RecordEditActivity.class, addIntent);
        assertEquals("添加病历", ((TextView) edit.findViewById(R.id.tv_base_title)).getText().toString());
        type(edit, R.id.tiet_record_edit_disease, "胃炎");
        type(edit, R.id.tiet_record_edit_hospital, "人民医院");
        type(edit, R.id.tiet_record_edit_doctor, "李医生");
        click(edit, R.id.btn_record_edit_upload);
        Intent pick = awaitStarted(edit, PhotoPickerActivity.class);
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, pick);
        ListView photos = (ListView) find(picker.getWindow().getDecorView(), ListView.class);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        find(picker.getWindow().getDecorView(), "完成").performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_record_edit_image1).getVisibility());
        click(edit, R.id.btn_record_edit_save);
        awaitToast("保存成功");
        assertEquals(255, shadowOf(edit).getResultCode());
        JsonObject saved = call("MEDICALRECORDSLIST", "{}").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("胃炎", saved.get("diseaseName").getAsString());
        assertEquals(1, saved.get("recordPicture").getAsJsonArray().size());
        shadowOf(list).receiveResult(addIntent, 255, shadowOf(edit).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.rv_archive_list);
        idleUntil(() -> rows.getChildCount() == 1);
    }

    @Test
    public void recordDetailEditsTheTextFields() throws Exception {
        signIn("13908000003");
        call("ADDMEDICALRECORD", "{\"recordPicture\":[],\"diseaseName\":\"感冒\",\"hospital\":\"协和医院\",\"doctor\":\"王医生\"}");
        RecordListActivity list = start(RecordListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_archive_list);
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.ll_record_item).performClick();
        RecordDetailActivity detail = start(RecordDetailActivity.class, awaitStarted(list, RecordDetailActivity.class));
        assertEquals("感冒", ((TextView) detail.findViewById(R.id.tv_record_detail_disease)).getText().toString());
        ((ViewGroup) detail.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        Intent editIntent = awaitStarted(detail, RecordEditActivity.class);
        RecordEditActivity edit = start(RecordEditActivity.class, editIntent);
        assertEquals("协和医院", ((TextView) edit.findViewById(R.id.tiet_record_edit_hospital)).getText().toString());
        type(edit, R.id.tiet_record_edit_disease, "流感");
        click(edit, R.id.btn_record_edit_save);
        awaitToast("保存成功");
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("流感", ((TextView) detail.findViewById(R.id.tv_record_detail_disease)).getText().toString());
        detail.onBackPressed();
        assertEquals(255, shadowOf(detail).getResultCode());
        assertEquals("流感", call("MEDICALRECORDSLIST", "{}").getAsJsonArray().get(0).getAsJsonObject().get("diseaseName").getAsString());
    }

    static void swipeLeft(View list, View row) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 5;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String dump(View v) {
        StringBuilder b = new StringBuilder(v.getClass().getSimpleName() + (v instanceof TextView ? "'" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            b.append("[");
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i))).append(",");
            b.append("]");
        }
        return b.toString();
    }

    /** Sends a route to the stand-in as the signed-in user would; returns the reply's data. */
    static JsonElement call(String route, String paramter) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/mobile/process").openConnection();
        http.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("routeCode", "UNICARE_ACCOUNT_" + route);
        body.addProperty("token", BaseApp.configPrefs.getString("token", ""));
        body.add("paramter", JsonParser.parseString(paramter));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        return reply.get("data");
    }
}
