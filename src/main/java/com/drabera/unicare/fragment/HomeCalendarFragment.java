/*
 * Renders one page of a doctor schedule from a HomeCalendar.Data passed through the arguments
 * bundle. The page shows the department, a short date range, three day labels each with a row of
 * doctor views, the hospital name and a link to the hospital list. handleArguments unpacks the
 * data and precomputes the department and date text. fillViews fills the views lazily: it runs
 * from initView if the page was already marked visible, or from setUserVisibleHint once the view
 * exists. viewFilled stops setUserVisibleHint from filling twice, and onDestroy resets both flags.
 */
package com.drabera.unicare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.HospitalListActivity;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.home.HomeCalendar;
import com.drabera.unicare.widget.DoctorView;

public class HomeCalendarFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the serialized data and handleArguments reads it
     * back.
     */
    private static final String DATA_KEY = "mData";

    private HomeCalendar.Data data;
    private String departmentName;
    /**
     * Precomputed in handleArguments so that fillViews only has to set the text.
     */
    private String dateRange;

    /**
     * Set by fillViews so that later visibility hints do not add the doctor views a second time.
     */
    private boolean viewFilled = false;
    /**
     * Becomes true on the first visible hint and stays true until onDestroy; hiding the page does
     * not clear it.
     */
    private boolean visible = false;

    public static HomeCalendarFragment newInstance(HomeCalendar.Data data) {
        HomeCalendarFragment fragment = new HomeCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_KEY, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            data = (HomeCalendar.Data) arguments.getSerializable(DATA_KEY);
            if (data != null) {
                departmentName = data.parentment;
                // When both values are 10 characters, shaped yyyy-MM-dd, each is cut to its MM-dd
                // part with '-' replaced by '.', giving "MM.dd - MM.dd". Any other length falls
                // back to DateUtil's date part of the start, followed by the raw end value.
                if (data.startTime.length() == 10 && data.endTime.length() == 10) {
                    String start = data.startTime.substring(5, 10).replace("-", ".");
                    String end = data.endTime.substring(5, 10).replace("-", ".");
                    dateRange = start.concat(" - ").concat(end);
                } else {
                    dateRange = DateUtil.getDatePart(data.startTime).concat(" - ").concat(data.endTime);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_doctor_pager;
    }

    @Override
    protected void initView(View contentView) {
        // The visibility hint can arrive before the view exists. In that case only the flag was
        // set, and the filling happens here.
        if (visible) {
            fillViews();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a true hint sets the flag; a false hint leaves it as it was.
        if (isVisibleToUser) {
            visible = true;
        }

        // fill the page lazily, only once it has been shown and its view exists
        if (visible && !viewFilled && rootView != null && data != null) {
            fillViews();
        }
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void onViewClicked(View view) {
    }

    private void fillViews() {
        viewFilled = true;

        TextView office = (TextView) rootView.findViewById(R.id.tv_doctor_pager_office);
        TextView date = (TextView) rootView.findViewById(R.id.tv_doctor_pager_date);
        LinearLayout linearLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_doctor_pager_line1);
        TextView week1 = (TextView) rootView.findViewById(R.id.tv_doctor_pager_week_cn1);
        LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_doctor_pager_line2);
        TextView week2 = (TextView) rootView.findViewById(R.id.tv_doctor_pager_week_cn2);
        LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(R.id.ll_doctor_pager_line3);
        TextView week3 = (TextView) rootView.findViewById(R.id.tv_doctor_pager_week_cn3);
        TextView more = (TextView) rootView.findViewById(R.id.tv_doctor_pager_more);
        TextView shop = (TextView) rootView.findViewById(R.id.tv_doctor_pager_shop);

        office.setText(departmentName);
        date.setText(dateRange);

        week1.setText(data.firstTimeCN);
        week2.setText(data.seconTimeCN);
        week3.setText(data.thirdTimeCN);

        // Without a hospital name, the shop text keeps whatever the layout defines.
        if (data.hospitalName != null) {
            shop.setText(data.hospitalName);
        }

        // Each row gets one DoctorView per doctor in the matching list, built from name, title,
        // type and id. Each view has an 8dp left margin converted to pixels by DensityUtil. The
        // three loops differ only in their source list and target row.
        for (HomeCalendar.Doctor doctor : data.firstDoc) {
            DoctorView view = new DoctorView(context, doctor.name, doctor.title, doctor.type, doctor.doctorId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil.dp2px(8, context), 0, 0, 0);
            view.setLayoutParams(params);
            linearLayout1.addView(view);
        }

        for (HomeCalendar.Doctor doctor : data.secondDoc) {
            DoctorView view = new DoctorView(context, doctor.name, doctor.title, doctor.type, doctor.doctorId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil.dp2px(8, context), 0, 0, 0);
            view.setLayoutParams(params);
            linearLayout2.addView(view);
        }

        for (HomeCalendar.Doctor doctor : data.thirdDoc) {
            DoctorView view = new DoctorView(context, doctor.name, doctor.title, doctor.type, doctor.doctorId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil.dp2px(8, context), 0, 0, 0);
            view.setLayoutParams(params);
            linearLayout3.addView(view);
        }

        more.setText("更多");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-task flag lets the start succeed even when context is not an Activity.
                context.startActivity(new Intent(context, HospitalListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both flags return to their initial state, so a later view of this instance fills again
        // once it is visible.
        viewFilled = false;
        visible = false;
    }
}
