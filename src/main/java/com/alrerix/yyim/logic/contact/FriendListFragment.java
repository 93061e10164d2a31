/*
 * Friend list screen part: it builds the list with FriendListAdapter, fills it from two
 * activity-scoped view models and moves through it with an optional letter index bar. At view
 * creation it adds the fixed header and footer rows, sets the adapter and layout manager, and then
 * subscribes to view-model LiveData, which swaps in the contact list, refreshes visible rows or
 * updates the friend-request header. Reloads are started on resume and when the fragment becomes
 * visible, and only the LiveData observers change the list. It also registers a received-gift
 * observer while its view exists and forwards lifecycle events to a gift popup it creates on
 * demand.
 */
package com.alrerix.yyim.logic.contact;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.widget.DataLoadableFragment;
import com.alrerix.yyim.eva.widget.LetterIndexBar;
import com.alrerix.yyim.logic.chat_friend.gift.GiftsToolsPopupWindow;
import com.alrerix.yyim.logic.chat_friend.utils.ObserverFactory;
import com.alrerix.yyim.logic.contact.model.FooterItemValue;
import com.alrerix.yyim.logic.contact.model.FriendItemValue;
import com.alrerix.yyim.logic.contact.model.FriendRequestHeaderItemValue;
import com.alrerix.yyim.logic.contact.model.HeaderItemValue;
import com.alrerix.yyim.logic.contact.viewholder.foot.FooterItemViewHolder;
import com.alrerix.yyim.logic.contact.viewholder.foot.FriendCountItemViewHolder;
import com.alrerix.yyim.logic.contact.viewholder.head.AddFriendItemViewHolder;
import com.alrerix.yyim.logic.contact.viewholder.head.FriendRequestItemViewHolder;
import com.alrerix.yyim.logic.contact.viewholder.head.GroupItemViewHolder;
import com.alrerix.yyim.logic.contact.viewholder.head.HeaderItemViewHolder;
import com.alrerix.yyim.logic.contact.viewmodel.FriendsReqViewModel;
import com.alrerix.yyim.logic.contact.viewmodel.FriendsViewModel;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.List;
import java.util.Observer;

/**
 * 显示好友列表的Fragment，带固定的头部、尾部item以及可选的字母索引栏.
 */
public class FriendListFragment extends DataLoadableFragment
        implements LetterIndexBar.OnLetterIndexSlectionListener
        , FriendListAdapter.OnItemClickListener {
    private static final String TAG = FriendListFragment.class.getSimpleName();

    private LetterIndexBar viewLetterIndexBar;
    private TextView viewLetter4CurrentIndex;
    private FriendsViewModel viewModel4Friends;
    private FriendsReqViewModel viewModel4FriendsReq;
    private RecyclerView recyclerView4Friends;
    private FriendListAdapter listAdapter4Friends;
    private LinearLayoutManager layoutManager;
    /**
     * Can be set before the views exist; initSubViews applies it when the index bar is found.
     */
    private boolean showLetterIndexBar;
    /**
     * Created lazily by showGiftsToolsPopupWindow; until then every lifecycle forward skips it.
     */
    private GiftsToolsPopupWindow giftsToolsPopupWindow = null;
    private Observer receivedGiftObserverForCommonUI = null;

    // 当本Fragment 中"是否对用户可见"这个值发生变化时的回调方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null adapter means the views and observers are already set up, so a reload result
        // has somewhere to go; calls made before that are ignored.
        if (this.listAdapter4Friends != null && isVisibleToUser)
        {
            Log.i(TAG, "@@@@ AA-setUserVisibleHint已被调用，马上开始 reloadFriendsData()、reloadUnreadCountData()... " + System.currentTimeMillis());
            // 重新加载好友数据和好友请求未读数
            viewModel4Friends.reloadFriendsData();
            viewModel4FriendsReq.reloadUnreadCountData();
        }
    }

    @Override
    public void onCreateAfter() {
        if (getActivity() != null) {
            // Scoped to the host activity, so every fragment in the same activity gets the same
            // view model instances; initHeaderViewHolders reads viewModel4FriendsReq, so these
            // must be set before the views are built.
            this.viewModel4Friends = new ViewModelProvider(getActivity()).get(FriendsViewModel.class);
            this.viewModel4FriendsReq = new ViewModelProvider(getActivity()).get(FriendsReqViewModel.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "@@@@ AA-onResume已被调用，马上开始 reloadFriendsData()、reloadUnreadCountData()... " + System.currentTimeMillis());
        // Only requests the reload; the list is updated when the results arrive through the
        // observers set in initDatas.
        viewModel4Friends.reloadFriendsData();
        viewModel4FriendsReq.reloadUnreadCountData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消礼物消息观察者的注册
        YYIMManager.getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(null);
        if (giftsToolsPopupWindow != null) {
            giftsToolsPopupWindow.forParentPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //对GiftsToolsPopup的支持
        if (requestCode == 1003) {
            if (giftsToolsPopupWindow != null) {
                giftsToolsPopupWindow.forParentAvtivityResult();
            }
        }
    }

    @Override
    protected int contentLayout() {
        // this is the sub class's callback
        return R.layout.contact_list_fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        // must do this first
        View rootView = super.initViews(inflater, container);
        // call extend's
        initSubViews();
        // initDatas runs after initSubViews because its observers use listAdapter4Friends and
        // layoutManager, which initSubViews creates.
        initDatas();
        return rootView;
    }

    private void initSubViews() {
        recyclerView4Friends = contentView.findViewById(R.id.usersRecyclerView);

        viewLetterIndexBar = contentView.findViewById(R.id.quickIndexBar);

        viewLetter4CurrentIndex = contentView.findViewById(R.id.indexLetterTextView);

        // Subclasses can supply their own adapter through this hook.
        listAdapter4Friends = onCreateUserListAdapter();
        // 设置RecyclerView点击监听器
        listAdapter4Friends.setOnItemClickListener(this);
        // 添加原始头部item
        initHeaderViewHolders();
        // 添加原始尾部item
        initFooterViewHolders();
        // 设置RecyclerView的adapter
        recyclerView4Friends.setAdapter(listAdapter4Friends);
        // 设置LinearLayoutManager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView4Friends.setLayoutManager(layoutManager);
        // Applies the flag stored by showLetterIndexBar, which may have been set before these
        // views existed.
        if (showLetterIndexBar) {
            viewLetterIndexBar.setVisibility(View.VISIBLE);
            viewLetterIndexBar.setOnLetterIndexSelectionListener(this);
        } else {
            viewLetterIndexBar.setVisibility(View.GONE);
        }

        {
            // 本监听器主要用于在本Fragment中收发礼物消息时对礼物面板的显示处理
            receivedGiftObserverForCommonUI = new ObserverFactory.ReceivedGiftObserverForCommonUI(getActivity());
            YYIMManager.getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(receivedGiftObserverForCommonUI);
            if (giftsToolsPopupWindow != null) {
                giftsToolsPopupWindow.forParentResume();
            }
        }
    }

    private void initDatas() {
        {
            // 监听用户数据加载完成事件并更新列表
            viewModel4Friends.getFriendsDataReloadLiveData().observe(getViewLifecycleOwner(), value -> {
                showContent();
                listAdapter4Friends.setUsers(value);
                Log.i(TAG, "@@@@【FriendListFragment】收到reload完成的postValue！");
            });

            // 监听用户数据变化事件并刷新可见的item
            viewModel4Friends.getFriendsDataChangedLiveData().observe(getViewLifecycleOwner(), value -> {
                // A data change (not a new list) only refreshes rows on screen instead of
                // rebuilding the whole list.
                notifyVisibleDataSetChanged(layoutManager, listAdapter4Friends);
                Log.i(TAG, "@@@@【FriendListFragment】收到dataChanged完成的postValue！");
            });

            // 监听好友请求未读数变化事件并更新列表（通过更新first header item实现）
            viewModel4FriendsReq.getUnreadCountChangedLiveData().observe(getViewLifecycleOwner(), value -> {
                // 好友请求header item固定在索引值0
                listAdapter4Friends.updateHeader(0, new FriendRequestHeaderItemValue(value));
                listAdapter4Friends.notifyItemChanged(0);
                Log.i(TAG, "@@@@【FriendListFragment】收到unreadreqCount变动的postValue！");
            });
        }
    }

    protected FriendListAdapter onCreateUserListAdapter() {
        return new FriendListAdapter(this);
    }

    /**
     * Header order is fixed: friend requests at index 0, then add-friend only when lu() returns a
     * non-null value whose user type is not "1", then groups as the last header. So there are 3
     * headers with add-friend and 2 without, and onHeaderItemClick depends on this order.
     */
    public void initHeaderViewHolders() {

        //first (index = 0)
        addHeaderViewHolder(
                FriendRequestItemViewHolder.class
                , R.layout.contact_item_header_friendreq
                , new FriendRequestHeaderItemValue(viewModel4FriendsReq.getUnreadCount())
        );
        RosterElementEntity2 localUser = lu();
        if (localUser != null && !"1".equals(localUser.getUserType())) {
            addHeaderViewHolder(
                    AddFriendItemViewHolder.class
                    , R.layout.contact_item_header_addfriend
                    , new HeaderItemValue()
            );
        }
        addHeaderViewHolder(
                GroupItemViewHolder.class
                , R.layout.contact_item_header_groups
                , new HeaderItemValue()
        );
    }

    /**
     * One footer, using FriendCountItemViewHolder, added after the contacts.
     */
    public void initFooterViewHolders() {
        //first (index = 0)
        addFooterViewHolder(
                FriendCountItemViewHolder.class
                , R.layout.contact_item_footer
                , new FooterItemValue()
        );
    }

    protected void addHeaderViewHolder(Class<? extends HeaderItemViewHolder> viewHolderClazz
            , int layoutResId
            , HeaderItemValue headerItemValue
    ) {
        listAdapter4Friends.addHeaderViewHolder(viewHolderClazz, layoutResId, headerItemValue);
    }

    protected void addFooterViewHolder(Class<? extends FooterItemViewHolder> viewHolderClazz
            , int layoutResId
            , FooterItemValue footerItemValue
    ) {
        listAdapter4Friends.addFooterViewHolder(viewHolderClazz, layoutResId, footerItemValue);
    }

    /**
     * The popup is created and resumed only on first use, then reused; gift data is reloaded
     * before each showing and the popup appears at the bottom center of this fragment's view.
     */
    public void showGiftsToolsPopupWindow() {
        {
            if (giftsToolsPopupWindow == null) {
                this.giftsToolsPopupWindow = new GiftsToolsPopupWindow(true, getActivity(), null);
                giftsToolsPopupWindow.forParentResume();
            }
            // 每次弹出都重新加载礼物数据
            giftsToolsPopupWindow.loadGiftsData();
            giftsToolsPopupWindow.showAtLocation(this.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 字母索引栏字母被选中时自动回调
     * <p>
     * Callback method to be invoked when a letter is selected 当字母被选中时调用此回调方法
     */
    @Override
    public void onLetterIndexSelected(String section) {
        // The selected letter is shown even when there are no contacts; only the scrolling is
        // skipped.
        viewLetter4CurrentIndex.setVisibility(View.VISIBLE);
        viewLetter4CurrentIndex.setText(section);
        List<FriendItemValue> users = listAdapter4Friends.getUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        // "↑" scrolls to the very top including headers, "☆" to the first contact just after the
        // headers, and "#" to the first contact whose category is exactly "#".
        if ("↑".equalsIgnoreCase(section)) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else if ("☆".equalsIgnoreCase(section)) {
            layoutManager.scrollToPositionWithOffset(listAdapter4Friends.headerCount(), 0);
        } else if ("#".equalsIgnoreCase(section)) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getCategory().equals("#")) {
                    layoutManager.scrollToPositionWithOffset(i + listAdapter4Friends.headerCount(), 0);
                    break;
                }
            }
        } else {
            // 定位到第一个分类不小于所选字母的好友
            for (int i = 0; i < users.size(); i++) {
                // Scrolls to the first contact whose category is not smaller than the letter as a
                // string, so in a list ordered by category it lands on that letter or the next one
                // present. Example: categories A, C, D with 3 headers and "B" selected: A is
                // smaller, C matches at index 1, so the scroll goes to position 4. If none
                // matches, nothing scrolls.
                if (users.get(i).getCategory().compareTo(section) >= 0) {
                    layoutManager.scrollToPositionWithOffset(i + listAdapter4Friends.headerCount(), 0);
                    return;
                }
            }
        }
    }

    /**
     * 字母索引栏字母被取消选中时自动回调
     * <p>
     * Callback method to be invoked when letter is unselected 当字母被取消选中时调用此回调方法
     */
    @Override
    public void onLetterIndexUnselected() {
        viewLetter4CurrentIndex.setVisibility(View.GONE);
    }

    /**
     * Returns this so it can be chained right after construction; if the views already exist the
     * change is applied to the index bar at once.
     */
    public FriendListFragment showLetterIndexBar(boolean showLetterIndexBar) {
        this.showLetterIndexBar = showLetterIndexBar;
        if (viewLetterIndexBar != null) {
            viewLetterIndexBar.setVisibility(showLetterIndexBar ? View.VISIBLE : View.GONE);
            viewLetterIndexBar.setOnLetterIndexSelectionListener(this);
            viewLetterIndexBar.invalidate();
        }
        return this;
    }

    /**
     * Uses both index views directly, so it must only be called after the views are built.
     */
    public void clearLetterIndexSelected() {
        viewLetter4CurrentIndex.setVisibility(View.GONE);
        viewLetterIndexBar.resetTouchIndex();
    }

    @Override
    public void onFriendItemClick(FriendItemValue friendItemValue) {
        // Opens a chat with the clicked contact's user id; any exception while building or
        // starting the intent is caught and the click has no further effect.
        try {
            startActivity(IntentFactory.createChatIntent(getContext(), friendItemValue.getUserInfo().getUser_uid()));
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onHeaderItemClick(int position) {
        Log.i(TAG, "点击了头item，index=" + position + "!!!!!!!");
        // The position is the header index; groups is always the last header.
        if (position == 0) {
            startActivity(IntentFactory.createVerificationRemindersActivityIntent(getActivity()));
        } else if (position == listAdapter4Friends.headerCount() - 1) {
            startActivity(IntentFactory.createGroupsIntent(getContext(), false));
        } else if (position == 1) {
            startActivity(IntentFactory.createFindFriendIntent(getActivity()));
        }
    }

    @Override
    public void onFooterItemClick(int position) {
    }

}
