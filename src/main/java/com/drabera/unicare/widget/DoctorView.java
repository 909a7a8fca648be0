package com.drabera.unicare.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.DoctorDetailActivity;

public class DoctorView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private TextView nameView;

    private TextView rankView;

    private ImageView statusView;

    private String name;

    private String rank;

    private String status;

    private String doctorId;

    /**
     * Construct a doctor view
     *
     * @param context       Context
     */
    public DoctorView(Context context) {
        this(context, null);
    }

    /**
     * Construct a doctor view
     *
     * @param context       Context
     * @param attr          Attributes
     */
    public DoctorView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Construct a doctor view
     *
     * @param context       Context
     * @param attr          Attributes
     * @param defStyle      Default style
     */
    public DoctorView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        // Attributes are read by index, so the styleable must declare name, rank and status in
        // that order.
        TypedArray typedArray = this.context.obtainStyledAttributes(attr, R.styleable.DoctorView);

        String name = typedArray.getString(0);
        String rank = typedArray.getString(1);
        String status = typedArray.getString(2);
        // The TypedArray is recycled once the three values are copied.
        typedArray.recycle();

        initView();
        // Views built from XML have an empty doctor id.
        setInfo(name, rank, status, "");
    }

    /**
     * Construct a doctor view
     *
     * @param context       Context
     * @param name          Doctor name
     * @param rank          Doctor rank
     * @param status        Doctor status
     * @param doctorId      Doctor ID
     */
    public DoctorView(Context context, String name, String rank, String status, String doctorId) {
        // The chained constructor already ran setInfo with null values. This call overwrites them.
        this(context);
        setInfo(name, rank, status, doctorId);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_doctor, this, true);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_widget_doctor);
        nameView = (TextView) findViewById(R.id.tv_widget_doctor_name);
        rankView = (TextView) findViewById(R.id.tv_widget_doctor_rank);
        statusView = (ImageView) findViewById(R.id.iv_widget_doctor_status);

        // Clicks are taken on the inner frame, not on this view.
        frameLayout.setOnClickListener(this);
    }

    /**
     * Set doctor all information
     *
     * @param name          Doctor name
     * @param rank          Doctor rank
     * @param status        Doctor status
     * @param doctorId      Doctor ID
     */
    public void setInfo(String name, String rank, String status, String doctorId) {
        setName(name);
        setRank(rank);
        setStatus(status);
        setID(doctorId);
    }

    /**
     * Set doctor name
     *
     * @param name    Doctor name
     */
    public void setName(String name) {
        this.name = name;
        nameView.setText(this.name);
    }

    /**
     * Set doctor rank
     *
     * @param rank    Doctor rank
     */
    public void setRank(String rank) {
        this.rank = rank;
        rankView.setText(this.rank);
    }

    /**
     * Set status
     *
     * @param status        Status text
     */
    public void setStatus(String status) {
        this.status = status;
        // statusView is shown only when the half or full icon is chosen.
        statusView.setVisibility(INVISIBLE);
        if(!TextUtils.isEmpty(this.status)) {
            // A status starting with 上 or 下 shows the half icon, and one starting with 全 shows the
            // full icon. Any other status keeps the previous image.
            if(this.status.startsWith("上") || this.status.startsWith("下")) {
                statusView.setImageResource(R.mipmap.doctor_view_half);
                statusView.setVisibility(VISIBLE);
            } else if(this.status.startsWith("全")) {
                statusView.setImageResource(R.mipmap.doctor_view_full);
                statusView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Set doctor ID
     *
     * @param doctorId        Doctor ID
     */
    public void setID(String doctorId) {
        // Sent as the "id" extra when the view is clicked.
        this.doctorId = doctorId;
    }

    /**
     * Get doctor name
     *
     * @return      Doctor name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get doctor rank
     *
     * @return      Doctor rank
     */
    public String getRank() {
        return this.rank;
    }

    /**
     * Get status
     *
     * @return      Status text
     */
    public String getStatus() {
        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // NEW_TASK allows starting from a context that is not an Activity.
        context.startActivity(new Intent(context, DoctorDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("id", doctorId));
    }
}
