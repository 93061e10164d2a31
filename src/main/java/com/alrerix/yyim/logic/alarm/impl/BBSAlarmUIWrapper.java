/*
 * Drives the world-channel entry on the alarm list: it looks up the entry's child views from
 * parentView, makes the entry open the default world chat group on tap, and fills it from an
 * AlarmDto. refreshData shows either the message layout or the click hint, depending on whether
 * data was passed, and onParentResume updates the notification-tone icon. The wrapper must be
 * built after parentView is inflated, because the constructor looks up the views and attaches the
 * listener at once.
 */
package com.alrerix.yyim.logic.alarm.impl;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.logic.chat_root.face.EmojiUtil;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;

/**
 * “世界大频道聊天室”用户同步标记的UI管理器。
 */
public class BBSAlarmUIWrapper {
    private Fragment parentFragment = null;
	private View parentView = null;
	// 世界大频道同步标记点击的入口处的View
	private ViewGroup layoutOfBBSAlarm = null;
	// 有新消息时的世界大频道同步标记View
	private ViewGroup layoutOfMessage = null;
	// 无新消息时的世界大频道点击同步标记提示View
	private ViewGroup layoutOfClickHint = null;
	// “世界大频道”同步标记的头像View
	private ImageView viewMessageAlarmHeadIcon = null;
	// “世界大频道”同步标记的日期View
	private TextView viewMessageAlarmDate = null;
	// “世界大频道”同步标记的未读数View
	private TextView viewMessageAlarmFlagNum = null;
	// “世界大频道”同步标记的标题View
	private TextView viewMessageAlarmTitle = null;
	// “世界大频道”同步标记的消息内容View
	private TextView viewMessageAlarmMsg = null;
	// “世界大频道”同步标记的“是否开启了消息提示音”View
	private ImageView viewSilence = null;

    /**
     * findViewById returns null for any id missing from parentView; a missing entry layout makes
     * initListeners fail, and the other views fail on first refresh.
     */
    public BBSAlarmUIWrapper(Fragment parentFragment, View parentView) {
        this.parentFragment = parentFragment;
        this.parentView = parentView;
        
        // 初始化其它成员变量
        initViews();

        // 初始化监听器
        initListeners();
    }

    /**
     * 初始化其它成员变量。
     */
    private void initViews() {
		// “世界大频道”同步标记点击的入口处
		layoutOfBBSAlarm = parentView.findViewById(R.id.main_alarms_bbs_layout);
		layoutOfMessage = parentView.findViewById(R.id.main_alarms_bbs_message_alarmRL);
		layoutOfClickHint = parentView.findViewById(R.id.main_alarms_bbs_click_hintRL);
		viewMessageAlarmHeadIcon = parentView.findViewById(R.id.main_alarms_bbs_message_alarm_headIconView);
		viewMessageAlarmDate = parentView.findViewById(R.id.main_alarms_bbs_message_alarm_dateView);
		viewMessageAlarmFlagNum = parentView.findViewById(R.id.main_alarms_bbs_message_alarm_flagNumView);
		viewMessageAlarmTitle = parentView.findViewById(R.id.main_alarms_bbs_message_alarm_titleView);
		viewMessageAlarmMsg = parentView.findViewById(R.id.main_alarms_bbs_message_alarm_msgView);
		viewSilence = parentView.findViewById(R.id.main_alarms_bbs_silenceImageView);
	}

    private void initListeners() {
        layoutOfBBSAlarm.setOnClickListener(view -> {
            // The group is fetched on every tap rather than at construction, so the chat opens
            // with whatever id and name the provider holds at that moment.
            GroupEntity g = GroupsProvider.getDefaultWordChatEntity();
            parentFragment.startActivity(IntentFactory.createGroupChatIntent(
                    parentFragment.getActivity(),
                    g.getG_id(),
                    g.getG_name()));
        });
    }

	private void refreshSilenceUI() {
		// The icon follows the chat tone preference read for the fixed id "-1": the silence icon
		// when the tone is off, the member icon otherwise.
		if (!PreferencesToolkits
				.isChatMsgToneOpen(parentFragment.getActivity(),
						"-1")) {
			// 当前为静音时的UI样式
			viewSilence
					.setImageResource(R.drawable.bbs_chatting_layout_silence_icon);
		} else {
			// 当前为非静音时的UI样式
			viewSilence
					.setImageResource(R.drawable.bbs_chatting_layout_member_icon);
		}
	}

	/**
	 * 供父界面onResume方法中调用以刷新相应UI。
	 */
	public void onParentResume() {
		// 刷新消息提示音的UI显示
		refreshSilenceUI();
	}

	private void setMessageAlarmVisible(boolean visible) {
		// The two layouts are kept mutually exclusive: true shows the message and hides the hint,
		// false does the reverse.
		this.layoutOfMessage.setVisibility(visible == true ? View.VISIBLE : View.GONE);
		this.layoutOfClickHint.setVisibility(visible == true ? View.GONE : View.VISIBLE);
	}

	/**
	 * 对"同步标记“里各UI进行数据填充。
	 */
	public void refreshData(AlarmDto entiry){
		// 获得到了有效的“世界大频道”离线数据
		if (entiry != null) {
			viewMessageAlarmDate.setText(entiry.getDateHuman());
			// 未读数显示处理
			viewMessageAlarmFlagNum.setText(entiry.getFlagNum());
			// "世界大频道"标题
			viewMessageAlarmTitle.setText(entiry.getTitle());

			// Emoji images are drawn 20% larger than the text; a 40px font gives 48px, and the int
			// cast truncates, so 41px gives 49.
			int eSize = (int) (viewMessageAlarmMsg.getTextSize() * 1.2);

			// 将消息中的表情文本替换为表情图片
			SpannableString msg2 = EmojiUtil.replaceEmoticons(parentFragment.getActivity(),
					entiry.getAlarmContent(), eSize, eSize, 0);

			viewMessageAlarmMsg.setText(msg2);

			// ** “消息未读数提示”UI处理
			if (CommonUtils.getIntValue(entiry.getFlagNum()) <= 0) {
				// 消息未读数设置为不可见
				viewMessageAlarmFlagNum.setVisibility(View.GONE);
			}
			// 有未读消息，
			else {
				// The badge shows only for a parsed flag count above zero: "3" shows it, "0" hides
				// it.
				viewMessageAlarmFlagNum.setVisibility(View.VISIBLE);
			}

			// The avatar is loaded by the alarm's data id, with the round default avatar as
			// placeholder and the title passed along.
			ImageCacheLoader.loadAvatarImgWithGlide2(parentFragment, entiry.getDataId(), null,
					viewMessageAlarmHeadIcon, 25, R.drawable.default_avatar_yuan, true, false, entiry.getTitle());

			setMessageAlarmVisible(true);
		}
		// 没有有效数据时显示点击提示
		else {
			setMessageAlarmVisible(false);
		}
	}
}
