/*
 * Holds app-wide constants as implicitly public static final interface fields: server and storage
 * URLs, size and time limits, paging sizes, local folder paths and chat-type codes. Most HTTP
 * endpoints are built by appending a controller name to HTTP_COMMON_CONTROLLER_URL. That root is
 * copied from NetUrlConfig.HTTP_SERVER_ROOT_URL once, when this interface is initialized. IS_TEST
 * drives the SDK debug switch in IMClientManager.
 */
package com.alrerix.yyim;

public interface Const {

    /**
     * Assigned to ClientCoreSDK.DEBUG in IMClientManager.initMobileIMSDK, so this value decides
     * the SDK's debug logging.
     */
    boolean IS_TEST = false;

    /**
     * A compile-time constant, so NetUrlConfig.MSG_URL_ROOT gets this same value inlined.
     */
    String MSG_URL_ROOT = "https://oss.im-app.example/message/";
    String USER_AVATAR_URL_ROOT = "https://oss.im-app.example/head/";

    /**
     * IM服务器的端口
     */
    int IM_SERVER_PORT = 9903;

    /**
     * SQLite数据库聊天消息的存储范围。
     */
    int SQLITE_CHAT_MESSAGE_SOTRE_RANGE = 15;

    /**
     * 聊天消息可被撤回的时限。
     */
    int CHATTING_MESSAGE_CAN_BE_REVOKE_TIME = 2;
    /**
     * 短视频最长录制时间，单位：毫秒。
     */
    int SHORT_VIDEO_RECORD_MAX_TIME = 10 * 1000;
    /**
     * 聊天消息显示时间的间隔，单位：毫秒。
     */
    int CHATTING_MESSAGE_SHOW_TIME_INTERVAL = 2 * 60 * 1000;

    /**
     * 是否不需要语音或视频服务功能，打开后只有文字和图片功能了。
     */
    boolean NO_REAL_TIME_VOICE$VEDIO_SERVICE = false;

    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /***
     * 红包的地址
     */
    String RED_HTTP_HOST = "https://chat.im-app.example/coupon/";

    /**
     * 登录时的帐号填写方式。
     */
    String[] loginTypes = {"ID登录", "手机号登录"};
    /**
     * Index-aligned with countryMap: entry i here is the region whose dialing prefix is
     * countryMap[i], for example index 1 pairs with "+852". Both arrays must keep the same length
     * and order.
     */
    String[] mDataName = {"中国", "香港", "澳门", "台湾", "越南", "缅甸", "马来西亚"};
    String[] countryMap = new String[]{"+86", "+852", "+853", "+886", "+84", "+95", "+60"};

    /**
     * 服务端HTTP通讯的根URL地址。
     */
    String HTTP_COMMON_CONTROLLER_URL = NetUrlConfig.HTTP_SERVER_ROOT_URL;
    /**
     * Each endpoint is plain concatenation with no separator, so it relies on the root ending in
     * '/', as NetUrlConfig.HTTP_SERVER_ROOT_URL does. Because that root field is not final, the
     * root is not a compile-time constant. All these strings are therefore computed once at
     * interface initialization, and later reassigning NetUrlConfig.HTTP_SERVER_ROOT_URL does not
     * change them.
     */
    String AVATAR_UPLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "UserAvatarUploader";
    String GROUP_AVATAR_UPLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "GroupAvatarUploader";
    String AVATAR_DOWNLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "UserAvatarDownloader";
    String MSG$IMG_UPLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "MsgImageUploader";
    String VOICE$MSG_UPLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "MsgVoiceUploader";
    String MY$PHOTO_UPLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "MyPhotoUploder";
    String MY$VOICE_UPLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "MyVoiceUploader";
    String BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "BinaryDownloader";
    String BIG_FILE_UPLOADER_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "BigFileUploader";
    String BIG_FILE_DOWNLOADER_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "BigFileDownloader";
    String SHORTVIDEO_UPLOADER_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "ShortVideoUploader";
    String SHORTVIDEO_DOWNLOADER_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "ShortVideoDownloader";
    String SHORTVIDEO_THUMB_UPLOADER_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "ShortVideoThumbUploader";
    String SHORTVIDEO_THUMB_DOWNLOADER_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "ShortVideoThumbDownloader";
    String LOCATION_PREVIEW_UPLOADER_CONTROLLER_URL_ROOT = HTTP_COMMON_CONTROLLER_URL + "LocationPreviewUploader";
    /**
     * The agreement, privacy and Q&A pages come in pairs, an English file and a _cn file, under
     * the same clause/ path.
     */
    String RBCHAT_REGISTER_AGREEMENT_EN_URL = HTTP_COMMON_CONTROLLER_URL + "clause/agreement.html";
    String RBCHAT_REGISTER_AGREEMENT_CN_URL = HTTP_COMMON_CONTROLLER_URL + "clause/agreement_cn.html";
    String RBCHAT_PRIVACY_EN_URL = HTTP_COMMON_CONTROLLER_URL + "clause/privacy.html";
    String RBCHAT_PRIVACY_CN_URL = HTTP_COMMON_CONTROLLER_URL + "clause/privacy_cn.html";
    String RBCHAT_QNA_CN_URL = HTTP_COMMON_CONTROLLER_URL + "clause/qna_cn.html";
    String RBCHAT_QNA_EN_URL = HTTP_COMMON_CONTROLLER_URL + "clause/qna.html";
    String PRIVATE_URL = HTTP_COMMON_CONTROLLER_URL + "kuailiao.html";

    /**
     * 礼物工具面板中，单页的数据项数。
     */
    int GIFTS_TOOLS_PAGER_EVERY_PAGE_NUM = 8;
    /**
     * Columns times lines gives 4 x 2 = 8 items per page of the more-functions panel, the same
     * count as GIFTS_TOOLS_PAGER_EVERY_PAGE_NUM.
     */
    int MORE_FUNCTIONS_PAGER_EVERY_PAGE_COLUMNS = 4;
    int MORE_FUNCTIONS_PAGER_EVERY_PAGE_LINES = 2;

    /**
     * 聊天记录分页加载时，单页的数据量。
     */
    int CHAT_RECORD_PAGE_COUNT = 150;

    // ////////////////////////////////////////////////////////////////

    /**
     * 上传头像文件的压缩质量设定。
     * <p>
     * 参数格式：0～100，数值越大画面质量越好，但压缩率也越低，网络数据传输速度也越慢。
     */
    int LOCAL_AVATAR_IMAGE_QUALITY = 75;

    /**
     * 发送聊天中图片消息时，本地允许的最大文件大小。
     */
    long LOCAL_IMAGE_FILE_DATA_MAX_LENGTH = 1024 * 1024 * 2;

    /**
     * 发送聊天语音消息时，本地允许的最大文件大小。
     */
    long LOCAL_VOICE_FILE_DATA_MAX_LENGTH = 1024 * 1024 * 1;

    /**
     * 发送向好友请求语音时的语音文件时，本地允许的最大文件大小。
     */
    long LOCAL_PVOICE_FILE_DATA_MAX_LENGTH = 1024 * 1024 * 1;

    /**
     * 上传头像文件时，本地允许的最大文件大小。
     */
    long LOCAL_AVATAR_FILE_DATA_MAX_LENGTH = 1024 * 1024 * 2;

    /**
     * 发送向好友请求照片时，本地允许的最大文件大小。
     */
    long LOCAL_PHOTO_FILE_DATA_MAX_LENGTH = 1024 * 1024 * 3;

    /**
     * 发送文件消息时，本地允许的最大文件大小（300MB）。
     */
    long SEND_FILE_DATA_MAX_LENGTH = 300 * 1024 * 1024;

    /**
     * 发送短视频消息时，本地允许的最大文件大小（50MB）。
     */
    long SEND_SHORT_VIDEO_DATA_MAX_LENGTH =50 * 1024 * 1024;

    // ////////////////////////////////////////////////////////////////

    /**
     * 相片缓存分享和下载的文件夹位置。
     */
    String DIR_KCHAT_WORK_RELATIVE_ROOT = "/rainbowchatx_pro";
    /**
     * Each folder is the work root plus one '/'-prefixed segment, for example
     * /rainbowchatx_pro/photo, so changing DIR_KCHAT_WORK_RELATIVE_ROOT moves all six.
     */
    String DIR_KCHAT_PHOTO_RELATIVE_DIR = DIR_KCHAT_WORK_RELATIVE_ROOT + "/photo";
    String DIR_KCHAT_IMG_RELATIVE_DIR = DIR_KCHAT_WORK_RELATIVE_ROOT + "/img";
    String DIR_KCHAT_SENDVOICE_RELATIVE_DIR = DIR_KCHAT_WORK_RELATIVE_ROOT + "/voice";
    String DIR_KCHAT_PVOICE_RELATIVE_DIR = DIR_KCHAT_WORK_RELATIVE_ROOT + "/pvoice";
    String DIR_KCHAT_FILE_RELATIVE_DIR = DIR_KCHAT_WORK_RELATIVE_ROOT + "/file";
    String DIR_KCHAT_SHORTVIDEO_RELATIVE_DIR = DIR_KCHAT_WORK_RELATIVE_ROOT + "/shortvideo";

    // 图片及视频缩略图的处理参数
    String imgHeadAfterStr="?imageView2/1/w/256/h/256";
    /**
     * Query-string suffixes: the head image and the video snapshot use the 256x256 form, and
     * message images use the 640x640 one.
     */
    String imgAfterStr="?imageView2/2/w/640/h/640";
    String videoSnapshotImg="?imageView2/1/w/256/h/256&ci-process=snapshot&time=0.01";

    /**
     * 支持的3种聊天类型：好友聊天、游客聊天、群聊
     */
    String CHAT_TYPE_FREIDN$CHAT = String.valueOf(0);
    /**
     * String.valueOf makes the codes "0", "1" and "2" for friend, guest and group chat. These are
     * new String objects, so compare them with equals, not ==.
     */
    String CHAT_TYPE_GUEST$CHAT = String.valueOf(1);
    String CHAT_TYPE_GROUP$CHAT = String.valueOf(2);

    /**
     * 官方网站的URL地址。
     */
    String RBCHAT_OFFICAL_WEBSITE = "http://www.vendor.example";

    /**
     * 官方邮件地址。
     */
    String RBCHAT_OFFICAL_MAIL = "info@vendor.example";
}
