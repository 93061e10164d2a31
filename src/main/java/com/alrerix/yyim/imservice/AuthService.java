/*
 * Contract for the signed-in session: logging out with a completion observer, logging in, reading
 * the current user, and opening the login screen for a result.
 */
package com.alrerix.yyim.imservice;

import android.app.Activity;

import com.alrerix.yyim.bean.LoginInfo3;
import com.alrerix.yyim.bean.RosterElementEntity2;

import java.util.Observer;

public interface AuthService {

    //注销登录
    public void logout(Observer observer);

    public void login(LoginInfo3 loginInfo3, Observer observer);

    public RosterElementEntity2 getLoginUser();

    public void loginToPage(Activity activity, String mobile, int requestCode);

}
