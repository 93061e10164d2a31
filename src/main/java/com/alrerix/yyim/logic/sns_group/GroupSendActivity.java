/*
 * Lets the user pick friends from a list of checkable rows and hands the picks to
 * Group2ChattingActivity. queryData fetches the local user's friends over HTTP, and refreshToView
 * parses the JSON array into unselected GroupMemberEntity2 rows for the adapter. Tapping a row
 * flips its selection and calls the adapter's notifyDataSetChanged, which recounts the selections
 * to enable or disable the title-bar OK button and show the count on it. Pressing OK sends the
 * selected members as one Gson JSON string, and this screen closes when the chat screen returns
 * result code 9999.
 */
package com.alrerix.yyim.logic.sns_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.AListAdapter2;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_friend.Group2ChattingActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.util.ArrayList;

public class GroupSendActivity extends DataLoadableActivity {
    private static final String TAG = GroupSendActivity.class.getSimpleName();

    private ListView groupListView = null;
    private ViewGroup addGroupLL = null;
    private Button btnOK = null;

    /**
     * Backing list that the adapter gets from createListData. initViews creates it empty if it is
     * still null, and refreshToView replaces it with a fresh list on each load.
     */
    private ArrayList<GroupMemberEntity2> staticListData = null;

    private GroupMemberListAdapter groupListAdapter;
    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the adapter's notifyDataSetChanged so that the list's visibility and the OK
        // button label match the current selections. It relies on groupListAdapter already having
        // been built by initViews.
        this.groupListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.groupchat_groupmember_list_view_titleBar;
        this.setContentView(R.layout.groupchat_groupmember_send);

        this.groupListView = (ListView)findViewById(R.id.groupchat_groupmember_list_listView);

        //-- force the appearance/style
        this.btnOK = getCustomeTitleBar().getRightGeneralButton();
        btnOK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        setTextButtonStyleForTitle(this, btnOK);
        // Starts disabled with plain "确定" text because nothing is selected yet; the false path
        // goes through _resetOkButton, which sets that text.
        _setOkButtonEnable(false);

        // Must exist before the adapter is built below, because the adapter's createListData
        // returns this field.
        if(this.staticListData == null)
            this.staticListData = new ArrayList<>();

        this.groupListAdapter = new GroupMemberListAdapter(this);
        groupListView.setAdapter(this.groupListAdapter);
        setTitle("选择好友");

    }

    @Override
    protected void initListeners() {
        this.btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects only the rows flagged as selected, in list order. The button is
                // disabled while the count is zero.
                ArrayList<GroupMemberEntity> selectedItems = getSelectedItems();

                Intent i = new Intent(GroupSendActivity.this, Group2ChattingActivity.class);
                // Serializes the selected members to a single JSON string with Gson under the
                // "f-list" key.
                i.putExtra("f-list",new Gson().toJson(selectedItems));
                // Started for a result so that onActivityResult can close this picker afterwards.
                startActivityForResult(i, 9999);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks the result code, not the request code. Only a returned result of 9999 closes the
        // picker; any other result, including the cancel result of a back press, keeps the screen
        // and its selections.
        if (resultCode == 9999){
            finish();
        }
    }

    /**
     * Builds a new list of the checked members from the adapter's data, and returns an empty list
     * when nothing is checked. The loop variable can be typed GroupMemberEntity because
     * GroupMemberEntity2 is a subtype of it.
     */
    private ArrayList<GroupMemberEntity> getSelectedItems() {
        ArrayList<GroupMemberEntity> itemData = new ArrayList<GroupMemberEntity>();
        ArrayList<GroupMemberEntity2> listData = groupListAdapter.getListData();

        for (GroupMemberEntity m : listData) {
            if (m.isSelected()) {
                itemData.add(m);
            }
        }
        return itemData;
    }

    /**
     * Counts the checked rows in a full pass over the adapter's data. notifyDataSetChanged calls
     * it on every refresh to label the OK button; for example, two checked rows give "确定(2)".
     */
    public int getSelectedCount() {
        int itemCount = 0;
        for (GroupMemberEntity m : groupListAdapter.getListData()) {
            if (m.isSelected()) {
                itemCount++;
            }
        }
        return itemCount;
    }

    @Override
    protected void initDataFromIntent() {
    }

    @Override
    protected DataFromServer queryData(String... dataFromIntent) {
        DataFromServer dfs = new DataFromServer();
        // Requests the friend list of the logged-in user, looked up by the local user's uid.
        dfs = HttpRestHelper.getFrends(YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid());
        return dfs;
    }

    @Override
    protected void refreshToView(Object dataObj) {
        // Does nothing when no data came back, so whatever list is already shown stays.
        if (dataObj != null) {
            String responseStr = (String) dataObj;
            // The payload must be a JSON array string of friend objects; anything that is not a
            // String fails the cast.
            JSONArray jsStr = JSON.parseArray(responseStr);

            // Builds a new list instead of clearing the old one, so the adapter is switched to it
            // wholesale below.
            ArrayList<GroupMemberEntity2> staticListData =new ArrayList<>();
            int jsSize = jsStr.size();
            for (int i = 0;i<jsSize;i++){
                JSONObject jsobj = jsStr.getJSONObject(i);
                GroupMemberEntity2 memberEntity2 = new GroupMemberEntity2();
                memberEntity2.setUser_uid(jsobj.getString("user_uid"));
                memberEntity2.setNickname(jsobj.getString("nickname"));
                // Every loaded friend starts unchecked, so a reload drops any earlier selections.
                memberEntity2.setSelected(false);
                // Only user_uid, nickname and userAvatarFileName are read from each object.
                memberEntity2.setUserAvatarFileName(jsobj.getString("userAvatarFileName"));
                staticListData.add(memberEntity2);
            }
            this.staticListData = staticListData;
            // Swapping the list and then notifying also resets the OK button, since every new row
            // is unchecked. For example, a response with two friends gives two rows and a disabled
            // "确定".
            groupListAdapter.setListData(staticListData);
            groupListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes a title-bar text button visible, 32dp high with a 15dp right margin, both converted to
     * pixels for the given Context. A null button is ignored.
     */
    public static void setTextButtonStyleForTitle(Context c, Button ok) {
        if(ok == null)
            return;

        ok.setVisibility(View.VISIBLE);
        WidgetUtils.setMargins(ok, 0, 0, WidgetUtils.dip2px(c, 15), 0);
        WidgetUtils.setHeight(ok, WidgetUtils.dip2px(c, 32));
    }

    /**
     * Switches the button between a solid red background with white text and the transparent
     * variant with half-transparent white text, and sets its enabled flag to match. A null button
     * is ignored.
     */
    public static void setTextButtonEnableForTitle(Context c, Button ok, boolean enable) {
        if(ok == null)
            return;

        if(enable) {
            ok.setBackgroundResource(R.drawable.common_btn_red_2018);
            ok.setTextColor(c.getResources().getColor(R.color.white));
            ok.setEnabled(true);
        } else {
            ok.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
            ok.setTextColor(c.getResources().getColor(R.color.white_50transparent));
            ok.setEnabled(false);
        }
    }


    /**
     * 重置"确定（x）"按钮为初始状态（即选中0个联系人的状态）.
     */
    private void _resetOkButton() {
        setTextButtonEnableForTitle(this, this.btnOK, false);
        this.btnOK.setText("确定");
    }

    /**
     * 设置确定按钮的可点击状态.
     */
    private void _setOkButtonEnable(boolean enable) {
        if (enable) {
            setTextButtonEnableForTitle(this, this.btnOK, true);
        } else {
            // The disabled path goes through _resetOkButton, so it also drops any "(x)" count from
            // the label; the enabled path leaves the text untouched.
            _resetOkButton();
        }
    }

    /**
     * The text is set after enabling because the enable path does not change the text. For
     * example, three checked rows give an enabled "确定(3)", and zero gives a disabled plain "确定".
     */
    private void setOkButtonForSelected(int selectedCount) {
        if (selectedCount > 0) {
            // 使"确定"button处于可按状态
            _setOkButtonEnable(true);
            // 让"确定"button上选择得的人数为x
            btnOK.setText("确定(" + selectedCount + ")");
        } else {
            _setOkButtonEnable(false);
        }
    }

    /**
     * Adapter whose rows show each friend with a checkbox. Whenever it is notified, it also keeps
     * the list's visibility and the OK button in step with the data.
     */
    private class GroupMemberListAdapter extends AListAdapter2<GroupMemberEntity2> {
        @Override
        protected ArrayList<GroupMemberEntity2> createListData() {
            // Returns the outer field as it is at that moment; refreshToView later swaps the data
            // through setListData.
            return staticListData;
        }

        public GroupMemberListAdapter(Activity context) {
            super(context, R.layout.groupchat_groupmember_list_item);
        }

        // >>>>>>>>>>>>>>>>>>>>> getView()优化后的实现方法
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Remembers whether this row was just inflated, so the click listener is attached only
            // once per row view.
            boolean newConvertView = (convertView == null);

            final GroupMemberEntity2 item = this.listData.get(position);

            View cur = convertView == null ? this.layoutInflater.inflate(itemResId, null) : convertView;

            final ViewGroup contentLL = (ViewGroup) cur.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
            TextView nickNameViewV = (TextView) cur.findViewById(R.id.groupchat_groupmember_list_item_nameView);
            TextView uidViewV = (TextView) cur.findViewById(R.id.groupchat_groupmember_list_item_idView);
            CheckBox selectedViewV = (CheckBox) cur.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
            ImageView headImageViewV = (ImageView) cur.findViewById(R.id.groupchat_groupmember_list_item_imageView);
            TextView ownerLabelV = (TextView) cur.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
            TextView myselfLabelV = (TextView) cur.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);
            TextView managerLabelV = (TextView) cur.findViewById(R.id.groupchat_groupmember_list_item_manageFlagView);

            selectedViewV.setVisibility(View.VISIBLE);
            // Rows that are not editable show a disabled checkbox, which matches the click
            // listener ignoring them.
            selectedViewV.setEnabled(item.isEditable());
            // The owner, manager and myself labels from the shared row layout are always hidden in
            // this picker.
            ownerLabelV.setVisibility(View.GONE);
            managerLabelV.setVisibility(View.GONE);
            myselfLabelV.setVisibility(View.GONE);

            nickNameViewV.setText(GroupsProvider.getNickNameInGroup(item.getNickname(),
                    item.getNickname_ingroup()));
            uidViewV.setText("ID："+item.getUser_uid());

            // The checkbox only mirrors the item's selected flag; the row's click listener is what
            // changes that flag.
            selectedViewV.setChecked(item.isSelected());

            //-- 加载头像
            headImageViewV.setImageResource(R.drawable.default_avatar_yuan);
            // The placeholder is set first so that a recycled row never keeps the previous
            // friend's avatar. A remote load starts only when the friend has an avatar file name,
            // and the image name passed is built from the uid plus "_pic.jpg".
            if(!CommonUtils.isStringEmpty(item.getUserAvatarFileName(), true)){
                ImageCacheLoader.loadAvatarImgWithGlide2(context, item.getUser_uid(),
                        item.getUser_uid()+"_pic.jpg", headImageViewV,
                        25, R.drawable.default_avatar_yuan, false, false, item.getNickname());
            }

            // One listener per row view, kept in the content layout's tag. Recycled views reuse
            // it, and each bind then points it at the item the row currently shows.
            if(newConvertView){
                ContentOnClickListener coc = new ContentOnClickListener();
                contentLL.setOnClickListener(coc);
                contentLL.setTag(coc);
            }

            //-- 显示当前联系人数据内容
            ((ContentOnClickListener)contentLL.getTag()).setContentData(item);

            return cur;
        }
        @Override
        public void notifyDataSetChanged() {
            // Besides redrawing, this hides the ListView when there are no rows and recounts the
            // selections to update the OK button. It runs after each load, each row toggle and
            // each onResume.
            super.notifyDataSetChanged();

            if (getListData().size() > 0) {
                groupListView.setVisibility(View.VISIBLE);
            } else {
                groupListView.setVisibility(View.GONE);
            }

            setOkButtonForSelected(getSelectedCount());

        }

        //每条item的点击监听器保存着该item的数据，点击时据此切换该联系人的选中状态。
        private class ContentOnClickListener implements View.OnClickListener {
            //这保存了当前View的显示数据
            private GroupMemberEntity contentData = null;

            /**
             * Called on every bind, so a recycled row's listener always acts on the item the row
             * currently shows.
             */
            public void setContentData(GroupMemberEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(View arg0) {
                // A click before any bind does nothing, and items that are not editable are never
                // toggled.
                if(contentData != null)  {
                    if(contentData.isEditable()) {
                        contentData.setSelected(!contentData.isSelected());
                        // Notifying the whole adapter redraws the checkbox and refreshes the OK
                        // button count in one step.
                        groupListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
