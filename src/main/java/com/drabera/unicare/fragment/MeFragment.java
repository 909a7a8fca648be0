/*
 * Shows the signed-in user's profile, balances and membership on the home screen's "me" tab, and
 * sends each tap to the matching account, order, archive or setting screen. The same user-info
 * request runs when the tab becomes visible, on resume, on pull-to-refresh and when the network
 * comes back while the tab is visible. Each response is parsed into userInfo, which the wallet,
 * score and VIP taps read later. A static instance is handed out by getInstance and cleared when
 * that fragment is destroyed. The fragment registers for network-state callbacks while its view
 * exists.
 */
package com.drabera.unicare.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.activity.me.FavoriteActivity;
import com.drabera.unicare.activity.me.account.AccountActivity;
import com.drabera.unicare.activity.me.archive.CheckListActivity;
import com.drabera.unicare.activity.me.archive.HealthActivity;
import com.drabera.unicare.activity.me.archive.RecordListActivity;
import com.drabera.unicare.activity.me.consult.ConsultDocListActivity;
import com.drabera.unicare.activity.me.order.MyOrderActivity;
import com.drabera.unicare.activity.me.order.RegisterHistoryActivity;
import com.drabera.unicare.activity.me.order.UnusedServiceActivity;
import com.drabera.unicare.activity.me.vip.VipActivity;
import com.drabera.unicare.activity.me.wallet.CardListActivity;
import com.drabera.unicare.activity.me.wallet.WalletActivity;
import com.drabera.unicare.activity.setting.AddressListActivity;
import com.drabera.unicare.activity.setting.FriendListActivity;
import com.drabera.unicare.activity.setting.SettingsActivity;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.personal.Info;
import com.drabera.unicare.receiver.NetworkStateReceiver;

import org.json.JSONObject;

/**
 * 我的主页
 *
 */
public class MeFragment extends BaseFragment implements NetworkStateReceiver.NetworkStateListener {
    /**
     * Request code used for the account, wallet and order screens started for a result;
     * onActivityResult below ignores what they return.
     */
    private static final int       REQUEST_CODE = 1;

    private SwipeRefreshLayout     refreshLayout;
    private ImageView              avatarView;
    private TextView               nameView;
    private ImageView              editView;
    private TextView               vipView;
    private LinearLayout           walletLayout, scoreLayout, cardLayout;
    private TextView               walletView, scoreView, cardView;
    private TextView               nav1View, nav2View, nav3View;
    private LinearLayout           recordLayout, reportLayout, healthLayout, consultLayout;
    private LinearLayout           favoriteLayout, friendLayout, llAddress;
    private LinearLayout           llSettings;

    /**
     * getInstance stores the single instance here until that fragment is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    private static MeFragment      instance;

    /**
     * One Intent serves every navigation: setClass only changes the target, so extras put by
     * earlier taps stay on it for later ones.
     */
    private Intent                 intent       = new Intent();
    /**
     * Holds the last parsed user-info response, whether or not it reported success; wallet, score
     * and VIP taps do nothing while it or its data is null.
     */
    private Info                   userInfo;
    /**
     * Set only from setUserVisibleHint; onNetworkStateChanged uses it so a reconnect reloads only
     * while this tab is showing.
     */
    private boolean                visibleToUser;

    /**
     * Creates the instance when none is held and returns the same one afterwards.
     */
    public static MeFragment getInstance() {
        if (instance == null) {
            instance = new MeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so network callbacks arrive only while the
        // view exists.
        NetworkStateReceiver.addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkStateReceiver.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static slot only when it still points at this fragment, so a newer instance
        // from getInstance is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_me;
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public void initView(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_me);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_home_me_avatar);
        nameView = (TextView) rootView.findViewById(R.id.tv_home_me_name);
        editView = (ImageView) rootView.findViewById(R.id.iv_home_me_edit);
        walletLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_wallet);
        walletView = (TextView) rootView.findViewById(R.id.tv_home_me_wallet);
        scoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_score);
        scoreView = (TextView) rootView.findViewById(R.id.tv_home_me_score);
        cardLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_card);
        cardView = (TextView) rootView.findViewById(R.id.tv_home_me_card);
        vipView = (TextView) rootView.findViewById(R.id.tv_home_me_vip);
        nav1View = (TextView) rootView.findViewById(R.id.tv_home_me_nav1);
        nav2View = (TextView) rootView.findViewById(R.id.tv_home_me_nav2);
        nav3View = (TextView) rootView.findViewById(R.id.tv_home_me_nav3);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_record);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_report);
        healthLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_health);
        consultLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_consult);
        favoriteLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_favorite);
        friendLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_me_friend);
        llAddress = (LinearLayout) rootView.findViewById(R.id.ll_home_me_address);
        llSettings = (LinearLayout) rootView.findViewById(R.id.ll_home_me_settings);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        // Requires the host to be HomeActivity; any other host makes this cast throw.
        if (isVisibleToUser) {
            ((HomeActivity) getActivity()).hideTitleBar();
            loadUserInfo(false);
            LogUtil.logDebug(TAG, "-> is Visible");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadUserInfo(false);
    }

    /**
     * Posts the user-info request and fills the header and counters from a successful reply. When
     * isActive is true, a waiting message covers the screen until either callback hides it; when
     * false, the load is silent. Only a network error shows a toast; a reply whose success flag is
     * not 1 changes nothing on screen.
     */
    public void loadUserInfo(final boolean isActive) {
        if (isActive) {
            showMessage(getString(R.string.dl_waiting));
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_USERINFO", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The reply arrives asynchronously, so it is dropped once the fragment is detached
                // or its activity is finishing, to avoid touching views or resources that are
                // gone.
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    if (isActive) {
                        hideLoading();
                    }

                    String json = response.toString();
                    LogUtil.logDebug(TAG, "response -> " + json);

                    userInfo = GsonUtil.fromJson(json, Info.class);
                    // userInfo is stored before this check, so a failed reply still replaces any
                    // earlier data that the click handlers read.
                    if (1 == userInfo.success) {
                        showUserInfo(userInfo.data);
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    if (isActive) {
                        hideLoading();
                    }
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(TAG, "error -> " + error.getMessage());
                }
            }
        });
    }

    private void showUserInfo(Info.Data data) {
        String walletNumber = "";
        // Falls back to the mobile number when the name is null or empty.
        nameView.setText(TextUtils.isEmpty(data.name) ? data.mobile : data.name);

        // The cast applies before the division, so the fraction and remainder are dropped:
        // 2,500,000 becomes 2 and is shown with the million-yuan suffix; smaller sums are shown
        // whole with the yuan suffix.
        if (data.walletSum >= 1000000) {
            walletNumber = NumberFormatUtil.formatThousands(String.valueOf((int) data.walletSum / 1000000)).concat("百万元");
        } else {
            walletNumber = NumberFormatUtil.formatThousands(String.valueOf(data.walletSum)) + "元";
        }
        walletView.setText(walletNumber);
        scoreView.setText(data.integrationSum + "分");
        cardView.setText(data.cardCount + "张");
        // An empty kind name means no membership, so the label becomes the default sign-up prompt
        // text.
        vipView.setText(TextUtils.isEmpty(data.kindName) ? "开通会员" : data.kindName);

        // Loads the avatar from the URL built by NetUtils2, shows the placeholder until it
        // arrives, and crops it to a circle using Glide's shared bitmap pool.
        Glide.with(context)
                .load(NetUtils2.toImageUrl(data.headPortrait))
                .placeholder(R.mipmap.placeholder_avatar)
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .into(avatarView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupListeners() {
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        editView.setOnClickListener(this);
        vipView.setOnClickListener(this);

        walletLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        nav1View.setOnClickListener(this);
        nav2View.setOnClickListener(this);
        nav3View.setOnClickListener(this);

        recordLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        consultLayout.setOnClickListener(this);

        favoriteLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the active load's waiting message takes
                // its place.
                refreshLayout.setRefreshing(false);
                loadUserInfo(true);
            }
        });
    }

    @Override
    protected void onViewClicked(View view) {
        // Avatar, name and edit icon all open the account screen; wallet and orders are also
        // started for a result, and the other taps use plain startActivity.
        switch (view.getId()) {
        case R.id.iv_home_me_avatar:
        case R.id.tv_home_me_name:
        case R.id.iv_home_me_edit: // 修改用户信息
            intent.setClass(getActivity(), AccountActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
            break;

        case R.id.ll_home_me_wallet: // 跳转至“我的钱包”
            // Wallet data comes from the last reply, so the tap is ignored until user info has
            // loaded.
            if (userInfo != null && userInfo.data != null) {
                intent.setClass(getActivity(), WalletActivity.class)
                        .putExtra("mode", WalletActivity.MODE_WALLET).putExtra("number", userInfo.data.walletSum);
                startActivityForResult(intent, REQUEST_CODE);
            }
            break;
        case R.id.ll_home_me_score: // 跳转至“我的积分”
            if (userInfo != null && userInfo.data != null) {
                intent.setClass(context, WalletActivity.class)
                        .putExtra("mode", WalletActivity.MODE_SCORE).putExtra("number", (double) userInfo.data.integrationSum);
                startActivity(intent);
            }
            break;
        case R.id.ll_home_me_card: // 跳转至“我的卡包”
            intent.setClass(context, CardListActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_home_me_vip: // 跳转至“开通会员”
            if (userInfo != null && userInfo.data != null) {
                intent.setClass(context, VipActivity.class);
                // With a card kind id, the kind name and id are passed; without one, a fixed
                // marker string goes in the "vip" extra in place of a kind name.
                if (!TextUtils.isEmpty(userInfo.data.cardKindId)) {
                    intent.putExtra("vip", userInfo.data.kindName)
                            .putExtra("id", userInfo.data.cardKindId);
                } else {
                    intent.putExtra("vip", "$#@%_NO_VIP_%@#$");
                }
                startActivity(intent);
            }
            break;

        case R.id.tv_home_me_nav1: // 跳转至“我的订单”
            // The order screen opens on the unpaid tab.
            intent.setClass(getActivity(), MyOrderActivity.class).putExtra("mode", MyOrderActivity.MODE_UNPAID);
            startActivityForResult(intent, REQUEST_CODE);
            break;
        case R.id.tv_home_me_nav2: // 跳转至“未使用服务”
            intent.setClass(context, UnusedServiceActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_home_me_nav3: // 跳转至“挂号记录”
            intent.setClass(context, RegisterHistoryActivity.class);
            startActivity(intent);
            break;

        case R.id.ll_home_me_record: // 跳转至“诊疗记录”
            intent.setClass(context, RecordListActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_home_me_report: // 跳转至“化验报告”
            intent.setClass(context, CheckListActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_home_me_health: // 跳转至“体征数据”
            intent.setClass(context, HealthActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_home_me_consult: // 跳转至“咨询医生”
            intent.setClass(context, ConsultDocListActivity.class);
            startActivity(intent);
            break;

        case R.id.ll_home_me_favorite: // 跳转至“我的收藏”
            intent.setClass(context, FavoriteActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_home_me_friend: // 跳转至“亲友管理”
            intent.setClass(context, FriendListActivity.class).putExtra("mode", FriendListActivity.MODE_EDIT);
            startActivity(intent);
            break;
        case R.id.ll_home_me_address:
            intent.setClass(context, AddressListActivity.class).putExtra("mode",AddressListActivity.MODE_MANAGE);
            startActivity(intent);
            break;
        case R.id.ll_home_me_settings: // 跳转至“设置”
            intent.setClass(context, SettingsActivity.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * Results are not handled here; the profile reload on return comes from onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        // Reloads silently on reconnect, but only while the tab is marked visible.
        if (connected && visibleToUser) {
            loadUserInfo(false);
        }
    }
}
