/*
 * Drives the health-archive screens through Robolectric against the backend started in AppTest.
 * Each test signs in with its own mobile number, seeds data through the backend routes with call
 * or paidSub, opens a list screen, waits for its rows, and follows clicks into detail or edit
 * screens. Robolectric only records the intents a screen starts, so each test passes the Intent
 * from awaitStarted to start. Results go back to the calling screen through receiveResult.
 * Assertions read the screens and also the backend's own list routes, so a change has to show on
 * both sides.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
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
import com.drabera.unicare.fragment.HealthReportFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.BackendServer;
import me.iwf.photopicker.PhotoPickerActivity;

/** The health archive jobs. */
public class ArchiveTest extends AppTest {
    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    /**
     * The record is added through the route before the list opens, so the list's first load
     * already holds it. The final MEDICALRECORDSLIST call proves the swipe delete reached the
     * backend and did not just clear the row on screen.
     */
    @Test
    public void recordListShowsRecordsAndSwipeDeletesOne() throws Exception {
        // The backend is started only once and keeps its data between tests, so each test uses a
        // different number to start with an empty account.
        signIn("13908000001");
        call("ADDMEDICALRECORD", "{\"recordPicture\":[],\"diseaseName\":\"感冒\",\"hospital\":\"协和医院\",\"doctor\":\"王医生\"}");
        RecordListActivity list = start(RecordListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_archive_list);
        // This waits on laid-out child views, not the adapter count, so that getChildAt(0) exists
        // before find searches it.
        idleUntil(() -> rows.getChildCount() == 1);
        assertNotNull(find(rows.getChildAt(0), "诊断医师：王医生"));
        swipeDelete(rows, 0);
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, call("MEDICALRECORDSLIST", "{}").getJSONArray("data").length());
    }

    @Test
    public void addRecordWithAPickedPhoto() throws Exception {
        signIn("13908000002");
        // Writes the PNG into the public pictures directory so the photo picker has an image to
        // list at position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "scan8.png").toPath(), Base64.getDecoder().decode(PNG));
        RecordListActivity list = start(RecordListActivity.class, null);
        click(list, R.id.btn_record_add);
        // This Intent is kept so the editor's result can later be given to the list against the
        // same request.
        Intent addIntent = awaitStarted(list, RecordEditActivity.class);
        RecordEditActivity edit = start(RecordEditActivity.class, addIntent);
        assertEquals("添加病历", ((TextView) edit.findViewById(R.id.tv_base_title)).getText().toString());
        type(edit, R.id.tiet_record_edit_disease, "胃炎");
        type(edit, R.id.tiet_record_edit_hospital, "人民医院");
        type(edit, R.id.tiet_record_edit_doctor, "李医生");
        click(edit, R.id.btn_record_edit_upload);
        Intent pick = awaitStarted(edit, PhotoPickerActivity.class);
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, pick);
        ListView photos = find(picker.getWindow().getDecorView(), ListView.class);
        // Ticks the first photo, the file written above, passing a row view that the adapter
        // builds.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        find(picker.getWindow().getDecorView(), "完成").performClick();
        // Robolectric does not return the picker's result by itself, so its code and data are
        // handed to the editor here. The editor's onActivityResult should then show the first
        // image slot, as the next assert checks.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_record_edit_image1).getVisibility());
        click(edit, R.id.btn_record_edit_save);
        awaitToast("保存成功");
        // After a save the editor finishes with result code 255. The list is later given this same
        // code.
        assertEquals(255, shadowOf(edit).getResultCode());
        JSONObject saved = call("MEDICALRECORDSLIST", "{}").getJSONArray("data").getJSONObject(0);
        assertEquals("胃炎", saved.getString("diseaseName"));
        assertEquals(1, saved.getJSONArray("recordPicture").length());
        // Giving the list the editor's result should make it reload, so the wait below sees the
        // new record as its single row.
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
        // The click goes to the row's inner layout, ll_record_item, which is the view the row's
        // click listener sits on.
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
        // The detail screen gets the editor's result and must show the new disease name in place,
        // without being reopened from the list.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("流感", ((TextView) detail.findViewById(R.id.tv_record_detail_disease)).getText().toString());
        // Going back must pass 255 up to the list, the same code the editor uses after a save.
        detail.onBackPressed();
        assertEquals(255, shadowOf(detail).getResultCode());
        assertEquals("流感", call("MEDICALRECORDSLIST", "{}").getJSONArray("data").getJSONObject(0).getString("diseaseName"));
    }

    @Test
    public void checkReportOpensItsPage() throws Exception {
        // The exam setup chains through several routes. It buys C1 at 200, adds a shipping
        // address, and takes the first reservation day and that day's first slot. It then books
        // the paid item's orderSonId, and completeExamination marks the booking done, so the check
        // list has one report.
        String me = signIn("13908000004");
        JSONObject sub = paidSub(me, "C1", 200);
        String shipping = call("CREATON", "{\"consignee\":\"张三\",\"mobile\":\"13908000004\",\"province\":\"北京\",\"city\":\"北京\",\"district\":\"东城\",\"address\":\"一号\"}").getJSONObject("data").getString("shippingId");
        String day = call("RESERVATIONTIMELIST", "{\"gender\":1}").getJSONArray("data").getJSONObject(0).getString("reservationDate");
        String slot = call("RESERVATIONNUM", "{\"reservationdate\":\"" + day + "\"}").getJSONArray("data").getJSONObject(0).getString("reservationSettingId");
        JSONObject booked = call("RESERVATIONADD", "{\"friendId\":\"" + me + "\",\"shippingId\":\"" + shipping + "\",\"reservationDate\":\"" + day
                + "\",\"reservationSettingId\":\"" + slot + "\",\"orderSonId\":\"" + sub.getString("orderSonId") + "\"}").getJSONArray("data").getJSONObject(0);
        BackendServer.completeExamination(booked.getString("reservationId"), "赵医生", "正常", "多运动");
        CheckListActivity list = start(CheckListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_archive_list);
        idleUntil(() -> rows.getChildCount() == 1);
        // The row's date is read from the screen because the report page's examdate parameter must
        // equal it exactly.
        String date = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_check_item_date)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.ll_check_item).performClick();
        CheckDetail2Activity report = start(CheckDetail2Activity.class, awaitStarted(list, CheckDetail2Activity.class));
        assertEquals("http://reports.example/WxCRM/HealthReport/IndexApp?ssidno=&examdate=" + date,
                shadowOf((WebView) report.findViewById(R.id.wv_check_detail)).getLastLoadedUrl());
        // The list screen is still open after the report starts, so its add button is tested on
        // the same instance.
        click(list, R.id.btn_check_list_add);
        CheckEditActivity add = start(CheckEditActivity.class, awaitStarted(list, CheckEditActivity.class));
        click(add, R.id.btn_check_edit_add_img);
        // The add-image button only shows this toast, so no picker is expected here.
        assertEquals("Add Img", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void healthGuidanceListsRecordsAndOpensOne() throws Exception {
        String me = signIn("13908000005");
        // The guidance record is attached to the orderSonId of a paid C4 item at 300, so it
        // appears under this user's health list.
        BackendServer.addHealthRecord(paidSub(me, "C4", 300).getString("orderSonId"), "血压平稳，继续服药", "孙医生");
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
        // No sign-in and no seeded data happen here; the fragment is hosted in a plain
        // FragmentActivity and is still expected to fill 20 rows.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HealthReportFragment.newInstance()).commitNow();
        RecyclerView rows = host.findViewById(R.id.rv_archive_list);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals(20, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.ll_check_item).performClick();
        // The extra is read with -1 as its default, so getting 0 shows that the fragment put mode
        // 0 into the Intent rather than leaving it out.
        assertEquals(0, awaitStarted(host, HealthDetailActivity.class).getIntExtra("mode", -1));
    }
}
