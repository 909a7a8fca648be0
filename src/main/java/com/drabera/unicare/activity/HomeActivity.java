package com.drabera.unicare.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.me.order.ShoppingCartActivity;
import com.drabera.unicare.adapter.PagerAdapter.HomePagerAdapter;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.MessageCountManager;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.util.ShoppingCartUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.personal.Info;
import com.drabera.unicare.fragment.CourseFragment;
import com.drabera.unicare.fragment.HomeFragment;
import com.drabera.unicare.fragment.MeFragment;
import com.drabera.unicare.receiver.UmengReceiver;
import com.drabera.unicare.widget.HomePager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements EMMessageListener
{
	private HomePager homePager;

	private RadioGroup tabGroup;

	private RadioButton homeTab;
	private RadioButton courseTab;
	private RadioButton consultTab;
	private RadioButton meTab;
	private TextView  cartCountView;

	public static final int TAB_HOME = 0;
	public static final int TAB_COURSE = 1;
	public static final int TAB_CONSULT = 2;
	public static final int TAB_ME = 3;
	private static int currentTab;

	private static long lastBackPressTime;
	private HomePagerAdapter pagerAdapter;

	private View funcButtonView;
	private TextView unreadCountView;

	@Override
	public String getTitleText()
	{
		String title = "";
		switch (currentTab)
		{
			case TAB_HOME:
				title = "示例应用";
				break;
			case TAB_COURSE:
				title = "消息频道";
				break;
			case TAB_CONSULT:
				title = "健康咨询";
				break;
		}
		return title;
	}

	private Info userInfo;
	private View dotView;
	private UmengReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		MessageCountManager.getInstance().setListener(new MessageCountManager.MessageCountListener() {
			@Override
			public void onUnreadChanged() {
				if (isFinishing()) {
					return;
				}
				updateDot();
			}
		});
		if (receiver!=null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e){

			}
		}
		receiver = new UmengReceiver();
		receiver.setListener(new UmengReceiver.PushMessageListener() {
			@Override
			public void onIntentReceived(Intent intent) {
				if (!isFinishing()&& !BaseApp.getInstance().isInBackground()) {
					MessageCountManager.getInstance().fetchMessageList();
				}
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ument_push_action");
		registerReceiver(receiver, intentFilter);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver!=null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e){

			}
		}
		MessageCountManager.getInstance().clearListener();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.layout_home;
	}

	@Nullable
	@Override
	protected View createTitleButton()
	{
		if(funcButtonView == null)
		{
			funcButtonView= LayoutInflater.from(appContext).inflate(R.layout.view_home_func_button, null);
		}

		View cartButton = funcButtonView.findViewById(R.id.btn_func_cart);
		cartCountView = (TextView) funcButtonView.findViewById(R.id.tv_shopping_cart_count);
		cartCountView.setVisibility(View.GONE);
		ImageView infoButton = (ImageView) funcButtonView.findViewById(R.id.iv_func_info);
		dotView = funcButtonView.findViewById(R.id.v_dot);

		cartButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				navigateTo(ShoppingCartActivity.class);
			}
		});


		infoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				navigateTo(MsgCenterActivity.class);
			}
		});
		return funcButtonView;
	}

	@Override
	protected void readExtras(@Nullable Bundle extras)
	{

	}

	@Override
	public void initView(View contentView)
	{
		homePager = (HomePager) contentView.findViewById(R.id.vp_home_content);

		tabGroup = (RadioGroup) contentView.findViewById(R.id.rg_home);

		homeTab = (RadioButton) contentView.findViewById(R.id.rb_home_home);
		courseTab = (RadioButton) contentView.findViewById(R.id.rb_home_course);
		consultTab = (RadioButton) contentView.findViewById(R.id.rb_home_consult);

		meTab = (RadioButton) contentView.findViewById(R.id.rb_home_me);
		unreadCountView = (TextView)contentView.findViewById(R.id.tv_home_msg_count);

		homePager.setOffscreenPageLimit(3);

		EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener()
		{
			@Override
			public void onMessageReceived(final List<EMMessage> messages)
			{

			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages)
			{

			}

			@Override
			public void onMessageReadAckReceived(List<EMMessage> messages)
			{

			}

			@Override
			public void onMessageDeliveryAckReceived(List<EMMessage> messages)
			{

			}

			@Override
			public void onMessageChanged(EMMessage message, Object change)
			{

			}
		});

		setBackButtonVisible(false);
		switchTab(TAB_HOME);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	@Override
	public void loadData()
	{

		//用户信息
		RequestHelper.requestProcess("UNICARE_ACCOUNT_USERINFO", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject jsonObject) {

				if (isFinishing()) {
					return;
				}
				String json = jsonObject.toString();
				LogUtil.logDebug(pageName, "response -> " + json);

				userInfo = GsonUtil.fromJson(json, Info.class);

				if (1 == userInfo.success)
				{
					PreferenceHelper.putString("profile_name", userInfo.data.name);
					PreferenceHelper.putString("profile_avatar", NetUtils2.toImageUrl(userInfo.data.headPortrait));
					PreferenceHelper.putInt("profile_exist_wallet_pw", userInfo.data.existWalletPW);
				}
			}

            @Override
            public void onError(VolleyError volleyError) {
				if (isFinishing()) {
					return;
				}
				LogUtil.logDebug(pageName, "error -> " + volleyError.getMessage());
			}
        });
	}

	@Override
	public void initListeners()
	{
		homeTab.setOnClickListener(this);
		courseTab.setOnClickListener(this);
		consultTab.setOnClickListener(this);
		meTab.setOnClickListener(this);

		// Set an adapter.
		pagerAdapter = new HomePagerAdapter(fragmentManager);
		homePager.setAdapter(pagerAdapter);

		// Block the swipe scroll of view pager.
		homePager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
	}

	@Override
	protected void onViewClicked(View view)
	{
		switch(view.getId())
		{
			case R.id.rb_home_home:
			{
				if(currentTab != TAB_HOME)
				{
					switchTab(TAB_HOME);
				}
				else
				{
					((HomeFragment)pagerAdapter.getItem(TAB_HOME)).scrollToTop();
				}
				break;
			}
			case R.id.rb_home_course:
			{
				if(TAB_COURSE != currentTab)
				{
					switchTab(TAB_COURSE);
				}
				else
				{
					((CourseFragment)pagerAdapter.getItem(TAB_COURSE)).onFragmentShow();
				}
				break;
			}
			case R.id.rb_home_consult:
			{
				switchTab(TAB_CONSULT);
				break;
			}
			case R.id.rb_home_me:
			{
				switchTab(TAB_ME);
				break;
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		updateCartCount();

		updateUnreadCount();

		updateDot();
		EaseUI.getInstance().getNotifier().reset();

	}

	private void updateCartCount()
	{
		final int amount = ShoppingCartUtil.getTotalAmount();
		if (contentView!=null) {
			contentView.post(new Runnable() {
				@Override
				public void run() {
					cartCountView.setText(String.valueOf(amount));
					if (amount == 0) {
						cartCountView.setVisibility(View.GONE);
					} else {
						cartCountView.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			cartCountView.setText(String.valueOf(amount));
			if (amount == 0) {
				cartCountView.setVisibility(View.GONE);
			} else {
				cartCountView.setVisibility(View.VISIBLE);
			}

		}

	}

	public void switchTab(int tab)
	{
		currentTab = tab;

		refreshTitle();
		updateUnreadCount();
		switch(tab)
		{
			case TAB_HOME:
			{
				tabGroup.check(R.id.rb_home_home);
				homePager.setCurrentItem(TAB_HOME, false);
				setTitleBarVisible(true);
				setSearchMode(false);
				setTitleButtonVisible(true);
				updateCartCount();
				break;
			}
			case TAB_COURSE:
			{
				tabGroup.check(R.id.rb_home_course);
				homePager.setCurrentItem(TAB_COURSE, false);
				setTitleBarVisible(true);
				setTitleButtonVisible(false);
				setSearchMode(false);
				break;
			}
			case TAB_CONSULT:
			{
				tabGroup.check(R.id.rb_home_consult);
				homePager.setCurrentItem(TAB_CONSULT, false);
				setTitleBarVisible(true);
				setSearchMode(false);
				setTitleButtonVisible(false);
				break;
			}
			case TAB_ME:
			{
				tabGroup.check(R.id.rb_home_me);
				homePager.setCurrentItem(TAB_ME, false);
				hideTitleBar();
				break;
			}
		}
	}

	public void hideTitleBar()
	{
		setTitleBarVisible(false);
	}

	@Override
	public void onBackPressed()
	{
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastBackPressTime < 2000)
		{
			super.onBackPressed();
		}
		else
		{
			lastBackPressTime = currentTime;
			Toast.makeText(appContext, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
		}
	}

	public double getWalletSum()
	{
		return userInfo!=null? userInfo.data.walletSum : 0;
	}

	private void updateUnreadCount () {
		if(unreadCountView==null||isFinishing()) {
			return;
		}
		int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();

		if (count>0) {
			unreadCountView.setText(String.valueOf(count));
			unreadCountView.setVisibility(View.VISIBLE);
		} else {
			unreadCountView.setVisibility(View.GONE);
		}
	}

	private void updateDot() {
		if (MessageCountManager.hasUnread()) {
			dotView.setVisibility(View.VISIBLE);
		} else {
			dotView.setVisibility(View.INVISIBLE);
		}
		if (pagerAdapter!=null) {
			MeFragment fragment = (MeFragment)pagerAdapter.getItem(TAB_ME);
			if (fragment!=null&&fragment.isResumed()) {
				fragment.loadUserInfo(false);
			}
		}
	}

	@Override
	public void onMessageReceived(List<EMMessage> list) {
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUnreadCount();
				}
			});
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> list) {

	}

	@Override
	public void onMessageReadAckReceived(List<EMMessage> list) {

	}

	@Override
	public void onMessageDeliveryAckReceived(List<EMMessage> list) {

	}

	@Override
	public void onMessageChanged(EMMessage emMessage, Object o) {

	}
}
