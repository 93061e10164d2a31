/*
 * Renders chat messages as ListView rows, backed by the Message2 list that the subclass exposes
 * through getChattingDatas(). getView inflates or reuses a row for each message type and caches
 * its child views in a ChattingListViewHolder. It then binds time, sender name, send and read
 * state, voice status, avatar and type-specific content, with AbstractChattingListAdapterExt doing
 * the per-type content work. The content, head-icon and failed-send click listeners are created
 * once per inflated row and re-pointed at the current position on each bind, so a click resolves
 * its message through getItem only when it happens. A scroll listener installed by the constructor
 * records whether the bottom row is visible and which range is on screen, and selectionLastLine
 * and verifyPosNeedReqGetView read those values. Subclasses supply the data, message resending and
 * image or voice sending, while getView also queues background read receipts guarded by a lock and
 * one preference marker per message fingerprint.
 */
package com.alrerix.yyim.logic.chat_root;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eva.epc.common.util.CommonUtils;
import com.luck.picture.lib.utils.ToastUtils;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.IntentFactory;
import com.alrerix.yyim.eva.widget.AListAdapter2;
import com.alrerix.yyim.eva.widget.AsyncBitmapLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_root.impl.VoicePlayerWrapper;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.CMessage;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.logic.chat_root.model.RedPakMeta;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageHelper;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.alrerix.yyim.logic.more.UserActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.http.async.QueryFriendInfo;
import com.alrerix.yyim.utils.AppletUtils;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observer;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

/**
 * 聊天界面消息列表ListView对应的数据适配器基类。
 * <p>
 * 本类的作用是：
 * <ol>
 * <li>在通信层读取到消息（即收取到了P2P消息）后，显示在聊天信息列表时的Adapter数据适配器</li>
 * <li>当用户选择要发送某种内容的消息时，刚被放到"待发送队列"后的显示也是通过本Adapter来刷新显示的</li>
 * <li>最后当通信层返回一个消息发送结果（Ok或失败）后，也是通过本Adapter来刷新显示的（如：消息旁多出一个感叹号，表示消息发送失败）</li>
 * </ol>
 * <p>
 *
 * @see ChattingListItemTypeManager
 * @see AbstractChattingListAdapterExt
 */
public abstract class AbstractChattingListAdapter extends AListAdapter2<Message2> {

    /**
     * Log tag shared by the warnings in this adapter and its inner listeners.
     */
    private static final String TAG = "AbstractChattingListAdapter";

    /**
     * Set by the constructor and used for scroll tracking, jumping to the last row and the delayed
     * refresh after a resend; showLastItem and the resend observer call it without a null check.
     */
    protected ListView theListView = null;

    /**
     * 标识自己滚动条是在最底端:true(默认值)
     */
    private boolean lastItemVisible = true;

    /**
     * 是否查看聊天对象信息
     */
    protected boolean isCanQueryPersonInfo = false;

    /**
     * Chat peer id; a non-empty value selects the single-chat branch when a quoted message is
     * resolved, and it is part of the preference key that holds the read-up-to time.
     */
    protected String friendUID = null;

    /**
     * Bitmap loader that saves into the sent-pictures directory; getView passes it to
     * AbstractChattingListAdapterExt for content that needs images.
     */
    protected AsyncBitmapLoader asyncLoader = null;

    /**
     * Player used both by the voice click handler and by the play-status binding, so both agree on
     * which message is playing.
     */
    private VoicePlayerWrapper voicePlayerWrapper = null;

    /**
     * The voice message currently playing; only the voicePlayerWrapper overrides read or write it.
     */
    private Message _currentVoicePlayingCME = null;

    /**
     * Forwarded to each ContentOnClickListener, which passes it on to the image download URL
     * builder and to playVoice.
     */
    private boolean needDump = true;

    /**
     * Group details set through setGroupInfo; when present, its non-empty id and name go into a
     * red packet before the claim screen opens.
     */
    protected GroupEntity2 goupInfo;

    /**
     * Fallback group id and name for red packets when no GroupEntity2 was set; the id is also
     * passed to every image, video and content-binding call.
     */
    protected String gidFromIntent;

    protected String gnameFromIntent;

    /**
     * Becomes true on the first finger drag and is never reset inside this class.
     */
    public boolean isNoScrollBottom = false;  //用户手指拖动过列表时置为true

    /**
     * Serialises the read-receipt check and mark across background tasks.
     */
    private final Object readReceiptLock = new Object();

    /**
     * The observable message list that every position lookup in this adapter (view type, getView,
     * createListData) reads from.
     */
    protected abstract ArrayListObservable<Message2> getChattingDatas();

    /**
     * 当用户重新发送某个消息时的具体实现的抽象方法，子类中必须重写实现之。
     *
     * @param CME            要重新发送的消息对象
     * @param afterReSendObs 重新发送请求接收后的观察者
     * @see #sendImageOrVoiceMessageAsyncImpl(int, boolean, String, String)
     */
    protected abstract void reSendImpl(Message CME, Observer afterReSendObs);

    /**
     * 图片或语音消息发送(异步)最终实现的抽象方法，子类中必须重写实现之。
     *
     * @param messageType   消息类型
     * @param processReuslt 文件下载/上传是否成功
     * @param msgContent    消息内容
     * @param fingerPrint   消息指纹
     */
    protected abstract void sendImageOrVoiceMessageAsyncImpl(int messageType, boolean processReuslt, String msgContent, String fingerPrint);

    /**
     * 聊天记录列表Adapter的构造方法。
     *
     * @param context          上下文对象，一般是聊天界面的activity对象
     * @param theListView      聊天界面显示聊天记录信息的listView对象。本参数主要是用于
     *                         本Adapter在刷新显示后实现自动滚动到末行
     * @param friendUID        聊天对象（用户或群等）的id
     */
    public AbstractChattingListAdapter(Activity context
            , ListView theListView
            , String friendUID
            , boolean needDump) {
        // Rows are inflated per message type in getView through AbstractChattingListAdapterExt, so
        // no single layout resource is given to the base class.
        super(context, -1);

        this.theListView = theListView;
        this.friendUID = friendUID;
        this.needDump = needDump;

        // 图片保存到发送图片的本地目录下
        asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));

        // The two overrides keep the playing message in this adapter's field, so the click handler
        // and setupPlayStatusForVoiceView see the same message when deciding between the animated
        // and the static icon.
        voicePlayerWrapper = new VoicePlayerWrapper(context, this) {
            @Override
            protected Message getCurrentVoicePlayingCME() {
                return AbstractChattingListAdapter.this._currentVoicePlayingCME;
            }

            @Override
            protected void setCurrentVoicePlayingCME(Message CME) {
                AbstractChattingListAdapter.this._currentVoicePlayingCME = CME;
            }
        };

        // Without a ListView no scroll listener exists, so lastItemVisible stays at its default
        // true and firstPos and lastPos stay 0.
        if (theListView != null) {
            theListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int lastVisibleItemPosition;
                private boolean scrollFlag;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only a finger drag sets the flag; fling and idle states leave it unchanged.
                    if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                        isNoScrollBottom = true;
                    }

                    //手指触屏拉动
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        // Direction callbacks in onScroll fire only while this is true, so flings
                        // and programmatic scrolls never report a direction.
                        scrollFlag = true;
                    } else {
                        scrollFlag = false;
                    }
                    // The visible range is refreshed only on scroll-state changes, not on every
                    // onScroll, so it reflects the list as it was when a drag, fling or idle state
                    // began.
                    firstPos = view.getFirstVisiblePosition();
                    lastPos = view.getLastVisiblePosition();

                }

                // Runs for every scroll event; it both tracks the bottom and forwards direction to
                // the optional OnListViewScrollListener.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: first visible row 10, 6 rows visible, 16 in total gives 10+6 == 16,
                    // so the bottom is visible and onScrollToBottom runs; an empty list (0+0 == 0)
                    // also counts as at the bottom.
                    if (visibleItemCount + firstVisibleItem == totalItemCount) {
                        AbstractChattingListAdapter.this.setLastItemVisible(true);
                        onScrollToBottom();
                    } else {
                        AbstractChattingListAdapter.this.setLastItemVisible(false);
                    }

                    //监听滑动方向，方便处理
                    if (onListViewScrollListener != null) {
                        // Compares the current first visible row with the one stored on the
                        // previous drag event (held in lastVisibleItemPosition); e.g. stored 5 and
                        // now 7 calls onUpScroll, now 3 calls onDownScroll, each with the current
                        // last visible position.
                        int lastVisibleItemPos = theListView.getLastVisiblePosition();
                        if (scrollFlag) {
                            if (firstVisibleItem > lastVisibleItemPosition) {
                                onListViewScrollListener.onUpScroll(lastVisibleItemPos);
                            }
                            if (firstVisibleItem < lastVisibleItemPosition) {
                                onListViewScrollListener.onDownScroll(lastVisibleItemPos);
                            }
                            // An unchanged first row during a drag returns early, so neither the
                            // stored value nor the plain onScroll callback runs for that event.
                            if (firstVisibleItem == lastVisibleItemPosition) {
                                return;
                            }
                            // The stored first row moves only while dragging, so a fling between
                            // drags is measured from the last drag position.
                            lastVisibleItemPosition = firstVisibleItem;
                        }
                        // Reached on every event outside a drag, and during a drag only when the
                        // first visible row changed.
                        onListViewScrollListener.onScroll(lastVisibleItemPos);
                    }
                }

            });
        }
    }

    /**
     * 列表当前可见区域的首尾位置
     */
    private int firstPos;
    /**
     * Both are 0 until the first scroll-state change.
     */
    private int lastPos;
    /**
     * True when pos lies outside the last recorded visible range; e.g. with firstPos 3 and lastPos
     * 9, pos 2 or 10 gives true and pos 5 gives false. Before any scroll-state change every pos
     * above 0 gives true.
     */
    public boolean verifyPosNeedReqGetView(int pos) {
        return pos < firstPos || pos > lastPos;
    }

    /**
     * The stored group takes precedence over the intent values when a red packet is opened.
     */
    public void setGroupInfo(GroupEntity2 groupEntity1) {
        goupInfo = groupEntity1;
    }

    /**
     * Stores the group id and name used when no GroupEntity2 was set; the id also goes to content
     * binding and media viewers.
     */
    public void setGrouData(String gid, String gname) {
        gidFromIntent = gid;
        gnameFromIntent = gname;
    }

    /**
     * Hook with an empty body; it is called on every scroll event while the bottom row is visible,
     * so it can run many times in a row.
     */
    protected void onScrollToBottom() {
    }

    /**
     * Read by selectionLastLine to decide whether a refresh should jump to the newest message.
     */
    public boolean isLastItemVisible() {
        return this.lastItemVisible;
    }

    private void setLastItemVisible(boolean lastItemVisible) {
        this.lastItemVisible = lastItemVisible;
    }

    /**
     * The type comes from the message type and direction together; ListView recycles a convertView
     * only within one type, which is what lets getView cast the reused row's tag to
     * ChattingListViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getChattingDatas().get(position);
        return ChattingListItemTypeManager.getInstance().getItemViewType(message.getMsgType(), message.isOutgoing());
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, so both read the same
        // ChattingListItemTypeManager instance.
        return ChattingListItemTypeManager.getInstance().getViewTypeCount();
    }

    /**
     * Each of these three listeners is null until its setter runs, and every use checks for null
     * first.
     */
    private OnHeadAvatarLongPressListener onHeadAvatarLongPressListener =
            null;

    private OnListViewScrollListener onListViewScrollListener =
            null;

    private OnReplySrcClickListener onReplySrcClickListener =
            null;

    /**
     * Hands the base class the data list exposed by getChattingDatas(), so it works on the same
     * messages getView binds.
     */
    @Override
    protected ArrayList<Message2> createListData() {
        return getChattingDatas().getDataList();
    }

    /**
     * 返回ListView中每个item的显示view，通过Holder的setTag()／getTag()重用已有的view。
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 当前行数据
        final Message entity = getChattingDatas().get(position);
        // Chosen once here and used both for inflation and for the binding branches below.
        int msg_type = entity.getMsgType();
        // Holds isOutgoing(), so it is true for messages this user sent; every later check on it
        // (upload progress, file and video send state, read marker, read receipt) follows that
        // meaning.
        boolean isIncomingMessage = entity.isOutgoing();

        View cv;
        ChattingListViewHolder refer;
        // With no recyclable row a new one is inflated for this type and direction; if inflation
        // yields null, getView returns null for that row.
        if (convertView == null) // 看是否能直接重用
        {
            cv = AbstractChattingListAdapterExt.inflateChattingListItemView(layoutInflater, msg_type, isIncomingMessage);

            if (cv == null)
                return null;

            // Types 90 and 91 keep only the time and content views and get no click listeners,
            // which is why the binding below handles them in separate branches.
            if(msg_type == 90){ // 提示消息
                refer = new ChattingListViewHolder();
                refer.mvSendTime_v2020 = (TextView) cv.findViewById(R.id.mv_sendtime2020);
                refer.mvContent = cv.findViewById(R.id.mv_chatcontent);
            } else if(msg_type == 91){ // 撤回消息
                refer = new ChattingListViewHolder();
                refer.mvSendTime_v2020 = (TextView) cv.findViewById(R.id.mv_sendtime2020);
                refer.mvContent = cv.findViewById(R.id.mv_chatcontent);
            } else {
                refer = new ChattingListViewHolder();

                // The holder remembers the type its row was inflated for.
                refer.isComMsg = msg_type;  //消息类型

                // Only type 11 rows look up the reply block, so llReplySrc stays null for every
                // other row and the reply listeners below are attached only there.
                if (refer.isComMsg == 11) { // 回复消息
                    refer.llReplySrc = cv.findViewById(R.id.ll_reply_src);
                }

                // 查找出聊天信息item上发送时间文本显示对像
                View stv = cv.findViewById(R.id.mv_sendtime2020);
                refer.mvSendTime_v2020 = (TextView)stv;

                refer.mvUserheadLayout = cv.findViewById(R.id.mv_userhead_layout);
                refer.mvContentMainLayout = cv.findViewById(R.id.mv_chatcontent_main_layout);

                // 查找出聊天信息item的内容显示对象
                // （即对方发来的消息所要显示的实际文本内容对象）
                refer.mvContent = cv.findViewById(R.id.mv_chatcontent);

                // 找出收发消息的loading效果的ui
                refer.mvChatSendFaild = cv.findViewById(R.id.mv_chat_send_faild);

                // 对方消息是否已读
                refer.mvChatSendIsReadState = cv.findViewById(R.id.mv_chat_send_is_read_state);

                // 用户头像
                refer.mvUserHead = cv.findViewById(R.id.mv_userhead);

                // 用户名称对象的显示ui组件对象
                refer.mvUserName = cv.findViewById(R.id.mv_username);

                // 点击item的布局，高亮效果
                refer.llItem = cv.findViewById(R.id.ll_item);

                // 发送消息，标题和进度显示的view
                refer.evSendstatusSencondaryLayout = cv.findViewById(R.id.ev_sendstatus_sencondary_ll);
                // Views missing from a given layout stay null in the holder; the binding helpers
                // check for null before use.
                refer.evSendstatusSencondaryHintView = cv.findViewById(R.id.ev_sendstatus_sencondary_viewHint);

                refer.evContent_playStatus = (ImageView) cv.findViewById(R.id.ev_chatcontent_playStatus_for_voice);

                // 正在首次下载时会用到的进度显示组件
                refer.evProgressBar = (ProgressBar) cv.findViewById(R.id.ev_chatcontent_Progress);

                // 礼物消息相关ui界面初始化
                refer.evGiftRotateEfectView = (ImageView) cv.findViewById(R.id.ev_chatcontent_gift_rotate_efectView);
                refer.evDialogueForGiftView = (TextView) cv.findViewById(R.id.ev_chatcontent_dialogue_4getgift);
                refer.evPriceForSendView = (TextView) cv.findViewById(R.id.ev_chatcontent_price_4sendgift);

                // 文件/视频消息相关ui初始化
                refer.ev_chatcontent_fileicon_forFile = (ImageView) cv.findViewById(R.id.ev_chatcontent_fileicon_forFile);
                refer.ev_chatcontent_filesize_forFile = (TextView) cv.findViewById(R.id.ev_chatcontent_filesize_forFile);
                refer.ev_chatcontent_previewimg_forShorVideo = (ImageView) cv
                        .findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);

                // 名片消息相关ui初始化
                refer.ev_chatcontent_headicon_forContact = (ImageView) cv
                        .findViewById(R.id.ev_chatcontent_headicon_forContact);
                refer.ev_chatcontent_desc_forContact = (TextView) cv.findViewById(R.id.ev_chatcontent_desc_forContact);

                // 小程序消息相关ui初始化
                refer.ev_chatcontent_headicon_forApplet = (ImageView) cv
                        .findViewById(R.id.ev_chatcontent_headicon_forApplet);
                refer.ev_chatcontent_tag_forApplet = (TextView) cv
                        .findViewById(R.id.mv_applet_tag);

                // 红包消息相关ui初始化
                refer.ev_ll_red_pak_bg = (LinearLayout) cv.findViewById(R.id.ll_red_pak_bg);
                refer.ev_red_pak_state = (ImageView) cv
                        .findViewById(R.id.ev_red_pak_state);
                refer.ev_chatcontent_desc_red_pak_state = (TextView) cv.findViewById(R.id.ev_chatcontent_desc_red_pak_state);
                refer.tv_reg_pak_money = (TextView) cv
                        .findViewById(R.id.tv_reg_pak_money);

                // 回复消息相关ui初始化
                refer.ivReplySrcImg = (ImageView) cv.findViewById(R.id.iv_reply_img);
                refer.tvReplySrcName = (TextView) cv.findViewById(R.id.tv_replay_name);
                refer.tvReplySrcContent = (TextView) cv.findViewById(R.id.tv_replay_src_content);
                refer.tvReplyContent = (TextView)cv.findViewById(R.id.tv_reply_content);

                // 添加位置消息相关ui初始化
                refer.ev_chatcontent_previewimg_forLocation = (ImageView) cv.findViewById(R.id.ev_chatcontent_previewimg_forLocation);
                refer.ev_chatcontent_desc_forLocation = (TextView) cv.findViewById(R.id.ev_chatcontent_desc_forLocation);

                // 聊天界面上的文本内容、图片等缩览图均可点击响应
                ContentOnClickListener contentOnClickListener = new ContentOnClickListener(needDump);
                refer.mvContentMainLayout.setOnClickListener(contentOnClickListener);
                refer.contentOnClickListener = contentOnClickListener;

                // 每个聊天内容上头像的点击响应
                HeadIconOnClickListener headIconOnClickListener = new HeadIconOnClickListener();
                refer.mvUserHead.setOnClickListener(headIconOnClickListener);
                refer.headIconOnClickListener = headIconOnClickListener;

                // 发送失败时，感叹号图片的点时事件
                if (refer.mvChatSendFaild != null) {
                    SendFailedImageOnClickListener sendFialedOnClickListener = new SendFailedImageOnClickListener();
                    refer.mvChatSendFaild.setOnClickListener(sendFialedOnClickListener);
                    refer.sendFialedOnClickListener = sendFialedOnClickListener;
                }
            }
            // The holder is stored on the row so a recycled convertView can be bound without
            // another findViewById pass.
            cv.setTag(refer);
        } else  // 有旧的缓存实例，就直接重用它
        {
            cv = convertView;
            // The cast relies on ListView only passing back rows of the same view type.
            refer = (ChattingListViewHolder) cv.getTag();
        }


        // These listeners are created again on each bind because they capture this call's position
        // and entity.
        if (refer.llReplySrc != null) {
            refer.llReplySrc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onReplySrcClickListener != null) {
                        onReplySrcClickListener.onReplyLongListener(position);
                    }
                    return true;
                }
            });
            refer.llReplySrc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves the fingerprint of the quoted message: it starts with the quoted
                    // message's parent fingerprint; in a single chat (friendUID non-empty) it
                    // becomes the quoted protocol fingerprint, and in a group it stays the parent
                    // one. If that is empty, the reply's own fingerprint is used instead (protocol
                    // in single chat, parent in group) before being handed to onReplyListener.
                    if (onReplySrcClickListener != null && entity != null && entity.getMsgType() == 11) {
                        Log.d("qqqq", entity.toString());
                        ReplyMeta replyMeta = ReplyMeta.fromJSON(entity.getText());
                        if (replyMeta != null) {
                            CMessage from = replyMeta.getFrom();
                            String fingerPrint = from.getFingerPrintOfParent();

                            if (!TextUtils.isEmpty(friendUID)) {//单聊
                                fingerPrint = from.getFingerPrintOfProtocal();

                                if (from.getMsgType() == 11) {
                                    fingerPrint = from.getFingerPrintOfProtocal();
                                }
                            } else {//群聊

                                if (from.getMsgType() == 11) {
                                    fingerPrint = from.getFingerPrintOfParent();
                                }

                            }

                            if (TextUtils.isEmpty(fingerPrint)) {
                                if (!TextUtils.isEmpty(friendUID)) {//单聊
                                    fingerPrint = entity.getFingerPrintOfProtocal();
                                } else {
                                    fingerPrint = entity.getFingerPrintOfParent();
                                }
                            }

                            onReplySrcClickListener.onReplyListener(fingerPrint);
                        }
                    }
                }
            });
        }

        // Long-pressing the avatar area reports only messages from others; own messages are
        // consumed without a callback.
        if (refer.mvUserheadLayout != null) {
            refer.mvUserheadLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (entity != null && !entity.isOutgoing() && onHeadAvatarLongPressListener != null) {
                        onHeadAvatarLongPressListener.onUserHeadLongPress(entity);
                    }
                    return true;
                }
            });
        }

        if (refer.mvUserHead != null) {
            // Clears any pending Glide request on the recycled avatar view so an avatar still
            // loading for a previous row cannot land on this one.
            Glide.with(context).clear(refer.mvUserHead);
            refer.mvUserHead.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!entity.isOutgoing() && onHeadAvatarLongPressListener != null) {
                        onHeadAvatarLongPressListener.onUserHeadLongPress(entity);
                    }
                    return true;
                }
            });
        }


        // Bind the data efficiently with the holder
        if (msg_type == 90) {
            // Type 90 shows its time header only when the message asks for it, and shows the raw
            // text as content.
            if (refer.mvSendTime_v2020 != null) {
                refer.mvSendTime_v2020.setText(entity.getDateHuman());
                refer.mvSendTime_v2020.setVisibility(entity.isShowTopTime() ? View.VISIBLE : View.GONE);
            }
            ((TextView) refer.mvContent).setText(entity.getText());
        } else if(msg_type == 91){
            // Type 91 builds its text from the revoke metadata parsed out of the message text.
            if (refer.mvSendTime_v2020 != null) {
                refer.mvSendTime_v2020.setText(entity.getDateHuman());
                refer.mvSendTime_v2020.setVisibility(entity.isShowTopTime() ? View.VISIBLE : View.GONE);
            }
            ((TextView) refer.mvContent).setText(MessageExt.getMessageContentPreviewForRevoked(context, RevokedMeta.fromJSON(entity.getText())));
        } else {
            // Re-points the reused listeners at this row; they look up the message with
            // getItem(pos) only when clicked.
            if (refer.contentOnClickListener != null)
                ((ContentOnClickListener) refer.contentOnClickListener).setPosition(position);

            if (refer.headIconOnClickListener != null)
                ((HeadIconOnClickListener) refer.headIconOnClickListener).setPosition(position);

            // Guarded by the icon rather than the listener, because both are set together during
            // inflation.
            if (refer.mvChatSendFaild != null)
                ((SendFailedImageOnClickListener) refer.sendFialedOnClickListener).setPosition(position);

            // Ordinary rows never show the time header; for messages from others the time appears
            // in the name line instead.
            if (refer.mvSendTime_v2020 != null) {
                refer.mvSendTime_v2020.setVisibility(View.GONE);
            }

            // Own messages hide the sender line; messages from others show "name - date" only when
            // isShowNickName() is true and the display name is not blank.
            if (entity.isOutgoing()) {
                if (refer.mvUserName != null) {
                    refer.mvUserName.setVisibility(View.GONE);
                }
            } else {
                if (refer.mvUserName != null) {
                    if (isShowNickName() && !CommonUtils.isStringEmpty(entity.getSenderDisplayName(), true)) {
                        refer.mvUserName.setVisibility(View.VISIBLE);
                        refer.mvUserName.setText(entity.getSenderDisplayName()+ " - "+ entity.getDateHuman());
                    } else {
                        refer.mvUserName.setVisibility(View.GONE);
                    }
                }
            }

            // Cleared first because a recycled row may still carry a highlight from the position
            // it showed before.
            refer.llItem.setBackgroundResource(0);
            // For types 12 and 11, the row at atSeePos is darkened for 1.5 s; the delayed task
            // then sets atSeePos back to -1, so later rebinds do not highlight it again.
            if (msg_type == 12 || msg_type == 11) { // @消息或回复消息
                if (atSeePos == position) {//仅显示一下
                    refer.llItem.setBackgroundResource(R.color.black_dodge);
                    refer.llItem.postDelayed(() -> {
                        atSeePos = -1;
                        refer.llItem.setBackgroundResource(0);
                    }, 1500);
                } else {
                    refer.llItem.setBackgroundResource(0);
                }
            }
            // A position stored under "top_msg_high_pos" (default -1, which never equals a real
            // position) is darkened for 1.5 s and the key is removed afterwards, so the highlight
            // shows once; otherwise "reply_scroller_pos" is checked the same way.
            long get = PreferencesToolkits.get(YYIMManager.contextSDK, "top_msg_high_pos", -1L);
            if (get == position) {
                refer.llItem.setBackgroundResource(R.color.black_dodge);
                refer.llItem.postDelayed(() -> {
                    PreferencesToolkits.remove(YYIMManager.contextSDK, "top_msg_high_pos");
                    refer.llItem.setBackgroundResource(0);
                }, 1500);
            } else if (PreferencesToolkits.get(YYIMManager.contextSDK, "reply_scroller_pos", -1L) == position) {
                refer.llItem.setBackgroundResource(R.color.black_dodge);
                refer.llItem.postDelayed(() -> {
                    PreferencesToolkits.remove(YYIMManager.contextSDK, "reply_scroller_pos");
                    refer.llItem.setBackgroundResource(0);
                }, 1500);
            }


            // 各种ui元素的显示绑定
            setupSendStatusForGetView(entity, refer.mvChatSendFaild);
            setupPlayStatusForVoiceView(entity, refer.evContent_playStatus);
            setupDownloadStatusForVoiceView(entity, refer.evProgressBar);

            // 聊天内容的显示逻辑分发
            AbstractChattingListAdapterExt.setChatMessageItemContentValue(context, this, refer, entity.getText(),
                    entity.getMsgType(), asyncLoader, entity.isOutgoing(), position, friendUID, gidFromIntent);

            // 发出的图片或语音消息
            if (isIncomingMessage && (entity.getMsgType() == 1 ||
                    entity.getMsgType() == 2)) {
                AbstractChattingListAdapterExt.processImageOrVoiceMessageOfSentForGetView(context, entity, refer.evSendstatusSencondaryLayout, refer.evSendstatusSencondaryHintView,
                        createObserverForImageOrVoiceUploadProcessOK(entity.getMsgType()), entity.getMsgType());
            }

            // 发出的文件消息
            if (isIncomingMessage && entity.getMsgType() == 5) {
                AbstractChattingListAdapterExt.processBigFileMessageOfSentForGetView(entity, refer);
            }

            // 发出的短视频消息
            if (isIncomingMessage && entity.getMsgType() == 6) {
                AbstractChattingListAdapterExt.processShortVideoMessageOfSentForGetView(entity, refer);
            }

            // Runs after the content is bound and clears the avatar's Glide request again before
            // loading.
            setupHeadIconForGetView(entity, refer.mvUserHead);

            // Applies a one-time highlight when the message itself is flagged for it.
            if (entity.isHighlightOnce())
                WidgetUtils.highlightOnceMessageteItem(entity, cv);

            // The read marker on own messages compares the timestamp stored under
            // "set_has_read_msg_"+friendUID with the message date; e.g. a stored 1000 shows the
            // marker on a message dated 900 and hides it on one dated 1100, and an empty value
            // hides it.
            if (isIncomingMessage && refer.mvChatSendIsReadState != null) {
                String data = PreferencesToolkits.get(context, "set_has_read_msg_" + friendUID, "");
                if (!TextUtils.isEmpty(data)) {
                    if (Long.parseLong(data) >= entity.getDate()) {
                        refer.mvChatSendIsReadState.setVisibility(View.VISIBLE);
                    } else {
                        refer.mvChatSendIsReadState.setVisibility(View.GONE);
                    }
                } else {
                    refer.mvChatSendIsReadState.setVisibility(View.GONE);
                }

            }

            //发送已读
            if (!isIncomingMessage) {//收到对方的消息
            // A snapshot copy, so the background pass iterates a list the UI thread cannot change
            // underneath it.
            final ArrayList<Message2> listData = new ArrayList<>(getListData());
            MBThreadPoolExecutor.runInBackground(new Runnable() {
                @Override
                public void run() {
                        // Serialises passes so two binds cannot both find the same fingerprint
                        // unmarked and send two receipts for it.
                        synchronized (readReceiptLock) {
                        if (listData.size() > 0) {
                            // The newest message in the snapshot; its date is sent as the
                            // read-up-to time whichever message is being acknowledged.
                            Message2 last = listData.get(listData.size() - 1);//最后一条消息表示已读
                            // Walks from newest to oldest and acknowledges the first message from
                            // others whose "fingerHasRedMsg"+fingerprint key is empty, then
                            // returns, so at most one receipt goes out per pass; e.g. [from-other
                            // A marked, own B, from-other C unmarked] marks C and sends C's
                            // fingerprint with C's date.
                            for (int i = listData.size() - 1; i >= 0; i--) {
                                Message2 item = listData.get(i);
                                if (!item.isOutgoing()) {//对方发来的消息
                                    RosterElementEntity2 localUserInfo2 = getLocalUserInfo2();
                                    if (localUserInfo2 != null) {
                                        String key = "fingerHasRedMsg" + item.getFingerPrintOfProtocal();
                                        if (TextUtils.isEmpty(PreferencesToolkits.get(context, key, ""))) {
                                            // The marker is written before the receipt is sent, so
                                            // later passes skip this message however the send
                                            // turns out.
                                            PreferencesToolkits.set(context, key, item.getFingerPrintOfProtocal());
                                            MessageHelper.sendHasReadMsg(context, "1", localUserInfo2.getUser_uid(), item.getSenderId(), String.valueOf(last.getDate()), item.getFingerPrintOfProtocal());
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        }
                }
            });
            }

        }

        // Ordinary rows have been bound and have read work queued; types 90 and 91 only have their
        // time and text set.
        return cv;
    }

    /**
     * 播放语音时ui显示状态设置。
     *
     * @param rowEntity
     * @param playStatusView
     */
    protected void setupPlayStatusForVoiceView(Message rowEntity, ImageView playStatusView) {
        // 已发送过的消息
        boolean isIncomingMessage = rowEntity.isOutgoing();

        // Only voice messages (type 2) change the icon; a playing message gets a started
        // animation, right-facing for own messages and left-facing for others, and a stopped one
        // gets the matching static icon.
        if (rowEntity.getMsgType() == 2) { // 语音消息
            boolean playing = voicePlayerWrapper.isEntityVoicePlaying(rowEntity);

            if (playing) {
                int stopViewAnimResId = 0;
                // 发送的消息
                if (isIncomingMessage) {
                    stopViewAnimResId = R.drawable.chatting_voice_playing_anim_r;
                }
                // 收到的消息
                else {
                    stopViewAnimResId = R.drawable.chatting_voice_playing_anim_l;
                }

                if (stopViewAnimResId != 0) {
                    // Casts the drawable to AnimationDrawable so the playing animation starts
                    // immediately after binding.
                    playStatusView.setImageResource(stopViewAnimResId);
                    ((AnimationDrawable) playStatusView.getDrawable()).start();
                }


            } else // 停止状态的ui设置
            {
                int normalResId = isIncomingMessage ? R.drawable.chatting_voice_normal_r : R.drawable.chatting_voice_normal_l;
                playStatusView.setImageResource(normalResId);
            }
        }
    }

    /**
     * 首次下载语音文件时（非播放时）下载状态和进度显示ui设置。
     *
     * @param rowEntity
     * @param downloadStatusView
     */
    protected void setupDownloadStatusForVoiceView(Message rowEntity, ProgressBar downloadStatusView) {
        // Applies only to voice messages from others: status 1 shows the bar with the current
        // progress, 0, 2 and 3 hide it, and any other value leaves the visibility the recycled row
        // already had.
        if (!rowEntity.isOutgoing() && rowEntity.getMsgType() == 2) {
            int downloadStatus = rowEntity.getDownloadStatus().getStatus();
            // status 0, 2 and 3: hide progress bar
            if (downloadStatus == 0
                    || downloadStatus == 2
                    || downloadStatus == 3) {
                downloadStatusView.setVisibility(View.GONE);
            }
            // status 1: download processing, show progress value
            else if (downloadStatus == 1) {
                downloadStatusView.setVisibility(View.VISIBLE);
                downloadStatusView.setProgress(rowEntity.getDownloadStatus().getProgress());
            }
        }
    }

    /**
     * 图片或语音消息上传处理完成后的观察者，本观察者会收到如下2个参数：
     * param1：originalText  即要发送的消息内容文本
     * param2：fingerPrint   消息指纹
     *
     * @return
     */
    protected Observer createObserverForImageOrVoiceUploadProcessOK(final int msg_type) {
        // The observer expects an Object[] whose [0] is the message content and [1] the
        // fingerprint; it always reports success (true) to sendImageOrVoiceMessageAsyncImpl with
        // the type captured when it was created.
        return (observable, data) -> {
            Object[] _data = (Object[]) data;
            String param1 = (String) _data[0];
            String param2 = (String) _data[1];

            // sendImageOrVoiceMessageAsyncImpl(int, boolean, String, String)方法中
            // 的第2个参数表示上传处理是否成功
            sendImageOrVoiceMessageAsyncImpl(msg_type, true, param1, param2);
        };
    }

    /**
     * Applies only to own messages with an icon view: status 2 shows the error icon, 1 hides it,
     * and any other value (such as the 0 set before a resend) shows the loading icon.
     */
    protected void setupSendStatusForGetView(Message entity, ImageView sendStatusImageView) {
        // 根据消息的发送状态显示发送中/失败图标
        if (entity.isOutgoing() && sendStatusImageView != null) {
            int sendStatus = entity.getSendStatus();
            if (sendStatus == 2) {
                sendStatusImageView.setImageResource(R.drawable.chatting_list_view_item_msg_send_error);
                sendStatusImageView.setVisibility(View.VISIBLE);
            } else if (sendStatus == 1) {
                sendStatusImageView.setImageResource(0);
                sendStatusImageView.setVisibility(View.GONE);
            } else {
                sendStatusImageView.setImageResource(R.drawable.common_loading_small1);
                sendStatusImageView.setVisibility(View.VISIBLE);
            }
            // Starts the drawable only when it is animated, which covers the loading icon.
            Drawable mDrawable = sendStatusImageView.getDrawable();
            if (mDrawable != null && mDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) sendStatusImageView.getDrawable()).start();
            }
        }
    }

    /**
     * Hook that subclasses can override to hide sender names; by default names are shown for
     * messages from others.
     */
    protected boolean isShowNickName() {
        return true;
    }

    /**
     * 消息item上头像的显示（如果需要其它方式显示头像只需子类重写之即可）。
     *
     * @param entity
     * @param userHeadIV
     */
    protected void setupHeadIconForGetView(Message entity, ImageView userHeadIV) {
        // Rows without an avatar view are skipped.
        if (userHeadIV == null)
            return;

        Glide.with(context).clear(userHeadIV);

        String uid = entity.getSenderId();
        String nickname;
        String headUrl;
        // Own messages use the logged-in user's nickname and head URL; messages from others use
        // the friend list entry for the sender, falling back to the name and head URL carried in
        // the message for non-friends.
        if (entity.isOutgoing()) {
            RosterElementEntity2 localInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
            if (localInfo != null) {
                localInfo.getUserAvatarFileName();
                nickname = localInfo.getNickname();
                headUrl = localInfo.getHeadUrl();
            } else {
                nickname = null;
                headUrl = null;
            }
        } else {
            RosterElementEntity2 friendInfoByUid = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(uid);
            if (friendInfoByUid != null) {
                friendInfoByUid.getUserAvatarFileName();
                nickname = friendInfoByUid.getNickname();
                headUrl =  friendInfoByUid.getHeadUrl();
            }else {
                nickname = entity.getSenderDisplayName();
                headUrl = entity.getHeadUrl();
            }
        }

        // A non-empty head URL is loaded through ImageCacheLoader with a 20 radius, the default
        // round avatar as placeholder and the nickname passed along.
        if (!TextUtils.isEmpty(headUrl)) {
            Log.d("HeadUrl", "加载的headUrl-->>"+headUrl);
            ImageCacheLoader.loadAvatarImgWithGlideUrl(Glide.with(getContext()), uid, headUrl, userHeadIV, 20, R.drawable.default_avatar_yuan, true, false, nickname);
        } else {
            // Without a URL, a bitmap kept in memory for this uid is shown directly, then loaded
            // through Glide with center crop and 20dp rounded corners; the view's tag keeps the
            // bitmap.
            Bitmap userHeadBmp = YYIMManager.getBitmap(uid);

            if (userHeadBmp != null) {
                userHeadIV.setTag(userHeadBmp);
                userHeadIV.setImageBitmap(userHeadBmp);
                RequestOptions options = new RequestOptions().optionalTransform(
                        new MultiTransformation(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, 20.0F))));

                Glide.with(YYIMManager.contextSDK)
                        .asBitmap()
                        .load(userHeadBmp)
                        .apply(options)
                        .into(userHeadIV);
            } else {
                // Otherwise the avatar is loaded by the file name uid + "_pic.jpg".
                ImageCacheLoader.loadAvatarImgWithGlide2(getContext(), uid, uid + "_pic.jpg", userHeadIV, 20, R.drawable.default_avatar_yuan, true, false, nickname);
            }
        }
    }

    /**
     * Own avatar opens UserActivity; another user's avatar opens their info only when
     * isCanQueryPersonInfo is true, otherwise the click does nothing.
     */
    private class HeadIconOnClickListener implements View.OnClickListener {
        /**
         * Defaults to row 0 until getView calls setPosition.
         */
        private int pos = 0;

        public void setPosition(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            Message dto = getItem(pos);

            if (dto.isOutgoing()) {
                Intent mIntent = new Intent(context, UserActivity.class);
                context.startActivity(mIntent);
            } else {
                if (isCanQueryPersonInfo) {
                    QueryFriendInfo.gotoWatchUserInfo((Activity) context, dto.getSenderId(), null);
                }
            }
        }
    }

    /**
     * Resolves the row's message at click time and opens the viewer or action that matches its
     * type; unlisted types do nothing.
     */
    private class ContentOnClickListener implements View.OnClickListener {
        private int pos = 0;
        private boolean needDump = true;

        public ContentOnClickListener(boolean needDump) {
            this.needDump = needDump;
        }

        public void setPosition(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            Message dto = getItem(pos);
            boolean isSend = dto.isOutgoing();
            int msgType = dto.getMsgType();
            // Images open from the sent-pictures directory, whose path is built from the file name
            // the message text holds.
            if (msgType == 1) { // 图片消息
                String fingerPrint = dto.getFingerPrintOfProtocal();

                // 是否发送出去的消息
                if (isSend) {
                    // For own images the text is a file name, not a full path, so it is joined
                    // with the sent-pictures directory.
                    String imgFileName = dto.getText(); // 在发送时就是文件名而不再是真实的地址信息了
                    if (imgFileName != null) {
                        context.startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context
                                , SendImageHelper.getSendPicSavedDirHasSlash(context) + imgFileName, friendUID, gidFromIntent, fingerPrint));
                    }
                } else {
                    String imgFileName = dto.getText();
                    File imageDir = new File(SendImageHelper.getSendPicSavedDirHasSlash(context));
                    // A received name is used only when its canonical path stays inside the image
                    // directory; e.g. "a.jpg" passes, while a name that climbs out with ".." fails
                    // and the click does nothing.
                    if (imgFileName != null && isFileInsideDir(imageDir, new File(imageDir, imgFileName))) {
                        File imageFile = new File(SendImageHelper.getSendPicSavedDirHasSlash(context) + imgFileName);

                        // 如果要显示的图片原文件已经存在，直接显示之
                        if (imageFile.exists()) {
                            context.startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context
                                    , imageFile.getAbsolutePath(), friendUID, gidFromIntent, fingerPrint));
                        }
                        // 否则从服务器下载后显示
                        else {
                            context.startActivity(IntentFactory.createImageViewActivityIntent_fromUrl(context
                                    , SendImageHelper.getImageDownloadURL(context, imgFileName, needDump)
                                    , SendImageHelper.getSendPicSavedDir(context)
                                    , null, friendUID, gidFromIntent, fingerPrint));
                        }
                    }
                }
            } else if (msgType == 2) { // 语音消息
                // when user click voice message item, we are first to check the play status is playing or stop
                if (voicePlayerWrapper.isEntityVoicePlaying(dto)) {
                    voicePlayerWrapper.stopVoice();
                } else {
                    voicePlayerWrapper.setPlayingStatus(dto, true);
                    boolean result = voicePlayerWrapper.playVoice(dto, needDump);

                    //如果播放失败后，要恢复一下
                    if (!result) {
                        voicePlayerWrapper.clearPlayingStatus(true);
                    }
                }
            } else if (msgType == 5) { // 文件消息
                // The save directory is the parent of the stored file path and isReceive is the
                // opposite of isOutgoing(); any exception, such as a path with no parent, is
                // logged and the click does nothing.
                FileMeta fileMeta = (FileMeta) dto.getTextObject();
                if (fileMeta != null) {
                    try {
                        String fileName = fileMeta.getFileName();
                        String fileMd5 = fileMeta.getFileMd5();
                        long fileLength = fileMeta.getFileLength();
                        String filePath = fileMeta.getFilePath();

                        // 是否为收到的消息（true表示是收到的消息）
                        boolean isReceive = !isSend;

                        File theFile = new File(filePath);
                        String saveDir = theFile.getParentFile().getAbsolutePath();

                        Intent intent = com.alrerix.yyim.utils.IntentFactory.createBigFileViewerIntent(context
                                , fileName, saveDir, fileMd5, fileLength, isReceive);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            } else if (msgType == 6) { // 短视频消息
                String fingerPrint = dto.getFingerPrintOfProtocal();

                FileMeta fileMeta = (FileMeta) dto.getTextObject();
                if (fileMeta != null) {
                    try {
                        // 导入的视频
                        if ("1".equals(fileMeta.getIsMovie())) {
                            String movieUrl = fileMeta.getMovieUrl();

                            Intent mIntent = IntentFactory.createShortVideoPlayerActivityIntent_fromUrl(
                                    context, movieUrl, null, friendUID, gidFromIntent, fingerPrint);
                            context.startActivity(mIntent);
                        } else {
                            String fileName = fileMeta.getFileName();
                            String fileMd5 = fileMeta.getFileMd5();
                            long fileLength = fileMeta.getFileLength();
                            String filePath = fileMeta.getFilePath();

                            File theFile = new File(filePath);
                            String saveDir = theFile.getParentFile().getAbsolutePath();

                            // 如果要播放的视频在本地已经存在，则优先使用本地视频来播放
                            if (theFile.exists() && theFile.length() == fileLength) {
                                Log.d(TAG, "点击的视频文件：" + fileName + "已经存在，直接播放之！");

                                Intent mIntent = IntentFactory.createShortVideoPlayerActivityIntent_fromFile(
                                        context, filePath, friendUID, gidFromIntent, fingerPrint);
                                context.startActivity(mIntent);
                            }
                            // 否则去下载要播放的视频后再播放
                            else {
                                Log.d(TAG, "点击的视频文件：" + fileName + "不存在或不完整，播放前可能需要下载哦。。。");

                                Intent intent = IntentFactory.createShortVideoPlayerActivityIntent_fromUrl(context
                                        , ReceivedShortVideoHelper.getShortVideoDownloadURL(context, fileName, fileMd5), saveDir, friendUID, gidFromIntent, fingerPrint);
                                context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            } else if (msgType == 7) { // 名片消息
                // Contact cards open the profile of the uid stored in the card.
                ContactMeta contactMeta = (ContactMeta) dto.getTextObject();
                if (contactMeta != null) {
                    QueryFriendInfo.gotoWatchUserInfo((Activity) context, contactMeta.getUid(), null);
                }
            } else if (msgType == 9) { // 小程序消息
                // Applets first ask for confirmation; on confirm the applet is added to the user's
                // list in the background and the jump URL is opened, unless the URL contains the
                // network-failure string resource, in which case nothing opens.
                AppletMeta appletMeta = (AppletMeta) dto.getTextObject();
                if (appletMeta != null) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("您所选小程序将跳转至浏览器打开")
                            .setPositiveButton("立即打开", (dialog, which) -> {
                                addToMyApplet(appletMeta.getAppletId());

                                String uri = AppletUtils.getAppletJumpToUrl(AppletUtils.getAppletJumpUrl(),appletMeta.getAppletUrl(),
                                        appletMeta.getAppletId());
                                if (uri.contains(YYIMManager.contextSDK.getResources().getString(R.string.general_network_faild))) {
                                    return;
                                }
                                Uri url = Uri.parse(uri);
                                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                context.startActivity(intent);
                            })
                            .setNegativeButton(context.getResources().getString(R.string.general_cancel), null)
                            .show();
                }
            } else if (msgType == 10) { // 红包消息
                // isReg is true only when neither "red_pak_complete_" nor "red_pak_get_" plus the
                // wallet id is stored; otherwise a web details page built from wallet and user id
                // opens.
                RedPakMeta regMeta = (RedPakMeta) dto.getTextObject();
                if (regMeta != null) {
                    boolean isReg = TextUtils.isEmpty(PreferencesToolkits.get(YYIMManager.contextSDK, "red_pak_complete_" + regMeta.getWalletId(), ""))
                            && TextUtils.isEmpty(PreferencesToolkits.get(YYIMManager.contextSDK, "red_pak_get_" + regMeta.getWalletId(), ""));
                    if (!isReg) {
                        // 跳转到红包详情
                        getContext().startActivity(com.alrerix.yyim.utils.IntentFactory.createCommonWebActivity2Intent((Activity) getContext(),
                                "https://redpak.example/coupon//claimDetails.html?walletId=" + regMeta.getWalletId()
                                        + "&userId=" + regMeta.getUserId() + "&pfont=40px", "红包详情", true)
                        );
                    } else {
                        // Users whose type is "1" get a login toast instead of the claim screen.
                        RosterElementEntity2 localInfo = getLocalUserInfo2();
                        if (localInfo != null && "1".equals(localInfo.getUserType())) {
                            ToastUtils.showToast(context, "请登录后再领红包");
                            return;
                        }

                        // 跳转到领取红包页面
                        Intent intent = new Intent(getContext(), GetRedPakActivity.class);
                        // The metadata object from the message is modified in place: group id and
                        // name come from goupInfo when set (non-empty fields only), otherwise from
                        // the intent values, and then the fingerprint is added.
                        if (goupInfo != null) {
                            String g_id = goupInfo.getG_id();
                            String g_name = goupInfo.getG_name();
                            if (!TextUtils.isEmpty(g_id)) {
                                regMeta.setGid(g_id);
                            }
                            if (!TextUtils.isEmpty(g_name)) {
                                regMeta.setName(g_name);
                            }
                        } else {
                            regMeta.setGid(gidFromIntent);
                            regMeta.setName(gnameFromIntent);
                        }

                        regMeta.setFingerprint(dto.getFingerPrintOfProtocal());

                        // The whole metadata object travels to GetRedPakActivity under the
                        // "redPakData" extra.
                        intent.putExtra("redPakData", regMeta);
                        getContext().startActivity(intent);

                    }

                }
            } else if (msgType == 8) { // 位置消息
                // Locations open a viewer built from the parsed location metadata.
                LocationMeta locationMeta = (LocationMeta) dto.getTextObject();
                if (locationMeta != null) {
                    context.startActivity(com.alrerix.yyim.utils.IntentFactory.createViewLocationActivityIntent(context, locationMeta));
                }
            }
        }
    }

    /**
     * 聊天记录中"未发送成功"图标的点击监听器，确认后重新发送该消息。
     */
    private class SendFailedImageOnClickListener implements View.OnClickListener {
        /**
         * Defaults to row 0 until getView calls setPosition.
         */
        private int pos = 0;

        public void setPosition(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            Message entity = getItem(pos);
            if (entity != null) {
                // Only own messages can be resent; clicking the icon on any other message does
                // nothing.
                boolean isThisAsyncMessageMayFails = entity.isOutgoing();
                if (isThisAsyncMessageMayFails) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getResources().getString(R.string.chat_resend_prompt_title))
                            .setMessage(context.getResources().getString(R.string.chat_resend_prompt_msg))
                            .setPositiveButton(context.getResources().getString(R.string.general_ok),
                                    (dialog, which) -> {
                                        // Status 0 plus a refresh switches the row to the loading
                                        // icon before the resend starts.
                                        entity.setSendStatus(0);
                                        notifyDataSetChanged();

                                        // 重新发送，完成后延时刷新列表
                                        reSendImpl(entity, (observable, data) -> {
                                            Log.d("MessageQoSHelper", "开始刷新列表了");
                                            theListView.postDelayed(() -> {
                                                notifyDataSetChanged();
                                            }, 500);
                                        });
                                    }
                            )
                            .setNegativeButton(context.getResources().getString(R.string.general_cancel), null)
                            .show();
                }
            } else {
                // A null entity for the stored position stops the resend and only logs a warning.
                Log.w(TAG, "entity是null，消息重发不能继续哦。");
            }
        }
    }

    /**
     * 最后一行可见时，滚动到最后一行。
     */
    protected void selectionLastLine() {
        // Jumps to the newest row only when the user was already at the bottom, so new messages do
        // not pull away someone reading older history.
        if (isLastItemVisible()) {
            showLastItem();
        }
    }

    public void showLastItem() {
        ListView theListView = this.theListView;
        // Selects the last row; an empty list gives setSelection(-1).
        theListView.setSelection(theListView.getCount() - 1);
    }

    /**
     * (Activity)context释放时本方法将被调用。
     */
    public void forParentDestraoy() {
        // Releases the voice player; call this when the hosting activity is destroyed.
        voicePlayerWrapper.release();
    }

    /**
     * 直接刷新列表，不滚动到最后一行。
     */
    public void notifyDataSetChangedNotSelectLastLine() {
        // Refreshes without any scroll; here it does exactly what notifyDataSetChanged does.
        super.notifyDataSetChanged();
    }

    /**
     * @see #notifyDataSetChangedNotSelectLastLine()
     */
    @Override
    public void notifyDataSetChanged() {
        // Plain refresh with no scroll; subclasses may override it.
        super.notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged(ListView listView, int position) {
        // A null ListView falls back to a full refresh.
        if (listView == null) {
            notifyDataSetChanged();
        } else {
            //得到第一个可显示控件的位置，
            int visiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // 只有当我们要刷新的列表项在可见的范围之内
            if (position >= visiblePosition && position <= lastVisiblePosition) {
                // Rebinds only the one visible row in place; e.g. first visible 20 and position 23
                // rebinds child 3, while an off-screen position is left to be bound when it
                // scrolls into view.
                View view = listView.getChildAt(position - visiblePosition);
                getView(position, view, listView);
            }
        }
    }

    /**
     * 需要短暂加深显示的消息位置
     */
    private int atSeePos = -1;

    /**
     * AT消息的下标，提示
     */
    public void setAtSeePos(int atSeePos) {
        // The highlight is consumed by the next getView for that position on a type 11 or 12 row.
        this.atSeePos = atSeePos;
    }

    /**
     * Runs the server call on a new thread and skips it when no local user is available.
     */
    private void addToMyApplet(String appletId) {
        RosterElementEntity2 elementEntity2 = getLocalUserInfo2();
        if (elementEntity2 != null) {
            new Thread(() -> HttpRestHelper.addMyAppletListToServer(elementEntity2.getUser_uid(), appletId)).start();
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing, and the trailing separator stops
     * "/x/img" from accepting "/x/img2/a"; an IOException counts as outside.
     */
    private static boolean isFileInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /**
     * Any exception from the client manager is logged and turned into null, so callers only need a
     * null check.
     */
    private RosterElementEntity2 getLocalUserInfo2() {
        RosterElementEntity2 localUserInfo = null;
        try {
            localUserInfo = YYIMManager.getIMClientManager().
                    getLocalUserInfo();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return localUserInfo;
    }

    public interface OnHeadAvatarLongPressListener {
        /**
         * Called for long presses on the avatar of a message from another user.
         */
        void onUserHeadLongPress(Message message);
    }

    public void setOnHeadAvatarLongPressListener(OnHeadAvatarLongPressListener onHeadAvatarLongPressListener) {
        this.onHeadAvatarLongPressListener = onHeadAvatarLongPressListener;
    }

    public interface OnReplySrcClickListener {
        /**
         * onReplyListener receives the resolved fingerprint of the quoted message on click;
         * onReplyLongListener receives the row position on long press.
         */
        void onReplyListener(String fingerPrint);

        void onReplyLongListener(int pos);
    }

    public void setOnReplySrcClickListener(OnReplySrcClickListener onReplySrcClickListener) {
        this.onReplySrcClickListener = onReplySrcClickListener;
    }

    /**
     * 监听ListView滑动方向的相关方法
     */
    public interface OnListViewScrollListener {
        /**
         * onUpScroll and onDownScroll fire only during finger drags when the first visible row
         * changes; onScroll fires on other events, each with the current last visible position.
         */
        void onUpScroll(int position);

        void onDownScroll(int position);

        void onScroll(int position);
    }

    /**
     * Takes effect on the next scroll event, because the scroll listener reads this field each
     * time.
     */
    public void setOnListViewScrollListener(OnListViewScrollListener onListViewScrollListener) {
        this.onListViewScrollListener = onListViewScrollListener;
    }


}
