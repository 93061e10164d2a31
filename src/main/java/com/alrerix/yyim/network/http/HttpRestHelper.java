/*
 * Builds each request to the IM server as a DataFromClient2 and returns whatever the default
 * service of the HttpServiceFactory4AJASONImpl singleton gives back from sendObjToServer, without
 * changing it. A request carries a processor id, usually also a job dispatch id and an action id,
 * and a body that is most often a JSON string made by Gson. The parse methods stand apart: they
 * take only the JSON text from a reply and turn it, with Gson or fastjson, into the DTO that fits
 * the matching request. The class has no fields. The only outside reads are the stored
 * registration id at login and the local user's uid in the two friend-info requests.
 */
package com.alrerix.yyim.network.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eva.epc.common.util.RestHashMap;
import com.eva.framework.dto.DataFromServer;
import com.eva.framework.dto.LoginInfo2;
import com.eva.framework.dto.LogoutInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.renvovan.rainbowchat.http.logic.dto.GiftProcessResult;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.alrerix.yyim.bean.CmsCode;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.bean.OfflineMsgDTO2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.bean.UserRegisterDTO_New;
import com.alrerix.yyim.bean.LoginInfo3;
import com.alrerix.yyim.logic.contact.model.FriendItemValue;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * REST/HTTP协议辅助类，每个方法都是一个HTTP调用，入参为服务端能识别的接口命令号和提交内容，出参为服务端的HTTP返回值。
 *
 **/
public class HttpRestHelper
{

	/**
	 * 提交用户登陆信息到服务器端.
	 *
	 * @param loginInfo 登陆信息DTO
	 * @return 服务器端的返回结果
	 * @see DataFromServer
	 * @see LoginInfo2
	 */
	public static DataFromServer submitLoginToServer(LoginInfo2 loginInfo){

		// The six fields of loginInfo are copied one by one, and the registration id is added
		// below. A field added to LoginInfo2 later reaches the server only if it is also copied
		// here.
		LoginInfo3 loginInfo3 = new LoginInfo3();
		loginInfo3.setLoginName(loginInfo.getLoginName());
		loginInfo3.setLoginPsw(loginInfo.getLoginPsw());
		loginInfo3.setDeviceInfo(loginInfo.getDeviceInfo());
		loginInfo3.setOsType(loginInfo.getOsType());
		loginInfo3.setClientVersion(loginInfo.getClientVersion());
		loginInfo3.setDeviceID(loginInfo.getDeviceID());
		// Read from the preferences of YYIMManager.contextSDK under the key registrationID. The
		// default empty string is sent when nothing has been stored.
		String registerId = PreferencesToolkits.get(YYIMManager.contextSDK, "registrationID", "");
		loginInfo3.setRegistrationId(registerId);
		// This body is serialized with fastjson, not Gson as in most methods here, so the JSON
		// keys follow LoginInfo3's getters as fastjson reads them.
		String jsonStr = JSON.toJSONString(loginInfo3);
		// Login sets only processor id 1009, with no job dispatch or action id; logout and the
		// update check are built the same way.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1009)
				.setNewData(jsonStr);
		// parseLoginFromServer is the parser paired with this reply; the result itself is passed
		// back untouched.
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 登陆请求（{@link HttpRestHelper#submitLoginToServer(LoginInfo2)}）返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的RosterElementEntity2的JSON字符串
	 * @return
	 */
	public static RosterElementEntity2 parseLoginFromServer(String jsonStr){

		// The whole reply text is written to the debug log under the tag load-avatar before Gson
		// reads it.
		Log.d("load-avatar","登录返回的用户信息:"+jsonStr);


		// gson方法
		return new Gson().fromJson(jsonStr, RosterElementEntity2.class);
	}






	/**
	 * 用户注销登陆信息到服务器端.
	 *
	 * @param logoutInfo 注销登陆信息DTO
	 * @return 服务器端的返回结果
	 * @see DataFromServer
	 * @see LogoutInfo
	 */
	public static DataFromServer submitLogoutToServer(LogoutInfo logoutInfo){
		// logoutInfo is serialized by fastjson as it is; nothing is added to it.
		String jsonStr = JSON.toJSONString(logoutInfo);
		// Processor id -2, with no job dispatch or action id set.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(-2)
				.setNewData(jsonStr);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}
	
	/**
	 * 向服务器提交自动升级检查的请求.
	 * 
	 * @param reqParam
	 *            检查服务器端自动升级请求所用的入参.
	 * @return 服务器端的返回结果
	 * @see AutoUpdateInfoFromServer
	 * @see DataFromServer
	 */
	public static DataFromServer submitCheckUpdateToServer(String reqParam)
	{
		// reqParam becomes the body exactly as given, so the caller must already have encoded it.
		// parseCheckUpdateFromServer reads the reply.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1010)
				.setNewData(reqParam);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 自动升级请求（{@link HttpRestHelper#submitCheckUpdateToServer(String)}）返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的AutoUpdateInfoFromServer的JSON字符串
	 * @return
	 */
	public static AutoUpdateInfoFromServer parseCheckUpdateFromServer(String jsonStr){
		// gson方法
		return new Gson().fromJson(jsonStr, AutoUpdateInfoFromServer.class);
	}
	
	/**
	 * 提交删除好友操作到IM服务器端.
	 * 
	 * @param localUserUid
	 *            当前用户（做删除好友操作的用户）的uid
	 * @param friendUserUid
	 *            对方好友的uid
	 * @return 服务器端的返回结果
	 */
	public static DataFromServer submitDeleteFriendToServer(String localUserUid, String friendUserUid) {
		// A HashMap<String, String> serialized by Gson. With Gson's default settings, a null uid
		// drops its key from the JSON instead of sending null.
		HashMap<String, String> paramPairs = new HashMap<>();
		paramPairs.put("local_uid", localUserUid);
		paramPairs.put("friend_uid", friendUserUid);

		// Job dispatch id 5 appears in no other request in this class.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(5)
				.setActionId(7)
				.setNewData(new Gson().toJson(paramPairs));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The group friend calls share processor 1008 and job dispatch 2 with the roster requests.
	 * Actions 48, 49, 50 and 51 select create, update, set and get.
	 */
	public static DataFromServer submitCreateGroupFriendToServer(String userId, String groupName) {
		HashMap<String, String> paramPairs = new HashMap<>();
		paramPairs.put("userId", userId);
		paramPairs.put("groupName", groupName);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(2)
				.setActionId(48)
				.setNewData(new Gson().toJson(paramPairs));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The group is named only by groupId; no user id is sent, unlike in create.
	 */
	public static DataFromServer submitUpdateGroupFriendToServer(String groupId, String groupName) {
		HashMap<String, String> paramPairs = new HashMap<>();
		paramPairs.put("groupId", groupId);
		paramPairs.put("groupName", groupName);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(2)
				.setActionId(49)
				.setNewData(new Gson().toJson(paramPairs));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * setNewData(null) sends no body. querySmallEmojiList uses the next action, 108, and adds an
	 * id.
	 */
	public static DataFromServer queryEmojiSmallClsList() {


		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(107)
				.setNewData(null);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The single id is wrapped in a one-key map, so the body is a JSON object, not a bare string.
	 */
	public static DataFromServer querySmallEmojiList(String id) {
		HashMap<String, String> paramPairs = new HashMap<>();
		paramPairs.put("id", id);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(108)
				.setNewData(new Gson().toJson(paramPairs));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * All three ids travel in one body: the owner, the friend and the target group.
	 */
	public static DataFromServer submitSetGroupFriendToServer(String userId, String friendUserId, String groupId) {
		HashMap<String, String> paramPairs = new HashMap<>();
		paramPairs.put("userId", userId);
		paramPairs.put("friendUserId", friendUserId);
		paramPairs.put("groupId", groupId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(2)
				.setActionId(50)
				.setNewData(new Gson().toJson(paramPairs));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Action 51 reads the groups back for one userId.
	 */
	public static DataFromServer submitGetGroupsToServer(String userId) {
		HashMap<String, String> paramPairs = new HashMap<>();
		paramPairs.put("userId", userId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(2)
				.setActionId(51)
				.setNewData(new Gson().toJson(paramPairs));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Shares job dispatch 10 with the profile resource requests but uses action 52. The four
	 * strings are sent as given, with no checks.
	 */
	public static DataFromServer submitMDRToServer(String userId, String type, String ope, String targetId)
	{
		HashMap<String, String> paramPairs = new HashMap<>();
		paramPairs.put("userId", userId);
		paramPairs.put("type", type);
		paramPairs.put("ope", ope);
		paramPairs.put("targetId", targetId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(10)
				.setActionId(52)
				.setNewData(new Gson().toJson(paramPairs));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Gson serializes the whole DTO, so its field names become the JSON keys and null fields are
	 * left out. parseRegisterFromServer reads new_uid from the reply.
	 */
	public static DataFromServer submitRegisterToServer(UserRegisterDTO_New dto)
	{
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(1)
				.setActionId(7)
				.setNewData(new Gson().toJson(dto));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The face image calls are add 90, delete 91 and list 92 under processor 1018 and job 29. Add
	 * sends userId and key, delete only emoteId, and list only userId.
	 */
	public static DataFromServer addFaceImgToServer(String userId, String key)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);
		params.put("key",key);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(90)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Delete is keyed on the emote id alone; no user id goes with it.
	 */
	public static DataFromServer delFaceImgToServer(String emoteId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("emoteId",emoteId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(91)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static DataFromServer getFaceImgListToServer(String userId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(92)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The top message calls use job dispatch 4 with actions 96 to 98. Setting sends all five ids,
	 * listing sends only groupId, and cancelling sends topId and groupId.
	 */
	public static DataFromServer setTopMsg(String userId, String groupId, String srcId, String destId, String fp)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);
		params.put("groupId",groupId);
		params.put("srcId",srcId);
		params.put("destId",destId);
		params.put("fp",fp);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(4)
				.setActionId(96)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static DataFromServer getTopMsgList(String groupId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("groupId",groupId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(4)
				.setActionId(97)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static DataFromServer cancelTopMsg(String topId, String groupId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("topId",topId);
		params.put("groupId",groupId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(4)
				.setActionId(98)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Sent under processor 1016 and job 25, the group query job, with action 95.
	 */
	public static DataFromServer getUserInGroupSayState(String userId, String groupId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);
		params.put("groupId",groupId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(25)
				.setActionId(95)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * setNewData is never called, so this request goes out with no body set.
	 */
	public static DataFromServer getAppletJumpToServer()
	{
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(56);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The applet calls use job dispatch 28: list 34, add 35, mine 36 and remove 37. The full list
	 * needs no user, so nothing is sent.
	 */
	public static DataFromServer getAppletListToServer()
	{
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(28)
				.setActionId(34);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static DataFromServer getMyAppletListToServer(String userId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(28)
				.setActionId(36)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Add and remove send the same two keys and differ only in the action id, 35 against 37.
	 */
	public static DataFromServer addMyAppletListToServer(String userId, String appletId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);
		params.put("appletId",appletId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(28)
				.setActionId(35)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static DataFromServer removeMyAppletListToServer(String userId, String appletId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);
		params.put("appletId",appletId);

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(28)
				.setActionId(37)
				.setNewData(new Gson().toJson(params));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Uses the same job dispatch 1 and action 7 as submitRegisterToServer; only processor 1101
	 * sets it apart. The code check and password reset below do the same with 1102 and 1103.
	 */
	public static DataFromServer sendCmdsCode(CmsCode cmsCode)
	{
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1101)
				.setJobDispatchId(1)
				.setActionId(7)
				.setNewData(new Gson().toJson(cmsCode));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static DataFromServer cmdsCodeCheck(CmsCode cmsCode) {
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1102)
				.setJobDispatchId(1)
				.setActionId(7)
				.setNewData(new Gson().toJson(cmsCode));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * UserRegisterDTO_New is reused as the body. Only the fields the caller filled in appear,
	 * because Gson leaves out null fields by default.
	 */
	public static DataFromServer restPwd(UserRegisterDTO_New dto) {
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1103)
				.setJobDispatchId(1)
				.setActionId(7)
				.setNewData(new Gson().toJson(dto));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * fastjson reads the reply object and returns new_uid as a string, or null when the key is
	 * absent. A numeric value comes back as its text, so 400070 becomes "400070".
	 */
	public static String parseRegisterFromServer(String jsonStr)
	{
		return JSONObject.parseObject(jsonStr).getString("new_uid");
	}

	/**
	 * 提交用户基本信息修改请求.
	 *
	 * @param nickname 新的昵称
	 * @param sex 新的性别
	 * @param uid 当前用户要修改基本信息用户的ID
	 * @return
	 */
	public static DataFromServer submitUserBaseInfoModifiyToServer(String nickname, String sex, String uid){

		// The keys are nickName, sex and uid. The camel-case nickName differs from the snake-case
		// keys used by the other profile calls.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(1)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("nickName", nickname)
						.p("sex", sex)
						.p("uid", uid)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 提交用户登录密码修改请求.
	 *
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @param uid 当前用户要修改基本信息用户的ID
	 * @return
	 */
	public static DataFromServer submitUserPasswordModifiyToServer(String oldPwd, String newPwd, String uid){

		// Job 1 actions 8, 9, 22 and 24 cover base info, password, signature and description. This
		// call sends old_psw and psw side by side with uid.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(1)
				.setActionId(9)
				.setNewData(new Gson().toJson(RestHashMap.n()
				.p("uid", uid)
				.p("old_psw", oldPwd)
				.p("psw", newPwd)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 提交用户签名修改请求.
	 *
	 * @param whatsUp 新的签名
	 * @param uid 当前用户要修改基本信息用户的ID
	 * @return
	 */
	public static DataFromServer submitUserWhatsUpModifiyToServer(String whatsUp, String uid){

		// Only uid and whats_up are sent; nothing else in the profile changes through this call.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(1)
				.setActionId(22)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("uid", uid)
						.p("whats_up", whatsUp)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 提交用户个人描述信息修改请求.
	 *
	 * @param userDesc 个人描述文本
	 * @param uid 当前用户要修改基本信息用户的ID
	 * @return
	 */
	public static DataFromServer submitUserOtherCaptionModifiyToServer(String userDesc, String uid){

		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(1)
				.setActionId(24)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("uid", uid)
						.p("user_desc", userDesc)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The body is the raw uid string, not JSON. getFrends builds an identical request.
	 */
	public static DataFromServer submitGetRosterToServer(String uid){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(2)
				.setActionId(7)
				.setNewData(uid);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 好友列表查询(由{@link HttpRestHelper#submitGetRosterToServer(String)})返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的RosterElementEntity2集合的JSON字符串
	 * @return 解析失败时返回null
	 */
	public static ArrayList<RosterElementEntity2> parseGetRosterFromServer(String jsonStr){
		// Starts as null so that any failure below leaves null as the result.
		ArrayList<RosterElementEntity2> list = null;
		try {
			// Gson needs the TypeToken to know the element type of the list. An empty jsonStr
			// makes fromJson return null; the loop then throws, and the catch leaves the result
			// null.
			list = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<RosterElementEntity2>>() {
			}.getType());

			// 调试用：打印第一个uid为401405的用户的在线状态
			for(RosterElementEntity2 rr : list) {
				// The literal is on the left, so an entry with a null uid is simply skipped. break
				// stops at the first match, so each call logs at most one line.
				if("401405".equals(rr.getUser_uid())) {
					Log.d("yyhhyhy", "当前用户「"+rr.getNickname()+"」的在线状态web为："+rr.getOnlineWeb());
					break;
				}
			}
		} catch (Exception e) {
		}
		// Null after any exception, malformed JSON included. parseGetFrendsFromServer tests for
		// exactly that.
		return list;
	}

	/**
	 * Sends the remark, mobile number and description together with both uids in one body.
	 */
	public static DataFromServer submitRosterRemarkModifiyToServer(String remark, String mobileNum, String moreDesc, String userUid, String friendUserUid){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(2)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("remark", remark)
						.p("mobile_num", mobileNum)
						.p("more_desc", moreDesc)
						.p("user_uid", userUid)
						.p("friend_user_uid", friendUserUid)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 给用户提交朋友邀请接口.
	 *
	 * @param receiverMail 接收方邮件地址
	 * @return 服务器端的返回结果
	 */
	public static DataFromServer submitInviteFriendToServer(String receiverMail, String localNickname, String localMail, String localUid)
	{
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(3)
				.setActionId(7)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("receiver_mail", receiverMail)
						.p("local_nickname", localNickname)
						.p("local_mail", localMail)
						.p("local_uid", localUid)));
		// Only this request and submitForgotPasswordToServer call setDoInput(false). It is set
		// after the body is built and before sending.
		d2c.setDoInput(false);

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 获取腾讯云COS的KEY接口
	 */
	public static DataFromServer getTxCosKeyToServer()
	{
		// Sent with no body under action 100 of job 29.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(100);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 向指定的朋友邮箱地址或uid发起取朋友信息的请求.
	 *
	 * @param useMail true表示用邮件地址取，否则用uid取
	 * @param friendMail 用于取好友关系信息的邮件地址，当useMail为true时有效
	 * @param friendUid 用于取好友关系信息的uid，当useMail为false时有效
	 * @return 服务器端的返回结果
	 */
	public static DataFromServer submitGetFriendInfoToServer(boolean useMail, String friendMail, String friendUid){
		// Worked example: useMail true becomes use_mail "1", and false becomes "0". friend_mail
		// and friend_uid are both sent either way. my_uid is the local user's uid, or null when no
		// local user info is held.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(3)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("use_mail", useMail?"1":"0")
						.p("friend_mail", friendMail)
						.p("friend_uid", friendUid)
						.p("my_uid", (YYIMManager.getIMClientManager().getLocalUserInfo()!=null?YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid():null))));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 向指定的朋友邮箱地址或uid发起取朋友信息的请求.
	 *
	 * @param useMail true表示用邮件地址取，否则用uid取
	 * @param friendMail 用于取好友关系信息的邮件地址，当useMail为true时有效
	 * @param friendUid 用于取好友关系信息的uid，当useMail为false时有效
	 * @return 服务器端的返回结果
	 */
	public static DataFromServer submitGetFriendInfo2ToServer(boolean useMail, String friendMail, String friendUid){
		// Same body as submitGetFriendInfoToServer; only the action id differs, 88 against 8.
		// getLocalUserInfo is called twice, once for the null check and once for the uid.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(3)
				.setActionId(88)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("use_mail", useMail?"1":"0")
						.p("friend_mail", friendMail)
						.p("friend_uid", friendUid)
						.p("my_uid", (YYIMManager.getIMClientManager().getLocalUserInfo()!=null?YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid():null))));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}
	/**
	 * getFriendInfo系列接口请求（{@link HttpRestHelper#submitGetFriendInfoToServer(boolean, String, String)}返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的RosterElementEntity2的JSON字符串
	 * @return
	 */
	public static RosterElementEntity2 parseGetFriendInfoFromServer(String jsonStr)
	{
		// Serves both friend-info requests, whose replies are read as one RosterElementEntity2.
		// Gson returns null for an empty string and throws on malformed JSON.
		return new Gson().fromJson(jsonStr, RosterElementEntity2.class);
	}

	/**
	 * 给用户提交"密码忘记"接口.
	 *
	 * @param userLoginId 用户登陆ID
	 * @return
	 */
	public static DataFromServer submitForgotPasswordToServer(String userLoginId){
		// The login id is the raw body, not JSON. As with the invite request, setDoInput(false) is
		// applied before sending.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(3)
				.setActionId(9)
				.setNewData(userLoginId);
		d2c.setDoInput(false);

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 随机查找好友的服务器请求.
	 *
	 * @param localUid 本地uid
	 * @param sexCondition 性别过滤条件
	 * @param onlineCondition 在线状态过滤条件
	 * @return
	 */
	public static DataFromServer submitGetRandomFindFriendsToServer(String localUid, String sexCondition, String onlineCondition){
		// The sex and online filters go out as the strings given.
		// parseGetRandomFindFriendsFromServer reads the list in the reply.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(3)
				.setActionId(23)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("local_uid", localUid)
						.p("sex_condition", sexCondition)
						.p("online_condition", onlineCondition)));

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}
	/**
	 * 随机查找好友请求（{@link HttpRestHelper#submitGetRandomFindFriendsToServer(String, String, String)}返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的RosterElementEntity2集合的JSON字符串
	 * @return
	 */
	public static ArrayList<RosterElementEntity2> parseGetRandomFindFriendsFromServer(String jsonStr)
	{
		// Unlike parseGetRosterFromServer, there is no try here, so malformed JSON passes Gson's
		// exception to the caller.
		return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<RosterElementEntity2>>(){}.getType());
	}

	/**
	 * 向IM服务器请求离线加好友请求列表.
	 *
	 * @param currentLoginId 当前登陆者uid
	 * @return
	 */
	public static DataFromServer submitGetOfflineAddFriendsReqToServer(String currentLoginId){
		// The raw uid is the body, under job 4, action 7.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(4)
				.setActionId(7)
				.setNewData(currentLoginId);

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}
	/**
	 * 离线加好友请求列表（{@link HttpRestHelper#submitGetOfflineAddFriendsReqToServer(String)}返回的JSON解析方法.
	 *
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<RosterElementEntity2> parseGetOfflineAddFriendsReqFromServer(String jsonStr)
	{
		// Reads the reply as roster entries, the same element type as the roster list. Malformed
		// JSON throws to the caller.
		return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<RosterElementEntity2>>(){}.getType());
	}

	/**
	 * 向IM服务器请求离线聊天消息.
	 *
	 * @param userUid 接收者自己的uid（通常指当前登陆用户）
	 * @param fromUserUid 指定只要此uid发给本用户的消息
	 * @return
	 */
	public static DataFromServer submitGetOfflineChatMessagesToServer(String userUid, String fromUserUid){
		// include_fp is always "1" here and in the variant below. The two requests differ only in
		// action, 8 against 72.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(4)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("user_uid", userUid)
						.p("from_user_uid", fromUserUid)
						.p("include_fp", "1")));

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 向IM服务器请求离线聊天消息.
	 *
	 * @param userUid 接收者自己的uid（通常指当前登陆用户）
	 * @param fromUserUid 指定只要此uid发给本用户的消息
	 * @return
	 */
	public static DataFromServer submitGetOfflineChatMessagesToServer2(String userUid, String fromUserUid)
	{
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(4)
				.setActionId(72)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("user_uid", userUid)
						.p("from_user_uid", fromUserUid)
						.p("include_fp", "1")));

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static ArrayList<OfflineMsgDTO2> parseGetOfflineChatMessagesFromServer(String jsonStr)
	{
		// Parses the reply as an OfflineMsgDTO2 list, with the element type taken from a
		// TypeToken. Malformed JSON throws.
		return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<OfflineMsgDTO2>>(){}.getType());
	}

	/**
	 * 请求删除照片、语音视频接口.
	 *
	 * @param resourceId 资源ID
	 * @param fileName 删除的文件名
	 * @param resType 资源类型
	 * @return
	 */
	public static DataFromServer submitDeleteProfileBinaryToServer(String resourceId, String fileName, String resType)
	{
		// Job dispatch 10 groups the profile resource calls: delete 7, count 8, list 9 and preview
		// 22.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(10)
				.setActionId(7)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("resourceId", resourceId)
						.p("fileName", fileName)
						.p("resType", resType)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 *请求个人中心照片、语音视频计数接口
	 * @param userId
	 * @return
	 */
    public static DataFromServer queryPhotosOrVoicesCountFromServer(String userId){
		// The count takes only the user uid, sent under the key user_uid.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(10)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("user_uid", userId)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 *请求个人中心照片、语音视频接口
	 * @param userId
	 * @param resType 资源类型
	 * @return
	 */
	public static DataFromServer queryPhotosOrVoicesListFromServer(String userId, int resType){
		// resType is passed as an int, unlike the string values of the other keys in these calls.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(10)
				.setActionId(9)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("user_uid", userId)
						.p("res_type", resType)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}
	
	/**
	 * The preview list sends the same single key as the count call; only action 22 tells them
	 * apart.
	 */
	public static DataFromServer queryPhotosPreviewListFromServer(String userId){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(10)
				.setActionId(22)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("user_uid", userId)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Processor 1012 with job 21 groups the score and gift calls: score 7, send gift 8, gift to
	 * score 9, history 22, user gifts 23 and all gifts 24.
	 */
	public static DataFromServer queryUserScoreFromServer(String userId)
	{
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1012)
				.setJobDispatchId(21)
				.setActionId(7)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("user_uid", userId)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * giftId is sent under the key gift_ident, next to the src_uid and dest_uid uids.
	 */
	public static DataFromServer submitSendGifToFriendFromServer(String srcUid, String destUid, String giftId){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1012)
				.setJobDispatchId(21)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("src_uid", srcUid)
						.p("dest_uid", destUid)
						.p("gift_ident", giftId)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Both gift replies are read into GiftProcessResult; this parser and
	 * parseGiftToJifenFromServer have the same body.
	 */
	public static GiftProcessResult parseSendGifToFriendFromServer(String jsonStr){
		return new Gson().fromJson(jsonStr, GiftProcessResult.class);
	}

	public static DataFromServer submitGiftToJifenFromServer(String srcUid){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1012)
				.setJobDispatchId(21)
				.setActionId(9)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("src_uid", srcUid)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	public static GiftProcessResult parseGiftToJifenFromServer(String jsonStr){
		return new Gson().fromJson(jsonStr, GiftProcessResult.class);
	}

	public static DataFromServer queryUserGifHistoryFromServer(String localUid, String destUid){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1012)
				.setJobDispatchId(21)
				.setActionId(22)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("local_uid", localUid)
						.p("gif_ident", destUid)));

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}


	/**
	 * Only local_uid is sent, with action 23.
	 */
	public static DataFromServer queryUserGifsFromServer(String localUid){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1012)
				.setJobDispatchId(21)
				.setActionId(23)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("local_uid", localUid)));

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * No body is sent; the full gift list needs no user.
	 */
	public static DataFromServer queryGifsFromServer(){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1012)
				.setJobDispatchId(21)
				.setActionId(24);

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The file is looked up by its md5 together with the owner uid. fileTypeIdent is passed as an
	 * int.
	 */
	public static DataFromServer queryBigFileInfoFromServer(String fileMd5, String fileUserUid, int fileTypeIdent){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1015)
				.setJobDispatchId(23)
				.setActionId(7)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("file_md5", fileMd5)
						.p("user_uid", fileUserUid)
						.p("file_type", fileTypeIdent)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 查询大文件信息接口返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的大文件信息返回JSON字符串
	 * @return
	 */
	public static JSONObject parseBigFileInfoFromServer(String jsonStr){
		// Returns a fastjson JSONObject instead of a DTO, so callers read fields by key
		// themselves.
		return JSONObject.parseObject(jsonStr);
	}

	/**
	 * 群组列表请求.
	 *
	 * @param reqParam 请求参数
	 * @return
	 */
	public static DataFromServer submitGetGroupsListFromServer(String reqParam){
		// reqParam is the body as given; it is not wrapped in JSON here.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(25)
				.setActionId(7)
				.setNewData(reqParam);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}
	/**
	 * 群列表请求（{@link HttpRestHelper#submitGetGroupsListFromServer(String)}返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的GroupEntity2集合的JSON字符串
	 * @return
	 */
	public static ArrayList<GroupEntity2> parseGetGroupsListFromServer(String jsonStr){
		return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<GroupEntity2>>(){}.getType());
	}

	/**
	 * 新建群请求.
	 *
	 * @param ownerUid 建群者的uid
	 * @param ownerNickname 建群者在群里的昵称
	 * @param members 参与建群的群成员，群成员信息的参数类型为{@link GroupMemberEntity}
	 * @return
	 */
	public static DataFromServer submitCreateGroupToServer(String ownerUid, String ownerNickname, ArrayList<GroupMemberEntity> members){
		// members is serialized to a JSON string first and then stored as a string value, so it
		// arrives encoded twice. Two members become "members":"[{...},{...}]" with escaped quotes,
		// and a reader must parse that inner string a second time.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(7)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("owner_uid", ownerUid)
						.p("owner_nickname", ownerNickname)
						.p("members", new Gson().toJson(members))));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 创建群后服务器返回结果的JSON解析方法.
	 *
	 * @param jsonStr 新建群的JSON返回串（内含新建好的群的信息）
	 * @return 返回串为"0"时返回null
	 */
	public static GroupEntity2 parseCreateGroupFromServer(String jsonStr){
		// Only the exact string "0" is caught here. Any other text goes to Gson, which returns
		// null for an empty string and throws on malformed JSON.
		if("0".equals(jsonStr))
			return null;
		return new Gson().fromJson(jsonStr, GroupEntity2.class);
	}

	/**
	 * 请求一个群组信息的请求方法.
	 *
	 * @param gid 要请求信息的群ID
	 * @param myUid 调起此请求的当前用户ID
	 * @return
	 */
	public static DataFromServer submitGetGroupInfoToServer(String gid, String myUid){
		// my_user_id carries the caller's uid alongside gid.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(25)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("gid", gid)
						.p("my_user_id", myUid)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * The red packet calls use actions 42 for the query and 43 for the get, under job 29 of
	 * processor 1018.
	 */
	public static DataFromServer queryRedPakInfoToServer(String walletId){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(42)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("walletId", walletId)));

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * Sends the wallet id with the user id, name, group id and fingerprint in one body.
	 */
	public static DataFromServer getRedPakInfoToServer(String walletId, String userId,String name,String gid,String fingerprint){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(29)
				.setActionId(43)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("walletId", walletId)
						.p("userId", userId)
						.p("name", name)
						.p("gid", gid)
						.p("fingerprint", fingerprint)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 群基本信息请求（{@link HttpRestHelper#submitGetGroupInfoToServer(String, String)}返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的GroupEntity2的JSON字符串
	 * @return
	 */
	public static GroupEntity2 parseGetGroupInfoFromServer(String jsonStr){
		return new Gson().fromJson(jsonStr, GroupEntity2.class);
	}


      /**
       * Reads the roster list that the getFrends request returns, one FriendItemValue per entry;
       * null where parseGetRosterFromServer fails.
       */
      public static ArrayList<FriendItemValue> parseGetFrendsFromServer(String jsonStr)
      {
      	// Reuses the roster parser, so a null here has the same causes, malformed JSON among them.
      	ArrayList<RosterElementEntity2> roster = parseGetRosterFromServer(jsonStr);
      	if (roster == null)
      		return null;
      	// Entries are added in the roster's iteration order, so the order of the reply is kept.
      	ArrayList<FriendItemValue> list = new ArrayList<>();
      	for (RosterElementEntity2 r : roster)
      		list.add(new FriendItemValue(r));
      	return list;
	  }


	/**
	 * 修改群名称信息请求.
	 *
	 * @param groupName 新的群名称
	 * @param gid 修改者所在的群ID
	 * @param modifyByUid 修改者的uid
	 * @param modifyByNickname 修改者在此群里的昵称
	 * @return
	 */
	public static DataFromServer submitGroupNameModifiyToServer(String groupName, String gid, String modifyByUid, String modifyByNickname){
		// The group management calls use processor 1016, job 24: create 7, rename 8, nickname 9,
		// notice 22, delete or quit 23, invite 24, transfer 25, dismiss 26 and manage 29.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(8)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("group_name", groupName)
						.p("gid", gid)
						.p("modify_by_uid", modifyByUid)
						.p("modify_by_nickname", modifyByNickname)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 管理群接口
	 * @param gid gid
	 * @param userId userId
	 * @param manageMark 管理员设置标记
	 * @return
	 */
	public static DataFromServer submitManageToServer(String gid,String userId,String manageMark)
	{
		// Sends gid, user_id and manage_mark, each as the string given.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(29)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("gid", gid)
						.p("user_id", userId)
						.p("manage_mark", manageMark)
						));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 修改群中我的昵称信息请求.
	 *
	 * @param nicknameIngroup 要修改成的新的群昵称
	 * @param gid 群ID
	 * @param userUid 要修改的uid用户ID
	 * @return
	 */
	public static DataFromServer submitGroupNickNameModifiyToServer(String nicknameIngroup, String gid, String userUid){
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(9)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("nickname_ingroup", nicknameIngroup)
						.p("gid", gid)
						.p("user_uid", userUid)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 修改群公告信息请求.
	 *
	 * @param gNotice 新的群公告内容
	 * @param gNoticeUpdateuid 群公告更新人uid
	 * @param gId 哪个群ID
	 * @return
	 */
	public static DataFromServer submitGroupNoticeModifiyToServer(String gNotice, String gNoticeUpdateuid, String gId){
		// Uses the key g_id for the group, where the rename and nickname calls use gid.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(22)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("g_notice", gNotice)
						.p("g_notice_updateuid", gNoticeUpdateuid)
						.p("g_id", gId)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 查询群成员信息请求.
	 *
	 * @param gid 哪个群ID
	 * @param loginUid 当前登录用户的登录名
	 * @return
	 */
	public static DataFromServer submitGetGroupMembersListFromServer(String gid, String loginUid){
		// Writes gid and loginUid to the debug log under the tag query before every call; the
		// simple variant below does the same.
		Log.d("query", gid+","+loginUid);

		// loginUid is sent under the key loginName, not a uid key.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(25)
				.setActionId(9)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("gid", gid)
						.p("loginName", loginUid)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}


	/**
	 * The image reaction calls share processor 1018 and job 31: counts 11, like 12, comments 13,
	 * comment like 14, comment 15, reply 16 and feedback 21.
	 */
	public static DataFromServer getImgGoodAndCommentCount(String key)
	{
		// The JSON is built first so the same string is both logged and sent.
		String json=new Gson().toJson(RestHashMap.n().p("key", key));
		Log.d("FFFFF", "查询图片的点赞评论数量-->"+json);
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(31)
				.setActionId(11)
				.setNewData(json);

		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}


	public static DataFromServer doImgGood(String key,String type)
	{
		String json=new Gson().toJson(RestHashMap.n().p("key", key).p("type", type));
		// Only key is logged here; type is sent but not written to the log.
		Log.d("FFF", "点赞图片接口参数："+key);
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(31)
				.setActionId(12)
				.setNewData(json);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * userId, content and pics are sent as one body under action 21, and the whole JSON is logged
	 * first.
	 */
	public static DataFromServer doSubmitFeedBack(String userId,String content,String pics){
		String json=new Gson().toJson(RestHashMap.n().p("userId",userId).p("content",content).p("pics",pics));
		Log.d("FFFFF", "发表意见--->>"+json);
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(31)
				.setActionId(21)
				.setNewData(json);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);

	}


	public static DataFromServer getImgCommentList (String key)
	{
		String json=new Gson().toJson(RestHashMap.n().p("key", key));
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(31)
				.setActionId(13)
				.setNewData(json);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}


	public static DataFromServer doCommentGood(String key,String commonId,String type){
		// commonId names the comment being liked, together with the image key and the type.
		String json=new Gson().toJson(RestHashMap.n().p("key", key).p("commonId",commonId).p("type",type));
		Log.d("FFFFF", "评论点赞接口--->>"+json);
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(31)
				.setActionId(14)
				.setNewData(json);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);

	}


	public static DataFromServer doImgComment(String key,String userId,String nikeName,String content){
		// nikeName is sent under the key nickname.
		String json=new Gson().toJson(RestHashMap.n().p("key", key).p("userId",userId).p("nickname",nikeName).p("content",content));
		Log.d("FFFFF", "图片评论接口-请求参数："+json);
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(31)
				.setActionId(15)
				.setNewData(json);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);

	}

	public static DataFromServer doSecondComment(String key,String firstCommentId,String userId,String nickName,String content){
		// firstCommentId is sent under commonId, the same key doCommentGood uses for the comment
		// it likes.
		String json=new Gson().toJson(RestHashMap.n().p("key", key).p("commonId",firstCommentId).p("userId",userId).p("nickname",nickName).p("content",content));
		Log.d("FFFF", "二级评论接口"+json);
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1018)
				.setJobDispatchId(31)
				.setActionId(16)
				.setNewData(json);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}


	/**
	 * 查询群成员简要信息请求
	 * @param gid
	 * @param loginUid
	 * @return
	 */
	public static DataFromServer submitGetGroupMembersListSimpleFromServer(String gid, String loginUid){
		Log.d("query", gid+","+loginUid);

		// Same body as submitGetGroupMembersListFromServer; only the action differs, 111 against
		// 9.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(25)
				.setActionId(111)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("gid", gid)
						.p("loginName", loginUid)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}


	public static  DataFromServer getFrends(String loginUserId) {

		// Uses the same processor, job and action ids and the same raw-uid body as
		// submitGetRosterToServer, so the reply is the same roster list; parseGetFrendsFromServer
		// wraps each entry in a FriendItemValue.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1008)
				.setJobDispatchId(2)
				.setActionId(7)
				.setNewData(loginUserId);
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 群成员列表请求（{@link HttpRestHelper#submitGetGroupMembersListFromServer(String, String)}返回的JSON解析方法.
	 *
	 * @param jsonStr 与服务器端协商的GroupMemberEntity2集合的JSON字符串
	 * @return
	 */
	public static ArrayList<GroupMemberEntity2> parseGetGroupMembersListFromServer(String jsonStr){
		// Reads GroupMemberEntity2 items; malformed JSON throws to the caller.
		return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<GroupMemberEntity2>>(){}.getType());
	}

	/**
	 * 删除群成员或退出群请求.
	 *
	 * @param delOprUid 操作者uid
	 * @param delOprNickname 操作者昵称
	 * @param gid 哪个群ID
	 * @param members 要删除的群成员信息
	 * @return
	 */
	public static DataFromServer submitDeleteOrQuitGroupToServer(String delOprUid, String delOprNickname, String gid, ArrayList<ArrayList> members){
		// members, a list of lists, becomes a JSON string before it goes in. This is the same
		// double encoding used by group creation and invites.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(23)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("del_opr_uid", delOprUid)
						.p("del_opr_nickname", delOprNickname)
						.p("gid", gid)
						.p("members", new Gson().toJson(members))));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 邀请好友进群请求.
	 *
	 * @param srcFrom 邀请来源
	 * @param inviteUid 邀请者的uid
	 * @param inviteNickname 邀请者在群里的名片（群昵称）
	 * @param inviteToGid 被邀请进哪个群的ID
	 * @param members 被邀请的成员
	 * @return
	 */
	public static DataFromServer submitInviteToGroupToServer(String srcFrom, String inviteUid, String inviteNickname, String inviteToGid, ArrayList<ArrayList> members){
		// srcFrom is sent as src_from next to the inviter and the target group. members is encoded
		// twice, as in submitDeleteOrQuitGroupToServer.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(24)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("src_from", srcFrom)
						.p("invite_uid", inviteUid)
						.p("invite_nickname", inviteNickname)
						.p("invite_to_gid", inviteToGid)
						.p("members", new Gson().toJson(members))));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 请求解散群的请求.
	 *
	 * @param ownerUid 解散群的操作者
	 * @param ownerNickname 群主的群名片（群昵称）
	 * @param gId 哪个群ID
	 * @return
	 */
	public static DataFromServer submitDismissGroupToServer(String ownerUid, String ownerNickname, String gId){
		// Sends the owner uid, the owner's nickname and g_id.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(26)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("owner_uid", ownerUid)
						.p("owner_nickname", ownerNickname)
						.p("g_id", gId)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}

	/**
	 * 请求转让群主的请求.
	 *
	 * @param oldOwnerUid 原始群主的uid
	 * @param newOwnerUid 新群主的uid
	 * @param newOwnerNickname 新群主的群名片（群昵称）
	 * @param gId 哪个群ID
	 * @return
	 */
	public static DataFromServer submitTransferGroupToServer(String oldOwnerUid, String newOwnerUid, String newOwnerNickname, String gId){
		// Sends the old and new owner uids and the new owner's nickname, with g_id for the group.
		DataFromClient2 d2c = DataFromClient2.n()
				.setProcessorId(1016)
				.setJobDispatchId(24)
				.setActionId(25)
				.setNewData(new Gson().toJson(RestHashMap.n()
						.p("old_owner_uid", oldOwnerUid)
						.p("new_owner_uid", newOwnerUid)
						.p("new_owner_nickname", newOwnerNickname)
						.p("g_id", gId)));
		return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(d2c);
	}
}
