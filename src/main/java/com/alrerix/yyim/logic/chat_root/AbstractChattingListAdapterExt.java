/*
 * Static helpers that a chat list adapter uses to build and fill message rows.
 * inflateChattingListItemView picks a row layout from a numeric content type and a side flag.
 * setChatMessageItemContentValue then reads the message text, which is plain text, a file name or
 * URL, or JSON for the meta types, and writes it into a ChattingListViewHolder, loading pictures
 * through Glide, ImageCacheLoader or an AsyncBitmapLoader. Three process...OfSentForGetView
 * methods map a message's secondary send status onto the upload progress views; the image and
 * voice one also starts the upload and moves the status forward from its callbacks. Each content
 * bind stores the friend UID and group id in static fields that video taps read later.
 */
package com.alrerix.yyim.logic.chat_root;

import com.alrerix.yyim.logic.chat_root.model.LocationMeta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.utils.TimeToolKit2;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.BitmapHelper;
import com.alrerix.yyim.eva.IntentFactory;
import com.alrerix.yyim.eva.widget.AsyncBitmapLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.x.RoundedBitmapDrawableUtility;
import com.alrerix.yyim.logic.chat_friend.gift.GiftsProvider;
import com.alrerix.yyim.logic.chat_friend.gift.model.Gift;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftsMeta;
import com.alrerix.yyim.logic.chat_root.face.EmojiUtil;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.CMessage;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MultiTypeMeta;
import com.alrerix.yyim.logic.chat_root.model.RedPakMeta;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.logic.chat_root.sendfile.SendFileHelper;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageHelper;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.LinkMovementClickMethod;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.SpanUtils;
import com.alrerix.yyim.utils.ToolKits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds only static members, so its state is the two static fields curFriendUID and curGid, shared
 * by every row bound through it.
 */
public class AbstractChattingListAdapterExt
{
	/**
	 * Log tag used when inflation throws and when a gift is still missing after the gift table has
	 * loaded asynchronously.
	 */
	private static final String TAG = "AbstractChattingListAdapterExt";

	/**
	 * 用于产生聊天消息内容区域UI父布局对象的引用。
	 * 
	 * @param leftOrRightMode true表示使用右侧布局，否则使用左侧布局
	 */
	static View inflateChattingListItemView(LayoutInflater layoutInflater
			, int chatMessageContentType, boolean leftOrRightMode)
	{
		// Stays null if inflation throws, so a caller gets null back instead of an exception and
		// must handle that.
		View v = null;
		try
		{
			// Cases 0 and 12 share the plain text layout, and 6 and 14 share the short video
			// layout, so those type pairs differ only in how their content is filled later.
			switch (chatMessageContentType)
			{
				// 文字、艾特
				case 0:
				case 12:
				{
					// Inflating with a null root returns the layout's root view without attaching
					// it to any parent.
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right : R.layout.chatting_list_item_left, null);
					break;
				}
				// 多图文
				case 13:
				{
					// The multi-item layouts have a main content container into which
					// setChatMessageItemContentValue later inserts a generated image or video grid
					// at index 0.
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_multi_graphic_text_right : R.layout.chatting_list_item_multi_graphic_text_left, null);
					break;
				}
				// 图片
				case 1:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_image : R.layout.chatting_list_item_left_image, null);
					break;
				}
				// 已撤回
				case 91:
				{
					// The revoked row has a single layout, so leftOrRightMode has no effect for
					// type 91.
					v = layoutInflater.inflate(R.layout.chatting_list_item_revoked, null);
					break;
				}
				// 语音
				case 2:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_voice : R.layout.chatting_list_item_left_voice, null);
					break;
				}
				// 位置
				case 8:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_location : R.layout.chatting_list_item_left_location, null);
					break;
				}
				// 红包
				case 10:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_red_pak : R.layout.chatting_list_item_left_red_pak, null);
					break;
				}
				// 引用
				case 11:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_reply_msg : R.layout.chatting_list_item_left_reply_msg, null);
					break;
				}
				// 小程序
				case 9:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_applet : R.layout.chatting_list_item_left_applet, null);
					break;
				}
				// 名片
				case 7:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_contact : R.layout.chatting_list_item_left_contact, null);
					break;
				}
				// 文件
				case 5:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_file : R.layout.chatting_list_item_left_file, null);
					break;
				}
				// 短视频
				case 6:
				case 14:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_shortvideo : R.layout.chatting_list_item_left_shortvideo, null);
					break;
				}
				// 礼物（赠送）
				case 3:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_gift4send : R.layout.chatting_list_item_left_gift4send, null);
					break;
				}
				// 礼物（收取）
				case 4:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right_gift4get : R.layout.chatting_list_item_left_gift4get, null);
					break;
				}
				// 系统信息
				case 90:
				{
					// Like the revoked row, system info has one layout and ignores
					// leftOrRightMode.
					v = layoutInflater.inflate(R.layout.chatting_list_item_systeminfo, null);
					break;
				}
				// Any code not listed falls back to the plain text layout, so an unknown type
				// still yields a usable row.
				default:
				{
					v = layoutInflater.inflate(leftOrRightMode ?
							R.layout.chatting_list_item_right : R.layout.chatting_list_item_left, null);
					break;
				}
			}
		}
		catch (Exception e)
		{
			// Inflation errors are logged and swallowed; the method then returns null.
			Log.w(TAG, e);
		}

		return v;
	}

	/**
	 * 正在发送时消息状态处理辅助方法。
	 * <p>
	 * <b>功能1：</b>处理图片或语音消息发送状态下"二级"文件上传进度UI的显示。
	 * <p>
	 * <b>功能2：</b>处理消息发送失败时的UI显示和处理。
	 *
	 * @param entity {@link Message}消息实体对象
	 */
	static void processImageOrVoiceMessageOfSentForGetView(Context context, final Message entity, final View tvSendstatusSencondaryLayout, final TextView tvSendstatusSencondaryHintView, final Observer observerForImageAndVoiceUploadProcessOK, int uploadMediaType)
	{
		{
			// The switch re-reads the secondary status on each call, so the progress views show
			// whatever the upload callbacks last wrote into entity. A value outside 0 to 4 matches
			// no case and leaves the views as the recycled row had them.
			switch (entity.getSendStatusSecondary())
			{
				/** 正在等待上传。*/
				case 1:{
					setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true,
							context.getString(R.string.chat_sendpic_send_status_sencondary_hint_pending));
					// Without a file name there is nothing to upload, so the row only shows the
					// pending hint and the status stays 1.
					if(entity.getText() != null)
					{
						// Captured as finals so the callback can hand the same file name and
						// protocol fingerprint to the observer after the upload completes.
						final String imageOrVoiceFileName = entity.getText();
						final String fingerPring = entity.getFingerPrintOfProtocal();
						// The callback writes its results into entity, so the next bind of this
						// row reads the new values through the switch above.
						Message.SendStatusSecondaryResult resultCallback = new Message.SendStatusSecondaryResult()
						{
							@Override
							public void processing()
							{
								// Moving to 2 makes a later rebind hit the sending case instead of
								// starting another upload from case 1.
								entity.setSendStatusSecondary(2);
								setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true,
										context.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
							}

							// Failure only changes the two status fields and does not touch the
							// views; the failed hint appears the next time the row is bound and
							// case 4 runs.
							@Override
							public void processFaild()
							{
								// 将消息的二级状态设置为“文件上传失败”
								entity.setSendStatusSecondary(4);
								// 将消息的一级状态设置为“失败”
								entity.setSendStatus(2);
							}

							// On success the layout is hidden but the hint text stays. The
							// observer then receives an Object[] holding the file name and the
							// fingerprint, with a null Observable.
							@Override
							public void processOk()
							{
								// 将Message的二级状态设置为“文件上传成功”
								entity.setSendStatusSecondary(3);

								setVisibleForImageAndVoiceMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, false);

								// The observer is optional; without it the status still becomes 3,
								// but nothing else is told that the upload finished.
								if(observerForImageAndVoiceUploadProcessOK != null)
									observerForImageAndVoiceUploadProcessOK.update(null, new Object[]{imageOrVoiceFileName, fingerPring});
							}
						};

						// 1：图片，2：语音
						if(uploadMediaType == 1)
						{
							// uploadMediaType 1 goes to the image helper and 2 to the voice
							// helper. Any other value builds the callback but starts no upload,
							// leaving the status at 1.
							SendImageHelper.processImageUpload(context, imageOrVoiceFileName, resultCallback, false);
						}
						else if(uploadMediaType == 2)
						{
							SendVoiceHelper.processVoiceUpload(context, imageOrVoiceFileName, resultCallback, false);
						}
					}
					break;
				}
				/** 正在进行文件上传处理中。*/
				case 2:{
					// Status 2 only refreshes the hint and does not start anything, because the
					// upload begun from status 1 is already running.
					setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true,
							context.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
					break;
				}
				// 文件上传成功
				case 3:
				// Status 0 is handled like a finished upload, so messages with no secondary upload
				// state also have the progress layout hidden.
				case 0:
				{
					// 干掉进度条
					setVisibleForImageAndVoiceMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, false);
					break;
				}
				/** 消息文件上传失败。*/
				case 4:{
					// On failure this helper keeps the layout visible with a failure hint, whereas
					// the big file and short video helpers hide it for status 4.
					setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true,
							context.getString(R.string.chat_sendpic_send_status_sencondary_hint_faild));
					break;
				}
			}
		}
	}


	/**
	 * 正在发送大文件时消息状态处理辅助方法。
	 * <p>
	 * <b>功能1：</b>处理文件发送状态下"二级"文件上传进度UI的显示。
	 * <p>
	 * <b>功能2：</b>处理消息发送失败时的UI显示和处理。
	 */
	static void processBigFileMessageOfSentForGetView(Message message, final ChattingListViewHolder viewHolder)
	{
		{
			// Unlike the image and voice helper, this one starts nothing. It only mirrors the
			// stored status and progress onto evSendstatusSencondaryLayout and evProgressBar, and
			// its one change to the message is resetting progress to 0.
			switch (message.getSendStatusSecondary())
			{
				/** 正在等待上传。*/
				case 1:{
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
					break;
				}
				/** 正在进行文件上传处理中。*/
				case 2:{
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
					// The stored progress is passed straight to setProgress, so its range has to
					// match the bar's maximum.
					viewHolder.evProgressBar.setProgress(message.getSendStatusSecondaryProgress());
					break;
				}
				/** 文件上传成功。*/
				case 3:
				{
					// No break here: status 3 first pushes the last progress value and then falls
					// into case 0, which hides the layout and resets the stored progress.
					viewHolder.evProgressBar.setProgress(message.getSendStatusSecondaryProgress());
				}
				case 0:
				{
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
					// After the reset, a later bind of this message shows the bar from 0 instead
					// of its last value.
					message.setSendStatusSecondaryProgress(0);
					break;
				}
				/** 消息文件上传失败。*/
				case 4:{
					// On failure the progress layout is hidden and the stored progress is left
					// unchanged.
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	/**
	 * 正在发送短视频时消息状态处理辅助方法。
	 * <p>
	 * <b>功能1：</b>处理短视频消息发送状态下"二级"文件上传进度UI的显示。
	 * <p>
	 * <b>功能2：</b>处理消息发送失败时的UI显示和处理。
	 */
	static void processShortVideoMessageOfSentForGetView(final Message message, final ChattingListViewHolder viewHolder)
	{
		{
			// Short video progress is shown as text in the hint view rather than on a bar; for a
			// stored progress of 45 the hint reads %45.
			switch (message.getSendStatusSecondary())
			{
				/** 正在等待上传。*/
				case 1:{
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
					// The pending state shows %0, so the hint starts from zero before any progress
					// has been stored.
					viewHolder.evSendstatusSencondaryHintView.setText("%0");
					break;
				}
				/** 正在进行文件上传处理中。*/
				case 2:{
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
					viewHolder.evSendstatusSencondaryHintView.setText("%"+message.getSendStatusSecondaryProgress());
					break;
				}
				// 文件上传成功
				case 3:
				case 0:
				{
					// 干掉进度条
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
					// Clearing the text stops a recycled row from showing an old percentage when
					// its layout becomes visible again.
					viewHolder.evSendstatusSencondaryHintView.setText("");
					break;
				}
				/** 消息文件上传失败。*/
				case 4:{
					// On failure only the layout is hidden, and the last percentage text stays in
					// the hint view.
					viewHolder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	/**
	 * Passes a null hint, so only the visibility changes and the hint view keeps its current text.
	 */
	static void setVisibleForImageAndVoiceMessageSecondaryProgress(View sendstatusSencondaryLayout, TextView sendstatusSencondaryHintView, boolean visible)
	{
		setVisibleForImageMessageSecondaryProgress(sendstatusSencondaryLayout, sendstatusSencondaryHintView, visible, null);
	}

	/**
	 * Either view may be null. A null layout skips the visibility change, and a null hint view or
	 * null hintText skips the text update, which lets callers change one without the other.
	 */
	static void setVisibleForImageMessageSecondaryProgress(View sendstatusSencondaryLayout, TextView sendstatusSencondaryHintView, boolean visible, String hintText)
	{
		if(sendstatusSencondaryLayout != null)
		{
			if(visible)
				sendstatusSencondaryLayout.setVisibility(View.VISIBLE);
			else
				sendstatusSencondaryLayout.setVisibility(View.GONE);
		}
		if(sendstatusSencondaryHintView != null && hintText != null)
			sendstatusSencondaryHintView.setText(hintText);
	}

	/**
	 * Fills a holder's content views from text according to chattingMessageType. leftOrRightMode
	 * true means the right-side layout from inflateChattingListItemView, and several cases load
	 * local files on that side but remote URLs on the other. The holder fields used differ per
	 * case and must exist in the layout inflated for that type.
	 */
	static void setChatMessageItemContentValue(final Context context
			, final BaseAdapter listAdapter
			, final ChattingListViewHolder viewHolder
			, String text
			, int chattingMessageType
			, final AsyncBitmapLoader imageLoader
			, final boolean leftOrRightMode
			, int msgSendStatus
			, final String friendUID
			, final String gid)
	{
		// These statics are overwritten on every bind, so video taps handled by toVideoPlay use
		// the friend and group of the most recently bound row.
		AbstractChattingListAdapterExt.curFriendUID = friendUID;
		AbstractChattingListAdapterExt.curGid = gid;
		// Null or empty text skips every case, so the holder keeps whatever the previous message
		// put into its views.
		if (!TextUtils.isEmpty(text))
		{
			// Types without their own case, including 0, 90 and 91, go through the default text
			// branch.
			switch (chattingMessageType)
			{
				/** 文字等其它消息。*/
				default:{
					try
					{
						// Emoticon codes become image spans in a SpannableString. Any exception
						// here or during link setup is swallowed, leaving the view as it was.
						SpannableString spannableString = EmojiUtil.replaceEmoticons(context, text, 50, 50, 0);

						// The cast is guarded because in other layouts the same holder field holds
						// an ImageView.
						if (viewHolder.mvContent != null && viewHolder.mvContent instanceof TextView) {

							((TextView) viewHolder.mvContent).setText(spannableString);
							// SpanUtils is obtained with the SDK-wide context stored in
							// YYIMManager rather than the context passed in.
							SpanUtils spanUtils = SpanUtils.getInstance(YYIMManager.contextSDK);
							// 开启web超连接
							spanUtils.interceptHyperLink((TextView)viewHolder.mvContent);
						}
					}
					catch (Exception e)
					{
					}
					break;
				}
				/** 消息内容是图片的消息。*/	
				case 1:
				{
					// Clearing any pending Glide request first stops a recycled ImageView from
					// later receiving the image of the message it showed before.
					Glide.with(context).clear(viewHolder.mvContent);
					if(text != null)
					{
						if(viewHolder.mvContent instanceof ImageView)
						{
							// On the right side, text that does not start with http is a local
							// file name and is loaded through loadImageForMessage. On the left
							// side, text is turned into a download URL unless it is already an
							// http URL.
							if (leftOrRightMode) {
								if(text.startsWith("http")) {
									ImageCacheLoader.loadImgWithGlide(
											context,
											text,
											null,
											(ImageView) viewHolder.mvContent,
											2,
											R.drawable.common_default_img_no_border_50dp_3x,
											R.drawable.common_default_img_no_border_50dp_3x,
											false,
											false);
								} else {
									loadImageForMessage(context, listAdapter, (ImageView) viewHolder.mvContent, null, text, imageLoader);
								}
							} else {
								String imageUrl = SendImageHelper.getImageDownloadURL(context, text, false);
								// The download URL built just above is used only when text does
								// not start with http; an http text is loaded as is.
								ImageCacheLoader.loadImgWithGlide(context
										, text.startsWith("http") ? text : imageUrl,
										null,
										(ImageView)viewHolder.mvContent,
										2,
										R.drawable.common_default_img_no_border_50dp_3x,
										R.drawable.common_default_img_no_border_50dp_3x,
										false, false);
							}
						}
					}
					break;
				}
				/** 消息内容是语音的消息。*/
				case 2:{
					if(text != null && viewHolder.mvContent instanceof TextView)
					{
						// The duration is read from the voice file name itself, and the bubble
						// appends two apostrophes, so 12 seconds shows as 12''.
						int duration = SendVoiceHelper.getDurationFromVoiceFileName(text);
						((TextView)viewHolder.mvContent).setText(String.valueOf(duration)+"''");
					}
					break;
				}
				/** 地理位置消息。*/
				case 8:{
					// A null result from fromJSON skips the row, leaving the recycled holder's
					// location views unchanged.
					LocationMeta lm = LocationMeta.fromJSON(text);
					if(lm != null && viewHolder.mvContent instanceof TextView)
					{
						((TextView) viewHolder.mvContent).setText(lm.getLocationTitle());
						// The title goes into mvContent and the address text into the separate
						// location description view.
						viewHolder.ev_chatcontent_desc_forLocation.setText(lm.getLocationContent());
						// The preview is loaded only when the meta names a preview file. The
						// download URL is passed as the disk key and the stored file name as the
						// image name.
						if(lm.getPrewviewImgFileName() != null)
							loadPreviewImgForLocation(context, listAdapter, viewHolder.ev_chatcontent_previewimg_forLocation
									, SendImageHelper.getImageDownloadURL(context, lm.getPrewviewImgFileName(), false), lm.getPrewviewImgFileName(), imageLoader);
					}
					break;
				}
				/** 短视频消息。 */
				case 6:
				{
					// If the JSON does not parse, or mvContent is not a TextView, nothing in the
					// short video row is updated.
					FileMeta fm = FileMeta.fromJSON(text);
					if(fm != null && viewHolder.mvContent instanceof TextView)
					{
						String sourceFileName = fm.getFileName();
						fm.getFileMd5();
						fm.getFileLength();
						if (sourceFileName != null) {
							// An isMovie of "1" shows the duration string carried in the meta.
							// Otherwise the seconds are parsed from the file name and formatted by
							// TimeToolKit2.getMMSSFromSS.
							if ("1".equals(fm.getIsMovie())) {
								((TextView) viewHolder.mvContent).setText(fm.getDurationString());
							} else {
								int duration = SendVoiceHelper.getDurationFromVoiceFileName(sourceFileName);
								String timeStr = TimeToolKit2.getMMSSFromSS(duration);
								((TextView) viewHolder.mvContent).setText(timeStr);
							}
						}

						// 根据文件名生成缩略图名
						String thumbnailFileName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(sourceFileName);
						// The right side loads the locally saved thumbnail through
						// loadThumbImageForShortVideo. The left side loads a remote image: the
						// movie cover for isMovie "1", otherwise a snapshot URL built from the
						// file name.
						if(leftOrRightMode)
						{
							loadThumbImageForShortVideo(context, listAdapter
									, viewHolder.ev_chatcontent_previewimg_forShorVideo, null, thumbnailFileName, imageLoader);
						}
						else
						{

							ImageCacheLoader.loadImgWithGlide(
									context,
									"1".equals(fm.getIsMovie()) ? fm.getMovieCoverUrl() : ToolKits.getVideoSnapshotImgUrl(sourceFileName),
									"",
									viewHolder.ev_chatcontent_previewimg_forShorVideo,
									14,
									R.drawable.common_default_short_video_thumb_120dp_3x,
									R.drawable.common_default_short_video_thumb_120dp_3x,
									false, false
							);
						}
					}
					
					break;
				}
				/** 文件传输消息。*/
				case 5:{
					// The file row shows the name as title, the length converted by
					// CommonUtils.getConvenientFileSize, and an icon chosen from the file name.
					FileMeta fm = FileMeta.fromJSON(text);
					if(fm != null && viewHolder.mvContent instanceof TextView)
					{
						String sourceFileName = fm.getFileName();
						fm.getFileMd5();
						long fileLength = fm.getFileLength();
						((TextView)viewHolder.mvContent).setText(sourceFileName);

						viewHolder.ev_chatcontent_filesize_forFile.setText(CommonUtils.getConvenientFileSize(fileLength, 2));

						// getFileIconDrawableId returns a drawable resource id, which is resolved
						// here through the context's resources.
						viewHolder.ev_chatcontent_fileicon_forFile.setImageDrawable(
								context.getResources().getDrawable(SendFileHelper.getFileIconDrawableId(sourceFileName)));
					}
					
					break;
				}
				/** 名片消息。*/
				case 7:{
					// An unparsable card or a non-TextView mvContent leaves the contact row
					// unchanged.
					ContactMeta cm = ContactMeta.fromJSON(text);
					if(cm != null && viewHolder.mvContent instanceof TextView)
					{
						TextView titleView = (TextView)viewHolder.mvContent;
						TextView descView = viewHolder.ev_chatcontent_desc_forContact;
						ImageView headIconView = viewHolder.ev_chatcontent_headicon_forContact;

						String contactUid = cm.getUid();
						String contactNickName = cm.getNickName();

						// An empty nickname is replaced by a fixed placeholder, and that
						// placeholder is also the name passed to the avatar loader below.
						if(CommonUtils.isStringEmpty(contactNickName))
							contactNickName = "昵称未定义";
						titleView.setText(contactNickName);
						// A null uid shows a placeholder in the UID line instead of the word null.
						descView.setText("UID: "+(contactUid==null?"未定义":contactUid));


						// The card's head URL is passed along with the uid. If uid is null, the
						// loader keeps the default icon and makes no request.
						loadHeadIconForContact(context, contactUid, listAdapter, headIconView, imageLoader, contactNickName,cm.getHeadUrl());
					}
					
					break;
				}
				/** 小程序消息。*/
				case 9:{
					// The applet title becomes the row title, with a placeholder when empty. The
					// name line gets the applet tag prefix and is skipped when the layout has no
					// such view.
					AppletMeta cm = AppletMeta.fromJSON(text);
					if(cm != null && viewHolder.mvContent instanceof TextView)
					{
						TextView titleView = (TextView)viewHolder.mvContent;
						TextView appletNameView = viewHolder.ev_chatcontent_tag_forApplet;
						ImageView headIconView = viewHolder.ev_chatcontent_headicon_forApplet;

						cm.getUid();
						String contactNickName = cm.getAppletTitle();

						if(CommonUtils.isStringEmpty(contactNickName))
							contactNickName = "标题未定义";
						titleView.setText(contactNickName);
						if(appletNameView != null)
							appletNameView.setText("[小程序]"+cm.getAppletName());
						// The applet image is loaded by Glide directly from the URL in the meta,
						// with no placeholder set here.
						Glide.with(context).load(cm.getAppletImage()).into(headIconView);
					}
					
					break;
				}
				/** 红包消息。*/
				case 10:{
					// The claimed state comes from local preferences keyed by wallet id, not from
					// the message. A non-empty red_pak_complete_ entry is checked first; only if
					// it is empty is red_pak_get_ consulted, giving status 3 or 2 respectively.
					RedPakMeta cm = RedPakMeta.fromJSON(text);
					if(cm != null && viewHolder.mvContent instanceof TextView)
					{
						TextView titleView = (TextView)viewHolder.mvContent;
						String realText = "";
						// realText is the empty default, so a missing key reads as empty and
						// counts as not recorded.
						String isRead = PreferencesToolkits.get(YYIMManager.contextSDK, "red_pak_complete_" + cm.getWalletId(), realText);
						if(!TextUtils.isEmpty(isRead)){
							cm.setStatus(3);
							// leftOrRightMode picks the right or left bubble background for the
							// same state; the amount is shown with a currency suffix.
							viewHolder.ev_ll_red_pak_bg.setBackgroundResource(leftOrRightMode ? R.drawable.img_red_pak_has_get_bg : R.drawable.img_red_pak_has_get_left_bg);
							viewHolder.ev_red_pak_state.setImageResource(R.drawable.ico_red_pak_has_get);
							viewHolder.ev_chatcontent_desc_red_pak_state.setText("已领完");
							viewHolder.tv_reg_pak_money.setText(cm.getAmount() + "元");
						}
						else{
							String isRead1 = PreferencesToolkits.get(YYIMManager.contextSDK, "red_pak_get_" + cm.getWalletId(), realText);
							if(!TextUtils.isEmpty(isRead1)) {
								// Setting status 2 on the parsed meta is what stops the pending
								// branch below from overwriting this look.
								cm.setStatus(2);
								viewHolder.ev_ll_red_pak_bg.setBackgroundResource(leftOrRightMode ? R.drawable.img_red_pak_has_get_bg : R.drawable.img_red_pak_has_get_left_bg);
								viewHolder.ev_red_pak_state.setImageResource(R.drawable.ico_red_pak_has_get);
								viewHolder.ev_chatcontent_desc_red_pak_state.setText("已领取");
								viewHolder.tv_reg_pak_money.setText(cm.getAmount() + "元");
							}
						}
						// 既未领取也未领完时显示为待领取
						if(cm.getStatus() != 2 && cm.getStatus() != 3){
							// Runs whenever the status is neither 2 nor 3, which includes a status
							// parsed from the JSON. It shows a fixed label instead of the amount.
							viewHolder.ev_ll_red_pak_bg.setBackgroundResource(leftOrRightMode ? R.drawable.img_un_get_red_pak_bg : R.drawable.img_un_red_pak_left);
							viewHolder.ev_red_pak_state.setImageResource(R.drawable.ico_xfhb);
							viewHolder.ev_chatcontent_desc_red_pak_state.setText("待领取");
							viewHolder.tv_reg_pak_money.setText("拼手气");
						}
						// The description becomes the title whichever state was chosen.
						titleView.setText(cm.getDescription());
					}
					break;
				}
				/** 艾特(@)消息。*/
				case 12:{
					// origin_text holds the message body, and select_obj lists the members that
					// were mentioned.
					ATMeta cm = ATMeta.fromJSON(text);
					if(cm != null &&viewHolder.mvContent instanceof TextView)
					{
						String origin_text = cm.getOrigin_text();
						// 选中的艾特对象
						List<GroupMemberEntity2> select_obj = cm.getSelect_obj();
						// Each key and value is "@" plus the nickname, so two members with the
						// same nickname collapse into one entry.
						HashMap<String, String> mentionList = new HashMap<>();
						for (GroupMemberEntity2 groupMemberEntity2 : select_obj){
							String s = "@" + groupMemberEntity2.getNickname();
							mentionList.put(s,s);
						}
						// replaceEmoticonsColorAt receives the mention map along with the text.
						// The link movement method lets clickable spans in the result react to
						// taps.
						SpannableStringBuilder spannableString = EmojiUtil.replaceEmoticonsColorAt(context, origin_text, 50, 50, 0, mentionList);
						((TextView)viewHolder.mvContent).setText(spannableString);
						((TextView)viewHolder.mvContent).setMovementMethod(LinkMovementClickMethod.getInstance());
					}
					break;
				}
				/** 引用类型消息。*/
				case 11:{
					// The reply row shows the quoted source message on top and the reply text
					// below. Only a holder that has ivReplySrcImg is treated as a reply layout.
					ReplyMeta cm = ReplyMeta.fromJSON(text);
					if(cm != null &&viewHolder.ivReplySrcImg != null)
					{
						CMessage srcMessage = cm.getFrom();
						// 图片类型消息则显示图片
						if (srcMessage.getMsgType() == 1) {
							viewHolder.ivReplySrcImg.setVisibility(View.VISIBLE);
							if (leftOrRightMode) {
								loadImageForMessage(context, listAdapter, viewHolder.ivReplySrcImg, null, srcMessage.getText(), imageLoader);
							} else {
								String imageUrl = SendImageHelper.getImageDownloadURL(context, srcMessage.getText(), false);
								ImageCacheLoader.loadImgWithGlide(context, imageUrl, null, viewHolder.ivReplySrcImg,
										2,
										R.drawable.common_default_img_no_border_50dp_3x,
										R.drawable.common_default_img_no_border_50dp_3x,
										false, false);
							}
							viewHolder.tvReplySrcContent.setText("图片消息");
						} else {
							// Other quoted types hide the thumbnail and show their text with
							// emoticons or a fixed label. A type with no branch here leaves
							// tvReplySrcContent as the recycled holder had it.
							viewHolder.ivReplySrcImg.setVisibility(View.GONE);
							if (srcMessage.getMsgType() == 0) {
								SpannableString spannableString = EmojiUtil.replaceEmoticons(context, srcMessage.getText(), 50, 50, 0);
								viewHolder.tvReplySrcContent.setText(spannableString);
							} else if (srcMessage.getMsgType() == 2) {
								viewHolder.tvReplySrcContent.setText("语音消息");
							} else if (srcMessage.getMsgType() == 5) {
								viewHolder.tvReplySrcContent.setText("文件消息");
							} else if (srcMessage.getMsgType() == 6) {
								viewHolder.tvReplySrcContent.setText("短视频消息");
							} else if (srcMessage.getMsgType() == 10) {
								viewHolder.tvReplySrcContent.setText("红包消息");
							} else if (srcMessage.getMsgType() == 9) {
								// A quoted applet shows its name when its JSON parses and a
								// generic label when it does not.
								AppletMeta fm = AppletMeta.fromJSON(srcMessage.getText());
								if (fm != null) {
									viewHolder.tvReplySrcContent.setText("[小程序]"+fm.getAppletName());
								} else {
									viewHolder.tvReplySrcContent.setText("小程序消息");
								}

							} else if (srcMessage.getMsgType() == 7) {
								viewHolder.tvReplySrcContent.setText("个人名片");
							} else if (srcMessage.getMsgType() == 11) {
								// A quoted reply shows the text of that reply's own answer, one
								// level deep. If its JSON does not parse, its raw text is shown
								// instead.
								if (ReplyMeta.fromJSON(srcMessage.getText()) != null) {
									ReplyMeta fm = ReplyMeta.fromJSON(srcMessage.getText());
									if (fm != null) {
										SpannableString spannableString = EmojiUtil.replaceEmoticons(context, fm.getTo().getText(), 50, 50, 0);
										viewHolder.tvReplySrcContent.setText(spannableString);
									}
								} else {
									SpannableString spannableString = EmojiUtil.replaceEmoticons(context, srcMessage.getText(), 50, 50, 0);
									viewHolder.tvReplySrcContent.setText(spannableString);
								}
							} else if (srcMessage.getMsgType() == 13) {
								SpannableString spannableString = EmojiUtil.replaceEmoticons(context, srcMessage.getText(), 50, 50, 0);
								viewHolder.tvReplySrcContent.setText(spannableString);
							} else if (srcMessage.getMsgType() == 12) {
								SpannableString spannableString = EmojiUtil.replaceEmoticons(context, srcMessage.getText(), 50, 50, 0);
								viewHolder.tvReplySrcContent.setText(spannableString);
							}
						}
						// 设置名字
						viewHolder.tvReplySrcName.setText(srcMessage.getName());
						// 设置消息内容
						Message dstMessage = cm.getTo();
						// Exceptions from emoticon or link handling are swallowed, so the quoted
						// part stays rendered even if the reply text fails.
						try{
							SpannableString spannableString = EmojiUtil.replaceEmoticons
									(context, dstMessage.getText(), 50, 50, 0);
							viewHolder.tvReplyContent.setText(spannableString);
							SpanUtils spanUtils = SpanUtils.getInstance(YYIMManager.contextSDK);
							// 开启web超连接
							spanUtils.interceptHyperLink(viewHolder.tvReplyContent);
						}catch (Exception e){

						}

					}
					// 没有break：继续执行下面多图文消息的处理
				}
				/** 多图文混合消息。*/
				case 13:{
					// The parsed meta holds a caption, a type string and a file list. The branches
					// below treat type "1" as videos and "0" as images, and address every file by
					// its md5.
					MultiTypeMeta cm = MultiTypeMeta.fromJSON(text);
					if(cm != null)
					{
						String imgType = cm.getType();
						List<MultiTypeMeta.MIVTFileItem> files = cm.getFiles();
						String text1 = cm.getText();
						SpannableString spannableString = EmojiUtil.replaceEmoticons
								(context, text1, 50, 50, 0);
						// A non-empty caption is shown in mvContent with links enabled; an empty
						// one hides mvContent, so only the media shows.
						if(!TextUtils.isEmpty(spannableString) && viewHolder.mvContent != null && viewHolder.mvContent instanceof TextView){
							((TextView)viewHolder.mvContent).setVisibility(View.VISIBLE);
							((TextView)viewHolder.mvContent).setText(spannableString);
							SpanUtils spanUtils = SpanUtils.getInstance(YYIMManager.contextSDK);
							// 开启web超连接
							spanUtils.interceptHyperLink((TextView)viewHolder.mvContent);
                        }else{
							if(viewHolder.mvContent != null && viewHolder.mvContent instanceof TextView){
								((TextView)viewHolder.mvContent).setVisibility(View.GONE);
							}
						}
						// Every branch builds one media view and inserts it at index 0 of
						// mvContentMainLayout. Any unrecognised type string, or an empty file
						// list, adds nothing.
						if(files != null && files.size() > 0){
							if ("1".equals(imgType)){
								// 视频类型
								// 判断多图消息大小
								if (files.size() == 1) {
									// With one video the loop runs once and adds a single tile
									// with a visible play icon; tapping it opens the player.
									for (final MultiTypeMeta.MIVTFileItem mivtFileItem : files){
										View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type, null);
										ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
										view.findViewById(R.id.iv_play_video).setVisibility(View.VISIBLE);
										loadMultiImg(iv1, ToolKits.getVideoSnapshotImgUrl(mivtFileItem.getFileMd5()));
										view.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												toVideoPlay(context, mivtFileItem);
											}
										});
										// 移除多条
										if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
											viewHolder.mvContentMainLayout.removeViewAt(0);
										}
										viewHolder.mvContentMainLayout.addView(view, 0);
									}

								} else if (files.size() == 2) {
									// Two to five videos use fixed layouts with one snapshot, play
									// icon and click target per slot, and each tap opens the
									// player for that slot's file.
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type2, null);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
                                    view.findViewById(R.id.iv_play_1).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_2).setVisibility(View.VISIBLE);
                                    FrameLayout flItem1 = (FrameLayout) view.findViewById(R.id.fl_item1);
                                    FrameLayout flItem2 = (FrameLayout) view.findViewById(R.id.fl_item2);
									// The snapshot URL is built from the same md5 that the player
									// receives on tap.
									loadMultiImg(iv1, ToolKits.getVideoSnapshotImgUrl(mivtFileItem.getFileMd5()));
                                    flItem1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toVideoPlay(context, mivtFileItem);
                                        }
                                    });
									loadMultiImg(iv2, ToolKits.getVideoSnapshotImgUrl(mivtFileItem2.getFileMd5()));
                                    flItem2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toVideoPlay(context, mivtFileItem2);
                                        }
                                    });
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else if (files.size() == 3) {
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									final MultiTypeMeta.MIVTFileItem mivtFileItem3 = files.get(2);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type3, null);
                                    view.findViewById(R.id.iv_play_1).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_2).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_3).setVisibility(View.VISIBLE);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
									ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
									loadMultiImg(iv1, ToolKits.getVideoSnapshotImgUrl(mivtFileItem.getFileMd5()));
                                    view.findViewById(R.id.fl_item1).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toVideoPlay(context, mivtFileItem);
                                        }
                                    });
                                    loadMultiImg(iv2, ToolKits.getVideoSnapshotImgUrl(mivtFileItem2.getFileMd5()));
                                    view.findViewById(R.id.fl_item2).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toVideoPlay(context, mivtFileItem2);
                                        }
                                    });
                                    loadMultiImg(iv3, ToolKits.getVideoSnapshotImgUrl(mivtFileItem3.getFileMd5()));
                                    view.findViewById(R.id.fl_item3).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toVideoPlay(context, mivtFileItem3);
                                        }
                                    });
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else if (files.size() == 4) {
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									final MultiTypeMeta.MIVTFileItem mivtFileItem3 = files.get(2);
									final MultiTypeMeta.MIVTFileItem mivtFileItem4 = files.get(3);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type4, null);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
									ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
									ImageView iv4 = (ImageView) view.findViewById(R.id.iv4);
                                    view.findViewById(R.id.iv_play_1).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_2).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_3).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_4).setVisibility(View.VISIBLE);
									loadMultiImg(iv1, ToolKits.getVideoSnapshotImgUrl(mivtFileItem.getFileMd5()));
									view.findViewById(R.id.fl_item1).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem);
										}
									});
									loadMultiImg(iv2, ToolKits.getVideoSnapshotImgUrl(mivtFileItem2.getFileMd5()));
									view.findViewById(R.id.fl_item2).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem2);
										}
									});
									loadMultiImg(iv3, ToolKits.getVideoSnapshotImgUrl(mivtFileItem3.getFileMd5()));
									view.findViewById(R.id.fl_item3).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem3);
										}
									});
									loadMultiImg(iv4, ToolKits.getVideoSnapshotImgUrl(mivtFileItem4.getFileMd5()));
									view.findViewById(R.id.fl_item4).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem4);
										}
									});
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else if (files.size() == 5) {
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									final MultiTypeMeta.MIVTFileItem mivtFileItem3 = files.get(2);
									final MultiTypeMeta.MIVTFileItem mivtFileItem4 = files.get(3);
									final MultiTypeMeta.MIVTFileItem mivtFileItem5 = files.get(4);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type5, null);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
									ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
									ImageView iv4 = (ImageView) view.findViewById(R.id.iv4);
									ImageView iv5 = (ImageView) view.findViewById(R.id.iv5);
                                    view.findViewById(R.id.iv_play_1).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_2).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_3).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_4).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.iv_play_5).setVisibility(View.VISIBLE);
									loadMultiImg(iv1, ToolKits.getVideoSnapshotImgUrl(mivtFileItem.getFileMd5()));
									view.findViewById(R.id.fl_item1).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem);
										}
									});
									loadMultiImg(iv2, ToolKits.getVideoSnapshotImgUrl(mivtFileItem2.getFileMd5()));
									view.findViewById(R.id.fl_item2).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem2);
										}
									});
									loadMultiImg(iv3, ToolKits.getVideoSnapshotImgUrl(mivtFileItem3.getFileMd5()));
									view.findViewById(R.id.fl_item3).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem3);
										}
									});
									loadMultiImg(iv4, ToolKits.getVideoSnapshotImgUrl(mivtFileItem4.getFileMd5()));
									view.findViewById(R.id.fl_item4).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem4);
										}
									});
									loadMultiImg(iv5, ToolKits.getVideoSnapshotImgUrl(mivtFileItem5.getFileMd5()));
									view.findViewById(R.id.fl_item5).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toVideoPlay(context, mivtFileItem5);
										}
									});
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else {
									// Six or more videos are laid out in rows of three, and diff
									// is the remainder. A remainder of one moves the lone last
									// item into the row above, so 7 files give rows of 3 and 4,
									// while 8 files give 3, 3 and 2.
									int diff = files.size() % 3;
									List<List<MultiTypeMeta.MIVTFileItem>> lists = chunkSize(files, 3);
									if (diff != 0) {
										int size = lists.size();
										List<MultiTypeMeta.MIVTFileItem> lastList = lists.get(size - 1);
										// 最后一行只剩1张时并入上一行
										if (diff == 1) {
											MultiTypeMeta.MIVTFileItem mivtFileItem = lastList.get(0);
											// Needs at least two rows; the else branch only
											// handles six or more files, so a second-to-last row
											// always exists here.
											List<MultiTypeMeta.MIVTFileItem> list = lists.get(size - 2);
											list.add(mivtFileItem);
											lists.remove(lists.size() - 1);
										}
									}
									// space is a 2dp gap placed left of every tile except the
									// first in its row, and above every row but the first.
									int space = WidgetUtils.dip2px(context, 2);
									View viewone = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type6, null);
									LinearLayout llone = (LinearLayout) viewone.findViewById(R.id.ll_type6);
									// Each row gets its own horizontal LinearLayout, added to the
									// ll_type6 container in list order.
									for (int i = 0; i < lists.size(); i++) {
										List<MultiTypeMeta.MIVTFileItem> item = lists.get(i);
										int size = item.size();
										Log.d("mutil_img", "第" + (i+1) + "行," + size + "图");
										int viewWidth = WidgetUtils.dip2px(context, 200);
										// Tile width splits the 200dp width, less 4px per gap,
										// among the row. If 200dp were 600px, a row of 3 gets
										// (600-8)/3 = 197px and a row of 4 gets (600-12)/4 =
										// 147px.
										final int itemWidth = (viewWidth - 4 * (size - 1)) / size;
										// Two-tile rows split viewWidth minus 4 instead, so at
										// 600px each tile is 596/2 = 298px.
										final int widthAll = viewWidth-4;
										final int height70 = WidgetUtils.dip2px(context, 70);
										final int height100 = WidgetUtils.dip2px(context, 100);
										LinearLayout llTemp = new LinearLayout(context);
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
												, LinearLayout.LayoutParams.WRAP_CONTENT);
										llTemp.setLayoutParams(lp);
										final int lenth = size;
										// A two-tile row only arises as the last row from a
										// remainder of two. Its tiles are 100dp high, and its
										// first and last tiles get the bottom-left and
										// bottom-right corners.
										if (size == 2) {
											for (int j = 0; j < size; j++) {
												final int itemWidthTwo = (widthAll) / size;
												final int j2 = j;
												final MultiTypeMeta.MIVTFileItem mivtFileItem = item.get(j);
												View viewLl = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type_video, null);
												RoundedImageView iv = (RoundedImageView) viewLl.findViewById(R.id.iv1);
												iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
												FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(itemWidthTwo, height100);
												// RoundedImageView takes corner radii in the order
												// top-left, top-right, bottom-left, bottom-right, so
												// (r,0,0,0) rounds only the top-left corner.
												if (i == 0) {
													if (j2 == 0) {
														iv.mutateBackground(true);
														iv.setCornerRadius(WidgetUtils.dip2px(context, 6), 0, 0, 0);
													}
													if (j2 != 0){
														lp2.setMargins(space, 0, 0, 0);
													}
												}else{
													if (j2 == lenth-1) {
														iv.mutateBackground(true);
														iv.setCornerRadius(0, 0, 0 ,WidgetUtils.dip2px(context, 6));
													}
                                                    if (j2 == 0) {
                                                        iv.mutateBackground(true);
                                                        iv.setCornerRadius(0, 0, WidgetUtils.dip2px(context, 6),0);
                                                    }
                                                    if (j2 != 0){
                                                        lp2.setMargins(space, space, 0, 0);
                                                    }else{
                                                        lp2.setMargins(0, space, 0, 0);
                                                    }
                                                }
												// The FrameLayout params suit the inflated video
												// tile, whose image sits inside a frame with the
												// play icon.
												iv.setLayoutParams(lp2);
												loadMultiImg(iv, ToolKits.getVideoSnapshotImgUrl(mivtFileItem.getFileMd5()));
												viewLl.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														toVideoPlay(context, mivtFileItem);
													}
												});
												// Tapping anywhere on the inflated tile, not just
												// the image, opens the player.
												llTemp.addView(viewLl);
											}
										} else {

											for (int j = 0; j < size; j++) {
												final int j2 = j;
												final MultiTypeMeta.MIVTFileItem mivtFileItem = item.get(j);
												View viewLl = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type_video, null);
												RoundedImageView iv = (RoundedImageView) viewLl.findViewById(R.id.iv1);
												iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
												// Rows of four, which only appear as the merged last
												// row, are 70dp high; rows of three are 100dp.
												FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(itemWidth, size == 4 ?  height70 : height100);
												// In the first row the end tiles get the top
												// corners. In the last row they get the bottom
												// corners. Middle rows get no rounding, only the
												// gaps.
												if (i == 0) {
													if (j2 == 0){
														iv.mutateBackground(true);
														iv.setCornerRadius(WidgetUtils.dip2px(context, 6), 0, 0, 0);
													}
                                                    if (j2 == lenth-1) {
                                                        iv.mutateBackground(true);
                                                        iv.setCornerRadius(0,WidgetUtils.dip2px(context, 6), 0, 0);
                                                    }
                                                    if (j2 != 0){
                                                        lp2.setMargins(space, 0, 0, 0);
                                                    }
												}else{
													// Only the last row is rounded at the bottom, so a
													// grid with three or more rows keeps square middle
													// tiles.
													if (i == lists.size()-1) {
														if (j2 == lenth-1) {
															iv.mutateBackground(true);
															iv.setCornerRadius(0, 0, 0, WidgetUtils.dip2px(context, 6));
														}
                                                        if (j2 == 0) {
                                                            iv.mutateBackground(true);
                                                            iv.setCornerRadius(0, 0, WidgetUtils.dip2px(context, 6), 0);
                                                        }
                                                    }
                                                    if (j2 != 0){
                                                        lp2.setMargins(space, space, 0, 0);
                                                    }else{
                                                        lp2.setMargins(0, space, 0, 0);
                                                    }
                                                }
                                                iv.setLayoutParams(lp2);
                                                loadMultiImg(iv, ToolKits.getVideoSnapshotImgUrl(mivtFileItem.getFileMd5()));
                                                viewLl.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														toVideoPlay(context, mivtFileItem);
													}
												});
												llTemp.addView(viewLl);
											}
										}
										llone.addView(llTemp);
									}
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildCount() > 1){
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(viewone, 0);
								}
							}else if("0".equals(imgType)) {
								// 判断多图消息大小
								if (files.size() == 1) {
									// A single image becomes a 200dp square with every corner
									// rounded by 6dp. Both the tile and the tap use MSG_URL_ROOT
									// plus the md5.
									for (final MultiTypeMeta.MIVTFileItem mivtFileItem : files){
										RoundedImageView iv = new RoundedImageView(context);
										iv.mutateBackground(true);
										iv.setCornerRadius(WidgetUtils.dip2px(context, 6));
										int dip2px = 200;
										int viewWidth = WidgetUtils.dip2px(context, dip2px);
										LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(viewWidth, viewWidth);
										iv.setLayoutParams(llLayoutParams);
										iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
										SendImageHelper.getImageDownloadURL(context, mivtFileItem.getFileMd5(), false);
										// 原始图
										final String clickImageUrl = NetUrlConfig.MSG_URL_ROOT + mivtFileItem.getFileMd5();
										loadMultiImg(iv, clickImageUrl);
										iv.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The viewer intent carries the full image URL, the
												// sent picture directory, and the friendUID and gid
												// captured from this call's parameters, not the
												// static fields.
												Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
												context.startActivity(chattingActivityIntent);
											}
										});
										// 移除多条
										if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
											viewHolder.mvContentMainLayout.removeViewAt(0);
										}
										// The new ImageView is inserted at index 0, just like the
										// inflated grids, so the same removal check keeps only one
										// media view.
										viewHolder.mvContentMainLayout.addView(iv, 0);
									}

								} else if (files.size() == 2) {
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type2, null);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
									// For two to five images each tile shows the download URL from
									// the helper, while a tap opens MSG_URL_ROOT plus the md5, so
									// the preview and the full image come from different URLs.
									String imageDownloadURL = SendImageHelper.getImageDownloadURL(context, mivtFileItem.getFileMd5(), false);
									final String clickImageUrl = NetUrlConfig.MSG_URL_ROOT + mivtFileItem.getFileMd5();
									loadMultiImg(iv1, imageDownloadURL);
									iv1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL2 = SendImageHelper.getImageDownloadURL(context, mivtFileItem2.getFileMd5(), false);
									final String clickImageUrl2 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem2.getFileMd5();
									loadMultiImg(iv2, imageDownloadURL2);
									iv2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl2, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else if (files.size() == 3) {
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									final MultiTypeMeta.MIVTFileItem mivtFileItem3 = files.get(2);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type3, null);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
									ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
									String imageDownloadURL = SendImageHelper.getImageDownloadURL(context, mivtFileItem.getFileMd5(), false);
									final String clickImageUrl = NetUrlConfig.MSG_URL_ROOT + mivtFileItem.getFileMd5();
									loadMultiImg(iv1, imageDownloadURL);
									iv1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL2 = SendImageHelper.getImageDownloadURL(context, mivtFileItem2.getFileMd5(), false);
									final String clickImageUrl2 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem2.getFileMd5();
									loadMultiImg(iv2, imageDownloadURL2);
									iv2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl2, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL3 = SendImageHelper.getImageDownloadURL(context, mivtFileItem3.getFileMd5(), false);
									final String clickImageUrl3 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem3.getFileMd5();
									loadMultiImg(iv3, imageDownloadURL3);
									iv3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl3, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else if (files.size() == 4) {
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									final MultiTypeMeta.MIVTFileItem mivtFileItem3 = files.get(2);
									final MultiTypeMeta.MIVTFileItem mivtFileItem4 = files.get(3);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type4, null);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
									ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
									ImageView iv4 = (ImageView) view.findViewById(R.id.iv4);
									String imageDownloadURL = SendImageHelper.getImageDownloadURL(context, mivtFileItem.getFileMd5(), false);
									final String clickImageUrl = NetUrlConfig.MSG_URL_ROOT + mivtFileItem.getFileMd5();
									loadMultiImg(iv1, imageDownloadURL);
									iv1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL2 = SendImageHelper.getImageDownloadURL(context, mivtFileItem2.getFileMd5(), false);
									final String clickImageUrl2 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem2.getFileMd5();
									loadMultiImg(iv2, imageDownloadURL2);
									iv2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl2, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL3 = SendImageHelper.getImageDownloadURL(context, mivtFileItem3.getFileMd5(), false);
									final String clickImageUrl3 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem3.getFileMd5();
									loadMultiImg(iv3, imageDownloadURL3);
									iv3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl3, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL4 = SendImageHelper.getImageDownloadURL(context, mivtFileItem4.getFileMd5(), false);
									final String clickImageUrl4 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem4.getFileMd5();
									loadMultiImg(iv4, imageDownloadURL4);
									iv4.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl4, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else if (files.size() == 5) {
									final MultiTypeMeta.MIVTFileItem mivtFileItem = files.get(0);
									final MultiTypeMeta.MIVTFileItem mivtFileItem2 = files.get(1);
									final MultiTypeMeta.MIVTFileItem mivtFileItem3 = files.get(2);
									final MultiTypeMeta.MIVTFileItem mivtFileItem4 = files.get(3);
									final MultiTypeMeta.MIVTFileItem mivtFileItem5 = files.get(4);
									View view = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type5, null);
									ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
									ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
									ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
									ImageView iv4 = (ImageView) view.findViewById(R.id.iv4);
									ImageView iv5 = (ImageView) view.findViewById(R.id.iv5);
									String imageDownloadURL = SendImageHelper.getImageDownloadURL(context, mivtFileItem.getFileMd5(), false);
									final String clickImageUrl = NetUrlConfig.MSG_URL_ROOT + mivtFileItem.getFileMd5();
									loadMultiImg(iv1, imageDownloadURL);
									iv1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL2 = SendImageHelper.getImageDownloadURL(context, mivtFileItem2.getFileMd5(), false);
									final String clickImageUrl2 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem2.getFileMd5();
									loadMultiImg(iv2, imageDownloadURL2);
									iv2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl2, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL3 = SendImageHelper.getImageDownloadURL(context, mivtFileItem3.getFileMd5(), false);
									final String clickImageUrl3 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem3.getFileMd5();
									loadMultiImg(iv3, imageDownloadURL3);
									iv3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl3, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL4 = SendImageHelper.getImageDownloadURL(context, mivtFileItem4.getFileMd5(), false);
									final String clickImageUrl4 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem4.getFileMd5();
									loadMultiImg(iv4, imageDownloadURL4);
									iv4.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl4, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									String imageDownloadURL5 = SendImageHelper.getImageDownloadURL(context, mivtFileItem5.getFileMd5(), false);
									final String clickImageUrl5 = NetUrlConfig.MSG_URL_ROOT + mivtFileItem5.getFileMd5();
									loadMultiImg(iv5, imageDownloadURL5);
									iv5.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl5, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
											context.startActivity(chattingActivityIntent);
										}
									});
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildAt(0).getId() != R.id.mv_chatcontent) {
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(view, 0);
								} else {
									// Image grids follow the same row rules as video grids: rows
									// of three, a lone remainder joins the row above, and width
									// and height are computed per row.
									int diff = files.size() % 3;
									List<List<MultiTypeMeta.MIVTFileItem>> lists = chunkSize(files, 3);
									if (diff != 0) {
										int size = lists.size();
										List<MultiTypeMeta.MIVTFileItem> lastList = lists.get(size - 1);
										// 最后一行只剩1张时并入上一行
										if (diff == 1) {
											MultiTypeMeta.MIVTFileItem mivtFileItem = lastList.get(0);
											List<MultiTypeMeta.MIVTFileItem> list = lists.get(size - 2);
											list.add(mivtFileItem);
											lists.remove(lists.size() - 1);
										}
									}
									int space = WidgetUtils.dip2px(context, 2);
									View viewone = LayoutInflater.from(context).inflate(R.layout.chatting_list_item_multi_type6, null);
									LinearLayout llone = (LinearLayout) viewone.findViewById(R.id.ll_type6);
									for (int i = 0; i < lists.size(); i++) {
										List<MultiTypeMeta.MIVTFileItem> item = lists.get(i);
										int size = item.size();
										// Logs each row's position and tile count, for example row
										// 2 with 4 images when 7 images were sent.
										Log.d("mutil_img", "第" + (i+1) + "行," + size + "图");
										int dip2px = 200;
										int viewWidth = WidgetUtils.dip2px(context, dip2px);
										final int itemWidth = (viewWidth - 4 * (size - 1)) / size;
										final int widthAll = viewWidth-4;
										final int height70 = WidgetUtils.dip2px(context, 70);
										final int height100 = WidgetUtils.dip2px(context, 100);
										LinearLayout llTemp = new LinearLayout(context);
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
												, LinearLayout.LayoutParams.WRAP_CONTENT);
										llTemp.setLayoutParams(lp);
										final int lenth = size;
										if (size == 2) {
											for (int j = 0; j < size; j++) {
												final int itemWidthTwo = (widthAll) / size;
												MultiTypeMeta.MIVTFileItem mivtFileItem = item.get(j);
												final int j2 = j;
												// Image tiles are plain RoundedImageViews with
												// LinearLayout params, whereas video tiles inflate a
												// layout with a play icon and use FrameLayout
												// params.
												RoundedImageView iv = new RoundedImageView(context);
												iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
												LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemWidthTwo, height100);
												if (i == 0) {
													if (j2 == 0){
														iv.mutateBackground(true);
														iv.setCornerRadius(WidgetUtils.dip2px(context, 6), 0, 0, 0);
													}
													if (j2 != 0){
														lp2.setMargins(space, 0, 0, 0);
													}
												}else{
													if (j2 == lenth-1) {
														iv.mutateBackground(true);
														iv.setCornerRadius(0, 0, 0, WidgetUtils.dip2px(context, 6));
													}
                                                    if (j2 == 0) {
                                                        iv.mutateBackground(true);
                                                        iv.setCornerRadius(0, 0, WidgetUtils.dip2px(context, 6), 0);
                                                    }
                                                    if (j2 != 0){
                                                        lp2.setMargins(space, space, 0, 0);
                                                    }else{
                                                        lp2.setMargins(0, space, 0, 0);
                                                    }
												}
												// The params are set before loading, so Glide sizes
												// the request to the computed tile.
												iv.setLayoutParams(lp2);
												// 预览图
												String imageDownloadURL = SendImageHelper.getImageDownloadURL(context, mivtFileItem.getFileMd5(), false);
												// 原始图
												final String clickImageUrl = NetUrlConfig.MSG_URL_ROOT + mivtFileItem.getFileMd5();
												loadMultiImg(iv, imageDownloadURL);
												iv.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
														context.startActivity(chattingActivityIntent);
													}
												});
												llTemp.addView(iv);
											}
										} else {
											for (int j = 0; j < size; j++) {
												MultiTypeMeta.MIVTFileItem mivtFileItem = item.get(j);
												final int j2 = j;
												RoundedImageView iv = new RoundedImageView(context);
												iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
												LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemWidth, size == 4 ? height70 : height100);
												if (i == 0) {
													if (j2 == 0){
														iv.mutateBackground(true);
														iv.setCornerRadius(WidgetUtils.dip2px(context, 6), 0, 0, 0);
													}
                                                    if (j2 == lenth-1) {
                                                        iv.mutateBackground(true);
                                                        iv.setCornerRadius(0, WidgetUtils.dip2px(context, 6), 0, 0);
                                                    }
                                                    if (j2 != 0){
                                                        lp2.setMargins(space, 0, 0, 0);
                                                    }
												}else{
													if (i == lists.size()-1) {
														if (j2 == lenth-1) {
															iv.mutateBackground(true);
															iv.setCornerRadius(0, 0, 0, WidgetUtils.dip2px(context, 6));
														}
                                                        if (j2 == 0) {
                                                            iv.mutateBackground(true);
                                                            iv.setCornerRadius(0, 0, WidgetUtils.dip2px(context, 6), 0);
                                                        }
                                                    }
                                                    if (j2 != 0){
                                                        lp2.setMargins(space, space, 0, 0);
                                                    }else{
                                                        lp2.setMargins(0, space, 0, 0);
                                                    }
                                                }
                                                iv.setLayoutParams(lp2);
                                                // 预览图
                                                String imageDownloadURL = SendImageHelper.getImageDownloadURL(context, mivtFileItem.getFileMd5(), false);
                                                // 原始图
                                                final String clickImageUrl = NetUrlConfig.MSG_URL_ROOT + mivtFileItem.getFileMd5();
                                                loadMultiImg(iv, imageDownloadURL);
                                                iv.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent chattingActivityIntent = IntentFactory.createImageViewActivityIntent_fromUrl(context, clickImageUrl, SendImageHelper.getSendPicSavedDir(context), null, friendUID, gid,null);
														context.startActivity(chattingActivityIntent);
													}
												});
												llTemp.addView(iv);
											}
										}
										llone.addView(llTemp);
									}
									// 移除多条
									if (viewHolder.mvContentMainLayout.getChildCount() > 1){
										viewHolder.mvContentMainLayout.removeViewAt(0);
									}
									viewHolder.mvContentMainLayout.addView(viewone, 0);
								}
							}
						}
					}
					
					break;
				}
				/** 虚拟礼物（赠送）。*/
				case 3:
				/** 虚拟礼物（已收取）。*/
				case 4:
				{
					// getGiftsMeta(false) returns the gift table. If it has loaded, the gift named
					// by text is shown at once; otherwise an async load is started and the row is
					// filled from its callback.
					GiftsMeta gm = GiftsProvider.getIntance().getGiftsMeta(false);
					if(gm.isHasLoaded())
					{
						// A text that names no gift leaves the row unchanged; the lookup is
						// repeated for each field set below.
						if(gm.getGift(text) != null) {
							GiftsMeta.showGiftDrawable(context, (ImageView) viewHolder.mvContent, gm.getGift(text).getRes_drawable_id());
							// Type 4 shows the gift's dialogue line and type 3 shows its price,
							// each only if the holder has that view.
							if (viewHolder.evDialogueForGiftView != null && chattingMessageType == 4)
								viewHolder.evDialogueForGiftView.setText(gm.getGift(text).getRes_dialogue());
							if(viewHolder.evPriceForSendView != null && chattingMessageType == 3)
								viewHolder.evPriceForSendView.setText(String.valueOf(gm.getGift(text).getPrice()));
						}
					}
					else
					{
						// The task loads into gm and calls back with the table as data. The
						// callback sets the drawable and, for type 4, the dialogue; it does not
						// set the price.
						new GiftsProvider.LoadGiftsMetaAsyncTask(context)
								.setShowProgress(false).execute(gm, new Observer()
						{
							@Override
							public void update(Observable observable, Object data)
							{
								GiftsMeta gm = (GiftsMeta)data;
								Gift g = gm.getGift(text);
								if(g != null) {
									GiftsMeta.showGiftDrawable(context, (ImageView) viewHolder.mvContent, g.getRes_drawable_id());
									if (viewHolder.evDialogueForGiftView != null && chattingMessageType == 4)
										viewHolder.evDialogueForGiftView.setText(g.getRes_dialogue());
								}
								else
								{
									Log.w(TAG, "gm.getGift(giftIdent) is null!!!!");
								}
							}
						});
					}
					break;
				}
			}
		}
	}

    /**
     * Written by each setChatMessageItemContentValue call and read by toVideoPlay when a video
     * tile is tapped.
     */
    private static String curFriendUID;
    private static String curGid;

    /**
     * Opens the short video player for the item's md5, using the friend and group stored at the
     * most recent bind.
     */
    private static void toVideoPlay(Context context, MultiTypeMeta.MIVTFileItem mivtFileItem) {
        context.startActivity(IntentFactory.createShortVideoPlayerActivityIntent_fromUrl(context,
                mivtFileItem.getFileMd5(), null, curFriendUID, curGid, null));
    }

    /**
     * 将list按照size大小进行切割并返回一个新的list
     * @param list 需要切割list
     * @param size 切割大小
     */
    static private <T> List<List<T>> chunkSize(List<T> list, int size){
        // Splits list into consecutive chunks of size items, the last possibly shorter; 7 items
        // with size 3 give [[0,1,2],[3,4,5],[6]]. An empty list yields an empty result. size must
        // be positive, because start advances by size each pass.
        int listSize = list.size();
        List<List<T>> relist = new ArrayList<>();

        int start = 0;
        while(start < listSize){
            // Each chunk is a new ArrayList, so callers can add to it, as the grid code does when
            // merging a lone last item.
            List<T> temp = new ArrayList<>();
            for(int i = start; i < start+size; i++ ){
                if(i >= listSize) break;
                temp.add(list.get(i));
            }
            relist.add(temp);
            start += size;
        }

        return relist;
    }

    /**
     * Used for images named by a local file name. A cached 450x450 file path from the loader is
     * preferred and loaded through Glide; without one, the bitmap returned by loadBitmap is
     * rounded onto the view. An empty name falls back to loading dskKey through Glide.
     */
    static private void loadImageForMessage(final Context context
            , final BaseAdapter listAdapter
            , final ImageView iv
            , final String dskKey
            , final String iamgeFileUrl
            , final AsyncBitmapLoader imageLoader)
    {
        if(!TextUtils.isEmpty(iamgeFileUrl))
        {
            // No callback is passed, so only this immediate return value is used, and it may be
            // null.
            Bitmap bmp = imageLoader.loadBitmap(iv, dskKey, iamgeFileUrl, null, null
                    , -1, -1, false);
            String path = imageLoader.getCacheBitmapFilePath(iamgeFileUrl, 450, 450);
            if(path != null)
            {
                ImageCacheLoader.loadImgWithGlide(context
                        , path, null, iv
                        , 2
                        , R.drawable.common_default_img_no_border_50dp_3x
                        , R.drawable.common_default_img_no_border_50dp_3x,
                        false, false);
            }
            else
            {
                // Rounds with the same 14dp corner and white border as other image bubbles.
                toRound4ImageMessage(context, bmp, iv);
            }
        }
        else
        {
            ImageCacheLoader.loadImgWithGlide(context, dskKey, null, iv
                    , 2
                    , R.drawable.common_default_img_no_border_50dp_3x
                    , R.drawable.common_default_img_no_border_50dp_3x,
                    false, false);
        }
    }

	/**
	 * Loads a short video thumbnail with the default video thumbnail for loading and failure, a
	 * 14dp corner, border width 1 and a white border.
	 */
	private static void loadThumbImageForShortVideo(final Context context, final BaseAdapter listAdapter, final ImageView iv, final String dskKey, final String shortVideoThumbName, final AsyncBitmapLoader imageLoader)
	{
		loadImageForCommon(context,
				listAdapter,
				iv,
				dskKey,
				shortVideoThumbName,
				imageLoader,
				R.drawable.common_default_short_video_thumb_120dp_3x,
				R.drawable.common_default_short_video_thumb_120dp_3x,
				14,
				1,
				R.color.white);
	}

	/**
	 * Location previews use one default image for loading and failure, and pass -1 as the corner,
	 * so they are shown unrounded.
	 */
	private static void loadPreviewImgForLocation(final Context context, final BaseAdapter listAdapter, final ImageView iv, final String dskKey, final String locationPreviewImgName, final AsyncBitmapLoader imageLoader)
	{
		loadImageForCommon(context,
				listAdapter,
				iv,
				dskKey,
				locationPreviewImgName,
				imageLoader,
				R.drawable.chatting_location_preview_default,
				R.drawable.chatting_location_preview_default,
				-1, -1, -1);
	}

	/**
	 * Asks AsyncBitmapLoader for the bitmap. A result available now is shown at once; otherwise a
	 * placeholder is shown and the callback sets the image later. round is a corner size in dp,
	 * and a value of 0 or less shows the bitmap unrounded.
	 */
	private static void loadImageForCommon(final Context context, final BaseAdapter listAdapter, final ImageView iv
			, final String dskKey
			, final String imageFileUrl
			, final AsyncBitmapLoader imageLoader
			, final int imgForLoading, final int imgForFial, final int round, final int borderWidth, final int borderColor)
	{
		Bitmap bmp = imageLoader.loadBitmap(iv, dskKey, imageFileUrl, new AsyncBitmapLoader.ImageCallBack()
		{
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap)
			{
				if(round > 0)
					RoundedBitmapDrawableUtility.toRound(context, bitmap, imageView, WidgetUtils.dip2px(context, round), borderWidth, borderColor);
				else
					imageView.setImageBitmap(bitmap);

				// The adapter is refreshed after an asynchronous load so the list redraws with the
				// newly available bitmap.
				listAdapter.notifyDataSetChanged();
			}

			// A failure image of -1 leaves the view untouched on failure.
			@Override
			public void imageLoadFaild(ImageView imageView)
			{
				// -1表示不显示
				if(imgForFial != -1)
				{
					if(round > 0)
						RoundedBitmapDrawableUtility.toRound(context, imgForFial, imageView, WidgetUtils.dip2px(context, round), borderWidth, borderColor);
					else
						imageView.setImageResource(imgForFial);
				}
			}
		});

		// A null bitmap means the image is not ready yet; the callback above fills it in later.
		if (bmp == null)
		{
			// A loading image of -1 shows nothing while waiting, keeping the view's current
			// content.
			if (imgForLoading != -1)
			{
				if (round > 0)
					RoundedBitmapDrawableUtility.toRound(context, imgForFial, iv, WidgetUtils.dip2px(context, round), borderWidth, borderColor);
				else
					iv.setImageResource(imgForLoading);
			}
		}
		else
		{
			if(round > 0)
				RoundedBitmapDrawableUtility.toRound(context, bmp, iv, WidgetUtils.dip2px(context, round), borderWidth, borderColor);
			else
				iv.setImageBitmap(bmp);
		}
	}


	private static void loadHeadIconForContact(final Context context, final String uid, final BaseAdapter listAdapter, final ImageView iv, final AsyncBitmapLoader imageLoader, String name,String url)
	{
		if(iv != null)
		{
			// Clearing any pending Glide request and setting the default icon first stops a
			// recycled view from showing another contact's avatar.
			Glide.with(context).clear(iv);
			iv.setImageResource(R.drawable.main_alarms_chat_message_icon);
			// With a null uid only the default icon is shown.
			if(uid != null) {
				ImageCacheLoader.loadAvatarImgWithGlideNew(
						context,
						uid,
						url,
						iv,
						0,
						R.drawable.main_alarms_chat_message_icon,
						true,
						false,
						name
				);
			}
		}
	}

	/**
	 * Converts a drawable resource to a bitmap and rounds it; if conversion returns null, the view
	 * is left unchanged.
	 */
	public static void toRound4ImageMessage(Context context, int iamgeBitmapRes, ImageView iv)
	{
		Bitmap bmp = BitmapHelper.drawableToBitmap(context, iamgeBitmapRes);
		if(bmp != null)
		{
			toRound4ImageMessage(context, bmp, iv);
		}
	}

	/**
	 * 给定的指定{@link ImageView}上加载图片并应用圆角效果。
	 */
	public static void toRound4ImageMessage(Context context, Bitmap iamgeBitmap, ImageView iv)
	{
		// Image bubbles use a 14dp corner with border width 1 in white, the same values as short
		// video thumbnails.
		RoundedBitmapDrawableUtility.toRound(context, iamgeBitmap
				, iv, WidgetUtils.dip2px(context, 14), 1, R.color.white );
	}
	/**
	 * Loads with the SDK-wide context instead of a caller's context, and shows the default avatar
	 * drawable both while loading and on error.
	 */
	public static void loadMultiImg(ImageView iv, String imageDownloadURL) {
		Glide.with(YYIMManager.contextSDK)
				.asBitmap()
				.load(imageDownloadURL)
				.placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(iv);
	}
}
