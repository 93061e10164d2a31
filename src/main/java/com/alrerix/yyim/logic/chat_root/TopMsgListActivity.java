/*
 * Screen listing the pinned messages of one chat, either a group identified by gidFromIntent or a
 * private chat identified by friendUIDForInit, and letting the user unpin them. On start it reads
 * the intent extras and runs GetTopMsgListAsyncTask. That task fetches the list over HTTP, turns
 * each entry into a Message in topMsgList and attaches a new TopListAdapter over that same list. A
 * long press remembers the row and shows a one-item float menu at the last touch-down point; it is
 * enabled only in private chats or for group managers. Choosing the item runs
 * CancelTopMsgAsyncTask, which removes the remembered row once the reply contains "true".
 */
package com.alrerix.yyim.logic.chat_root;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.eva.framework.dto.DataFromServer;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopMsgListActivity extends DataLoadableActivity{

    /**
     * Updated on every touch-down by dispatchTouchEvent, so the float menu opens where the finger
     * went down.
     */
    protected Point floatMenuShowPoint = new Point();
    private ListView listView;
    private TopListAdapter listAdapter;

    /**
     * Chat scope from the intent: in both tasks a non-empty group id takes priority over the
     * friend UID.
     */
    private String friendUIDForInit;
    private String gidFromIntent;
    /**
     * Only gates whether the long-press unpin menu is attached.
     */
    private boolean isGroupManager;
    private ArrayList<Message> topMsgList = new ArrayList<>();
    /**
     * Hand-off from the long-press menu to CancelTopMsgAsyncTask: the pinned entry's id and its
     * row index, with -1 meaning no row has been long-pressed.
     */
    private String curOptTopId = null;
    private int curLongPressPos = -1;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.user_info_title_bar;
        this.setContentView(R.layout.activity_top_msg_list);
        setTitle("置顶消息");
        this.friendUIDForInit = getIntent().getStringExtra("friendUIDForInit");
        this.gidFromIntent = getIntent().getStringExtra("gidFromIntent");
        this.isGroupManager = getIntent().getBooleanExtra("isGroupManager", false);

        listView = findViewById(R.id.multi_chatting_list_view_listView);
        this.initListViewAndAdapter();
        // The fetch starts right after the layout is set; listView gets an adapter only when a
        // non-empty list comes back.
        new GetTopMsgListAsyncTask().execute();

        // Group members without the manager flag get no long-press menu, so they cannot unpin.
        if (!TextUtils.isEmpty(friendUIDForInit) || isGroupManager) {
            listView.setOnItemLongClickListener((adapterView, view, i, id) -> {
                // Positions outside the adapter's data show no menu, but the press is still
                // consumed by returning true.
                if (listAdapter.checkIndexValid(i)) {
                    // Remembered so the row can be removed after the cancel request succeeds.
                    curLongPressPos = i;
                    Message message = listAdapter.getListData().get(i);
                    if (message != null) {
                        final java.util.List<MenuItem> menuItems = new ArrayList<>();
                        menuItems.add(new MenuItem().setItem("取消置顶").setItemActionId(1));
                        FloatMenu floatMenu = new FloatMenu(this, 118);
                        floatMenu.items(menuItems);
                        floatMenu.setOnItemClickListener((view1, menuItemIndex) -> {
                            MenuItem item = menuItems.get(menuItemIndex);
                            // Action id 1, the only item, unpins using the topId that was set from
                            // the server response.
                            if (item != null && item.getItemActionId() == 1) {
                                cancelTopMsg(message.getTopId());
                            }
                        });
                        floatMenu.show(floatMenuShowPoint);
                    }
                }
                return true;
            });
        }
    }

    private void cancelTopMsg(String topId) {
        // An empty topId starts no request.
        if (!TextUtils.isEmpty(topId)) {
            curOptTopId = topId;
            new CancelTopMsgAsyncTask().execute();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down moves the menu anchor; raw coordinates are relative to the screen rather
        // than to the list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            floatMenuShowPoint.x = (int) ev.getRawX();
            floatMenuShowPoint.y = (int) ev.getRawY();
        }
        // Exceptions thrown during dispatch are swallowed and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ee) {
            return false;
        }
    }


    private void initListViewAndAdapter() {
    }

    @Override
    protected DataFromServer queryData(String... indexLeaveAndMode) {
        return null;
    }

    @Override
    protected void refreshToView(Object dataQueried) {

    }

    /**
     * Returns null instead of throwing when the local-user lookup fails; both tasks then have no
     * private-chat key.
     */
    @Override
    protected RosterElementEntity2 lu() {
        try {
            return YYIMManager.getIMClientManager().getLocalUserInfo();
        } catch (Exception ee) {
            return null;
        }
    }


    protected class GetTopMsgListAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {

        public GetTopMsgListAsyncTask() {
            super(TopMsgListActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... objs) {
            // A group id is the key when present; otherwise a private-chat key is built, and with
            // neither a group id nor a usable local user the task yields null.
            if (!TextUtils.isEmpty(gidFromIntent)) {
                return HttpRestHelper.getTopMsgList(gidFromIntent);
            } else if (!TextUtils.isEmpty(friendUIDForInit)) {
                String muidOfFriend = null;
                if (!TextUtils.isEmpty(friendUIDForInit)) {
                    muidOfFriend = friendUIDForInit;
                }
                RosterElementEntity2 localUser = lu();
                if (localUser != null && muidOfFriend != null) {
                    String thisUID = localUser.getUser_uid();
                    // The smaller UID by string order comes first, so both sides get the same key:
                    // local "b" with friend "a" gives "a_b", and local "a" with friend "b" also
                    // gives "a_b".
                    return HttpRestHelper.getTopMsgList(thisUID.compareTo(muidOfFriend) > 0 ? muidOfFriend + "_" + thisUID : thisUID + "_" + muidOfFriend);
                }
            }
            return null;
        }


        @Override
        protected void onPostExecuteImpl(Object resultCtx) {
            if (resultCtx != null) {
                // The reply is read as a JSON array string.
                String result = (String) resultCtx;
                Log.d("hhhhh", "置顶消息列表" + result);
                // Each entry is an array of [extra JSON string, fingerprint, topId]. Entries with an
                // empty extra, or any parsing error, are skipped silently.
                JSONArray jsonArray = (JSONArray) JSONArray.parse(result);
                // A null or empty array leaves topMsgList and any attached adapter unchanged.
                if (jsonArray != null && jsonArray.size() > 0) {
                    topMsgList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONArray jsonArray1 = (JSONArray) jsonArray.get(i);
                        String extra = (String) jsonArray1.get(0);
                        String fp = (String) jsonArray1.get(1);
                        String topId = (String) jsonArray1.get(2);
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jsonItem = new JSONObject(extra);
                                String msgType = jsonItem.optString("msgType");
                                String msgContent = jsonItem.optString("msgContent");
                                String fingerprint = jsonItem.optString("fingerprint");
                                String parent_fp = jsonItem.optString("parent_fp");
                                String userId = jsonItem.optString("userId");
                                long msgTime = jsonItem.optLong("msgTime");
                                Message message = new Message();
                                // A non-numeric msgType throws here, so that entry is dropped by
                                // the catch below.
                                message.setMsgType(Integer.parseInt(msgType));
                                message.setText(msgContent);
                                message.setFingerPrintOfProtocal(fingerprint);
                                message.setFingerPrintOfParent(parent_fp);
                                message.setSenderId(userId);
                                message.setDate(msgTime);
                                // topId comes from the outer array, not from the extra JSON, and
                                // is the value the unpin request sends.
                                message.setTopId(topId);
                                topMsgList.add(message);
                            } catch (Exception ee) {

                            }
                        }
                    }
                    // Each non-empty reply attaches a fresh adapter over the same list object.
                    listAdapter = new TopListAdapter(TopMsgListActivity.this,
                            listView, friendUIDForInit, false, topMsgList);
                    listAdapter.setListData(topMsgList);
                    listView.setAdapter(listAdapter);
                }
            }
        }
    }

    protected class CancelTopMsgAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {

        public CancelTopMsgAsyncTask() {
            super(TopMsgListActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... objs) {
            // As in GetTopMsgListAsyncTask, the group id alone is the key when one was passed in;
            // otherwise the key is built the same way as the private-chat key.
            String muidOfFriend = null;
            if (!TextUtils.isEmpty(gidFromIntent)) {
                muidOfFriend = gidFromIntent;
            } else if (!TextUtils.isEmpty(friendUIDForInit)) {
                muidOfFriend = friendUIDForInit;
            }
            String qid = null;
            RosterElementEntity2 localUser = lu();
            // In a private chat with no local user, qid stays null and is passed to the request as null.
            if (!TextUtils.isEmpty(gidFromIntent)) {
                qid = gidFromIntent;
            } else if (localUser != null && muidOfFriend != null) {
                String thisUID = localUser.getUser_uid();
                qid = thisUID.compareTo(muidOfFriend) > 0 ? muidOfFriend + "_" + thisUID : thisUID + "_" + muidOfFriend;
            }
            // curOptTopId was set by cancelTopMsg just before this task was started.
            return HttpRestHelper.cancelTopMsg(curOptTopId, qid);
        }


        @Override
        protected void onPostExecuteImpl(Object resultCtx) {
            if (resultCtx != null) {
                String result = (String) resultCtx;
                // Success is recognized only by the reply text containing "true"; any other reply
                // shows a failure toast, and a null reply does nothing.
                if (result.contains("true")) {
                    if (curLongPressPos != -1) {
                        // Removes the row remembered at the long press; the list is not fetched
                        // again.
                        listAdapter.removeItem(curLongPressPos);
                    }
                } else {
                    WidgetUtils.showToast(TopMsgListActivity.this, "取消置顶失败");
                }
            }
        }
    }
}
