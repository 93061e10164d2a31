/*
 * Shows a "send contact card" confirmation dialog as soon as it is constructed, filled with the
 * target's name and ID and the nickname of the contact being shared. Subclasses load the target
 * avatar and handle the buttons: Send passes the typed greeting text to doClickOK and then hands
 * the input field to afterClickOK, and Cancel hands the field to doClickCancel.
 */
package com.alrerix.yyim.logic.chat_root;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;

/**
 * 发送好友名片时的「发送确认」对话框.
 */
public abstract class UserChooseResultConfirm {
	public UserChooseResultConfirm(Activity aContext, String targetName, String targetUid, ContactMeta toBeSend) {
		LayoutInflater inflater = aContext.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.chatting_send_contact_confirm_form, (ViewGroup) aContext.findViewById(R.id.chatting_send_contact_confirm_form_LL));

		ImageView iv = (ImageView) dialogView.findViewById(R.id.chatting_send_contact_confirm_form_toImageView);
		TextView tvTargetName = (TextView) dialogView.findViewById(R.id.chatting_send_contact_confirm_form_toNameView);
		TextView tvTargetId = (TextView) dialogView.findViewById(R.id.chatting_send_contact_confirm_form_toIdView);
		TextView tvSharedName = (TextView) dialogView.findViewById(R.id.chatting_send_contact_confirm_form_contactNickNameView);
		EditText etSayHello = (EditText) dialogView.findViewById(R.id.chatting_send_contact_confirm_form_toSayEdit);

		// Called from the constructor, so a subclass's own instance fields are not yet assigned
		// when its loadHeadIcon runs.
		loadHeadIcon(iv);
		tvTargetName.setText(targetName);
		// For a world-chat target a fixed label replaces the uid, since that channel has no ID to
		// show.
		tvTargetId.setText("ID: "+(GroupEntity.isWorldChat(targetUid)?"世界频道无ID":targetUid));
		tvSharedName.setText(toBeSend.getNickName());

        // The greeting text is read when Send is clicked, so any edits the user made are included.
        DialogInterface.OnClickListener dcl_ok = (d, id) -> {
            doClickOK(etSayHello.getText().toString());
            afterClickOK(etSayHello);
        };
		
		DialogInterface.OnClickListener dcl_cancel = (d, id) ->
                doClickCancel(etSayHello);

		AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
		// The dialog is shown right away and does not close on an outside touch; only the two
		// buttons end it.
		builder.setTitle(null)
				.setView(dialogView)
				.setPositiveButton("发送", dcl_ok)
				.setNegativeButton(aContext.getResources().getString(R.string.general_cancel), dcl_cancel)
				.show().setCanceledOnTouchOutside(false);
	}
	
	/** 显示目标头像图标*/
	protected abstract void loadHeadIcon(ImageView iv);
	
	/**
	 * 当用户点击了发送按钮时，系统将触发本回调.
	 * 
	 * @param saidHello 打招呼内容（用户可自行修改打招呼的内容）
	 */
	protected abstract void doClickOK(String saidHello);
	
	/**
	 * Receives the greeting input field after doClickOK has been given its text.
	 */
	protected abstract void afterClickOK(EditText saidHello);
	
	/**
	 * 当用户点击了取消按钮时，系统将触发本回调.
	 * 
	 * @param aView 打招呼内容的输入框
	 */
	protected abstract void doClickCancel(EditText aView);
}
