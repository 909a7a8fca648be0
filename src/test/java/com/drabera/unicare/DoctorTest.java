/*
 * Robolectric tests of hospitals, doctors, outpatient booking and doctor reviews, each driving the
 * screens a user would pass through. Booking goes through book, which picks the patient in the
 * friend list and a slot in the date picker, passes each picker's result back to the booking
 * screen with receiveResult, and then submits. Review and rating tests first set up finished
 * consults through the consult helper, since the app only allows a review after a closed consult.
 * setIdentity gives the signed-in user a name and ID number, which the patient picker needs before
 * it lists that user.
 */
package com.drabera.unicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabera.unicare.activity.check.DoctorDetailActivity;
import com.drabera.unicare.activity.check.DoctorListActivity;
import com.drabera.unicare.activity.check.HospitalListActivity;
import com.drabera.unicare.activity.check.ReserveDoctorActivity;
import com.drabera.unicare.activity.check.ViteActivity;
import com.drabera.unicare.activity.common.CommentActivity;
import com.drabera.unicare.activity.common.DocCommentActivity;
import com.drabera.unicare.activity.common.NewCommentActivity;
import com.drabera.unicare.activity.me.consult.ConsultDocConversationsActivity;
import com.drabera.unicare.activity.common.ReserveDoctorDateSelectActivity;
import com.drabera.unicare.activity.me.order.RegisterHistoryActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.bean.doctor.ConsultList;
import com.drabera.unicare.util.GsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import backend.BackendServer;

/** Doctors, outpatient registration and doctor reviews. */
public class DoctorTest extends AppTest {

    @Test
    public void hospitalsFilterByCategorySearchAndOpenTheirDoctors() throws Exception {
        // Two hospitals are listed before any category is chosen.
        HospitalListActivity list = start(HospitalListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_store);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        click(list, R.id.fl_sp_container);
        pick("二级甲等");
        // The category spinner narrows the list to a single hospital.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("海口示例医院", text(row(rows, 0), R.id.tv_list_item_store_title));
        type(list, R.id.et_store_search, "帅府园");
        // The search text also matches that hospital, so it is checked without waiting: the count
        // stays at one.
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).findViewById(R.id.ll_list_item_store_container).performClick();
        // A hospital row opens its doctor list keyed by hospital id.
        assertEquals("H1", awaitStarted(list, DoctorListActivity.class).getStringExtra("arg_hospitalId"));
    }

    @Test
    public void doctorListOpensTheDoctorWithItsData() throws Exception {
        DoctorListActivity list = start(DoctorListActivity.class, new Intent().putExtra("arg_hospitalId", "H1"));
        RecyclerView rows = list.findViewById(R.id.rv_home_consult);
        // The hospital has four doctors listed.
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("科室：全科门诊", text(row(rows, 0), R.id.tv_home_consult_item_office));
        row(rows, 0).findViewById(R.id.rl_home_consult_item).performClick();
        Intent detail = awaitStarted(list, DoctorDetailActivity.class);
        // A row in this list opens the detail in mode 0, the booking mode.
        assertEquals(0, detail.getIntExtra("mode", -1));
        DoctorDetailActivity shown = start(DoctorDetailActivity.class, detail);
        idleUntil(() -> "张明".equals(text(shown, R.id.tv_doctor_detail_name)));
        // The price line is built from the doctor's fee, with one decimal, and a fixed payment
        // note.
        assertEquals("50.0元/次，现场取号时缴费", text(shown, R.id.tv_doctor_detail_price));
    }

    @Test
    public void doctorDetailShowsTheDoctorAndOpensBooking() throws Exception {
        signIn("13960000003");
        // Only the id is passed; the detail loads the doctor and hospital itself.
        DoctorDetailActivity detail = start(DoctorDetailActivity.class, new Intent().putExtra("id", "D3"));
        idleUntil(() -> "王芳".equals(text(detail, R.id.tv_doctor_detail_name)));
        assertEquals("40.0元/次，现场取号时缴费", text(detail, R.id.tv_doctor_detail_price));
        assertEquals("单位：北京示例医院", text(detail, R.id.tv_doctor_detail_hospital));
        click(detail, R.id.btn_doctor_detail_reserve);
        assertEquals("D3", awaitStarted(detail, ReserveDoctorActivity.class).getStringExtra("id"));
    }

    @Test
    public void bookingNeedsPatientAndSlotThenRegisters() throws Exception {
        signIn("13960000004");
        setIdentity("测试甲");
        ReserveDoctorActivity reserve = start(ReserveDoctorActivity.class, new Intent().putExtra("id", "D1"));
        click(reserve, R.id.btn_reserve_submit);
        // Submitting with no patient or time is refused at once with a toast.
        assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
        book(reserve, "测试甲", 0);
        assertEquals("测试甲", text(reserve, R.id.tv_reserve_patient));
        awaitToast("预约成功！");
        // A successful booking closes the booking screen.
        assertTrue(reserve.isFinishing());
    }

    @Test
    public void registrationsListAndOpenTheirDoctor() throws Exception {
        signIn("13960000005");
        setIdentity("测试乙");
        // Slot 1 on the first date is the 10:00 to 11:00 slot, which the history row shows below.
        book(start(ReserveDoctorActivity.class, new Intent().putExtra("id", "D1")), "测试乙", 1);
        awaitToast("预约成功！");
        RegisterHistoryActivity history = start(RegisterHistoryActivity.class, null);
        RecyclerView rows = history.findViewById(R.id.rv_register_history);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("就诊人  测试乙", text(row(rows, 0), R.id.tv_register_history_patient));
        assertTrue(text(row(rows, 0), R.id.tv_register_history_time).endsWith(" 10:00~11:00"));
        row(rows, 0).findViewById(R.id.ll_register_history).performClick();
        assertEquals("D1", awaitStarted(history, DoctorDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void registrationMovesToAnotherSlot() throws Exception {
        signIn("13960000006");
        setIdentity("测试丙");
        book(start(ReserveDoctorActivity.class, new Intent().putExtra("id", "D2")), "测试丙", 0);
        awaitToast("预约成功！");
        RegisterHistoryActivity history = start(RegisterHistoryActivity.class, null);
        RecyclerView rows = history.findViewById(R.id.rv_register_history);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The first button on a history row moves the booking to another time.
        row(rows, 0).findViewById(R.id.tv_register_history_btn1).performClick();
        Intent move = awaitStarted(history, ReserveDoctorDateSelectActivity.class);
        ReserveDoctorDateSelectActivity dates = start(ReserveDoctorDateSelectActivity.class, move);
        // Opened to move a booking, the date picker's button reads as a confirm instead of a book
        // action.
        assertEquals("确定", text(dates, R.id.btn_date_reserve));
        chooseSlot(dates, 1);
        click(dates, R.id.btn_date_reserve);
        awaitToast("修改成功！");
        // The move result is handed back so the history reloads and shows the new slot, 10:00 to
        // 11:00 for slot 1.
        shadowOf(history).receiveResult(move, shadowOf(dates).getResultCode(), null);
        idleUntil(() -> text(row(rows, 0), R.id.tv_register_history_time).endsWith(" 10:00~11:00"));
    }

    @Test
    public void cancelledRegistrationLeavesTheList() throws Exception {
        signIn("13960000007");
        setIdentity("测试丁");
        book(start(ReserveDoctorActivity.class, new Intent().putExtra("id", "D3")), "测试丁", 0);
        awaitToast("预约成功！");
        RegisterHistoryActivity history = start(RegisterHistoryActivity.class, null);
        RecyclerView rows = history.findViewById(R.id.rv_register_history);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The second button cancels; it asks first in an AlertDialog.
        row(rows, 0).findViewById(R.id.tv_register_history_btn2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("取消成功！");
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        // With no bookings left the list is replaced by the blank page text.
        assertEquals("暂无挂号记录", text(history, R.id.tv_blank_page));
    }

    @Test
    public void consultDoctorsReviewsLoadPageByPage() throws Exception {
        String me = signIn("13960000008");
        // Eleven consults, each closed and confirmed and then rated, give the doctor eleven
        // reviews.
        for (int i = 1; i <= 11; i++) {
            consult(me, "D2", true);
            call("SAVEEVALUATION", new JSONObject().put("customerId", me).put("doctorId", "D2")
                    .put("grade", 5).put("evaluationcontent", "点评" + i).toString());
        }
        // The doctor list is fetched from the API and parsed into the same type the consult tab
        // uses, so the detail gets the row data it expects.
        ConsultList doctors = GsonUtil.fromJson(call("APPDOCTORLIST", "{}").toString(), ConsultList.class);
        Intent consultRow = new Intent().putExtra("mode", 1);
        for (ConsultList.Data doctor : doctors.data) {
            if ("D2".equals(doctor.doctorId)) {
                consultRow.putExtra("data", doctor);
            }
        }
        // Mode 1 with the D2 data mirrors opening the doctor from the consult list; if the list
        // has no D2 entry, no data extra is set.
        DoctorDetailActivity detail = start(DoctorDetailActivity.class, consultRow);
        idleUntil(() -> "李华".equals(text(detail, R.id.tv_doctor_detail_name)));
        click(detail, R.id.tv_doctor_detail_comment);
        DocCommentActivity comments = start(DocCommentActivity.class, awaitStarted(detail, DocCommentActivity.class));
        RecyclerView rows = comments.findViewById(R.id.rv_comment);
        idleUntil(() -> rows.getAdapter().getItemCount() == 11);
        // The first row holds the last review saved.
        assertEquals("点评11", text(row(rows, 0), R.id.tv_comment_item_content));
        // Scrolling past the end loads the next page, so the count rises above 11.
        rows.scrollBy(0, 100000);
        idleUntil(() -> rows.getAdapter().getItemCount() > 11);
        ((ViewGroup) comments.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        // The button in the title bar opens the doctor's consult history keyed by doctor id.
        assertEquals("D2", awaitStarted(comments, ConsultDocConversationsActivity.class).getStringExtra("arg_doctorId"));
    }

    @Test
    public void viteShowsTheRecordsOrTheLicence() throws Exception {
        // Without a mode the screen lists the doctor's records, two of them here.
        ViteActivity vite = start(ViteActivity.class, new Intent().putExtra("id", "D1").putExtra("doctorType", 1));
        RecyclerView rows = vite.findViewById(R.id.rv_doctor_vite);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("医师履历", text(vite, R.id.tv_base_title));
        assertEquals("工作单位：北京示例医院", text(row(rows, 1), R.id.tv_doctor_vite_hospital));
        // Mode 1 shows the licence image from the URL passed in, with its own title.
        ViteActivity licence = start(ViteActivity.class, new Intent().putExtra("mode", 1).putExtra("license", "http://127.0.0.1/x.png"));
        assertEquals("医师执照", text(licence, R.id.tv_base_title));
    }

    @Test
    public void doctorCommentListLetsOnlyAnUnratedClosedConsultComment() throws Exception {
        String me = signIn("13960000010");
        Intent open = new Intent().putExtra("mode", 1).putExtra("id", "D4").putExtra("name", "赵强");
        CommentActivity first = start(CommentActivity.class, open);
        ((ViewGroup) first.findViewById(R.id.fl_base_button)).getChildAt(0).performClick();
        // With no consult yet, the add button only shows a toast.
        assertEquals("未发起咨询或医生尚未结案, 您暂不能评价", ShadowToast.getTextOfLatestToast());
        consult(me, "D4", true);
        call("SAVEEVALUATION", new JSONObject().put("customerId", me).put("doctorId", "D4")
                .put("grade", 4).put("evaluationcontent", "耐心细致").toString());
        // The first consult is rated, so a second closed and confirmed consult is added to leave
        // one unrated.
        consult(me, "D4", true);
        CommentActivity again = start(CommentActivity.class, open);
        RecyclerView rows = again.findViewById(R.id.rv_comment);
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("耐心细致", text(row(rows, 0), R.id.tv_comment_item_content));
        View plusAgain = ((ViewGroup) again.findViewById(R.id.fl_base_button)).getChildAt(0);
        // The click is repeated until a start is recorded, so a click that lands before the screen
        // has loaded its data does not fail the test.
        idleUntil(() -> { plusAgain.performClick(); return shadowOf(again).peekNextStartedActivity() != null; });
        Intent newComment = awaitStarted(again, NewCommentActivity.class);
        assertEquals("D4", newComment.getStringExtra("id"));
        // The add button opens the rating screen for this doctor in doctor mode.
        assertEquals(NewCommentActivity.MODE_DOCTOR, newComment.getIntExtra("mode", 0));
    }

    @Test
    public void officeFilterKeepsOnlyThatOfficesDoctors() throws Exception {
        DoctorListActivity list = start(DoctorListActivity.class, new Intent().putExtra("arg_hospitalId", "H1"));
        RecyclerView rows = list.findViewById(R.id.rv_home_consult);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        chooseOffice(list, "心内科");
        // The chosen office name replaces the filter's label.
        assertEquals("心内科", text(list, R.id.tv_filter_left));
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("王芳", text(row(rows, 0), R.id.tv_home_consult_item_name));
        // Choosing the all entry restores the full list of four doctors.
        chooseOffice(list, "全部");
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
    }

    @Test
    public void fullSlotIsRefused() throws Exception {
        signIn("13960000012");
        setIdentity("测试戊");
        // Two friends with distinct ID numbers, ending in 1 and 2, so three different patients can
        // book slot 2.
        for (int i = 1; i <= 2; i++) {
            call("ADDFRIEND", new JSONObject().put("name", "亲友" + i).put("birthday", "19800101").put("gender", 2)
                    .put("certificateType", 1).put("certificateId", "11010119800101000" + i).put("mobile", "13960000099").toString());
        }
        book(start(ReserveDoctorActivity.class, new Intent().putExtra("id", "D4")), "测试戊", 2);
        awaitToast("预约成功！");
        book(start(ReserveDoctorActivity.class, new Intent().putExtra("id", "D4")), "亲友1", 2);
        awaitToast("预约成功！");
        ReserveDoctorActivity third = start(ReserveDoctorActivity.class, new Intent().putExtra("id", "D4"));
        // Slot 2 takes two patients: after two bookings its label reads 2 booked, 0 available, and
        // the third booking is refused.
        assertTrue(book(third, "亲友2", 2).endsWith("已预约2人  可预约0人"));
        awaitToast("挂号失败，请稍后再试");
        // A refused booking keeps the booking screen open.
        assertFalse(third.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Books through the app's pickers: the patient by name from the friend list, the first date's slot by index. */
    private static String book(ReserveDoctorActivity reserve, String patient, int slot) throws Exception {
        click(reserve, R.id.fl_reserve_patient);
        Intent pickPatient = awaitStarted(reserve, FriendListActivity.class);
        FriendListActivity friends = start(FriendListActivity.class, pickPatient);
        RecyclerView people = friends.findViewById(R.id.rv_friend_list);
        idleUntil(() -> people.getAdapter().getItemCount() > 0);
        // Every row with a matching name is tapped; the loop does not stop at the first match.
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            if (patient.equals(text(row(people, i), R.id.tv_friend_item_name))) {
                row(people, i).findViewById(R.id.ll_friend_item).performClick();
            }
        }
        // The picker's result code and intent are passed back by hand, since Robolectric does not
        // deliver them to the booking screen.
        shadowOf(reserve).receiveResult(pickPatient, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        click(reserve, R.id.fl_reserve_time);
        Intent pickTime = awaitStarted(reserve, ReserveDoctorDateSelectActivity.class);
        ReserveDoctorDateSelectActivity dates = start(ReserveDoctorDateSelectActivity.class, pickTime);
        // The label is read before the picker closes, while the spinner still holds it.
        String label = chooseSlot(dates, slot);
        click(dates, R.id.btn_date_reserve);
        shadowOf(reserve).receiveResult(pickTime, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        click(reserve, R.id.btn_reserve_submit);
        return label;
    }

    /** Selects a time slot in the date picker's spinner; returns its label. */
    private static String chooseSlot(Activity dates, int slot) throws Exception {
        Spinner slots = dates.findViewById(R.id.sp_date_select);
        // The spinner's adapter is filled after the slots load, so the index must exist before it
        // is selected.
        idleUntil(() -> slots.getAdapter() != null && slots.getAdapter().getCount() > slot);
        slots.setSelection(slot);
        // Selection is applied through the spinner's own handling, so the test waits until it
        // reports the chosen position.
        idleUntil(() -> slots.getSelectedItemPosition() == slot);
        return slots.getSelectedItem().toString();
    }

    /** Opens a consult with the doctor through the stand-in, has the doctor close it and, if asked, confirms it. */
    private static void consult(String me, String doctorId, boolean confirm) throws Exception {
        // Saves a chat record with only the two ids, lets the backend close it and, when confirm
        // is true, confirms the closure for that doctor.
        call("SAVEORUPDATECHATMESSAGE", new JSONObject().put("customerId", me).put("doctorId", doctorId).toString());
        BackendServer.closeConsult(me, doctorId);
        if (confirm) {
            call("UPDATEFINISHSTATUS", new JSONObject().put("customerId", me)
                    .put("doctorIds", new org.json.JSONArray().put(doctorId)).toString());
        }
    }

    private static void chooseOffice(DoctorListActivity list, String office) throws Exception {
        click(list, R.id.fl_filter_left);
        // The office list is shown in the window added last, so the final view in the window
        // manager's list is the filter popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews();
        RecyclerView offices = windows.get(windows.size() - 1).findViewById(R.id.rv_doctor_filter_district);
        for (int i = 0; i < offices.getAdapter().getItemCount(); i++) {
            View label = row(offices, i).findViewById(R.id.tv_doctor_list_filter_item);
            // Rows are matched on the label's text; if no row matches, the method returns without
            // clicking anything.
            if (office.equals(((TextView) label).getText().toString())) {
                label.performClick();
                return;
            }
        }
    }

    /** Sets the signed-in user's identity (name and ID number), which the friend picker asks for. */
    private static void setIdentity(String name) throws Exception {
        // Sets the profile through the app's update route, with the given name and a fixed ID
        // number.
        call("USERUPDATE", new JSONObject().put("name", name).put("certificateId", "110101199001011234")
                .put("age", 30).put("gender", 1).put("maritalStatus", 2).toString());
    }
}
