/*
 * A user record with one observer list for the whole class, told whenever any instance's
 * liveStatus changes. online, offline and direct calls all go through setLiveStatus, which
 * notifies only when the value actually changes. The list is guarded by synchronizing on itself.
 * Notification walks a copy taken under that lock, so an observer can add or remove observers from
 * inside update, and the lock isn't held while observers run.
 */
package com.renvovan.rainbowchat.http.logic.dto;

import com.alrerix.yyim.eva.ObserverMain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息（好友列表中的一项，或本地登录用户）。
 * <p>
 * liveStatus：1 在线，0 离线；其变化通知 addLiveStatusChangeObs 注册的观察者，
 * 通知数据为 String[]{uid, "1"/"0", ""}。
 */
public class RosterElementEntity implements Serializable
{
	/**
	 * Static, so one registration covers every user instance. Entries stay until removed, and an
	 * observer added twice is called twice.
	 */
	private static final ArrayList<ObserverMain> liveStatusChangeObs = new ArrayList<>();

	private String user_uid = null;
	private String nickname = null;
	private String user_mail = null;
	private String user_sex = null;
	private String userAvatarFileName = null;
	private String whatsUp = null;
	private String userDesc = null;
	private String userType = null;
	private String register_time = null;
	private String latest_login_time = null;
	private String token = null;
	private String ex1 = null;
	private String ex10 = null;
	private String maxFriend = null;
	private String friendRemark = null;
	private String friendMobileNum = null;
	private String friendMoreDesc = null;
	/**
	 * Protected, so a subclass writing it directly skips the change notification in setLiveStatus.
	 */
	protected int liveStatus = 0;

	public static void addLiveStatusChangeObs(ObserverMain obs)
	{
		synchronized (liveStatusChangeObs) { liveStatusChangeObs.add(obs); }
	}

	public static void removeLiveStatusChangeObs(ObserverMain obs)
	{
		// Removes only the first matching entry, and does nothing if the observer isn't in the
		// list.
		synchronized (liveStatusChangeObs) { liveStatusChangeObs.remove(obs); }
	}

	/** 备注名不为空时显示备注名，否则显示昵称。 */
	public String getNickNameWithRemark()
	{
		// A remark made only of whitespace counts as empty. The result is null when there is no
		// remark and nickname is null.
		return friendRemark != null && friendRemark.trim().length() > 0 ? friendRemark : nickname;
	}

	/** 性别：1 男，其它女。 */
	public boolean isMan()
	{
		// Null, and any value other than "1", gives false.
		return "1".equals(user_sex);
	}

	public boolean isOnline()
	{
		// Only 1 counts as online; any other number, not just 0, reads as offline.
		return liveStatus == 1;
	}

	public void online()
	{
		setLiveStatus(1);
	}

	public void offline()
	{
		setLiveStatus(0);
	}

	public int getLiveStatus() { return liveStatus; }

	public void setLiveStatus(int liveStatus)
	{
		// For example, with the status at 0, setLiveStatus(1) notifies the observers; a second
		// call with 1 notifies no one.
		boolean changed = this.liveStatus != liveStatus;
		// The field is set before any observer runs, so an observer that reads isOnline sees the
		// new value.
		this.liveStatus = liveStatus;
		if (changed) {
			ArrayList<ObserverMain> copy;
			synchronized (liveStatusChangeObs) { copy = new ArrayList<>(liveStatusChangeObs); }
			// Observers run on the caller's thread with a null first argument. String.valueOf
			// passes values other than 0 and 1 through as their digits.
			for (ObserverMain o : copy)
				o.update(null, new String[]{user_uid, String.valueOf(liveStatus), ""});
		}
	}

	public String getUser_uid() { return user_uid; }
	public void setUser_uid(String user_uid) { this.user_uid = user_uid; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getUser_mail() { return user_mail; }
	public void setUser_mail(String user_mail) { this.user_mail = user_mail; }
	public String getUser_sex() { return user_sex; }
	public void setUser_sex(String user_sex) { this.user_sex = user_sex; }
	public String getUserAvatarFileName() { return userAvatarFileName; }
	public void setUserAvatarFileName(String userAvatarFileName) { this.userAvatarFileName = userAvatarFileName; }
	public String getWhatsUp() { return whatsUp; }
	public void setWhatsUp(String whatsUp) { this.whatsUp = whatsUp; }
	public String getUserDesc() { return userDesc; }
	public void setUserDesc(String userDesc) { this.userDesc = userDesc; }
	public String getUserType() { return userType; }
	public void setUserType(String userType) { this.userType = userType; }
	public String getRegister_time() { return register_time; }
	public void setRegister_time(String register_time) { this.register_time = register_time; }
	public String getLatest_login_time() { return latest_login_time; }
	public void setLatest_login_time(String latest_login_time) { this.latest_login_time = latest_login_time; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getEx1() { return ex1; }
	public void setEx1(String ex1) { this.ex1 = ex1; }
	public String getEx10() { return ex10; }
	public void setEx10(String ex10) { this.ex10 = ex10; }
	public String getMaxFriend() { return maxFriend; }
	public void setMaxFriend(String maxFriend) { this.maxFriend = maxFriend; }
	public String getFriendRemark() { return friendRemark; }
	public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
	public String getFriendMobileNum() { return friendMobileNum; }
	public void setFriendMobileNum(String friendMobileNum) { this.friendMobileNum = friendMobileNum; }
	public String getFriendMoreDesc() { return friendMoreDesc; }
	public void setFriendMoreDesc(String friendMoreDesc) { this.friendMoreDesc = friendMoreDesc; }
}
