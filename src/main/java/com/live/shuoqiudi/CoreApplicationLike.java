package com.live.shuoqiudi;

import android.app.Application;

import app.network.ApiRepository;

import com.blankj.utilcode.util.Utils;
import com.live.shuoqiudi.utils.AppManagerXQ;
import com.live.shuoqiudi.utils.DeviceUuidFactory;
import com.live.shuoqiudi.utils.XQ;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import timber.log.Timber;

/**
 * The app's Application: the start-up work that the three parts rely on.
 */
public class CoreApplicationLike extends Application {
    public static DeviceUuidFactory deviceUuidFactory;
    private static CoreApplicationLike applicationLike;
    /** Set once the IM part has found a reachable IM domain. */
    private static boolean isSetImServiceUrl;

    static {
        // the pull-to-refresh header and footer of every SmartRefreshLayout
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike = this;
        Utils.init(this);
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
        XQ.init(this);
        registerActivityLifecycleCallbacks(AppManagerXQ.get());
        deviceUuidFactory = new DeviceUuidFactory(this);
        NIMClient.init(this, null, new SDKOptions());
        // the movie part's API host, found before its screens load
        BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> ApiRepository.INSTANCE.initDomains(continuation));
    }

    public static CoreApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setIsSetImServiceUrl(boolean isSet) {
        isSetImServiceUrl = isSet;
    }
}
