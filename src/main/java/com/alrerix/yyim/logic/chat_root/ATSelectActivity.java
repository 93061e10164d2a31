/*
 * Lets the user pick group members to @-mention and hands the picks back to the caller. The member
 * list comes from a list parked in YYIMManager if one is present, which is then cleared, and
 * otherwise from a background server query. For an owner or manager, an "all members" pseudo-entry
 * with uid "333333" is put first unless the list already starts with that nickname. Typing filters
 * curGroupPData by nickname, and taps update the adapter's selection, the avatar strip and the
 * bottom bar. Confirm stores the selection as JSON in preferences under "ATselectData" and
 * finishes with RESULT_OK and an intent that has no extras.
 */
package com.alrerix.yyim.logic.chat_root;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.GroupPAdapter;
import com.alrerix.yyim.adapter.GroupPSelectAvatarAdapter;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.SearchInputView;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：群内@选择成员页面
 */
public class ATSelectActivity extends AppCompatActivity {
    private LinearLayout llBottomSelect;
    private RecyclerView rvGroupP;
    private RecyclerView rvGroupPAvatar;
    private TextView tvHasSelectP,tvConfirm;
    private SearchInputView etSearch;
    private GroupPAdapter groupListAdapter;
    private GroupPSelectAvatarAdapter selectAvatarAdapter;
    /**
     * Group id from the "gid" extra; it tags the pseudo-entry and is sent with the member query.
     */
    private String gid="";
    /**
     * From the "isGroupMainOrManager" extra, default false; only when true is the "all members"
     * entry added.
     */
    private boolean isGroupMainOrManager=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atselect);
        llBottomSelect=findViewById(R.id.ll_bottom_select);
        rvGroupP = findViewById(R.id.rv_group_p);
        rvGroupPAvatar = findViewById(R.id.rv_select_p_avatar);
        tvHasSelectP = findViewById(R.id.tv_has_select_p);
        tvConfirm = findViewById(R.id.tv_confirm);

        etSearch = (SearchInputView) findViewById(R.id.search_input_toolbar_search_input_view);
        etSearch.getEditView().setHint("搜索名字");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGroupP.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGroupPAvatar.setLayoutManager(layoutManager2);

        // The field initializer sets staticListData to null before onCreate runs, so this always
        // starts it as an empty list until a server load replaces it.
        if(staticListData == null) {
            staticListData = new ArrayList<>();
        }
        groupListAdapter = new GroupPAdapter();
        rvGroupP.setAdapter(groupListAdapter);
        gid=getIntent().getStringExtra("gid");
        isGroupMainOrManager=getIntent().getBooleanExtra("isGroupMainOrManager",false);
        selectAvatarAdapter = new GroupPSelectAvatarAdapter();
        rvGroupPAvatar.setAdapter(selectAvatarAdapter);

        // A non-empty parked list skips the network entirely; null or size 0 falls through to the
        // async query.
        ArrayList<GroupMemberEntity2> curClickGroupDataList = YYIMManager.getCurClickGroupDataList();
        if(curClickGroupDataList==null||curClickGroupDataList .size()==0) {
            new QueryGroupDataAsyncTask().execute("");
        }else{
            // The pseudo-entry below is inserted into the list object the manager returned.
            curGroupPData=curClickGroupDataList;
            if(isGroupMainOrManager){
                GroupMemberEntity2 groupMemberEntity2=new GroupMemberEntity2();
                groupMemberEntity2.setG_id(gid);
                groupMemberEntity2.setUser_uid("333333");
                groupMemberEntity2.setNickname("全体人员");
                String nickname="全体人员";
                // get(0) is safe here because the branch requires size > 0; the nickname check
                // stops a second pseudo-entry if the list already begins with one.
                if(!nickname.equals(curGroupPData.get(0).getNickname())){
                    curGroupPData.add(0,groupMemberEntity2);
                }
            }
            groupListAdapter.setList(curGroupPData);
            // Clears the parked list so the next open without a fresh hand-over loads from the
            // server.
            YYIMManager.setCurClickGroupDataList(null);
        }

        findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        etSearch.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field text, not just the changed span. An empty query restores
                // the full list, otherwise a case-sensitive substring match is used, so "an" keeps
                // "Jane" but not "ANN".
                String searchStr=etSearch.getEditView().getText().toString();
                List<GroupMemberEntity2>list=new ArrayList();
                if(curGroupPData!=null){
                    if(!TextUtils.isEmpty(searchStr)){
                        for(GroupMemberEntity2 groupMemberEntity2:curGroupPData){
                            if(groupMemberEntity2.getNickname().contains(searchStr)){
                                list.add(groupMemberEntity2);
                            }
                        }
                    }else{
                        list=curGroupPData;
                    }
                    // The adapter now holds the filtered list, so click positions refer to the
                    // filtered rows, not to curGroupPData.
                    groupListAdapter.setList(list);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        groupListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The adapter updates its selection for the tapped position, and its selected list
                // then drives the avatar strip and the count text, e.g. two picks give "已选择（2）：".
                // The bottom bar is hidden again once the count drops to zero.
                groupListAdapter.setCheck(position);
                selectAvatarAdapter .setList(groupListAdapter.getSelectPList());
                tvHasSelectP.setText(String.format("已选择（%s）：",selectAvatarAdapter.getItemCount()));
                if(groupListAdapter.getSelectPList().size()>0){
                    llBottomSelect.setVisibility(View.VISIBLE);
                }else{
                    llBottomSelect.setVisibility(View.GONE);
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, a toast is shown and the screen stays open.
                ArrayList<GroupMemberEntity2> selectPList=groupListAdapter.getSelectPList();
                if(selectPList.size()==0){
                    Toast.makeText(ATSelectActivity.this,"请选择要@的人",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent mIntent = new Intent();
                // The selection goes back through preferences rather than the result intent, so
                // the caller must read "ATselectData" after RESULT_OK.
                PreferencesToolkits.set(ATSelectActivity.this, "ATselectData", new Gson().toJson(selectPList));
                setResult(RESULT_OK,mIntent);
                finish();
            }
        });
    }


    /**
     * 获取群成员
     */
    protected class QueryGroupDataAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {

        public QueryGroupDataAsyncTask() {
            // The base task is given the activity and the loading text "数据载入中...".
            super(ATSelectActivity.this , "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... arg0) {
            // Runs off the UI thread with the group id and an empty second argument; the raw
            // response is passed to onPostExecuteImpl.
            return HttpRestHelper.submitGetGroupMembersListFromServer(gid,"");
        }

        @Override
        protected void onPostExecuteImpl(Object dataFromServer) {
            if (dataFromServer != null) {
                // The result is treated as a response string. A null response or a null parse
                // result leaves the current list and adapter unchanged.
                staticListData = HttpRestHelper.parseGetGroupMembersListFromServer((String)dataFromServer);
                if(staticListData!=null){
                    if(isGroupMainOrManager){
                        GroupMemberEntity2 groupMemberEntity2=new GroupMemberEntity2();
                        groupMemberEntity2.setG_id(gid);
                        groupMemberEntity2.setUser_uid("333333");
                        groupMemberEntity2.setNickname("全体人员");
                        String nickname="全体人员";
                        // Unlike the parked-list path, an empty result still gets the
                        // pseudo-entry, so the list is never empty for managers.
                        if(staticListData.isEmpty()||!nickname.equals(staticListData.get(0).getNickname())){
                            staticListData.add(0,groupMemberEntity2);
                        }
                    }
                    // Both fields now point at the same list, so later searches filter the freshly
                    // loaded members.
                    curGroupPData=staticListData;
                    groupListAdapter.setList(staticListData);
                }
            }
        }
    }

    private ArrayList<GroupMemberEntity2> staticListData = null;
    /**
     * Source list for search filtering; it starts empty, so typing before any data arrives shows
     * no rows.
     */
    private ArrayList<GroupMemberEntity2> curGroupPData = new ArrayList<>();

    private boolean showCheckBox = true;
    /**  是否为单选模式 */
    private boolean singleSelection = false;

}
