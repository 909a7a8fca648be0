/*
 * Shows the account's message list and lets the user delete single messages by swiping a row.
 * initView builds the list and shows a progress indicator, then loadData posts the list request,
 * fills the adapter and shows or hides an empty-page placeholder. Each row's swipe menu leads to
 * deleteMessage, which posts a delete request and removes the row on success. Both paths write the
 * resulting list size into MessageCountManager as the read and total counts, and every callback
 * returns early once the activity is finishing.
 */
package com.drabera.unicare.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.MsgCenterListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.MessageCountManager;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.BaseRequest;
import com.drabera.unicare.bean.home.MessageList;
import com.drabera.unicare.widget.ListDivider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
	private SwipeRefreshLayout refreshLayout;
	private SwipeMenuRecyclerView recyclerView;
	private MsgCenterListAdapter adapter;
    /**
     * Placeholder inflated from the vs_blank stub, shown whenever the adapter holds no items after
     * a load or a delete.
     */
    private BlankPageHelper blankView;

	@Override
	public String getTitleText()
	{
		return "消息中心";
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.layout_msgcenter;
	}

	@Nullable
	@Override
	protected View createTitleButton()
	{
		return null;
	}

	@Override
	protected void readExtras(@Nullable Bundle extras)
	{
		
	}

	@Override
	public void initView(View contentView)
	{
		setSearchMode(false);
		setTitleButtonVisible(false);
		// Hidden only in loadData's success or error callback, so it stays up until the list
		// request answers.
		showProgress(getString(R.string.progress_loading));
        blankView = new BlankPageHelper("暂无消息", -1, (ViewStub) contentView.findViewById(R.id.vs_blank));
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_msgcenter);
		recyclerView = (SwipeMenuRecyclerView)findViewById(R.id.rv_msgcenter);
		recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
		adapter = new MsgCenterListAdapter(appContext);
		recyclerView.setSwipeMenuCreator(swipeMenuCreator);
		recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
		recyclerView.setAdapter(adapter);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_standard_orange));
		// Pull-to-refresh is disabled, so a swipe gesture never triggers onRefresh even though
		// initListeners registers it.
		refreshLayout.setEnabled(false);
	}

	@Override
	public void loadData()
	{
		JSONObject params = new JSONObject();
		try
		{
			// A JSONException from put is only printed, and the request is still sent.
			params.put("appType", 1);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		RequestHelper.requestProcess("UNICARE_ACCOUNT_MESSAGELIST", params, new RequestHelper.ResponseCallback<JSONObject>()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				// The response can arrive after the user has left, so it is dropped rather than
				// touching the views of a finishing activity.
				if(isFinishing())
					return;
				
				String json = response.toString();
				LogUtil.logDebug(pageName, "response -> " + json);
				
				MessageList messageList = GsonUtil.fromJson(json, MessageList.class);
				// Only success equal to 1 updates the list; any other value shows the server's
				// errorInfo and leaves the current rows as they are.
				if(1 == messageList.success)
				{
					adapter.setMessages(messageList.data);
                    blankView.setShown(adapter.getItemCount() == 0);
                    // Example: 5 returned messages set both the read and the total count to 5.
                    updateMessageCount(messageList.data.size());
				}
				else
				{
					Toast.makeText(MsgCenterActivity.this, messageList.errorInfo, Toast.LENGTH_SHORT).show();
				}
				
				// Reached on both branches, so the progress indicator clears whether or not the
				// server reported success.
				hideProgress();
			}
			
			@Override
			public void onError(VolleyError error)
			{
				if(isFinishing())
					return;
				
				Toast.makeText(MsgCenterActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				LogUtil.logDebug(pageName, "error -> " + error.getMessage());
				
				hideProgress();
			}
		});
	}

	@Override
	public void initListeners()
	{
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh()
	{
		loadData();
	}

	/**
	 * Writes the same value to both counts, so after this call the read count equals the total.
	 */
	private void updateMessageCount(int total) {
		MessageCountManager.setReadCount(total);
		MessageCountManager.setTotalCount(total);
	}

	@Override
	protected void onViewClicked(View v)
	{
		
	}
	
	/**
	 * Sends a delete request for the row at adapter position pos; a row with an empty message id
	 * is ignored and no request is sent.
	 */
	private void deleteMessage(final int pos)
	{
		String messageId = adapter.getMessageId(pos);
		if(!TextUtils.isEmpty(messageId))
		{
			JSONObject params = new JSONObject();
			try
			{
				params.put("messageId", messageId);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			showProgress(getString(R.string.dl_waiting));
			RequestHelper.requestProcess("UNICARE_ACCOUNT_DELETEAPPMESSAGE", params, new RequestHelper.ResponseCallback<JSONObject>()
			{
				@Override
				public void onSuccess(JSONObject response)
				{
					if(isFinishing())
						return;
					
					hideProgress();
					
					BaseRequest request = GsonUtil.fromJson(response.toString(), BaseRequest.class);
					if(1 == request.success)
					{
						adapter.removeItem(pos);
                        // Counts are recomputed from the rows left: deleting one of 3 messages
                        // sets read and total to 2.
                        updateMessageCount(adapter.getItemCount());
                        blankView.setShown(adapter.getItemCount() == 0);
						// Tells the screen that started this one for a result that the message
						// list changed.
						setResult(Activity.RESULT_OK);
					}
					else
					{
						Toast.makeText(MsgCenterActivity.this, request.errorInfo + "", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(VolleyError error)
				{
					if(isFinishing())
						return;
					
					hideProgress();
					
					Toast.makeText(MsgCenterActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					
				}
			});
		}
	}

	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator()
	{
		@Override
		public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int pos)
		{
			// 48dp converted to pixels for the screen density gives the delete button's width; its
			// height fills the row.
			int size = DensityUtil.dp2px(48, MsgCenterActivity.this);
			
			SwipeMenuItem menuItem0 = new SwipeMenuItem(MsgCenterActivity.this);
			menuItem0.setBackgroundColor(Color.RED).setText("删除").setTextColor(Color.WHITE).setWidth(size).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			
			// Only the right-side menu gets an item, so each row offers a single delete action.
			rightMenu.addMenuItem(menuItem0);
		}
	};

	private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener()
	{
		@Override
		public void onItemClick(SwipeMenuBridge menuBridge)
		{
			int pos = menuBridge.getAdapterPosition();
			int type = menuBridge.getPosition();
			int direction = menuBridge.getDirection();
			// The menu closes before the delete request starts, so the swiped row does not stay
			// open while it runs.
			menuBridge.closeMenu();
			// The creator fills only the right menu, so only direction -1 is handled and other
			// directions do nothing.
			if(direction == -1)
			{
				// Menu item 0 is the delete button.
				if(0 == type)
				{
					deleteMessage(pos);
				}
			}
		}
	};
}
