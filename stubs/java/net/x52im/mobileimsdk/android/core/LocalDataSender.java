package net.x52im.mobileimsdk.android.core;

import android.os.AsyncTask;


import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.server.protocal.Protocal;
import net.x52im.mobileimsdk.server.protocal.c.PLoginInfo;

/** Stand-in for the IM client SDK: what the app sends to the IM server (see ClientCoreSDK). */
public class LocalDataSender {
    private static final LocalDataSender instance = new LocalDataSender();

    public static LocalDataSender getInstance() {
        return instance;
    }

    /** Sends data to a user ("0" is the server); 0 when it went out, else an error code. */
    public int sendCommonData(String dataContent, String toUserId, boolean QoS, String fingerPrint, int typeu) {
        ClientCoreSDK sdk = ClientCoreSDK.getInstance();
        if (!sdk.isConnectedToServer()) return 204;
        return sdk.write(new Protocal(Protocal.COMMON_DATA, dataContent, sdk.getCurrentLoginUserId(), toUserId, QoS, fingerPrint, typeu));
    }

    public int sendLoginout() {
        return ClientCoreSDK.getInstance().logout();
    }

    int sendLogin(PLoginInfo loginInfo) {
        return ClientCoreSDK.getInstance().connectAndLogin(loginInfo.getLoginUserId(), loginInfo.getLoginToken());
    }

    /** Sends the login in the background; the server's answer comes to ChatBaseEvent.onLoginResponse. */
    public static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
        protected PLoginInfo loginInfo;

        public SendLoginDataAsync(PLoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return getInstance().sendLogin(loginInfo);
        }

        @Override
        protected void onPostExecute(Integer code) {
            fireAfterSendLogin(code);
            ClientCoreSDK.getInstance().loginSentHandled();
        }

        /** Called on the main thread once the login packet went out (0) or could not (an error code). */
        protected void fireAfterSendLogin(int code) {
        }
    }
}
