/*
 * Login state change: MainHomeActivity treats isLogin true as a login and false as a logout.
 */
package com.live.shuoqiudi.event;

public class EventLoginSuccess {
    private final boolean login;

    public EventLoginSuccess(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
