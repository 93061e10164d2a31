/*
 * Backs a live chat-room message list in a RecyclerView, turning chat-room messages into text rows
 * with a sender name and level icon, member-event notice rows, and ad cards with an image, title
 * and link. All rows come from the single list mList: getItemViewType maps each message's type and
 * direction to a view-type code, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it through handleTextMsg, handleAdvMsg or getNotificationText. Each
 * mutating method (refresh, loadMore, insert, addMsgToList) notifies the RecyclerView and a
 * separate DataSetObservable that outside observers register on. Rows fade in once as they first
 * appear, tracked by mLastPosition.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.SimpleCommonUtils;
import com.live.shuoqiudi.utils.XQ;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Holds no list of its own beyond mList, so every position passed to its methods must be below
 * mList.size().
 */
public class RecyclerAdapterMatchChat extends RecyclerView.Adapter<SmartViewHolder> {
    public static final int PAGE_MESSAGE_COUNT = 18;
    protected AdapterView.OnItemClickListener mListener;
    /**
     * View-type codes. Only the two text codes, the two image codes, TYPE_SEND_FILE,
     * TYPE_GROUP_JOIN and TYPE_ADV get a layout in onCreateViewHolder; any other code, including
     * the voice and location codes getItemViewType can return, gets a bare View.
     */
    private final int TYPE_SEND_TXT = 0;
    private final int TYPE_RECEIVE_TXT = 1;
    private final int TYPE_SEND_IMAGE = 2;
    private final int TYPE_RECEIVER_IMAGE = 3;
    private final int TYPE_SEND_FILE = 4;
    private final int TYPE_RECEIVE_FILE = 5;
    private final int TYPE_SEND_VOICE = 6;
    private final int TYPE_RECEIVER_VOICE = 7;
    private final int TYPE_SEND_LOCATION = 8;
    private final int TYPE_RECEIVER_LOCATION = 9;
    private final int TYPE_GROUP_JOIN = 10;
    private final int TYPE_SEND_VIDEO = 11;
    private final int TYPE_RECEIVE_VIDEO = 12;//接收到的视频
    private final int TYPE_ADV = 13;
    /**
     * The only backing store; getMsg hands out this same instance, so changes made through it send
     * no notification.
     */
    private final List<ChatRoomMessage> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Highest position already faded in; -1 means none, so the row at position 0 still animates.
     * refresh puts it back to -1.
     */
    private int mLastPosition = -1;
    private boolean mOpenAnimationEnable = true;
    /**
     * A second notification channel, apart from RecyclerView's own observers, which every mutating
     * method fires via notifyListDataSetChanged.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public RecyclerAdapterMatchChat(Context context, AdapterView.OnItemClickListener mListener) {
        // Stable ids are off, which fits getItemId returning the position, since positions shift
        // when insert prepends.
        this.setHasStableIds(false);
        this.setOnItemClickListener(mListener);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Fades in only rows past mLastPosition, so scrolling back up does not replay it. With rows 0
     * to 4 shown (mLastPosition 4), rebinding row 2 does nothing, while row 5 animates and sets
     * mLastPosition to 5. Both onBindViewHolder and onViewAttachedToWindow call this; the second
     * call for the same position is a no-op.
     */
    private void addAnimate(SmartViewHolder holder, int position) {
        if (mOpenAnimationEnable) {
            if (mLastPosition < position) {
                holder.itemView.setAlpha(0f);
                holder.itemView.animate().alpha(1f).start();
                mLastPosition = position;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onViewAttachedToWindow(SmartViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        addAnimate(holder, holder.getLayoutPosition());
    }

    public void setOpenAnimationEnable(boolean boo) {
        mOpenAnimationEnable = boo;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Fires only the DataSetObservable observers; the RecyclerView is notified separately by the
     * caller.
     */
    public void notifyListDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }


    @Override
    public int getItemViewType(int position) {

        // Returns -1 for a null message, a null type or an unhandled type; onCreateViewHolder
        // gives -1 the bare-View fallback.
        ChatRoomMessage msg = mList.get(position);
        if (msg == null) return -1;
        if (msg.getMsgType() != null) {
            switch (msg.getMsgType()) {
                case text:
                    // A text message with subtype 99 renders as an ad card instead of a chat line.
                    if (msg.getSubtype() == 99) {
                        return TYPE_ADV;
                    } else {
                        // Incoming text gives TYPE_SEND_TXT (0) and outgoing gives
                        // TYPE_RECEIVE_TXT (1); both inflate the same receive-text layout and bind
                        // through handleTextMsg, so rows look alike either way.
                        return msg.getDirect() == MsgDirectionEnum.In ? TYPE_SEND_TXT : TYPE_RECEIVE_TXT;
                    }
                case image:
                    return msg.getDirect() == MsgDirectionEnum.In ? TYPE_RECEIVER_IMAGE : TYPE_SEND_IMAGE;
                case audio:
                    // Incoming audio gives TYPE_SEND_VOICE and outgoing gives TYPE_RECEIVER_VOICE;
                    // neither code has a layout case.
                    return msg.getDirect() == MsgDirectionEnum.In ? TYPE_SEND_VOICE : TYPE_RECEIVER_VOICE;
                case location:
                    return msg.getDirect() == MsgDirectionEnum.In ? TYPE_SEND_LOCATION : TYPE_RECEIVER_LOCATION;
                case custom:
                    // Custom messages are always ad cards, whatever their subtype.
                    return TYPE_ADV;
                case notification:
                    return TYPE_GROUP_JOIN;
                default:
                    Timber.e("getItemViewType 未知类型的消息 msg=" + msg);
                    return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // The holder gets mListener so it can report item clicks.
        switch (viewType) {
            case TYPE_RECEIVE_TXT:
            case TYPE_SEND_TXT:
                v = mInflater.inflate(R.layout.jmui_chat_item_receive_text, parent, false);
                break;
            case TYPE_SEND_IMAGE:
                v = mInflater.inflate(R.layout.jmui_chat_item_send_image, parent, false);
                break;
            case TYPE_RECEIVER_IMAGE:
                v = mInflater.inflate(R.layout.jmui_chat_item_receive_image, parent, false);
                break;
            case TYPE_SEND_FILE:
                v = mInflater.inflate(R.layout.jmui_chat_item_send_file, parent, false);
                break;
            case TYPE_GROUP_JOIN:
                v = mInflater.inflate(R.layout.jmui_chat_item_group_change, parent, false);
                break;
            case TYPE_ADV:
                v = mInflater.inflate(R.layout.jmui_chat_item_adv, parent, false);
                break;
            default:

                Timber.e("onCreateViewHolder  此消息没有对应的布局文件 viewType=" + viewType);
                // Returning a plain View lets a message with no layout take up an empty row;
                // onBindViewHolder then falls to its default and binds nothing.
                v = new View(parent.getContext());
                break;
        }
        return new SmartViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {

        holder.setPosition(position);
        addAnimate(holder, position);
        ChatRoomMessage message = mList.get(position);
        // The view type is recomputed from the message, so it matches the code used when this
        // holder was created for the same message.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_SEND_TXT:
            case TYPE_RECEIVE_TXT:
                holder.visible(R.id.jmui_msg_content);
                handleTextMsg(message, holder, position);
                break;
            case TYPE_GROUP_JOIN:
                // TYPE_GROUP_JOIN comes only from notification messages, whose attachment is cast
                // here; a null attachment yields an empty string.
                CharSequence charSequence = getNotificationText((ChatRoomNotificationAttachment) message.getAttachment());
                TextView textView = (TextView) holder.getView(R.id.jmui_group_content);
                textView.setText(charSequence);
                break;
            case TYPE_ADV:
                handleAdvMsg(message, holder, position);
                break;
            // Image and file rows keep their inflated layout with nothing bound.
            default:
                break;
        }


    }

    private void handleAdvMsg(ChatRoomMessage message, SmartViewHolder holder, int position) {
        // Reads the keys img_qr, title, content and address_h5; a message without a remote
        // extension returns before any view is touched.
        Map<String, Object> map = message.getRemoteExtension();
        if (map == null) return;
        ImageView ivQr = (ImageView) holder.getView(R.id.iv_qr);
        // The img_qr value is passed to Glide as it is.
        Glide.with(mContext).load(map.get("img_qr")).into(ivQr);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvContent = (TextView) holder.getView(R.id.tv_desc);
        Object title = map.get("title");
        // A missing title or content leaves that TextView's text unchanged.
        if (title != null) {
            tvTitle.setText(title.toString());
        }
        Object tvDesc = map.get("content");
        if (tvDesc != null) {
            tvContent.setText(tvDesc.toString());
        }
        // The lambda captures this message's map, and setting it on each bind replaces any
        // listener left by an earlier message.
        holder.getView(R.id.cl_root).setOnClickListener(v -> {
            try {
                Object obj = map.get("address_h5");
                if (obj != null) {
                    // The value is trimmed before parsing. The scheme check ignores case, so
                    // "HTTPS" passes; a value with no scheme gives a null scheme and the click
                    // does nothing. A host that ExampleUtil.isEmpty reports empty also blocks the
                    // intent.
                    Uri uri = Uri.parse(obj.toString().trim());
                    String scheme = uri.getScheme();
                    if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                            && !ExampleUtil.isEmpty(uri.getHost())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Any exception thrown here, such as when no activity can handle the
                        // intent, is caught and the click does nothing.
                        mContext.startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * 显示直播间消息文本
     */
    public void handleTextMsg(ChatRoomMessage message, SmartViewHolder holder, int position) {
        // 显示文本内容
        String content = message.getContent();
        TextView contentTV = (TextView) holder.getView(R.id.jmui_msg_content);
        contentTV.setText(content);
        SimpleCommonUtils.spannableEmoticonFilter(contentTV, content);
        contentTV.setTag(position);

        holder.visible(R.id.jmui_display_name_tv);
        ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
        Map<String, Object> remoteMap = message.getRemoteExtension();
        String nikiName = "";

        // A recycled row may still show the previous sender's level icon, so the layout's default
        // (no icon) is restored first; the badge and background keep the layout's defaults (hidden,
        // none), which are all that initLevel sets them to.
        holder.image(R.id.jmui_avatar_iv, 0);

        // The cast unboxes an Integer; a value of any other type throws ClassCastException. The
        // level is then turned into a string for initLevel.
        if (remoteMap != null && remoteMap.containsKey("level")) {
            int level = (int) remoteMap.get("level");
            Timber.d("remoteMap level =" + level);
            initLevel(holder, level + "");
        }
        // Level sources are applied in order, and each later initLevel call overwrites the avatar
        // icon. For example, remote level 3 followed by sender-extension level "5" shows the level
        // 5 icon.
        if (chatRoomMessageExtension != null) {
            nikiName = chatRoomMessageExtension.getSenderNick();
            Timber.d("chatRoomMessageExtension nikiName=" + nikiName);
            Map<String, Object> map = chatRoomMessageExtension.getSenderExtension();
            if (map != null) {
                if (map.containsKey("level")) {
                    String level = "";
                    // String and Integer levels are accepted. Any other type leaves level as "",
                    // which initLevel treats as non-zero: it hides the badge and sets icon 0.
                    if (map.get("level") instanceof String) {
                        level = (String) map.get("level");
                    } else if (map.get("level") instanceof Integer) {
                        level = map.get("level") + "";
                    }
                    Timber.d("level =" + level);
                    initLevel(holder, level);
                }
                Timber.d("chatRoomMessageExtension map=" + map.toString());
            }
        } else if (message.getDirect().getValue() == MsgDirectionEnum.Out.getValue()) {
            if (ServiceXQ.get().isLogin()) {
                UserInfoEntry userInfoEntry = ServiceXQ.get().getLoginUser();
                nikiName = userInfoEntry.nickname;
                Timber.d("nikiName 发送方已登录=" + nikiName);
                String nameTemp = "管理员";
                String level = nameTemp.equals(nikiName) ? "0" : userInfoEntry.level + "";
                initLevel(holder, level);
            } else {
                // A logged-out sender's name comes from the stored NIM_NIKINAME preference
                // (default empty), and no level is applied.
                nikiName = SharedPreferencesUtil.getString(XQ.getApplication(), "NIM_NIKINAME", "");
                Timber.d("nikiName 发送方未登录=" + nikiName);
            }
        } else {
            // An incoming message without an extension falls back to getFromNick, with no level.
            nikiName = message.getFromNick();
            Timber.d("getFromNick nikiName=" + nikiName);
        }

        // A null name shows "-:"; a name that ExampleUtil.isEmpty reports empty shows "unkown:";
        // otherwise "name:" is shown.
        if (nikiName != null) {
            if (!ExampleUtil.isEmpty(nikiName)) {
                holder.text(R.id.jmui_display_name_tv, nikiName + ":");
            } else {
                holder.text(R.id.jmui_display_name_tv, "unkown" + ":");
            }
        } else {
            holder.text(R.id.jmui_display_name_tv, "-" + ":");
        }

        // The admin label forces the level 30 icon last, overriding any level set above.
        if ("管理员".equals(nikiName)) {
            initLevel(holder, "30");
        }

        // The badge text is always the translated tourist label; only initLevel changes whether
        // the badge is visible.
        TextView tv = (TextView) holder.getView(R.id.chatroom_level);
        tv.setText(FanYiUtils.getValue("match_tourist", "遊客"));


    }

    /**
     * For "0", badge visibility and the ll_bg background are left as they are; any other value
     * hides the badge and clears the background. The avatar image is then set from getLevelIco,
     * which gives 0 for "0".
     */
    private void initLevel(SmartViewHolder holder, String level) {
        if (!level.equals("0")) {
            holder.gone(R.id.chatroom_level);
            holder.getView(R.id.ll_bg).setBackground(null);

        }
        TextView tv = (TextView) holder.getView(R.id.chatroom_level);
        tv.setText(FanYiUtils.getValue("match_tourist", "遊客"));

        holder.image(R.id.jmui_avatar_iv, getLevelIco(level));
    }

    /**
     * Maps "1" to "30" to an icon set chosen per call: the vi set when FanYiUtils.isNeedFanYi()
     * and the language is "vi", the en set for any other translated language, and the default set
     * otherwise. Every other string, including "0", "" and "31", gives 0.
     */
    private int getLevelIco(String level) {
        int ico = 0;
        switch (level) {
            case "1":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi1 : R.mipmap.ico_level_en1) : R.mipmap.icon_level1;
                break;
            case "2":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi2 : R.mipmap.ico_level_en2) : R.mipmap.icon_level2;
                break;
            case "3":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi3 : R.mipmap.ico_level_en3) : R.mipmap.icon_level3;
                break;
            case "4":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi4 : R.mipmap.ico_level_en4) : R.mipmap.icon_level4;
                break;
            case "5":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi5 : R.mipmap.ico_level_en5) : R.mipmap.icon_level5;
                break;
            case "6":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi6 : R.mipmap.ico_level_en6) : R.mipmap.icon_level6;
                break;
            case "7":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi7 : R.mipmap.ico_level_en7) : R.mipmap.icon_level7;
                break;
            case "8":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi8 : R.mipmap.ico_level_en8) : R.mipmap.icon_level8;
                break;
            case "9":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi9 : R.mipmap.ico_level_en9) : R.mipmap.icon_level9;
                break;
            case "10":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi10 : R.mipmap.ico_level_en10) : R.mipmap.icon_level10;
                break;
            case "11":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi11 : R.mipmap.ico_level_en11) : R.mipmap.icon_level11;
                break;
            case "12":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi12 : R.mipmap.ico_level_en12) : R.mipmap.icon_level12;
                break;
            case "13":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi13 : R.mipmap.ico_level_en13) : R.mipmap.icon_level13;
                break;
            case "14":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi14 : R.mipmap.ico_level_en14) : R.mipmap.icon_level14;
                break;
            case "15":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi15 : R.mipmap.ico_level_en15) : R.mipmap.icon_level15;
                break;
            case "16":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi16 : R.mipmap.ico_level_en16) : R.mipmap.icon_level16;
                break;
            case "17":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi17 : R.mipmap.ico_level_en17) : R.mipmap.icon_level17;
                break;
            case "18":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi18 : R.mipmap.ico_level_en18) : R.mipmap.icon_level18;
                break;
            case "19":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi19 : R.mipmap.ico_level_en19) : R.mipmap.icon_level19;
                break;
            case "20":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi20 : R.mipmap.ico_level_en20) : R.mipmap.icon_level20;
                break;
            case "21":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi21 : R.mipmap.ico_level_en21) : R.mipmap.icon_level21;
                break;
            case "22":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi22 : R.mipmap.ico_level_en22) : R.mipmap.icon_level22;
                break;
            case "23":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi23 : R.mipmap.ico_level_en23) : R.mipmap.icon_level23;
                break;
            case "24":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi24 : R.mipmap.ico_level_en24) : R.mipmap.icon_level24;
                break;
            case "25":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi25 : R.mipmap.ico_level_en25) : R.mipmap.icon_level25;
                break;
            case "26":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi26 : R.mipmap.ico_level_en26) : R.mipmap.icon_level26;
                break;
            case "27":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi27 : R.mipmap.ico_level_en27) : R.mipmap.icon_level27;
                break;
            case "28":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi28 : R.mipmap.ico_level_en28) : R.mipmap.icon_level28;
                break;
            case "29":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi29 : R.mipmap.ico_level_en29) : R.mipmap.icon_level29;
                break;
            case "30":
                ico = FanYiUtils.isNeedFanYi() ? ("vi".equals(FanYiUtils.getLang()) ? R.mipmap.ico_level_vi30 : R.mipmap.ico_level_en30) : R.mipmap.icon_level30;
                break;
        }
        return ico;
    }

    /**
     * Same value as getItemCount, for callers that expect a list-adapter-style count.
     */
    public int getCount() {
        return mList.size();
    }


    public ChatRoomMessage getItem(int position) {
        return mList.get(position);
    }


    public RecyclerAdapterMatchChat setOnItemClickListener(AdapterView.OnItemClickListener mListener) {
        this.mListener = mListener;
        return this;
    }

    /**
     * Replaces the whole list and resets mLastPosition, so rows fade in again from position 0.
     */
    public RecyclerAdapterMatchChat refresh(Collection<ChatRoomMessage> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
        notifyListDataSetChanged();
        mLastPosition = -1;
        return this;
    }

    /**
     * Appends and forces a full rebind; mLastPosition is kept, so only rows beyond it animate.
     */
    public RecyclerAdapterMatchChat loadMore(Collection<ChatRoomMessage> list) {
        mList.addAll(list);
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    /**
     * Prepends and notifies only the inserted range. mLastPosition is not shifted, so with
     * mLastPosition 10 and 5 rows inserted, rows 0 to 4 appear without the fade.
     */
    public RecyclerAdapterMatchChat insert(Collection<ChatRoomMessage> list) {
        mList.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
        notifyListDataSetChanged();
        return this;
    }

    public void addMsgToList(ChatRoomMessage msg) {
        mList.add(msg);
        // The new message is at index size-1 after add, so exactly that one slot is announced.
        notifyItemRangeInserted(mList.size() - 1, 1);
        notifyListDataSetChanged();
    }

    /**
     * With withFresh false, the rows are added silently and the caller must notify later. With 10
     * messages and 3 added, the notified range starts at 13-3=10 and has 3 items.
     */
    public void addMsgToList(Collection<ChatRoomMessage> list, boolean withFresh) {
        mList.addAll(list);
        if (withFresh) {
            notifyItemRangeInserted(mList.size() - list.size(), list.size());
            notifyListDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<ChatRoomMessage> getMsg() {
        return mList;
    }


    /**
     * A null attachment gives an empty string; unlisted event types fall back to the attachment's
     * toString.
     */
    public static CharSequence getNotificationText(ChatRoomNotificationAttachment a) {
        if (a == null) {
            return "";
        }
        // The highlighted name is always the operator's nick.
        String nicks = getTargetNicks(a);
        switch (a.getType()) {
            case ChatRoomMemberIn:
                return buildText("欢迎", nicks, "进入直播间");
            case ChatRoomMemberExit:
                return buildText(nicks, "离开了直播间");
            case ChatRoomMemberBlackAdd:
                return buildText(nicks, "被管理员拉入黑名单");
            case ChatRoomMemberBlackRemove:
                return buildText(nicks, "被管理员解除拉黑");
            case ChatRoomMemberMuteAdd:
                return buildText(nicks,"被管理员禁言");
            case ChatRoomMemberMuteRemove:
                return buildText(nicks, "被管理员解除禁言");
            case ChatRoomManagerAdd:
                return buildText(nicks, "被任命管理员身份");
            case ChatRoomManagerRemove:
                return buildText(nicks, "被解除管理员身份");
            case ChatRoomCommonAdd:
                return buildText(nicks, "被设为普通成员");
            case ChatRoomCommonRemove:
                return buildText(nicks, "被取消普通成员");
            // The one-argument buildText returns the phrase as plain, uncoloured text.
            case ChatRoomClose:
                return buildText("直播间被关闭");
            case ChatRoomInfoUpdated:
                return buildText("直播间信息已更新");
            case ChatRoomMemberKicked:
                return buildText(nicks, "被踢出直播间");
            case ChatRoomMemberTempMuteAdd:
                return buildText(nicks, "被临时禁言");
            case ChatRoomMemberTempMuteRemove:
                return buildText(nicks, "被解除临时禁言");
            case ChatRoomMyRoomRoleUpdated:
                return buildText(nicks, "更新了自己的角色信息");
            case ChatRoomQueueChange:
                return buildText(nicks, "麦序队列中有变更");
            case ChatRoomRoomMuted:
                return buildText("全体禁言，管理员可发言");
            case ChatRoomRoomDeMuted:
                return buildText("解除全体禁言");
            case ChatRoomQueueBatchChange:
                return buildText("批量变更");
            default:
                return a.toString();
        }
    }

    public static String getTargetNicks(ChatRoomNotificationAttachment a) {
        return a.getOperatorNick();
    }

    /**
     * The nickname is coloured #27C5C3 and the text #ff333333. From API 24 the legacy-mode
     * fromHtml is used; below that, the one-argument form.
     */
    public static CharSequence buildText(String nick, String text) {
        String nn = "<font color = '#27C5C3'>" + nick + "</font>";
        String nt = "<font color = '#ff333333'>" + text + "</font>";
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(nn + nt, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(nn + nt);
    }

    /**
     * Same as the two-part form, with a dark-coloured lead-in before the highlighted nickname.
     */
    public static CharSequence buildText(String before, String nick, String end) {
        String no = "<font color = '#ff333333'>" + before + "</font>";
        String nn = "<font color = '#27C5C3'>" + nick + "</font>";
        String nt = "<font color = '#ff333333'>" + end + "</font>";
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(no + nn + nt, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(no + nn + nt);
    }

    /**
     * Returns its argument unchanged, so these notices carry no colour spans.
     */
    public static String buildText(String text) {
        return text;
    }
}
