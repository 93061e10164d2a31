/*
 * Holds the view references of one chat list row so they are looked up once and then reused. Every
 * field is public and filled by the code that inflates the row for its view type, so groups for
 * other message kinds stay null. The click listeners are also stored here so one holder can be
 * rebound to different messages.
 */
package com.alrerix.yyim.logic.chat_root;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 聊天消息的ListView中所用到的ViewHolder。<br>
 * 注意：不同的viewType下，本ViewHolder中的引用可能为null。请自行处理这种情况。
 */
public class ChattingListViewHolder
{
	/**
	 * Outer container of the message body.
	 */
	public ViewGroup mvContentMainLayout;
	/**
	 * The message body view itself; its concrete type depends on the message kind.
	 */
	public View mvContent;
	public ViewGroup mvUserheadLayout;
	/**
	 * Int flag, 0 by default; the inline note marks it as the received-message indicator.
	 */
	public int isComMsg = 0;// 是否为 收到的消息
	public ImageView mvChatSendFaild = null;
	public TextView mvChatSendIsReadState = null;// 是否显示已读 「消息状态复制」
	public ImageView mvUserHead = null;
	public TextView mvUserName = null;
	/**
	 * Label for the message time.
	 */
	public TextView mvSendTime_v2020;
	/** 单击消息内容区域的事件监听器（会外部传入，以方便重用本 ViewHolder） */
	public View.OnClickListener contentOnClickListener = null;
	/** 单击头像的事件监听器（会外部传入，以方便重用本 ViewHolder） */
	public View.OnClickListener headIconOnClickListener = null;
	/** 消息"发送失败"状态按钮的点击事件监听器（会外部传入，以方便重用本 ViewHolder） */
	public View.OnClickListener sendFialedOnClickListener = null;

	/** 各种类型的自定义聊天数据显示区的联系人信息类型 start */
	public TextView ev_chatcontent_desc_forContact = null;
	/**
	 * Contact-card views: the description text and the contact's avatar.
	 */
	public ImageView ev_chatcontent_headicon_forContact = null;
	/** 各种类型的自定义聊天数据显示区的联系人信息类型 end */

	/** 各种类型的自定义聊天数据显示区的礼物信息 start */
	public ImageView evGiftRotateEfectView = null;
	/**
	 * Gift views: the rotating effect image, the price text and the gift message text.
	 */
	public TextView evPriceForSendView = null;
	public TextView evDialogueForGiftView = null;
	/** 各种类型的自定义聊天数据显示区的礼物信息 end */

	/** 各种类型的自定义聊天数据显示区的定位信息类型 start */
	public TextView ev_chatcontent_desc_forLocation = null;
	/**
	 * Location views: the description text and the map preview image.
	 */
	public ImageView ev_chatcontent_previewimg_forLocation = null;
	/** 各种类型的自定义聊天数据显示区的定位信息类型 end */

	public ImageView ev_chatcontent_fileicon_forFile = null;
	/**
	 * File message views: the file type icon and the size text.
	 */
	public TextView ev_chatcontent_filesize_forFile = null;

	/** 各种类型的自定义聊天数据显示区的红包类型 start */
    public TextView ev_chatcontent_desc_red_pak_state=null;
	/**
	 * Red packet views: the state icon, the amount text and the background container.
	 */
	public ImageView ev_red_pak_state=null;
	public TextView tv_reg_pak_money=null;
	public LinearLayout ev_ll_red_pak_bg=null;
	/** 各种类型的自定义聊天数据显示区的红包类型 end */

	/** 各种类型的自定义聊天数据显示区的小视频信息类型 start */
	public ImageView ev_chatcontent_previewimg_forShorVideo = null;
	/** 各种类型的自定义聊天数据显示区的小视频信息类型 end */

	/** 各种类型的自定义聊天数据显示区的小程序信息类型 start */
	public ImageView ev_chatcontent_headicon_forApplet = null;
	/**
	 * Mini-program views: the icon and the tag text.
	 */
	public TextView ev_chatcontent_tag_forApplet = null;
	/** 各种类型的自定义聊天数据显示区的小程序信息类型 end */
	/**
	 * 二级发送状态按钮的容器
	 */
	public View evSendstatusSencondaryLayout = null;
	/**
	 * 二级发送状态说明文本框
	 */
	public TextView evSendstatusSencondaryHintView = null;

	/**
	 * 音频消息播放中的风车动画ImageView
	 */
	public ImageView evContent_playStatus = null;
	/**
	 * 音频消息播放中的进度条
	 */
	public ProgressBar evProgressBar = null;

	/**
	 * 回复的消息
	 */
	public LinearLayout llReplySrc;
	/**
	 * Reply message views: the quoted sender's name, the quoted text, the reply's own text and the
	 * quoted image.
	 */
	public TextView tvReplySrcName;
	public TextView tvReplySrcContent;
	public TextView tvReplyContent;
	public ImageView ivReplySrcImg;
	/**
	 * Root layout of the row item.
	 */
	public LinearLayout llItem;
}
