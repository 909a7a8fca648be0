package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.unicare.activity.me.archive.CheckDetail2Activity;
import com.drabera.unicare.activity.me.archive.CheckEditActivity;
import com.drabera.unicare.activity.me.archive.CheckListActivity;
import com.drabera.unicare.activity.me.archive.HealthActivity;
import com.drabera.unicare.activity.me.archive.HealthDetailActivity;
import com.drabera.unicare.activity.me.archive.RecordDetailActivity;
import com.drabera.unicare.activity.me.archive.RecordEditActivity;
import com.drabera.unicare.activity.me.archive.RecordListActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.fragment.HealthReportFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Scanner;

import backend.BackendServer;
import me.iwf.photopicker.PhotoPickerActivity;

/** The health archive jobs ARC-1 to ARC-5; its static helpers serve WalletTest too. */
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

    @Test
    public void checkReportOpensItsPage() throws Exception {
        String me = signIn("13908000004");
        JsonObject sub = paidSub(me, "C1", 200);
        String shipping = obj(call("CREATON", "{\"consignee\":\"张三\",\"mobile\":\"13908000004\",\"province\":\"北京\",\"city\":\"北京\",\"district\":\"东城\",\"address\":\"一号\"}")).get("shippingId").getAsString();
        String day = obj(call("RESERVATIONTIMELIST", "{\"gender\":1}").getAsJsonArray().get(0)).get("reservationDate").getAsString();
        String slot = obj(call("RESERVATIONNUM", "{\"reservationdate\":\"" + day + "\"}").getAsJsonArray().get(0)).get("reservationSettingId").getAsString();
        JsonObject booked = obj(call("RESERVATIONADD", "{\"friendId\":\"" + me + "\",\"shippingId\":\"" + shipping + "\",\"reservationDate\":\"" + day
                + "\",\"reservationSettingId\":\"" + slot + "\",\"orderSonId\":\"" + sub.get("orderSonId").getAsString() + "\"}").getAsJsonArray().get(0));
        BackendServer.completeExamination(booked.get("reservationId").getAsString(), "赵医生", "正常", "多运动");
        CheckListActivity list = start(CheckListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_archive_list);
        idleUntil(() -> rows.getChildCount() == 1);
        String date = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_check_item_date)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.ll_check_item).performClick();
        CheckDetail2Activity report = start(CheckDetail2Activity.class, awaitStarted(list, CheckDetail2Activity.class));
        assertEquals("http://reports.example/WxCRM/HealthReport/IndexApp?ssidno=&examdate=" + date,
                shadowOf((WebView) report.findViewById(R.id.wv_check_detail)).getLastLoadedUrl());
        click(list, R.id.btn_check_list_add);
        CheckEditActivity add = start(CheckEditActivity.class, awaitStarted(list, CheckEditActivity.class));
        click(add, R.id.btn_check_edit_add_img);
        assertEquals("Add Img", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void healthGuidanceListsRecordsAndOpensOne() throws Exception {
        String me = signIn("13908000005");
        BackendServer.addHealthRecord(paidSub(me, "C4", 300).get("orderSonId").getAsString(), "血压平稳，继续服药", "孙医生");
        HealthActivity list = start(HealthActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_health);
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.ll_health_consult_item).performClick();
        HealthDetailActivity detail = start(HealthDetailActivity.class, awaitStarted(list, HealthDetailActivity.class));
        assertEquals("指导详情", ((TextView) detail.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals("孙医生", ((TextView) detail.findViewById(R.id.tv_health_detail_name)).getText().toString());
        assertEquals("血压平稳，继续服药", ((TextView) detail.findViewById(R.id.tv_health_detail_result)).getText().toString());
    }

    @Test
    public void healthReportFragmentRowsOpenTheReportDetail() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HealthReportFragment.newInstance()).commitNow();
        RecyclerView rows = host.findViewById(R.id.rv_archive_list);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals(20, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.ll_check_item).performClick();
        assertEquals(0, awaitStarted(host, HealthDetailActivity.class).getIntExtra("mode", -1));
    }

    /** Buys one item and pays for it through the gateway; returns its ORDERPAYFO row. */
    static JsonObject paidSub(String me, String commodityId, int price) throws Exception {
        String order = obj(call("ADDORDER", "{\"order\":[{\"storeid\":\"S1\",\"orderson\":[{\"commodityid\":\"" + commodityId + "\",\"num\":1,\"price\":" + price + "}]}]}")
                .getAsJsonArray().get(0)).get("orderId").getAsString();
        String token = obj(call("/getPayToken", "RsaKey", "TOKEN", "{\"userId\":\"" + me + "\"}")).get("rsaKey").getAsString();
        BackendServer.setThirdPartyPayResult(true);
        call("/gateway", token, "PAYMENT", "{\"customerId\":\"" + me + "\",\"orderId\":\"" + order + "\",\"consumeMoney\":" + price + ",\"payType\":\"2\"}");
        BackendServer.setThirdPartyPayResult(false);
        for (JsonElement row : call("ORDERPAYFO", "{}").getAsJsonArray()) {
            if (obj(row).get("orderId").getAsString().equals(order)) return obj(row);
        }
        throw new AssertionError("no paid item");
    }

    static JsonObject obj(JsonElement e) {
        return e.getAsJsonObject();
    }

    static void swipeLeft(View list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Sends a route to the stand-in as the signed-in user would; returns the reply's data. */
    static JsonElement call(String route, String paramter) throws Exception {
        return call("/mobile/process", "RsaKey", route, paramter);
    }

    static JsonElement call(String path, String rsaKey, String route, String paramter) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("routeCode", "UNICARE_ACCOUNT_" + route);
        body.addProperty("token", BaseApp.configPrefs.getString("token", ""));
        body.addProperty("rsaKey", rsaKey);
        body.add("paramter", JsonParser.parseString(paramter));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        return reply.get("data");
    }
}
