/*
 * Renders a list of pinned chat messages in a ListView, reusing the chat screen's per-type item
 * layouts and content binders. The list passed to the constructor is the adapter's backing data:
 * createListData hands it to the base class, and getItemViewType and getView read positions from
 * it. getView inflates a layout for the message's type and direction and caches its child views in
 * a ChattingListViewHolder kept as the view's tag. It then fills in time, nickname, content, voice
 * icon, avatar and, for outgoing messages, a read marker. Avatars come from an in-memory bitmap
 * keyed by sender UID when one exists, otherwise from ImageCacheLoader.
 */
package com.alrerix.yyim.logic.chat_root;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.AListAdapter2;
import com.alrerix.yyim.eva.widget.AsyncBitmapLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;

public class TopListAdapter extends AListAdapter2<Message> {

    private static final String TAG = "TopListAdapter";

    protected ListView theListView = null;

    protected boolean isCanQueryPersonInfo = false;
    /**
     * Peer UID; only used to build the preference key that holds the read marker for outgoing
     * messages.
     */
    protected String friendUID = null;

    /**
     * Image loader rooted at the sent-picture directory, passed to setChatMessageItemContentValue
     * for image content.
     */
    protected AsyncBitmapLoader asyncLoader = null;

    /**
     * Holds the caller's list object itself, so entries the activity adds to that list are the
     * ones getView and getItemViewType index into.
     */
    private ArrayList<Message> topMsgList = new ArrayList<>();
    private boolean needDump;

    /**
     * Overridable switch: when it returns false, incoming messages never show the sender name
     * line.
     */
    protected boolean isShowNickName() {
        return true;
    }


    public TopListAdapter(Activity context, ListView listViewForChattingContact
            , String friendUIDForInit, boolean ifNeedDoUncompress, ArrayList<Message> list) {
        super(context, -1);
        // Assigned by reference, not copied, so the adapter and the activity share one list.
        topMsgList = list;
        theListView = listViewForChattingContact;
        this.friendUID = friendUIDForInit;
        this.needDump = ifNeedDoUncompress;
        // The loader's directory is resolved once, from the activity, at construction.
        asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));
    }

    /**
     * The view type comes from both message type and direction, the same pair used to inflate, so
     * ListView recycling only hands getView a convertView built for the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        Message msg = topMsgList.get(position);
        return ChattingListItemTypeManager.getInstance().getItemViewType(msg.getMsgType(), msg.isOutgoing());
    }

    @Override
    public int getViewTypeCount() {
        return ChattingListItemTypeManager.getInstance().getViewTypeCount();
    }

    @Override
    protected ArrayList<Message> createListData() {

        // Replaces a null list with an empty one, so callers of this method never get null; it
        // returns the shared list itself.
        if (this.topMsgList == null) {
            this.topMsgList = new ArrayList<>();
        }

        return this.topMsgList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type and direction read here choose both the layout inflated below and which holder
        // fields get bound.
        Message m = topMsgList.get(position);
        int itemType = m.getMsgType();
        boolean isOutgoing = m.isOutgoing();

        ChattingListViewHolder holder = null;
        if (convertView == null) {

            // The inflated placeholder for a null result carries no tag, which is what lets the
            // reuse branch below return it untouched.
            convertView = AbstractChattingListAdapterExt.inflateChattingListItemView(this.layoutInflater
                    , itemType, isOutgoing);
            // 某些聊天消息类型（比如不支持的类型），此处将返回null值
            if (convertView == null)
                return new View(context);


            // Types 90 and 91 use a layout with only a time line and a text view, so their holders
            // get just those two fields; every other type gets the full set, and any id missing
            // from its layout leaves that field null.
            if (itemType == 90) {
                holder = new ChattingListViewHolder();
                holder.mvSendTime_v2020 = (TextView) convertView.findViewById(R.id.mv_sendtime2020);
                holder.mvContent = convertView.findViewById(R.id.mv_chatcontent);
            } else if (itemType == 91) {
                holder = new ChattingListViewHolder();
                holder.mvSendTime_v2020 = (TextView) convertView.findViewById(R.id.mv_sendtime2020);
                holder.mvContent = convertView.findViewById(R.id.mv_chatcontent);
            } else {
                holder = new ChattingListViewHolder();
                // The message type is kept on the holder alongside its views.
                holder.isComMsg = itemType;
                holder.mvSendTime_v2020 = (TextView) convertView.findViewById(R.id.mv_sendtime2020);
                holder.mvContentMainLayout = (ViewGroup) convertView.findViewById(R.id.mv_chatcontent_main_layout);
                holder.mvContent = convertView.findViewById(R.id.mv_chatcontent);
                holder.mvChatSendFaild = (ImageView) convertView.findViewById(R.id.mv_chat_send_faild);

                holder.mvChatSendIsReadState = (TextView) convertView.findViewById(R.id.mv_chat_send_is_read_state);

                holder.mvUserHead = (ImageView) convertView.findViewById(R.id.mv_userhead);
                holder.mvUserName = (TextView) convertView.findViewById(R.id.mv_username);
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);

                // The send-failed icon is hidden on inflation and not set again anywhere in this
                // adapter.
                if (holder.mvChatSendFaild != null)
                    holder.mvChatSendFaild.setVisibility(View.GONE);


                holder.evSendstatusSencondaryLayout = convertView.findViewById(R.id.ev_sendstatus_sencondary_ll);
                holder.evSendstatusSencondaryHintView = (TextView) convertView.findViewById(R.id.ev_sendstatus_sencondary_viewHint);
                holder.evContent_playStatus = (ImageView) convertView.findViewById(R.id.ev_chatcontent_playStatus_for_voice);
                holder.evGiftRotateEfectView = (ImageView) convertView.findViewById(R.id.ev_chatcontent_gift_rotate_efectView);
                holder.evDialogueForGiftView = (TextView) convertView.findViewById(R.id.ev_chatcontent_dialogue_4getgift);
                holder.evPriceForSendView = (TextView) convertView.findViewById(R.id.ev_chatcontent_price_4sendgift);

                holder.ev_chatcontent_fileicon_forFile = (ImageView) convertView.findViewById(R.id.ev_chatcontent_fileicon_forFile);
                holder.ev_chatcontent_filesize_forFile = (TextView) convertView.findViewById(R.id.ev_chatcontent_filesize_forFile);

                holder.ev_chatcontent_previewimg_forShorVideo = (ImageView) convertView.findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);
                holder.ev_chatcontent_headicon_forApplet = (ImageView) convertView.findViewById(R.id.ev_chatcontent_headicon_forApplet);
                holder.ev_chatcontent_tag_forApplet = (TextView) convertView.findViewById(R.id.mv_applet_tag);

                holder.ev_ll_red_pak_bg = (LinearLayout) convertView.findViewById(R.id.ll_red_pak_bg);
                holder.ev_red_pak_state = (ImageView) convertView.findViewById(R.id.ev_red_pak_state);
                holder.ev_chatcontent_desc_red_pak_state = (TextView) convertView.findViewById(R.id.ev_chatcontent_desc_red_pak_state);
                holder.tv_reg_pak_money = (TextView) convertView.findViewById(R.id.tv_reg_pak_money);


                holder.ivReplySrcImg = (ImageView) convertView.findViewById(R.id.iv_reply_img);
                holder.tvReplySrcName = (TextView) convertView.findViewById(R.id.tv_replay_name);
                holder.tvReplySrcContent = (TextView) convertView.findViewById(R.id.tv_replay_src_content);
                holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);

                holder.ev_chatcontent_previewimg_forLocation = (ImageView) convertView.findViewById(R.id.ev_chatcontent_previewimg_forLocation);
                holder.ev_chatcontent_desc_forLocation = (TextView) convertView.findViewById(R.id.ev_chatcontent_desc_forLocation);
            }
            // Storing the holder as the tag lets a recycled view skip every findViewById call
            // above.
            convertView.setTag(holder);
        } else {
            holder = (ChattingListViewHolder) convertView.getTag();
            // 不支持类型的占位视图没有holder，原样复用即可
            if (holder == null)
                return convertView;
        }

        // 单条消息的最终UI设置
        if (itemType == 90) {
            // For types 90 and 91 the time line is shown only when the message's isShowTopTime
            // flag is set.
            holder.mvSendTime_v2020.setText(m.getDateHuman());
            holder.mvSendTime_v2020.setVisibility(m.isShowTopTime() ? View.VISIBLE : View.GONE);
            //群通知类型只需要将其文本显示在UI即可
            ((TextView) holder.mvContent).setText(m.getText());
        } else if (itemType == 91) {
            // Type 91 text is JSON parsed into RevokedMeta, and the preview text MessageExt builds
            // from it is what gets displayed.
            holder.mvSendTime_v2020.setText(m.getDateHuman());
            holder.mvSendTime_v2020.setVisibility(m.isShowTopTime() ? View.VISIBLE : View.GONE);
            ((TextView) holder.mvContent).setText(MessageExt.getMessageContentPreviewForRevoked(context, RevokedMeta.fromJSON(m.getText())));
        } else {
            //设置时间
            holder.mvSendTime_v2020.setVisibility(View.GONE);

            //设置显示昵称
            if (m.isOutgoing())
                holder.mvUserName.setVisibility(View.GONE);
            else {  // 收到消息
                // An incoming name line appears only when names are enabled and the display name
                // passes the blank check; it reads as the name, " - ", then the human-readable
                // date.
                if (this.isShowNickName()) {
                    if (!CommonUtils.isStringEmpty(m.getSenderDisplayName(), true)) {
                        holder.mvUserName.setVisibility(View.VISIBLE);
                        holder.mvUserName.setText(m.getSenderDisplayName() + " - " + m.getDateHuman());
                    } else {
                        holder.mvUserName.setVisibility(View.GONE);
                    }
                } else {
                    holder.mvUserName.setVisibility(View.GONE);
                }
            }

            // 设置消息内容的"播放状态"的显示属性（目前仅语音消息有作用）
            setupPlayStatusForVoiceView(m, holder.evContent_playStatus);

            // Content for all other types is bound by the shared chat helper; this screen passes
            // null for its last two arguments.
            AbstractChattingListAdapterExt.setChatMessageItemContentValue(context, this, holder
                    , m.getText(), m.getMsgType(), asyncLoader, m.isOutgoing(), position, null, null);

            //设置头像
            setupHeadIconForGetView(m, holder.mvUserHead);

            // Read marker for outgoing messages: the peer's last-read time is stored as a string
            // under "set_has_read_msg_" plus friendUID and shown when it is at or after the
            // message time. For example, a stored 1000 shows the marker on a message dated 900 and
            // hides it on one dated 1100. With no stored value the marker is hidden.
            if (isOutgoing) {
                String dateStr = PreferencesToolkits.get(context, "set_has_read_msg_" + friendUID, "");
                if (!TextUtils.isEmpty(dateStr)) {
                    long date = Long.parseLong(dateStr);
                    if (date >= m.getDate()) {
                        holder.mvChatSendIsReadState.setVisibility(View.VISIBLE);
                    } else {
                        holder.mvChatSendIsReadState.setVisibility(View.GONE);
                    }
                } else {
                    holder.mvChatSendIsReadState.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * 设置消息内容的"播放状态"的显示属性（目前仅语音消息有作用）。
     *
     * @param m    chatting列表中的目标数据源
     * @param view chatting列表中当前位置的消息内容视图引用
     */
    protected void setupPlayStatusForVoiceView(Message m, ImageView view) {
        // Only type 2 gets an image here: a right- or left-facing voice drawable chosen by
        // direction; for any other type the view is left as it was.
        boolean isOutgoing = m.isOutgoing();

        if (m.getMsgType() == 2) {
            view.setImageResource(isOutgoing ? R.drawable.chatting_voice_normal_r :
                    R.drawable.chatting_voice_normal_l);
        }
    }

    /**
     * Returns at once when the layout has no avatar view. Otherwise it takes the nickname and head
     * URL from the local user for outgoing messages, or from the friends list for incoming ones.
     */
    protected void setupHeadIconForGetView(Message m, ImageView view) {
        if (view == null) return;

        boolean isDimensionHead = false;
        String msgSenderUserUID = m.getSenderId();
        String headIconImageName = null;
        boolean isOutgoing = m.isOutgoing();
        String nickName = null;
        String headUrl = null;

        if (isOutgoing) {
            RosterElementEntity2 rEntity = YYIMManager.getIMClientManager().getLocalUserInfo();
            if (rEntity != null) {
                headIconImageName = rEntity.getUserAvatarFileName();
                nickName = rEntity.getNickname();
                headUrl = rEntity.getHeadUrl();
            }
        } else {
            RosterElementEntity2 rEntity = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(msgSenderUserUID);
            if (rEntity != null) {
                headIconImageName = rEntity.getUserAvatarFileName();
                nickName = rEntity.getNickname();
                headUrl = rEntity.getHeadUrl();
            } else {
                nickName = m.getSenderDisplayName();
                Log.d("ChatGGROUP", "陌生人用户头像：" + m.getUserAvatarFileName());
                Log.d("ChatGGROUP", "陌生人用户头像2：" + YYIMManager.getIMClientManager().getAlarmsProvider().getExtra1String(
                        8, msgSenderUserUID));
                isDimensionHead = true;
            }
        }

        // A bitmap cached under the sender UID wins over any URL: it is set directly, then handed
        // to Glide for a center crop with 20 dp rounded corners.
        Bitmap localBitMap = YYIMManager.getBitmap(msgSenderUserUID);

        if (localBitMap != null) {
            //先从缓存取数据
            view.setImageBitmap(localBitMap);
            // The crop and rounded corners are applied as optional transforms.
            RequestOptions options = new RequestOptions()
                    .optionalTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, 20))));
            Glide.with(YYIMManager.contextSDK).asBitmap().load(localBitMap).apply(options).into(view);

        } else {
            //缓存取不到，便从网络异步获取
            ImageCacheLoader.loadAvatarImgWithGlideNew(getContext(), msgSenderUserUID, headUrl, view,
                    20, R.drawable.default_avatar_yuan, isDimensionHead, false, nickName);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Gives back the local user, or null after logging under TAG when the lookup throws.
     */
    private RosterElementEntity2 loadLocalUserInfo() {
        try {
            return YYIMManager.getIMClientManager().getLocalUserInfo();
        } catch (Exception ee) {
            Log.w(TAG, ee);
            return null;
        }
    }
}
