/*
 * Screen that sends one typed text to a list of friends, one friend at a time. initDataFromIntent
 * turns the JSON array in the "f-list" extra into friendList. initViews reads that list to show
 * the recipients' nicknames, so it relies on the list being parsed first. Pressing send opens a
 * progress dialog and starts a chain in which each send's callback starts the next send. After the
 * last send it closes the dialog, clears the input, sets result 9999 and finishes the activity.
 */
package com.alrerix.yyim.logic.chat_friend;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.ObserverMain;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_root.AbstractChattingActivity;
import com.alrerix.yyim.logic.chat_root.face.FaceBoardView;
import com.alrerix.yyim.logic.chat_root.impl.AbstractMoreUIWrapper;
import com.alrerix.yyim.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageWrapper;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceDialog;

import java.util.ArrayList;
import java.util.Observer;

/**
 * 向多个好友逐个群发文本消息的界面。
 */
public class Group2ChattingActivity extends AbstractChattingActivity {
	private static final String TAG = "Group2ChattingActivity";
	
	private TextView chatting_friend;
    private EditText txtMsg = null;

    private Button btnSend = null;
    private Button btnBackToFriends = null;
    private Button btnOpenFace; // 显示表情面板
    private FaceBoardView faceBoardView;

    // 显示当前聊天对象的昵称
    private TextView viewNickName = null;

    /** 未读消息气泡提示封装对象 */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

    /** “发照片”菜单弹出窗口 */
    private SendImageWrapper menuWindowForSendPic = null;
    /** “发语音”对话框 */
    private SendVoiceDialog sendVoiceDialog = null;

    /** 更底层的布局容器 */
    private LinearLayout layoutChattingRoot = null;
    
    private String friendUIDForInit = null;

    /** 聊天内容列表数据集合对象 */
    private ArrayListObservable<Message> chattingDatas = null;
    private ObserverMain chattingDatasObserver = null;
    private BroadcastReceiver friendRemarkChangedBR = null;

    /** 最底部内容布局容器 */
    private FrameLayout layoutbottomContent = null;
    private AbstractMoreUIWrapper moreUIWrapper = null;

    /** 要群发的好友列表 */
    private ArrayList<GroupMemberEntity> friendList = null;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate, so any base-class code run during creation already sees
    	// chatType 0.
    	this.chatType = 0;
    	
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
    
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void initDataFromIntent(){
		super.initDataFromIntent();
		// Each array element is read for the keys user_uid, nickname and userAvatarFileName, and
		// every member is marked unselected; an empty array gives an empty list.
		JSONArray friends = JSON.parseArray(this.getIntent().getStringExtra("f-list"));

		ArrayList<GroupMemberEntity> list1 = new ArrayList<GroupMemberEntity>();
		int s = friends.size();
		for (int i = 0;i < s;i++){
			JSONObject f = friends.getJSONObject(i);
			GroupMemberEntity g = new GroupMemberEntity();
			g.setUser_uid(f.getString("user_uid"));
			g.setNickname(f.getString("nickname"));
			g.setSelected(false);
			g.setUserAvatarFileName(f.getString("userAvatarFileName"));
			list1.add(g);
		}

		this.friendList = list1;
	}
	
    @Override
    protected void initViews(Bundle savedInstanceState) {
    	super.initViews(savedInstanceState);
    	setContentView(R.layout.group_2_chatting_list_view);

        this.txtMsg = (EditText) this.findViewById(R.id.chatting_list_view_msgEdit);
        this.btnSend = (Button) this.findViewById(R.id.chatting_list_view_sendBtn);
        this.viewNickName = (TextView) this.findViewById(R.id.chatting_list_view_nickNameView);
        this.chatting_friend = (TextView) this.findViewById(R.id.chatting_friend);
        this.btnBackToFriends = (Button) this.findViewById(R.id.chatting_list_view_backToFriendsBtn);
        this.layoutChattingRoot = (LinearLayout) this.findViewById(R.id.chatting_list_view_rootLL);
        this.layoutbottomContent = (FrameLayout) this.findViewById(R.id.chatting_list_view_bottomContentFL);

        // With no recipients the label is left untouched. For the two friends A and B it becomes
        // "发送2好友：\n\nA、B".
        if (this.friendList != null && this.friendList.size() > 0){
			String contentDesc = "";
			for (int i = 0;i < this.friendList.size();i++){
				GroupMemberEntity g = this.friendList.get(i);
				// The first nickname goes in without a separator; each later one is prefixed with
				// "、".
				if (contentDesc.length() == 0){
					contentDesc = g.getNickname();
				} else {
					contentDesc = contentDesc + "、" + g.getNickname();
				}
			}
			contentDesc = "发送"+this.friendList.size()+"好友：\n\n" + contentDesc;
			this.chatting_friend.setText(contentDesc);
		}

        // Runs after txtMsg is found, because the face board is bound to that input box.
        initFaceUI();
    }

    @Override
    protected void initListeners()
    {
        // ** 发送按钮的事件监听器
        this.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 开始进入发送文本消息的逻辑
                doSendTextMessage();
            }
        });
        
        this.btnBackToFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

        // Called after initViews has found btnSend and txtMsg, which this helper uses directly.
        this.initChatFunctionsLisnter();
    }

    private void initFaceUI(){
        this.btnOpenFace = findViewById(R.id.chatting_list_view_openFaceBtn);
        this.faceBoardView = (FaceBoardView)this.findViewById(R.id.i_faceboard);
        // Face picks are inserted into the message box.
        this.faceBoardView.setInputEt(txtMsg);

        super.initFaceListenersImpl(this, faceBoardView,txtMsg);

        // Switches the face button's icon to a keyboard while the board is shown and back to the
        // face icon when it hides.
        this.faceBoardView.setOnToolBoxListener(new FaceBoardView.OnToolBoxListener() {
            @Override
            public void onShowFace() {
                btnOpenFace.setBackgroundResource(R.drawable.chat_keyboard_btn);
            }

            @Override
            public void onHideFace() {
                btnOpenFace.setBackgroundResource(R.drawable.chat_face_btn);
            }
        });
        // 处理按下“表情”按钮的逻辑
        this.btnOpenFace.setOnClickListener(this.faceBoardView.getFunctionBtnListener(1));
    }

    /**
     * 初始化本聊天功能的输入逻辑：发送按钮、输入框输入事件等。
     */
    private void initChatFunctionsLisnter()
    {
        // The send button stays visible however the text changes; all three watcher callbacks go
        // to a helper with an empty body.
        this.btnSend.setVisibility(View.VISIBLE);

        //监听文本框输入状态
        this.txtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                this.autoSwitchSendAndPlusBtn();
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                this.autoSwitchSendAndPlusBtn();
            }
            @Override
            public void afterTextChanged(Editable s) {
                this.autoSwitchSendAndPlusBtn();
            }

            private void autoSwitchSendAndPlusBtn()
            {
            }
        });
    }

    /**
     * “发送”按钮事件处理方法。
     */
    private void doSendTextMessage() {
        // Starts at index 0, and the dialog shows "1/n" before anything is sent. For n = 3 the
        // dialog reads 1/3, 1/3, 2/3, 3/3, then closes.
        this.sendPlainTextMessageImpl(ProgressDialog.show(this, "消息发送中", "已发送(1/"+friendList.size()+")"), 0);

    }

    /**
     * 依次向列表中第index个及之后的好友发送文本消息，全部发送完成后关闭界面。
     */
    protected void sendPlainTextMessageImpl(final ProgressDialog progressDialog, int index){
		// The recursion runs through the send callback rather than a loop, so each friend's send
		// starts only after the previous one reports back. The index walks from 0 up to
		// friendList.size().
		if (index < friendList.size()) {
			GroupMemberEntity friend = friendList.get(index);
			// The text is re-read from txtMsg at every step, so later friends get whatever the box
			// holds at that moment; the box is cleared only after the last send.
			this.sendPlainTextMessageImpl(this.txtMsg.getText().toString(), friend.getUser_uid(), (o, arg) -> {
				// next is both the count of finished sends shown in the dialog and the index of
				// the following friend.
				int next = index + 1;
				progressDialog.setMessage("已发送(" + next + "/" + friendList.size() + ")");
				this.sendPlainTextMessageImpl(progressDialog, next);
			});
		} else {
			// Also reached at once when friendList is empty, which closes the dialog right after
			// it opens.
			progressDialog.dismiss();
			Toast.makeText(this, "发送完成", 1000).show();
			this.txtMsg.setText("");
			// Result code 9999 tells the calling screen that the mass send finished.
			this.setResult(9999);
			finish();
		}
	}

  
    /**
     * 发送文本消息.
     */
    public void sendPlainTextMessageImpl(String text, String uid , Observer callback)
    {
        // Sends asynchronously through MessageHelper; the callback is passed straight through,
        // which is how the chain in the progress overload advances.
        MessageHelper.sendPlainTextMessageAsync(this, uid, text, null, callback, false);
    }


    @Override
    protected void notifyListDataSetChanged() {
    }

    private void updateTitle(String newTitle)
    {
        this.viewNickName.setText(newTitle);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request codes 1001 and 1002 are forwarded to the send-picture popup.
		if(requestCode == 1001
				|| requestCode == 1002) {
			menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
		}
	}
}
