/*
 * Exposes Java methods to a WebView page's JavaScript and turns page calls into app actions. These
 * actions are RxBus events for a user-info refresh or a logout, a VIEW intent for links, reads and
 * in-memory edits of the login user held by ServiceXQ, and a text share. Sharing parses the page's
 * JSON into a ShareBean and picks a target component from its numeric type. It then fetches
 * default share text and URL through ApiLoader and builds a Share2 share when that request
 * answers. The context stored at construction decides which activity, if any, is finished.
 */
package com.live.shuoqiudi.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.live.shuoqiudi.entity.RespAppShare;
import com.live.shuoqiudi.event.EventLoginSuccess;
import com.live.shuoqiudi.event.EventUpdateUserInfo;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.activity.MainHomeActivity;
import com.live.shuoqiudi.ui.activity.MyActivity;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.utils.share2.Share2;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public class MyJavascriptInterface {
    /**
     * Host given at construction; finishing a screen needs it to be a MyActivity, and sharing
     * casts any other context to MainHomeActivity.
     */
    private Context context;
    public MyJavascriptInterface(Context context){
        this.context=context;
    }

    @JavascriptInterface
    public void imageClick(String src){
        Log.e("imageClick","----点击了图片");
        Log.e("src",src);
    }
    @JavascriptInterface
    public void nativeCall(int code){
        // Only code 0 triggers a user-info refresh event; every other code is ignored.
        if (code == 0) {
            RxBus.get().post(new EventUpdateUserInfo());
        }
    }
    @JavascriptInterface
    public void verifyLogin(){
        RxBus.get().post(new EventUpdateUserInfo());
    }
    @JavascriptInterface
    public void urlLink(String link){
        // A null or empty link does nothing; otherwise the system picks an app that can view the
        // parsed URI.
        if(!TextUtils.isEmpty(link)){
            Uri uri = Uri.parse(link);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            context.startActivity(intent);
        }
    }
    @JavascriptInterface
    public void textClick(String type ,String item_pk){
        if(!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(item_pk)){
            Log.e("textClick","----点击了文字");
            Log.e("type",type);
            Log.e("item_pk",item_pk);
        }
    }
    @JavascriptInterface
    public void startFunction(){
        Log.e("startFunction","----无参");
    }
    @JavascriptInterface
    public void startFunction(String temp){
        Log.e("startFunction","----有参"+temp);
    }
    @JavascriptInterface
    public String getUserInfo() {
        // Returns the raw JSON string saved under h5_login_user, or the empty string SPUtils gives
        // when the key is absent or after logOut blanked it.
        String  login_user = SPUtils.getInstance().getString("h5_login_user");
        Log.e("测试", "用户信息为：" + login_user);
        return  login_user;
    }
    @JavascriptInterface
    public void updateUserInfo(int level,String levelName){
        // Changes only the in-memory user object that ServiceXQ caches and returns; nothing is
        // written to SharedPreferences, so the new level is gone once the cache is cleared and
        // reloaded from storage. With no logged-in user the call does nothing.
        if(ServiceXQ.get().isLogin()){
            ServiceXQ.get().getLoginUser().level=level;
            ServiceXQ.get().getLoginUser().levelName=levelName;
        }
    }
    @JavascriptInterface
    public void ShareIn(String bean) {
        Log.e("flag", "----有参=" + bean);
        // The JSON must map to ShareBean's fields, and its type must be a numeric string, or
        // Integer.valueOf in shareSystem throws before the loading dialog appears.
        shareSystem(JSONObject.parseObject(bean, ShareBean.class));
    }


    @JavascriptInterface
    public void LoginOut() {
        // The stored user is cleared first, so listeners of EventLoginSuccess(false), posted last,
        // already see the logged-out state.
        ServiceXQ.get().logOut();
        if(context instanceof MyActivity){
            ((MyActivity)context).finish();
        }
        RxBus.get().post(new EventLoginSuccess(false));
    }

    @JavascriptInterface
    public void BackOnclick() {
        // The refresh event is posted before closing so the screen underneath can update its user
        // data.
        RxBus.get().post(new EventUpdateUserInfo());
        if(context instanceof MyActivity){
            ((MyActivity)context).finish();
        }
    }

    private void shareSystem(ShareBean shareBean) {
        // The type picks the target: 1, 2, 3 and 5 each name a fixed package and activity, while 4
        // or any other number leaves the package empty, which later falls back to the system share
        // chooser.
        int flag=Integer.valueOf(shareBean.getType());
        Activity finalActivity=null;
        // From MyActivity the screen is finished right away but is still passed to Share2 as the
        // host; any other context is cast to MainHomeActivity.
        if(context instanceof  MyActivity){
            finalActivity=(MyActivity)context;
            ((MyActivity)context).finish();
        }else {
            finalActivity=(MainHomeActivity)context;
        }
        XQ.showLoadingDialog();
        String flagComponentPackageName = "";
        String flagComponentClassName = "";

        if (flag == 1) {
            flagComponentPackageName = "com.tencent.mobileqq";
            flagComponentClassName = "com.tencent.mobileqq.activity.JumpActivity";
        } else if (flag == 2) {
            flagComponentPackageName = "com.tencent.mm";
            flagComponentClassName = "com.tencent.mm.ui.tools.ShareImgUI";
        } else if (flag == 3) {
            flagComponentPackageName = "com.tencent.mm";
            flagComponentClassName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        } else if (flag == 4) {
        } else if (flag == 5) {
            flagComponentPackageName = "com.sina.weibo";
            flagComponentClassName = "com.sina.weibo.EditActivity";
        }
        // Copied into effectively final locals so the anonymous Consumer below can capture them.
        String finalFlagComponentPackageName = flagComponentPackageName;
        String finalFlagComponentClassName = flagComponentClassName;
        Activity finalActivity1 = finalActivity;
        ApiLoader.getAppShareText()
                .subscribe(new Consumer<RespAppShare>() {
                    @Override
                    public void accept(RespAppShare respAppShare) throws Throwable {
                        // The dialog is dismissed first on both the success and the error path.
                        XQ.dismissLoadingDialog();
                        String share_txt;
                        String share_url;

                        try {
                            // A non-empty page desc wins, and an empty one falls back to the
                            // server text; a null desc makes equals throw, and the catch also
                            // picks the server text. Example: desc "" gives
                            // respAppShare.share_txt, desc "Hi" gives "Hi".
                            if (shareBean.getDesc().equals("")) {
                                share_txt = respAppShare.share_txt;
                            } else {
                                share_txt = shareBean.getDesc();
                            }
                        } catch (Exception e) {
                            share_txt = respAppShare.share_txt;
                        }

                        try {
                            // Same rule as the text: an empty or null share_url from the page
                            // falls back to the server URL.
                            if (shareBean.getShare_url().equals("")) {
                                share_url = respAppShare.share_url;
                            } else {
                                share_url = shareBean.getShare_url();
                            }
                        } catch (Exception e) {
                            share_url = respAppShare.share_url;
                        }

                        // Text and URL are joined with two spaces, so "Watch" and "U" become
                        // "Watch  U". A non-empty package sends the share straight to that
                        // component; otherwise no target is set and the system chooser is shown.
                        if (!ExampleUtil.isEmpty(finalFlagComponentPackageName)) {
                            new Share2.Builder(finalActivity1)
                                    .setContentType("text/plain")
                                    .setTextContent(share_txt + "  " + share_url)
                                    .setTitle(shareBean.getTitle())
                                    .setShareToComponent(finalFlagComponentPackageName, finalFlagComponentClassName)
                                    .build()
                                    .shareBySystem();
                        } else {
                            new Share2.Builder(finalActivity1)
                                    .setContentType("text/plain")
                                    .setTextContent(share_txt + "  " + share_url)
                                    .setTitle(shareBean.getTitle())
                                    .build()
                                    .shareBySystem();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failed fetch of the defaults stops the share, even when the page
                        // supplied its own text and URL.
                        XQ.dismissLoadingDialog();
                        Timber.e(throwable, "分享异常");
                        ToastUtils.showLong("分享失败！请稍后重试");
                    }
                });
    }
}
