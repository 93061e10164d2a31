package com.alrerix.yyim.utils;

/**
 * 各个Activity使用的请求码 ，一起定义在这个类中，避免重复和混乱
 */
public interface ActivityRequestCode {

	/**
	 * Every code here must stay distinct, since a result handler tells the callers apart only by
	 * this number. Codes must also fit in the low 16 bits for AndroidX FragmentActivity.
	 */
	int TAKE_BIG_PICTURE = 1001;

	int CHOOSE_BIG_PICTURE2 =1002;
	int GIFTS_RECHARGE_CIONS_RESULT=1003;

	/** from {@link ChooseFileFromLocalActivity} 本地文件选择界面的返回页码*/
	int CHOOSE_FILE_RESULT_FROM_ACTIVITY = 1004;

	/** from {@link ShortVideoRecordActivity} 小视频录像界面的返回页码 */
	int SHORTVIDEO_RECORD_RESULT_FROM_ACTIVITY = 1006;

	/** from {@link GroupInfoActivity} */
	int REQUEST_CODE_FOR_VIEW_GROUP_INFO = 1007;
	/** from GroupInfoActivity: 查看群成员(自己的群or加入的群)时*/
	int REQUEST_CODE_FOR_VIEW_MEMBERS = 1008;
	/** from GroupInfoActivity: 邀请好友加群时(一般用于在"我的群聊"中被添加到新建的群聊中哦)*/
	int REQUEST_CODE_FOR_INVITE_MEMBERS = 1009;

	int REQUEST_CODE_FOR_TRANSFER = 1010;

	/** from {@link UserChooseActivity} 用户选择*/
	int REQUEST_CODE_FOR_USER_CHOOSE = 1011;
	/** from {@link SearchLocationActivity} 搜索地址*/
	int REQUEST_CODE_FOR_SEARCH_LOCATION = 1012;
	/**领取优惠券**/
	int REQUEST_CODE_FOR_GETTION = 1013;

	/** from {@link ContactListActivity} 创建群聊 */
	int REQUEST_CODE_FOR_CREATE_GROUP = 1014;

	int REQUEST_CODE_FOR_CHAT_INFO = 1015;

	int REQUEST_CODE_FOR_QRCODE_SCAN = 1016;

	int REQUEST_CODE_FOR_CHOOSE_PHOTO = 1017;



	public static final int CHOOSE_ALBUM_FEEDBACK=1103;  //意见反馈



	/**
	 * 红包发送
	 */
	int REQUEST_CODE_FOR_RED_PAK_SEND = 1099;


	/**
	 * 选择视频
	 */
	int CHOOSE_ALBUM_VIDEO = 1098;



	/**
	 * Both face-recording codes exist so the two face-recording requests return distinguishable
	 * results.
	 */
	int CHOOSE_ALBUM_FACE=1101; //人脸录制


	int CHOOSE_ALBUM_FACE2=1102;  //人脸录制



}
