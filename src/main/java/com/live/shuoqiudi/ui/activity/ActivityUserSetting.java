/*
 * Shows the logged-in user's head image, phone, id and nickname from ServiceXQ, and lets the user
 * change the nickname, open a QQ chat or log out. Tapping the nickname row builds a bottom popup
 * on first use and reuses it afterwards. While the popup is open the window is dimmed by lightoff,
 * and every way of closing it ends in lighton. Logout and nickname changes go through ApiLoader.
 * On server codes "0" or "1" the stored login user is updated or cleared through ServiceXQ, and
 * RxBus events are posted so other screens can refresh.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.RespBase;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.event.EventLoginSuccess;
import com.live.shuoqiudi.event.EventUpdateUserInfo;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.XQ;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public class ActivityUserSetting extends ActivityBase{

    /**
     * Kept as a field because the popup's confirm handler writes the new nickname into it, and the
     * popup is shown anchored to this view.
     */
    private TextView tv_nick_name;
    /**
     * popupWindow, popupView and animation are created together on the first changeIcon call and
     * reused after that. A null popupWindow means the popup has not been built yet.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation animation;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ActivityUserSetting.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        RxBus.get().register(this);
        initView();
    }

    private void initView() {
        LinearLayout llUserHead = findViewById(R.id.ll_user_head);
        LinearLayout llPhoneNum = findViewById(R.id.ll_phone_num);
        LinearLayout llWeichatName = findViewById(R.id.ll_weichat_name);
        LinearLayout llUserId = findViewById(R.id.ll_userid);
        LinearLayout llNickName = findViewById(R.id.ll_nick_name);
        LinearLayout llBusiness = findViewById(R.id.ll_business);
        ImageView ivHead = findViewById(R.id.iv_head);
        TextView tvPhone = findViewById(R.id.tv_phone);
        TextView tvWechatName = findViewById(R.id.tv_wechat_name);
        TextView tvUserId = findViewById(R.id.tv_userid);
         tv_nick_name = findViewById(R.id.tv_nick_name);
        Button btnLogout = findViewById(R.id.btn_logout);
        // The rows are filled only when a login user exists; otherwise the layout's default text
        // and image stay.
        if (ServiceXQ.get().getLoginUser() != null){
            Timber.d("ServiceXQ.get().getLoginUser()=" + ServiceXQ.get().getLoginUser().toString()); 
            // The head image is loaded only when it is non-empty by ExampleUtil.isEmpty, so ivHead
            // keeps its layout drawable otherwise.
            if (!ExampleUtil.isEmpty(ServiceXQ.get().getLoginUser().head)){
                Glide.with(this).load(ServiceXQ.get().getLoginUser().head).into(ivHead);
            }
            tvPhone.setText(ServiceXQ.get().getLoginUser().mobile);
            // Appending "" turns the id into a String, so setText receives it as display text.
            tvUserId.setText(ServiceXQ.get().getLoginUser().id+"");
            tv_nick_name.setText(ServiceXQ.get().getLoginUser().nickname);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llWeichatName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeIcon shows the popup first, then lightoff dims the window to 0.3 alpha
                // behind it.
                changeIcon();
                lightoff();
            }
        });
        llBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQQ();
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and token are read straight from getLoginUser(), so this handler requires
                // a logged-in user when the button is tapped.
                ApiLoader.logOut(ServiceXQ.get().getLoginUser().id,ServiceXQ.get().getLoginUser().token).subscribe(new Consumer<RespBase>() {
                    @Override
                    public void accept(RespBase bean) throws Throwable {
                        Timber.e("退出登录成功 bean=" + bean.toString());
                        // Codes "0" and "1" both clear the local login, post
                        // EventLoginSuccess(false) and close the screen. Only "1" also shows the
                        // server message. Any other code just shows the message and stays logged
                        // in.
                        if (bean.code.equals("0")){
                            ServiceXQ.get().logOut();
                            RxBus.get().post(new EventLoginSuccess(false));
                            finish();
                        } else if ("1".equals(bean.code)){
                            XQ.toast(bean.msg);
                            Timber.e("退出登录成功");
                            ServiceXQ.get().logOut();
                            RxBus.get().post(new EventLoginSuccess(false));
                            finish();

                        } else {
                            XQ.toast(bean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failed request is only logged, so the local login and this screen are
                        // left unchanged.
                        Timber.e(throwable, "请求失败");
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * On first use, builds a full-size popup with a slide-up animation and its button handlers.
     * Later calls skip the build and only re-show the existing popup, so its EditText keeps
     * whatever text it held before.
     */
    private void changeIcon() {
        // 设置弹出窗体的宽和高
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.item_change_icon, null);
            popupWindow = new PopupWindow(popupView,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            // Back presses and outside touches dismiss the popup without going through the click
            // handlers below. This listener makes those paths restore the window alpha as well.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lighton();
                }
            });

            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // 设置弹出窗体可点击
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 动画
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);

            // The cancel text and the space_view area both close the popup and restore full window
            // alpha.
            popupView.findViewById(R.id.tv_canel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            lighton();
                        }
                    });
            popupView.findViewById(R.id.space_view).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            lighton();
                        }
                    });
            // The confirm listener captures this field. Because the popup is reused, text left in
            // it shows again the next time the popup opens.
            EditText etNickName = popupView.findViewById(R.id.edit_nick_name);
            // 确认修改
            popupView.findViewById(R.id.tv_modify_now).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Input is trimmed before the check, so a value like "   " has length
                            // 0 and gets the toast with no request sent.
                            if (!(etNickName.getText().toString().trim().length() > 0)) {

                                ToastUtils.showShort("请先输入昵称");
                            } else {
                                // Sends the user id, token, the constant 2 and the trimmed
                                // nickname.
                                ApiLoader.setNickName(ServiceXQ.get().getLoginUser().id, ServiceXQ.get().getLoginUser().token,2,etNickName.getText().toString().trim()).subscribe(new Consumer<RespBase>() {
                                    @Override
                                    public void accept(RespBase retInfo) throws Throwable {
                                        // The trimmed text is read again when the response
                                        // arrives. On "0" it becomes the label and the stored
                                        // user's nickname, then EventUpdateUserInfo and
                                        // EventLoginSuccess(true) tell listeners to reload.
                                        if (retInfo.code.equals("0")){
                                            tv_nick_name.setText(etNickName.getText().toString().trim());
                                            UserInfoEntry userInfo = ServiceXQ.get().getLoginUser();
                                            userInfo.nickname = etNickName.getText().toString().trim();
                                            ServiceXQ.get().updateLoginUser(userInfo);
                                            RxBus.get().post(new EventUpdateUserInfo());
                                            RxBus.get().post(new EventLoginSuccess(true));
                                            ToastUtils.showShort("修改成功");
                                        } else if ("1".equals(retInfo.code)){
                                            XQ.toast(retInfo.msg);
                                            Timber.e("退出登录成功");
                                            ServiceXQ.get().logOut();
                                            RxBus.get().post(new EventLoginSuccess(false));
                                            finish();
                                        } else if (!ExampleUtil.isEmpty(retInfo.msg)) {
                                            ToastUtils.showShort(retInfo.msg);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        Timber.e(throwable, "请求失败");
                                    }
                                });
                            }
                            // Runs for both branches right after the tap, so the popup closes
                            // before validation feedback or the server reply appears.
                            popupWindow.dismiss();
                            lighton();
                        }
                    });
        }

        // If the popup is already showing it is closed first. The lighton here does not leave the
        // window bright, because the click handler calls lightoff after changeIcon returns.
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
            lighton();
        }
        // The anchor view only provides the window token. The match-parent popup is placed at the
        // bottom centre, and the slide animation starts on its content.
        popupWindow.showAtLocation(tv_nick_name, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);

    }

    /**
     * lightoff and lighton set the whole activity window's alpha, 0.3 to dim it and 1 to restore
     * it.
     */
    private void lightoff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    private void lighton() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Opens a QQ chat through its custom URI scheme. If no installed app handles the scheme,
     * startActivity throws, and the catch shows a toast asking the user to check that QQ is
     * installed.
     */
    public void joinQQ() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001")));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("请检查是否安装QQ");
        }
    }
}
