/*
 * Shows the signed-in user's group chats in a RecyclerView that is fed by a GroupsViewModel shared
 * at activity scope. Loads are requested on onResume and whenever the tab becomes visible. The
 * LiveData observer in initDatas pushes each delivered list into GroupsListAdapter, and a null
 * delivery triggers another load instead. The adapter's dataSetChanged override swaps between the
 * list and the "add group" container depending on whether rows exist. Tapping a row opens that
 * group's chat. The add container starts group creation with request code 1014, and
 * onActivityResult refreshes the visible rows when that screen returns OK.
 */
package com.alrerix.yyim.logic.sns_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.ARecyclerViewAdapter;
import com.alrerix.yyim.eva.widget.DataLoadableFragment;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.sns_group.viewmodel.GroupsViewModel;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;

/**
 * 群聊列表Tab页面。
 */
public class GroupsFragment extends DataLoadableFragment
{
    // 日志TAG
    private final static String TAG = GroupsFragment.class.getSimpleName();

    /**
     * Doubles as the empty-state view and as the click target that starts group creation;
     * dataSetChanged shows it only when the list has no rows.
     */
    private ViewGroup addGroupLL = null;// 书写“加群”按钮的LinearLayout容器
    private RecyclerView groupListView = null;// 记录群组列表的recyclerView
    private GroupsListAdapter groupListAdapter = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Assigned in onCreateAfter; onResume and setUserVisibleHint dereference it, so it must be set
     * before either runs.
     */
    private GroupsViewModel viewModel4Groups;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter stays null until initRecyclerView has run, so a visibility change that
        // arrives before the views exist requests no load.
        if (this.groupListAdapter != null && isVisibleToUser)
        {
            Log.i(TAG, "@@@@2 AA-setUserVisibleHint已被调用，马上开始 loadGroupsData... "+System.currentTimeMillis());
            viewModel4Groups.loadGroupsData();
        }
    }

    @Override
    public void onCreateAfter() {
        // Scoping to the activity rather than the fragment means every fragment of the same
        // activity that asks for GroupsViewModel gets this one instance and its LiveData.
        viewModel4Groups = ViewModelProviders.of(getActivity()).get(GroupsViewModel.class);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "@@@@2 AA-onResume已被调用，马上开始 loadGroupsData... "+System.currentTimeMillis());
        // Both this and setUserVisibleHint can request a load, so one tab switch may trigger two
        // loadGroupsData calls.
        viewModel4Groups.loadGroupsData();
    }

    /**
     * 取得本fragment所使用的contentView的layout资源id。
     * 
     * @return 本fragment所使用的contentView的id
     */
    @Override
    protected int contentLayout()
    {
        return R.layout.groupchat_groups_fragment;
    }

    /**
     * 初始化本Fragment内要使用的各控件，并开始观察群列表数据。
     * 
     * @return 本Fragment的contentView
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container)
    {
        // The base class inflates the view from contentLayout(); the lookups below depend on that
        // layout.
        View view = super.initViews(inflater, container);

        this.addGroupLL = (ViewGroup) view.findViewById(R.id.groupchat_groups_list_view_addGroupLL);
        initRecyclerView(view);
        // Must follow initRecyclerView, because the observer registered in initDatas writes into
        // groupListAdapter.
        initDatas();
        return view;
    }

    /**
     * 设置“加群”按钮的点击事件：点击后转到创建群聊界面。
     */
    @Override
    protected void initListeners()
    {
        this.addGroupLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GroupsFragment.gotoCreateGroup(getActivity(), null);
            }
        });
    }

    /**
     * 初始化群组列表recyclerView.
     *
     * @param parentView 父视图
     */
    private void initRecyclerView(View parentView) {
        // 1、初始化视图
        this.groupListView = parentView.findViewById(R.id.groupchat_groups_list_listView);

        // 2、列表视图的优化
        groupListView.setHasFixedSize(true);

        // 3、设置分割线
        DividerItemDecoration divider = new DividerItemDecoration(fragmentContext(), DividerItemDecoration.VERTICAL);
        // Replaces DividerItemDecoration's default drawable with the app's own divider between
        // rows.
        divider.setDrawable(ContextCompat.getDrawable(fragmentContext(), R.drawable.groupchat_groups_listview_divider));
        groupListView.addItemDecoration(divider);

        // 4、设置线性布局，纵向显示
        layoutManager = new LinearLayoutManager(fragmentContext());
        groupListView.setLayoutManager(layoutManager);

        // 5、初始化好listview的事件
        this.groupListAdapter = new GroupsListAdapter(currentActivity(), (position) -> {
            // 转向群组界面
            GroupEntity ent = groupListAdapter.getListData().get(position);
            // The clicked position is resolved against the adapter's current list, so the chat
            // that opens matches the row as it is currently bound.
            if (ent != null) {
                startActivity(IntentFactory.createGroupChatIntent(getActivity(), ent.getG_id(), ent.getG_name()));
            }
        });

        // Once the adapter is attached, notifyDataSetChanged calls from the observer redraw the
        // rows.
        groupListView.setAdapter(groupListAdapter);
    }


    /**
     * Called once from initViews. Each call registers one more observer on the shared LiveData.
     */
    private void initDatas() {
        // Observing with the fragment as owner stops delivery once it is destroyed. A null list
        // is the view model's change signal, which can replace a loaded list still pending: reload.
        viewModel4Groups.getGroupsLiveData().observe(this, datas -> {
            if (datas != null) {
                groupListAdapter.setListData(datas);
            } else {
                viewModel4Groups.loadGroupsData();
            }
            // Runs on both branches, so a null signal still redraws the previously held list while
            // the reload is in flight.
            groupListAdapter.notifyDataSetChanged();
            // Called on every delivery, including the null signal, so the content view is shown as
            // soon as any value arrives.
            showContent();
            Log.i(TAG, "@@@@2【GroupsFragment】收到reload完成的postValue！");
        });
    }

    /**
     * 显示创建群聊界面（选择群友），结果在onActivityResult(int, int, Intent)中处理。
     * 
     * @param activity 主activity对象
     * @param gid 可选
     */
    public static void gotoCreateGroup(Activity activity, String gid)
    {
        // Request code 1014 must match the check in onActivityResult; results are delivered to the
        // activity passed in, so a different code would be logged and ignored.
        activity.startActivityForResult(IntentFactory.createGroupMemberActivityIntent(activity, 0, null, true, gid), 1014);
    }

    /**
     * 从创建群聊界面返回时本方法会被回调。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Only request code 1014 with RESULT_OK is acted on, and then only the visible rows are
        // rebound through notifyVisibleDataSetChanged; the view model is not asked to reload here.
        super.onActivityResult(requestCode, resultCode, data);

        // 如果是创建新群后的返回
        if(requestCode == 1014)
        {
            // 创建群成功
            if(resultCode == Activity.RESULT_OK)
            {
                // 本地刷新群列表（显示此新群）
                notifyVisibleDataSetChanged(layoutManager, groupListAdapter);
            }
        }
        else {
            // Any other request code is only logged.
            Log.d(TAG, "!!! onActivityResult-> requestCode=" + requestCode);
        }
    }

    /**
     * 群头像下载URL。
     * 
     * @param gid 群id
     * @return 群头像URL地址，本地用户信息不存在时返回null
     */
    public static String getGroupAvatarDownloadURL(String gid)
    {
        // 本地用户信息不存在时不生成头像url
        if(YYIMManager.getIMClientManager().getLocalUserInfo() == null)
            return null;
        
        // Built by plain string concatenation. For example, gid "g1" yields
        // ...?action=gavartar_d&user_uid=<local uid>&file_name=g1.jpg. The local user info is read
        // twice, and the null check above guards both reads.
        return Const.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT
                + "?action=gavartar_d"
                + "&user_uid="+ YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid()
                + "&file_name="+gid+".jpg";
    }

    /**
     * 群列表专用GroupsListAdapter.
     */
    private class GroupsListAdapter extends ARecyclerViewAdapter<GroupEntity2> {
        /**
         * Binds to the row layout groupchat_groups_fragment_list_item and forwards row clicks to
         * the listener set in initRecyclerView.
         */
        public GroupsListAdapter(Activity context, OnItemClickListener itemClickListener) {
            super(context, R.layout.groupchat_groups_fragment_list_item, itemClickListener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // layoutInflater and itemResId come from ARecyclerViewAdapter; the inflated row is
            // passed to LinearViewHolder, which caches its child views.
            return new LinearViewHolder(layoutInflater.inflate(itemResId, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The base binding runs first; the casts below rely on onCreateViewHolder always
            // returning a LinearViewHolder.
            super.onBindViewHolder(holder, position);
            LinearViewHolder lvh = (LinearViewHolder) holder;

            GroupEntity2 ent = listData.get(position);

            lvh.viewGroupName.setText(ent.getG_name());
            // For example, a member count of 12 is shown as "(12人)".
            lvh.viewMemberCount.setText("(" + ent.getG_member_count() + "人)");
            // INVISIBLE rather than GONE keeps the icon's space, so rows owned by others stay
            // aligned with the owner's rows.
            lvh.viewOwnerIcon.setVisibility(GroupsProvider.isGroupOwner(ent.getG_owner_user_uid()) ? View.VISIBLE: View.INVISIBLE);
            lvh.viewCreateTime.setText("创建于：" + ent.getCreate_time());

            // 聊天提示音是否打开（如果聊天提示音没打开，显示此“禁音”图标）
            if (PreferencesToolkits.isChatMsgToneOpen(GroupsFragment.this.getActivity(), ent.getG_id())) {
                // The mute icon is shown only when the per-group message tone, keyed by the group
                // id, is off.
                lvh.viewSilentIcon.setVisibility(View.GONE);
            } else {
                lvh.viewSilentIcon.setVisibility(View.VISIBLE);
            }

            // 先清除之前的加载并显示占位图
            Glide.with((Context) context)
                    // 当前图片置空
                    .clear(lvh.viewGroupIcon);
            // Recycled holders may still carry an earlier row's image or a pending Glide request,
            // so the request is cleared and the placeholder set before the new image is chosen.
            lvh.viewGroupIcon.setImageResource(R.drawable.default_avatar_yuan);


            // Without a group id there is nothing to look up, so the row keeps the placeholder.
            if (ent.getG_id() == null) return;

            // 优先判断内存中是否存在头像Bitmap，如果有，则直接显示
            Bitmap bitmap = YYIMManager.getBitmap(ent.getG_id());
            // When the bitmap is in memory it is shown at once, then passed through Glide again to
            // apply center crop and 20dp rounded corners, converted to pixels by dip2px.
            if (bitmap != null) {
                // 初始化为加载本地头像缓存
                lvh.viewGroupIcon.setImageBitmap(bitmap);

                // 图片圆角处理
                RequestOptions options = new RequestOptions()
                        .optionalTransform(new MultiTransformation(
                                new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, 20))));
                Glide.with(YYIMManager.contextSDK)
                        .asBitmap()
                        .load(bitmap)
                        .apply(options)
                        .into(lvh.viewGroupIcon);
            }
            // 内存没有缓存，通过Glide加载
            else {
                // Fallback path: the image is cached under the group id with file name gid +
                // "_pic.jpg" (for example "g1_pic.jpg"), using corner radius 20 and the same round
                // placeholder; the group name is passed along as well.
                ImageCacheLoader.loadAvatarImgWithGlide2(getContext(),
                        ent.getG_id(), ent.getG_id() + "_pic.jpg",
                        lvh.viewGroupIcon, 20, R.drawable.default_avatar_yuan, false, false, ent.getG_name());
            }

        }

        @Override
        protected void dataSetChanged() {
            // With at least one group, the list replaces the add-group container; with zero
            // groups, only the container is visible.
            if (getListData().size() > 0) {
                GroupsFragment.this.addGroupLL.setVisibility(View.GONE);// 设置加群LinearLayout容器不可见
                GroupsFragment.this.groupListView.setVisibility(View.VISIBLE);// 设置recyclerView可见
            } else {
                GroupsFragment.this.addGroupLL.setVisibility(View.VISIBLE);// 设置加群LinearLayout容器可见
                GroupsFragment.this.groupListView.setVisibility(View.GONE);// 设置recyclerView不可见
            }

        }
    }

    /**
     * 群列表专用LinearViewHolder.
     */
    private class LinearViewHolder extends RecyclerView.ViewHolder {
        /**
         * 显示“进入群聊”的LinearLayout
         */
        ViewGroup layoutOfGotochat = null;
        /**
         * 群名称
         */
        TextView viewGroupName = null;
        /**
         * 创建时间
         */
        TextView viewCreateTime = null;
        /**
         * 成员数
         */
        TextView viewMemberCount = null;
        /**
         * 群头像IMAGE
         */
        ImageView viewGroupIcon = null;
        /**
         * 群主标识图标
         */
        ImageView viewOwnerIcon = null;
        /**
         * “是否开起消息提示”标识图标
         */
        ImageView viewSilentIcon = null;
        /**
         * Child views are found once per inflated row, so onBindViewHolder only sets their
         * contents.
         */
        public LinearViewHolder(View itemView) {
            super(itemView);
            layoutOfGotochat = itemView.findViewById(R.id.groupchat_groups_list_item_contentLL);
            viewGroupName = itemView.findViewById(R.id.groupchat_groups_list_item_nameView);
            viewMemberCount = itemView.findViewById(R.id.groupchat_groups_list_item_membernumView);
            viewGroupIcon = itemView.findViewById(R.id.groupchat_groups_list_item_imageView);
            viewOwnerIcon = itemView.findViewById(R.id.groupchat_groups_list_item_ownerView);
            viewCreateTime = itemView.findViewById(R.id.groupchat_groups_list_item_createTimeView);
            viewSilentIcon = itemView.findViewById(R.id.groupchat_groups_list_item_silentIconView);
        }
    }

}
