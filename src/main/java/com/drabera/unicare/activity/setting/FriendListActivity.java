/*
 * Shows the entries returned by the friend list request in a swipeable list, used either to edit
 * them or to pick one and hand it back to the caller. loadData fetches the list and keeps it in
 * the friends field. It updates the adapter only if the signed-in user's own entry carries an ID
 * number and a name, and in edit mode it first drops that own entry. A tap either opens
 * AddFriendActivity for that row or returns the row under EXTRA_SEL_DATA, and the swipe menu's
 * delete item calls deleteFriend. When any screen started from here returns result code 0xFF, the
 * list reloads through onRefresh.
 */
package com.drabera.unicare.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.account.EditActivity;
import com.drabera.unicare.adapter.ListAdapter.FriendListAdapter;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.friend.Friend;
import com.drabera.unicare.bean.friend.FriendList;
import com.drabera.unicare.bean.personal.Info;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.widget.ListDivider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Request code a caller can use when starting this screen. It is not read in this class, and
     * each screen this class starts is launched with a literal 0.
     */
    public static final int REQUEST_CODE = 0;
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_APPLICABLE_SEX = "applicablesex";
    /**
     * Key under which select mode returns the tapped FriendList.Data, together with result code
     * 0xFF.
     */
    public static final String EXTRA_SEL_DATA = "selData";
    /**
     * MODE_EDIT also applies when no extras arrive, because the mode field then keeps its default
     * 0. MODE_SELECT makes a tap return the entry instead of opening the editor.
     */
    public static final int MODE_EDIT = 0;
    public static final int MODE_SELECT = 1;

    private FriendListAdapter adapter;
    /**
     * Holds the list that tap and swipe positions index into through friends.get(pos). Each
     * successful load replaces it.
     */
    private ArrayList<FriendList.Data> friends;
    private SwipeRefreshLayout refreshLayout;
    private BlankPageHelper emptyViewHelper;
    private Button addButton;
    private int mode;
    private String title;
    /**
     * Sex restriction used only in select mode: "1" accepts only gender 1, "2" accepts only gender
     * 2, and any other value, including null, accepts every entry.
     */
    private String applicableSex;

    @Override
    public String getTitleText()
    {
        // A null or empty title gives the fixed default heading; otherwise the suffix is appended,
        // so title "X" becomes "X列表".
        return TextUtils.isEmpty(title) ? "亲属管理" : title + "列表";
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_friend_list;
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
        if (extras != null)
        {
            // Without extras, title and applicableSex stay null, so both the heading and the add
            // button fall back to their default texts.
            mode = extras.getInt(EXTRA_MODE, MODE_EDIT);
            title = extras.getString(EXTRA_TITLE);
            applicableSex = extras.getString(EXTRA_APPLICABLE_SEX);
        }
    }

    @Override
    public void initView(View contentView)
    {
        setSearchMode(false);
        setTitleButtonVisible(false);

        emptyViewHelper = new BlankPageHelper("暂无亲朋", R.mipmap.me_item_friend, (ViewStub) findViewById(R.id.vs_blank));
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_friend_list);
        addButton = (Button) contentView.findViewById(R.id.btn_friend_list_add);
        SwipeMenuRecyclerView listView = (SwipeMenuRecyclerView) contentView.findViewById(R.id.rv_friend_list);
        listView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        adapter = new FriendListAdapter(appContext, new FriendListAdapter.OnFriendClickListener()
        {
            @Override
            public void onFriendClick(FriendList.Data friend, int pos)
            {
                // Select mode first checks the sex restriction and stays on screen with a toast if
                // it fails, then returns the entry. Edit mode opens the editor for the same
                // position.
                if (MODE_SELECT == mode)
                {
                    if ("1".equals(applicableSex))
                    {   //1男
                        if (1 != friend.gender)
                        {
                            Toast.makeText(FriendListActivity.this, "该套餐仅适用于男性用户", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if ("2".equals(applicableSex))
                    {   //2女
                        if (2 != friend.gender)
                        {
                            Toast.makeText(FriendListActivity.this, "该套餐仅适用于女性用户", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // 0xFF is the same result code that onActivityResult here expects from child
                    // screens as its signal to reload.
                    setResult(0xFF, new Intent().putExtra(EXTRA_SEL_DATA, friend));
                    finish();
                } else if (MODE_EDIT == mode)
                {
                    openFriendEdit(pos);
                }
            }
        });
        listView.setSwipeMenuCreator(swipeMenuCreator);
        listView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        listView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        // Pull-to-refresh is switched off, so onRefresh runs only when onActivityResult calls it,
        // never from a swipe gesture.
        refreshLayout.setEnabled(false);
        // Uses the same title fallback as getTitleText, so a null title gives the default noun
        // inside the label.
        addButton.setText("添加" + (TextUtils.isEmpty(title) ? "亲朋" : title) + "信息");
    }

    @Override
    public void loadData()
    {
        showProgress(getString(R.string.progress_loading));
        RequestHelper.requestProcess("UNICARE_ACCOUNT_FRIENDLIST", new JSONObject(),
                new RequestHelper.ResponseCallback<JSONObject>()
                {
                    @Override
                    public void onSuccess(JSONObject responseData)
                    {
                        // A response that arrives after the screen has started finishing is
                        // ignored entirely, including the hideProgress call.
                        if (!isFinishing())
                        {
                            String response = responseData.toString();
                            LogUtil.logDebug(pageName, "response -> " + response);
                            FriendList friendData = GsonUtil.fromJson(response, FriendList.class);
                            // friends is replaced before the identity check, but the adapter and
                            // the blank page are updated only when that check passes.
                            if (1 == friendData.success)
                            {
                                friends = friendData.data;
                                if (checkIdentityInfo("请先设置身份信息，否则无法使用预约功能！"))
                                {
                                    // Edit mode hides the entry whose customerId equals the stored
                                    // userID. The iterator removes from friendData.data, which is
                                    // the same list object friends now points to, so friends is
                                    // already filtered when it reaches setFriends.
                                    if (mode == MODE_EDIT)
                                    {
                                        for (Iterator<FriendList.Data> iterator = friendData.data.iterator(); iterator.hasNext(); )
                                        {
                                            FriendList.Data data = iterator.next();
                                            if (TextUtils.equals(PreferenceHelper.getString("userID", ""), data.customerId))
                                            {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    adapter.setFriends(friends);
                                    if (friends.isEmpty())
                                    {
                                        emptyViewHelper.show();
                                    } else
                                    {
                                        emptyViewHelper.hide();
                                    }
                                }
                                // The add button gets its click listener only after a response
                                // with success 1, whether or not the identity check passed.
                                addButton.setOnClickListener(FriendListActivity.this);
                            } else
                            {
                                Toast.makeText(FriendListActivity.this, friendData.errorInfo, Toast.LENGTH_SHORT).show();
                            }

                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        if (!isFinishing())
                        {
                            Toast.makeText(FriendListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                            hideProgress();
                        }
                    }
                });
    }

    @Override
    public void initListeners()
    {
        refreshLayout.setOnRefreshListener(this);
    }

    // Returns true if the logged-in user's entry has an ID number and name; otherwise asks the user to set them.
    private boolean checkIdentityInfo(String message)
    {
        String curId = PreferenceHelper.getString("userID", "");
        // The first entry whose customerId matches the stored userID decides the result. If no
        // entry matches, the method returns false without showing a dialog.
        for (final FriendList.Data item : friends)
        {
            if (TextUtils.equals(curId, item.customerId))
            {
                // A missing ID number or name shows the prompt and returns false at once, so
                // loadData leaves the displayed list unchanged until the identity is filled in.
                if (TextUtils.isEmpty(item.certificateId) || TextUtils.isEmpty(item.name))
                {
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Pre-fills EditActivity's identity form with the current,
                                    // possibly partial, values. If that screen returns 0xFF,
                                    // onActivityResult reloads the list.
                                    Info info = new Info();
                                    info.data = new Info().new Data();
                                    info.data.certificateId = item.certificateId;
                                    info.data.name = item.name;
                                    startActivityForResult(new Intent(FriendListActivity.this, EditActivity.class)
                                            .putExtra("mode", EditActivity.MODE_IDENTITY)
                                            .putExtra("info", info), 0);
                                }
                            }).setNegativeButton("暂不设置", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).create().show();
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onViewClicked(View view)
    {
        // Only the add button is given this listener in this class, so a click here always opens
        // AddFriendActivity in add mode.
        Bundle data = new Bundle();
        data.putInt("mode", AddFriendActivity.MODE_ADD);
        navigateForResult(AddFriendActivity.class, data, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is ignored. Any child screen returning 0xFF, whether from add, update
        // or identity edit, triggers a full reload, and any other result code leaves the list as
        // it is.
        if (0xFF == resultCode)
        {
            onRefresh();
        }
    }

    @Override
    public void onRefresh()
    {
        loadData();
    }

    private void openFriendEdit(int pos)
    {
        Bundle data = new Bundle();
        // pos must be an index into friends as filtered in loadData, because the entry passed to
        // the editor is read straight from that list.
        data.putSerializable("data", friends.get(pos));
        data.putInt("mode", AddFriendActivity.MODE_UPDATE);
        navigateForResult(AddFriendActivity.class, data, 0);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator()
    {
        @Override
        public void onCreateMenu(SwipeMenu smLeft, SwipeMenu smRight, int pos)
        {
            // 48 dp converted to pixels for the current screen density, used as the width of the
            // delete item.
            int width = DensityUtil.dp2px(48, appContext);
            switch (pos)
            {
                case 2:
                    smRight.addMenuItem(new SwipeMenuItem(appContext)
                            .setBackgroundColor(0xFFFF0000)
                            .setText("删除")
                            .setTextColor(0xFFFFFFFF)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
            }
        }
    };

    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener()
    {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge)
        {
            // pos is the tapped row's adapter position, which deleteFriend then uses as an index
            // into friends.
            final int pos = menuBridge.getAdapterPosition();
            int menuPos = menuBridge.getPosition();
            int direction = menuBridge.getDirection();
            menuBridge.closeMenu();
            // -1: menu on the right side
            if (direction == -1)
            {
                deleteFriend(pos);
            }
        }
    };

    /**
     * The entry is first deleted on the server by its customerId and removed locally only when the
     * reply has success 1, so a failure leaves the row in place.
     */
    private void deleteFriend(final int pos)
    {
        showProgress(getString(R.string.progress_loading));
        JSONObject params = new JSONObject();
        try
        {
            // put declares JSONException; it is caught and printed here, and the request is still
            // sent.
            params.put("friendid", friends.get(pos).customerId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_DELETEFRIEND", params,
                new RequestHelper.ResponseCallback<JSONObject>()
                {
                    @Override
                    public void onSuccess(JSONObject responseData)
                    {
                        if (!isFinishing())
                        {
                            String response = responseData.toString();
                            LogUtil.logDebug(pageName, "response -> " + response);
                            Friend friendData = GsonUtil.fromJson(response, Friend.class);
                            if (1 == friendData.success)
                            {
                                Toast.makeText(FriendListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                // pos was captured when the swipe menu was tapped, so this assumes
                                // no reload or other removal changed friends while the request was
                                // running.
                                friends.remove(pos);
                                adapter.notifyItemRemoved(pos);
                                // The blank page follows the adapter's count after the removal;
                                // deleting the only remaining entry, for example, brings it up.
                                if (adapter.getItemCount() == 0)
                                {
                                    emptyViewHelper.show();
                                } else
                                {
                                    emptyViewHelper.hide();
                                }
                            } else
                            {
                                Toast.makeText(FriendListActivity.this, friendData.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        if (!isFinishing())
                        {
                            Toast.makeText(FriendListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                            hideProgress();
                        }
                    }
                });
    }
}
