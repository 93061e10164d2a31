/*
 * Shows a preview of the images the user picked, then uploads each one and sends them as one chat
 * message to a group or to a friend. onCreate takes the picked list from the shared YYIMManager
 * field multiImgSelectList, and onDestroy sets that field to null. initData builds the preview:
 * sizes one to five get their own layout, and six or more get rows built at runtime. The send
 * button posts uploadImg to the main thread. uploadImg turns each item into a named local file and
 * starts its upload, and when every upload has reported success, sendMsg builds the message and
 * closes the activity.
 */
package com.alrerix.yyim.logic.chat_root;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.InputEditText;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.MultiImgAdapter;
import com.alrerix.yyim.eva.BitmapHelper;
import com.alrerix.yyim.eva.ObserverMain;
import com.alrerix.yyim.eva.UriToFileHelper;
import com.alrerix.yyim.eva.widget.AProgressDialog;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.x.XToolKits;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_group.utils.GMessageHelper;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MultiTypeMeta;
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageHelper;
import com.alrerix.yyim.logic.more.avatar.AvatarHelper;
import com.alrerix.yyim.manager.YYIMManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;
import net.x52im.mobileimsdk.server.protocal.Protocal;

public class SendMultiImgActivity extends AppCompatActivity {
    /**
     * llRoot's gravity is switched by the keyboard listener, and llMsgContent holds the single
     * preview view that initData builds.
     */
    private LinearLayout llRoot, llMsgContent;
    private ImageView ivClose;
    private InputEditText etMsgEdit;
    private Button btnSend;
    /**
     * Replaced in onCreate by the shared manager list, so it may be null once another screen
     * clears that field; every reader checks for null first.
     */
    private ArrayList<LocalMedia> selectImgs = new ArrayList<>();
    private String gid;
    private String friendId;
    /**
     * The keyboard state seen on the last layout pass, so gravity only changes when that state
     * flips.
     */
    private boolean mIsSoftKeyboardShowing;
    /**
     * True only when the intent carries a non-empty gid; otherwise friendId is the recipient.
     */
    private boolean isGroup;
    /**
     * Cached temp JPEG path, set on the first call to getTempImageFileLocation and then reused for
     * every image that needs re-encoding.
     */
    private String __tempImageFileLocation = null;
    private MultiImgAdapter multiImgAdapter;
    /**
     * Created on the first send tap and reused; uploadImg's failure paths and sendMsg dismiss it.
     */
    private AProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the framework throws, so it
        // sits ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        XToolKits.setStatusBarTextColorDark(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_multi_img);
        setTitle("发送图片");
        llMsgContent = findViewById(R.id.ll_img_content);
        etMsgEdit = findViewById(R.id.msg_edit);
        ivClose = findViewById(R.id.iv_close2);
        llRoot = findViewById(R.id.ll_root);
        btnSend = findViewById(R.id.chatting_list_view_sendBtn);

        // Only gid decides between group and friend mode: a non-empty gid wins even if friendId is
        // also set.
        gid = getIntent().getStringExtra("gid");
        friendId = getIntent().getStringExtra("friendId");
        // The list is shared by reference with YYIMManager and is not copied, so it must be filled
        // before this activity starts.
        selectImgs = YYIMManager.getInstance().multiImgSelectList;
        if(!TextUtils.isEmpty(gid)) {
            isGroup = true;
        }
        // initData reads selectImgs and the views looked up above, so it has to run after both are
        // set.
        initData();
        initListener();
    }

    private void initListener() {
        etMsgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Runs on every layout pass of the root and infers the soft keyboard from how much of the
        // screen the window can see.
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 当前视图可视区域
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 屏幕高度
                int screenHeight = getResources().getDisplayMetrics().heightPixels;

                // 键盘是否真的弹出：若键盘显示高度高于屏幕高度1/3认为键盘弹出
                boolean isKeyboardShown = screenHeight - (rect.bottom - rect.top) > screenHeight / 3;
                // Acts only when the state flips, so repeated layout passes in the same state
                // leave the gravity alone.
                if ((mIsSoftKeyboardShowing && !isKeyboardShown) || (!mIsSoftKeyboardShowing && isKeyboardShown)) {
                    mIsSoftKeyboardShowing = isKeyboardShown;
                    if (mIsSoftKeyboardShowing) {
                        // Bottom gravity keeps the input bar above the keyboard; once the keyboard
                        // hides, the content goes back to the centre.
                        llRoot.setGravity(Gravity.BOTTOM);
                    } else {
                        llRoot.setGravity(Gravity.CENTER);
                    }
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etMsgEdit.getText().toString();
                // With no selected images the tap does nothing: the button stays enabled and no
                // dialog is shown.
                if (selectImgs != null && selectImgs.size() != 0) {
                    // The button stays disabled until an upload fails or the activity finishes,
                    // which blocks a second tap from starting a duplicate batch.
                    btnSend.setEnabled(false);
                    if(pd == null) {
                        pd = new AProgressDialog(SendMultiImgActivity.this, "发送中...");
                    }
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                    // uploadImg is posted to the main thread, not run off it; it can show toasts
                    // and touch btnSend and pd, which need the UI thread.
                    MBThreadPoolExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImg();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills llMsgContent with one preview view whose shape depends on the count: counts one to
     * five inflate fixed layouts sized 200 dp square, and larger counts build rows inside the
     * type-6 layout.
     */
    private void initData() {
        if (selectImgs != null) {
            // Clears any earlier preview first, so calling this again does not stack previews.
            llMsgContent.removeAllViews();
            if (selectImgs.size() > 0) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WidgetUtils.dip2px(this, 200), WidgetUtils.dip2px(this, 200));
                LayoutInflater inflate = LayoutInflater.from(this);
                if(selectImgs.size() == 1) {
                    // The list holds exactly one item here, so this loop adds a single view.
                    for (LocalMedia selectImg : selectImgs) {
                        View emojiconContainerView = inflate.inflate(R.layout.chatting_list_item_multi_type, null);
                        ImageView ivImgs = emojiconContainerView.findViewById(R.id.iv1);
                        ImageView ivType = emojiconContainerView.findViewById(R.id.iv_play_video);
                        // The play icon in this shared layout is hidden because only still images
                        // are shown here.
                        ivType.setVisibility(View.GONE);
                        //用户的图片
                        String url = selectImg.getPath();
                        showImg(url, ivImgs);
                        llMsgContent.addView(emojiconContainerView, layoutParams);
                    }
                }else if (selectImgs.size() == 2) {
                    LocalMedia selectImg1 = selectImgs.get(0);
                    LocalMedia selectImg2 = selectImgs.get(1);
                    View emojiconContainerView = inflate.inflate(R.layout.chatting_list_item_multi_type2, null);
                    ImageView ivImgs1 = emojiconContainerView.findViewById(R.id.iv1);
                    ImageView ivImgs2 = emojiconContainerView.findViewById(R.id.iv2);
                    //用户的图片
                    String url1 = selectImg1.getPath();
                    showImg(url1, ivImgs1);
                    String url2 = selectImg2.getPath();
                    showImg(url2, ivImgs2);
                    llMsgContent.addView(emojiconContainerView, layoutParams);
                } else if (selectImgs.size() == 3) {
                    LocalMedia selectImg1 = selectImgs.get(0);
                    LocalMedia selectImg2 = selectImgs.get(1);
                    LocalMedia selectImg3 = selectImgs.get(2);
                    View emojiconContainerView = inflate.inflate(R.layout.chatting_list_item_multi_type3, null);
                    ImageView ivImgs1 = emojiconContainerView.findViewById(R.id.iv1);
                    ImageView ivImgs2 = emojiconContainerView.findViewById(R.id.iv2);
                    ImageView ivImgs3 = emojiconContainerView.findViewById(R.id.iv3);
                    //用户的图片
                    String url1 = selectImg1.getPath();
                    showImg(url1, ivImgs1);
                    String url2 = selectImg2.getPath();
                    showImg(url2, ivImgs2);
                    String url3 = selectImg3.getPath();
                    showImg(url3, ivImgs3);
                    llMsgContent.addView(emojiconContainerView, layoutParams);
                } else if (selectImgs.size() == 4) {
                    LocalMedia selectImg1 = selectImgs.get(0);
                    LocalMedia selectImg2 = selectImgs.get(1);
                    LocalMedia selectImg3 = selectImgs.get(2);
                    LocalMedia selectImg4 = selectImgs.get(3);
                    View emojiconContainerView = inflate.inflate(R.layout.chatting_list_item_multi_type4, null);
                    ImageView ivImgs1 = emojiconContainerView.findViewById(R.id.iv1);
                    ImageView ivImgs2 = emojiconContainerView.findViewById(R.id.iv2);
                    ImageView ivImgs3 = emojiconContainerView.findViewById(R.id.iv3);
                    ImageView ivImgs4 = emojiconContainerView.findViewById(R.id.iv4);
                    //用户的图片
                    String url1 = selectImg1.getPath();
                    showImg(url1, ivImgs1);
                    String url2 = selectImg2.getPath();
                    showImg(url2, ivImgs2);
                    String url3 = selectImg3.getPath();
                    showImg(url3, ivImgs3);
                    String url4 = selectImg4.getPath();
                    showImg(url4, ivImgs4);
                    llMsgContent.addView(emojiconContainerView, layoutParams);
                } else if (selectImgs.size() == 5) {
                    LocalMedia selectImg1 = selectImgs.get(0);
                    LocalMedia selectImg2 = selectImgs.get(1);
                    LocalMedia selectImg3 = selectImgs.get(2);
                    LocalMedia selectImg4 = selectImgs.get(3);
                    LocalMedia selectImg5 = selectImgs.get(4);
                    View emojiconContainerView = inflate.inflate(R.layout.chatting_list_item_multi_type5, null);
                    ImageView ivImgs1 = emojiconContainerView.findViewById(R.id.iv1);
                    ImageView ivImgs2 = emojiconContainerView.findViewById(R.id.iv2);
                    ImageView ivImgs3 = emojiconContainerView.findViewById(R.id.iv3);
                    ImageView ivImgs4 = emojiconContainerView.findViewById(R.id.iv4);
                    ImageView ivImgs5 = emojiconContainerView.findViewById(R.id.iv5);
                    //用户的图片
                    String url1 = selectImg1.getPath();
                    showImg(url1, ivImgs1);
                    String url2 = selectImg2.getPath();
                    showImg(url2, ivImgs2);
                    String url3 = selectImg3.getPath();
                    showImg(url3, ivImgs3);
                    String url4 = selectImg4.getPath();
                    showImg(url4, ivImgs4);
                    String url5 = selectImg5.getPath();
                    showImg(url5, ivImgs5);
                    llMsgContent.addView(emojiconContainerView, layoutParams);
                } else {
                    //最后一组只有一张图片时，将其追加到倒数第二组
                    int temp = 3;//每组最多显示的图片数量
                    // Rows hold three images. When the last row would hold a single image, that
                    // image moves into the row before it. Example: 7 images chunk to 3,3,1,
                    // remainder 1, so they become 3,4; 8 images stay 3,3,2; 6 stay 3,3.
                    int remainder = selectImgs.size()%temp;
                    List<List<LocalMedia>> lists = chunkSize(selectImgs, temp);
                    int count = lists.size();
                    if(remainder != 0 ){
                        List<LocalMedia> tempArr = lists.get(count - 1);
                        if(remainder == 1){
                            // count is at least 3 here because this branch needs six or more
                            // images, so count - 2 is a valid index.
                            List<LocalMedia> tempArr1 = lists.get(count - 2);
                            LocalMedia remainderItem = tempArr.get(0);
                            tempArr1.add(remainderItem);
                            // Drops the now-moved one-item row, so later loops see only the merged
                            // rows.
                            lists.remove(lists.size() - 1);
                        }
                    }

                    // A 2 dp gap goes between images and rows; 5 dp is added to it for the second
                    // image of a two-image first row.
                    int imgMargin2=WidgetUtils.dip2px(this, 2);
                    int imgMargin5=WidgetUtils.dip2px(this, 5);

                    View emojiconContainerView = inflate.inflate(R.layout.chatting_list_item_multi_type6, null);
                    LinearLayout llType6=(LinearLayout)emojiconContainerView.findViewById(R.id.ll_type6);
                    // After the merge every row has three images except the last, which may have
                    // two or four. A two-image row therefore can only be the last row, and i is
                    // greater than 0 there.
                    for (int i = 0; i < lists.size(); i++) {
                        List<LocalMedia> snapshotList = lists.get(i);
                        int size = snapshotList.size();
                        Log.d("mutil_img", "第" + (i + 1) + "行," + size + "图");
                        // Splits 296 dp across the row, less 4 raw pixels per gap. Example at
                        // density 2: 592 px, so three images get (592 - 8) / 3 = 194 px each and
                        // four get (592 - 12) / 4 = 145 px.
                        int imgWidth = (WidgetUtils.dip2px(this, 296) - 4 * (size - 1)) / size;//每张图片的宽度

                        LinearLayout linearLayout = new LinearLayout(this);
                        // WRAP_CONTENT with horizontal centring lets a row narrower than the
                        // others, such as a two-image row, sit in the middle.
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                        linearLayout.setLayoutParams(layoutParam);
                        if(size == 2){
                            for (int j = 0; j < size; j++) {
                                // Two-image rows use one fixed 4 px gap: at density 2 that is (592
                                // - 4) / 2 = 294 px each.
                                imgWidth = (WidgetUtils.dip2px(this, 296) - 4) / size;//每张图片的宽度
                                LocalMedia chatSnapshot = snapshotList.get(j);
                                RoundedImageView rImg=new RoundedImageView(this);
                                rImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                FrameLayout.LayoutParams fl= new FrameLayout.LayoutParams(imgWidth, WidgetUtils.dip2px(this, 100));
                                if (i == 0) {
                                    if(j == 0) {
                                        // setCornerRadius takes top-left, top-right, bottom-left
                                        // and bottom-right. mutateBackground lets the rounding
                                        // apply to the background as well as the image.
                                        rImg.mutateBackground(true);
                                        rImg.setCornerRadius(WidgetUtils.dip2px(this, 6), 0, 0, 0);
                                    }
                                    if (j != 0) {
                                        fl.setMargins(imgMargin2 + imgMargin5, 0, 0, 0);
                                    }
                                }
                                else {
                                    if( j == (size - 1)) {
                                        rImg.mutateBackground(true);
                                        rImg.setCornerRadius(0, 0, 0, WidgetUtils.dip2px(this, 6));
                                    }
                                    if(j ==0) {
                                        rImg.mutateBackground(true);
                                        // The first image of the last row gets the bottom-left
                                        // corner and the last image gets the bottom-right, so the
                                        // whole grid looks like one rounded block.
                                        rImg.setCornerRadius(0, 0, WidgetUtils.dip2px(this, 6) , 0);
                                    }
                                    if (j != 0) {
                                        // Rows after the first get a 2 dp top margin to separate
                                        // them from the row above; images after the first also get
                                        // 2 dp on the left.
                                        fl.setMargins(imgMargin2, imgMargin2, 0, 0);
                                    }else{
                                        fl.setMargins(0, imgMargin2, 0, 0);
                                    }
                                }

                                rImg.setLayoutParams(fl);
                                //用户的图片
                                String url = chatSnapshot.getPath();
                                showImg(url, rImg);
                                linearLayout.addView(rImg);
                            }
                        }
                        else{
                            for (int j = 0; j < size; j++) {
                                LocalMedia chatSnapshot = snapshotList.get(j);
                                RoundedImageView rImg=new RoundedImageView(this);
                                rImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                FrameLayout.LayoutParams fl;
                                // Rows of four are only 70 dp high, against 100 dp for rows of
                                // three, which makes the taller merged row less tall overall.
                                if(size == 4){
                                    fl = new FrameLayout.LayoutParams(imgWidth, WidgetUtils.dip2px(this, 70));
                                }else{
                                    fl = new FrameLayout.LayoutParams(imgWidth, WidgetUtils.dip2px(this, 100));
                                }
                                if (i == 0) {
                                    if(j == 0) {
                                        rImg.mutateBackground(true);
                                        rImg.setCornerRadius(WidgetUtils.dip2px(this, 6), 0, 0, 0);
                                    }
                                    // In a first row of three or four, the first image rounds
                                    // top-left and the last rounds top-right.
                                    if( j == (size - 1)) {
                                        rImg.mutateBackground(true);
                                        rImg.setCornerRadius(0, WidgetUtils.dip2px(this, 6), 0, 0);
                                    }
                                    if (j != 0) {
                                        fl.setMargins(imgMargin2, 0, 0, 0);
                                    }
                                }
                                else {
                                    // Middle rows have square corners; only the last row rounds
                                    // its outer bottom corners.
                                    if(i == (lists.size()-1)){
                                        if( j == (size - 1)) {
                                            rImg.mutateBackground(true);
                                            rImg.setCornerRadius(0, 0, 0, WidgetUtils.dip2px(this, 6));
                                        }
                                        if(j ==0) {
                                            rImg.mutateBackground(true);
                                            rImg.setCornerRadius(0, 0, WidgetUtils.dip2px(this, 6) , 0);
                                        }
                                    }
                                    if (j != 0) {
                                        fl.setMargins(imgMargin2, imgMargin2, 0, 0);
                                    }else{
                                        fl.setMargins(0, imgMargin2, 0, 0);
                                    }
                                }

                                rImg.setLayoutParams(fl);
                                //用户的图片
                                String url = chatSnapshot.getPath();
                                showImg(url, rImg);
                                linearLayout.addView(rImg);
                            }
                        }

                        llType6.addView(linearLayout);
                    }
                    if (llMsgContent.getChildCount() > 1) {
                        llMsgContent.removeViewAt(0);
                    }
                    // Puts the grid at index 0 of llMsgContent, so it becomes the first child.
                    llMsgContent.addView(emojiconContainerView, 0);
                }
            }
        }
    }

    /**
     * Starts one upload per usable item. Each item is first turned into a local file and a file
     * name, and that name is later used both as the name and as the MD5 field. Success callbacks
     * add to a shared list, and once that list is as long as selectImgs, sendMsg runs.
     */
    private void uploadImg() {
        if(selectImgs != null) {
            // Items are added in the order the processOk callbacks arrive, which may differ from
            // the order in selectImgs.
            List<MultiTypeMeta.MIVTFileItem> files = new ArrayList<>();
            for (int i = 0; i < selectImgs.size(); i++) {
                LocalMedia localMedia = selectImgs.get(i);
                if(localMedia != null) {
                    String fileUrl = localMedia.getPath();
                    if (!TextUtils.isEmpty(fileUrl)) {
                        String fileName=null;
                        if(!TextUtils.isEmpty(fileUrl)){
                            // Content URIs are resolved to a file path through the MediaStore DATA
                            // column; other paths are used as file paths directly.
                            if (fileUrl.startsWith("content://")){
                                String fileUrl1 = getFilePathFromContentUri(Uri.parse(fileUrl), getContentResolver());
                                // A null path from the query gives a null File here instead of a
                                // parse of null.
                                File f = fileUrl1 == null ? null : UriToFileHelper.uri2File(this, Uri.parse(fileUrl1));
                                fileName = PreviewAndSendActivity.rename2UseMD5(f);
                                // When renaming the resolved file gives no name, the picker's real
                                // path is tried as a second source.
                                if(fileName==null){
                                    fileUrl1=localMedia.getRealPath();
                                    f= new File(fileUrl1);
                                    fileName = PreviewAndSendActivity.rename2UseMD5(f);
                                }
                                fileUrl = fileUrl1;

                            }else{
                                File file = new File(fileUrl);
                                // On success rename3UseMD5 returns the file to upload, and its
                                // path and name replace the original path.
                                File f= PreviewAndSendActivity.rename3UseMD5(this,file,null);
                                if(f!=null){
                                    fileUrl = f.getAbsolutePath();
                                    fileName = f.getName();
                                }
                            }
                        }

                        // Both lookups failed, so the image is decoded from its URI and re-encoded
                        // into a temp file to get a file the upload can use.
                        if(fileName==null){
                            fileUrl = localMedia.getPath();
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapHelper.decodeUriAsBitmap(this, Uri.parse(fileUrl));
                            }catch(OutOfMemoryError e) {
                                WidgetUtils.showToast(this, "抱歉，图片上传失败（手机内存不足，请重新启动程序）！", WidgetUtils.ToastType.WARN);
                            }
                            if(bitmap == null) {
                                WidgetUtils.showToast(this, "图片上传失败，请检查你的SD卡！", WidgetUtils.ToastType.WARN);
                                btnSend.setEnabled(true);
                                if(pd != null && pd.isShowing()) pd.dismiss();
                                // This return skips the rest of the batch, but uploads already
                                // started for earlier items keep running.
                                return;
                            }

                            // The same temp path is used for every item that reaches this step.
                            File f = new File(getTempImageFileLocation());
                            // 将bitmap压缩保存到临时文件
                            if (bitmap != null) {
                                try {
                                    // Saves at quality 75; any exception while writing aborts the
                                    // batch the same way a failed decode does.
                                    BitmapHelper.saveBitmapToFile(bitmap, 75, f);
                                } catch (Exception e) {
                                    WidgetUtils.showToast(this, "图片上传失败，请检查你的SD卡！", WidgetUtils.ToastType.WARN);
                                    btnSend.setEnabled(true);
                                    if(pd != null && pd.isShowing()) pd.dismiss();
                                    return;
                                }
                                fileUrl = f.getAbsolutePath();

                                // When rename3UseMD5 returns null, fileUrl stays the temp file
                                // path and fileName stays null.
                                f = PreviewAndSendActivity.rename3UseMD5(this,f,null);
                                if(f!=null){
                                    if(!f.exists()){
                                        f.mkdirs();
                                    }
                                    fileUrl = f.getAbsolutePath();
                                    fileName = f.getName();
                                }
                            }
                        }
                        // fileName changes inside the branches above, so an effectively final copy
                        // is needed for the anonymous callback to capture it.
                        String finalFileName = fileName;
                        SendImageHelper.processImageUpload(this, fileName, fileUrl, new Message.SendStatusSecondaryResult() {

                            @Override
                            public void processOk() {
                                // The file name is stored as both the MD5 and the name, and the
                                // length comes from the picker's reported size, not from the file
                                // written above.
                                MultiTypeMeta.MIVTFileItem fileItem = new MultiTypeMeta.MIVTFileItem();
                                fileItem.setFileMd5(finalFileName);
                                fileItem.setFileName(finalFileName);
                                fileItem.setFileLength(localMedia.getSize());
                                files.add(fileItem);
                                // Only the callback that brings the list up to the selection count
                                // calls sendMsg.
                                if(files.size() == selectImgs.size()) {
                                    sendMsg(files);
                                }
                            }

                            @Override
                            public void processing() {
                            }

                            @Override
                            public void processFaild() {
                                // Clearing the list keeps later success callbacks from reaching
                                // the count; the user can then tap send again because the button
                                // is enabled once more.
                                files.clear();
                                btnSend.setEnabled(true);
                                if(pd != null && pd.isShowing()) pd.dismiss();
                                files.clear();
                                WidgetUtils.showToast(SendMultiImgActivity.this, "图片上传失败,请重试");
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no rows.
     * It assumes the column exists.
     */
    public  static String getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        // The query asks only for the DATA column, so the cursor has a single column.
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
        if(cursor!=null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
            } else {
                filePath = null;
            }
            // The cursor is closed whether or not it had a row, before the result is returned.
            cursor.close();
        }else{
            filePath=null;
        }
        return filePath;
    }

    /**
     * Receives the finished list of uploaded file items and sends it. One image with no text goes
     * as a plain image message; anything else goes as a multi-image message.
     */
    private void sendMsg(List<MultiTypeMeta.MIVTFileItem> files) {
        String text = etMsgEdit.getText().toString();
        MultiTypeMeta multiTypeMeta = new MultiTypeMeta();
        multiTypeMeta.setText(text);
        // Type "0" is the value set for multi-image messages built here.
        multiTypeMeta.setType("0");
        multiTypeMeta.setFiles(files);
        // The dialog closes before the send, and the activity finishes only in the send callback,
        // so a message is in flight until updateInMain runs.
        if(pd != null && pd.isShowing()) pd.dismiss();
        if(isGroup) {
            // A single image with empty text skips the multi-image format and is sent as a normal
            // image whose URL is MSG_URL_ROOT followed by the stored file name.
            if (files.size() == 1 && TextUtils.isEmpty(text)) {
                String url = NetUrlConfig.MSG_URL_ROOT + files.get(0).getFileMd5();
                // Protocal.genFingerPrint creates a new fingerprint for this one message.
                GMessageHelper.sendImageMessageAsync(this, gid, url, Protocal.genFingerPrint(), new ObserverMain() {
                    @Override
                    protected void updateInMain(Observable observable, Object o) {
                        // doSendLogic receives the same URL and the group chat type before the
                        // activity closes.
                        PreviewAndSendActivity.doSendLogic(SendMultiImgActivity.this,
                                gid, Const.CHAT_TYPE_GROUP$CHAT, url);
                        finish();
                    }
                });
            } else {
                GMessageHelper.sendMultiImgMessageAsync(this, gid, multiTypeMeta, new ObserverMain() {
                    @Override
                    protected void updateInMain(Observable observable, Object o) {
                        finish();
                    }
                });
            }
        }else{
            if (files.size() == 1 && TextUtils.isEmpty(text)) {
                String url = NetUrlConfig.MSG_URL_ROOT + files.get(0).getFileMd5();
                // Same single-image path as the group branch, addressed to friendId with the
                // friend chat type.
                MessageHelper.sendImageMessageAsync(this, friendId, url, Protocal.genFingerPrint(), new ObserverMain() {
                    @Override
                    protected void updateInMain(Observable observable, Object o) {
                        PreviewAndSendActivity.doSendLogic(SendMultiImgActivity.this,
                                friendId, Const.CHAT_TYPE_FREIDN$CHAT, url);
                        finish();
                    }
                });
            } else {
                MessageHelper.sendMultiImgMessageAsync(this, friendId, multiTypeMeta, new ObserverMain() {
                    @Override
                    protected void updateInMain(Observable observable, Object o) {
                        finish();
                    }

                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection, so a later launch needs a newly filled list; this
        // activity's own selectImgs reference is left as it is.
        YYIMManager.getInstance().multiImgSelectList = null;
    }

    /**
     * Splits source into consecutive chunks of at most size items. Example: 7 items with size 3
     * give [0,1,2], [3,4,5], [6]. An empty source gives an empty result. size must be positive,
     * because with 0 the outer index never advances.
     */
    private static List<List<LocalMedia>> chunkSize(List<LocalMedia> source, int size){  //源   切割的大小
        List<List<LocalMedia>> result = new ArrayList<List<LocalMedia>>();  //大集合 套 小集合
        for (int i = 0; i < source.size(); i+=size) {         //在源的大集合中  按照源的长度遍历 每次递增size
            List<LocalMedia> it = new ArrayList<LocalMedia>();     //每次新建一个小集合
            for (int j = i; j < i+size; j++) {
                if(j>=source.size()){  //切割尾部数量不足时跳出
                    break;
                }
                it.add(source.get(j));             //在小集合循环中 给小集合添加元素   size次
            }
            result.add(it);            // 大集合添加小集合
        }
        return result;                 //最后得到的大集合
    }

    private void showImg(String url, ImageView imageView) {
        // Glide.with(this) ties the request to this activity's lifecycle, and the default avatar
        // shows until the image at the local path has loaded.
        RequestBuilder<Drawable> request = Glide.with(this).load(url).placeholder(R.drawable.default_avatar);
        request.into(imageView);
    }

    /**
     * Works out the temp path once, under the user avatar directory, creating that directory if
     * needed. Any exception before the assignment leaves the field null, so null is returned and
     * the next call tries again.
     */
    private String getTempImageFileLocation() {
        try {
            if(__tempImageFileLocation == null) {
                String dataUrl = AvatarHelper.getUserAvatarSavedDir(this);
                File fp = new File(dataUrl);
                if (!fp.exists()) {
                    fp.mkdirs();
                }
                // A fixed file name, so every re-encoded image overwrites the one before it at
                // this path.
                __tempImageFileLocation = fp.getAbsolutePath() + "/local_chat_temp.jpg";
            }
        } catch (Exception e) {
        }

        return __tempImageFileLocation;
    }
}
