/*
 * Base activity for the main screens, tying a bound GeniusService and the QR scan result to the
 * activity lifecycle. onCreate registers the activity with AppManager and binds the service
 * through the application context. The connection callbacks keep boundService set while the
 * binding is live. onDestroy unbinds, using isBound to tell whether a bind succeeded, and then
 * unregisters. onActivityResult passes a successful QR scan result to
 * QRCodeScanActivity.processQRCodeScanResult.
 */
package com.alrerix.yyim.logic.main.mainimpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.king.zxing.CameraScan;
import com.alrerix.yyim.eva.AppManager;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.chat_friend.utils.ObserverFactory;
import com.alrerix.yyim.logic.qrcode.QRCodeScanActivity;
import com.alrerix.yyim.service.GeniusService;

import java.util.Observer;

public class AbstractMainActivity extends ActivityRoot {
    private static final String TAG = AbstractMainActivity.class.getSimpleName();

    private GeniusService boundService;

    private Observer viodeoChatRequestObserver = new ObserverFactory.ViodeoChatRequestObserver(this);
    private Observer realTimeVoiceChatRequestForNotIntChatUIObserver =
            new ObserverFactory.RealTimeVoiceChatRequestForNotIntChatUIObserver(this);

    /**
     * 创建服务连接的对象。
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        /**
         * 这个onServiceConnected方法是在服务绑定完成后由安卓框架自动回调的。
         */
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast works only because GeniusService hands back its own LocalBinder for a local
            // bind. boundService stays null until this callback runs, which happens after
            // bindService returns.
            boundService = ((GeniusService.LocalBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Android calls this when the service's connection is lost unexpectedly, so
            // boundService is cleared there too.
            boundService = null;
        }
    };

    /**
     * Holds bindService's return value. doUnbindService checks it because unbinding a connection
     * that was never bound throws IllegalArgumentException.
     */
    private boolean isBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the check fails, onCreate returns before registering or binding. onDestroy still
        // runs, but isBound is false, so no unbind is attempted.
        if (this.appHearthCheckInvalid()) {
            return;
        }

        // 登记到你自已可能要维护的Activity栈里
        AppManager.getAppManager().addActivity(this);

        // 启动绑定服务
        this.doBindService();
    }

    @Override
    protected void onResume() {
        // Observers are set up before super.onResume, so they are in place by the time the
        // activity resumes.
        this.initObservers();

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without data are ignored, so parseScanResult is never given
        // a null intent.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // 二维码扫码的请求码
                if (requestCode == 1016) {
                    // 获取解析结果
                    String result = CameraScan.parseScanResult(data);
                    Log.v(TAG, "2维码扫码结果：" + result);

                    // 处理扫码结果
                    QRCodeScanActivity.processQRCodeScanResult(this, result);
                }

            }
        }
    }

    /**
     * 把GeniusService服务绑定到本Activity上。
     */
    protected void doBindService() {
        // Binding goes through the application context, so doUnbindService must unbind on that
        // same context.
        isBound = getApplicationContext().bindService(new Intent(getApplicationContext(),
                GeniusService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑在本Activity上的已绑定的服务。
     */
    protected void doUnbindService() {
        // An unbind failure is only logged, so onDestroy still goes on to remove the activity and
        // call super.onDestroy.
        try {
            if (isBound) {
                this.getApplicationContext().unbindService(serviceConnection);
            }
            // Cleared even when nothing was bound, so a second call does nothing.
            isBound = false;
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy？");

        this.clearObservers();

        // 如果服务成功绑定了，这个解绑定处理就是必须的，否则会出现内存泄露
        this.doUnbindService();

        // 移除你自已可能维护Activity栈里的当前Activity
        AppManager.getAppManager().removeActivity(this);

        super.onDestroy();
    }

    private void initObservers() {

    }

    private void clearObservers() {

    }

    private boolean appHearthCheckInvalid() {
        return false;
    }
}
