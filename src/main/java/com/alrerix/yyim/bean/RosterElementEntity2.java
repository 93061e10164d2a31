/*
 * Extends the roster entity with admin, level, money, win/loss, recharge date, head URL, username
 * and lastBit strings, plus an int onlineWeb flag. online() and offline() are overridden to write
 * only onlineWeb, 1 or 0, through a setter that logs every change. isOnline reports true when
 * either the inherited liveStatus or onlineWeb equals 1, so the two sources combine with OR.
 */
package com.alrerix.yyim.bean;

import android.util.Log;

import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;

public class RosterElementEntity2 extends RosterElementEntity {
    private String adminNickname;
    private String adminUserId;
    private String nowTime;
    private String uedLevel;
    private String uedMoney;
    private String uedTotalWinLoss;
    private String uedLastRechargeDate;
    private String headUrl;
    private String uedUsername;
    private String lastBit;
    /**
     * Only the value 1 counts as online in isOnline; 0 is both the default and what offline()
     * writes.
     */
    private int onlineWeb;
    public int getOnlineWeb() {return onlineWeb;}
    public void setOnlineWeb(int onlineWeb) {
        Log.d("yyhhyhy","设置了新的状态");
        this.onlineWeb = onlineWeb;
    }

    @Override
    public void online() {
        // Leaves the inherited liveStatus untouched.
        setOnlineWeb(1);
    }

    @Override
    public void offline() {
        // After offline(), isOnline still returns true if liveStatus is 1.
        setOnlineWeb(0);
    }
    @Override
    public boolean isOnline() {
        // For example, liveStatus 0 with onlineWeb 1 gives true, while liveStatus 2 with onlineWeb
        // 0 gives false.
        return liveStatus==1 || onlineWeb==1;
    }

    public String getAdminNickname() {
        return adminNickname;
    }

    public void setAdminNickname(String adminNickname) {
        this.adminNickname = adminNickname;
    }

    public String getAdminUserId() {
        return adminUserId;
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getUedLevel() {
        return uedLevel;
    }

    public void setUedLevel(String uedLevel) {
        this.uedLevel = uedLevel;
    }

    public String getUedMoney() {
        return uedMoney;
    }

    public void setUedMoney(String uedMoney) {
        this.uedMoney = uedMoney;
    }

    public String getUedTotalWinLoss() {
        return uedTotalWinLoss;
    }

    public void setUedTotalWinLoss(String uedTotalWinLoss) {
        this.uedTotalWinLoss = uedTotalWinLoss;
    }

    public String getUedLastRechargeDate() {
        return uedLastRechargeDate;
    }

    public void setUedLastRechargeDate(String uedLastRechargeDate) {
        this.uedLastRechargeDate = uedLastRechargeDate;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUedUsername() {
        return uedUsername;
    }

    public void setUedUsername(String uedUsername) {
        this.uedUsername = uedUsername;
    }

    public String getLastBit() {
        return lastBit;
    }

    public void setLastBit(String lastBit) {
        this.lastBit = lastBit;
    }
}
