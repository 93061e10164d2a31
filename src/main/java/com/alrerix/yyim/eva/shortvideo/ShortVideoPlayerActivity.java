/*
 * Shows videos as pages in a vertical pager, one page per video file found in a friend or group
 * chat. initViews reads the friend id, group id and fingerprint that initDataFromIntent sets, so
 * initDataFromIntent must run first. initViews keeps chat messages of types 6 and 13 and builds
 * one VideoPlay2Fragment per file, passing its name and md5 as arguments. It then picks the start
 * page and hands the list to the pager adapter. onBackPressed reads the same fragment list to ask
 * the current page whether back may close the screen.
 */
package com.alrerix.yyim.eva.shortvideo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.MyVideoPlayViewPagerAdapter;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.cache.MessagesProvider;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.IntentFactory;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_root.VideoPlay2Fragment;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MultiTypeMeta;
import com.alrerix.yyim.logic.qrcode.utils.StatusBarUtils;
import com.alrerix.yyim.widgt.MyVerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放界面。
 */
public class ShortVideoPlayerActivity extends DataLoadableActivity {
    private final static String TAG = ShortVideoPlayerActivity.class.getSimpleName();

    /**
     * 进入本界面所携带的视频数据相关类型。
     */
    public interface VideoDataType {
        /**
         * 此类型表示进入本界面时所携带的数据是一个文件路径。
         */
        int FILE_PATH = 0x00;

        /**
         * 此类型表示要播放的是网络上的视频。
         */
        int URL = 0x02;
    }

    /**
     * 进入本界面所携带的视频数据类型（见 VideoDataType）及数据源。
     */
    protected int mVideoDataType = 0;
    /**
     * Used as both file name and md5 of the single fallback page. With no fingerprint, it is also
     * matched against page md5s to choose the start page.
     */
    protected String mVideoDataSrc = null;

    private MyVerticalViewPager vp;

    /**
     * Pages in pager order, so list index equals pager position. It is filled in initViews and
     * read in onBackPressed.
     */
    private List<Fragment> videoFragment = new ArrayList<>();

    protected Button btnClose = null;

     private String mSavedDir = null;

    /**
     * A non-empty friendUID takes priority, and gid is then ignored.
     */
    private String friendUID = null;
    private String gid = null;
    private String fingerPrintOfProtocal = null;

    /**
     * Stays 0 when neither the fingerprint nor the md5 match finds a page.
     */
    private int curItemPos = 0;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initDataFromIntent() {
        // Values are read by position: 0 type, 1 source, 2 saved dir, 3 friend id, 4 group id, 5
        // fingerprint. Casting a null at 0 to Integer and unboxing it throws.
        ArrayList out = IntentFactory.parseShortVideoPlayerActivityIntent(this.getIntent());
        this.mVideoDataType = (Integer) out.get(0);
        this.mVideoDataSrc = (String) out.get(1);
        this.mSavedDir = (String) out.get(2);

        this.friendUID = (String) out.get(3);
        this.gid = (String) out.get(4);
        this.fingerPrintOfProtocal = (String) out.get(5);
    }

    @Override
    protected void refreshToView(Object result) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //set content view before inflating the views
        setContentView(R.layout.common_short_video_player_activity);
        //将padding顶起
        StatusBarUtils.immersiveStatusBar(this, findViewById(R.id.toolbar), 0f);

        btnClose = (Button) this.findViewById(R.id.common_short_video_player_ac_closeBtn);

        vp = (MyVerticalViewPager) findViewById(R.id.vp);

        List<FileMeta> fileMetaList = new ArrayList<>();
        // Gets one md5 per page built from messages, in the same order, so md5 index i is pager
        // position i. The fallback page adds none.
        List<String> fileMd5List = new ArrayList<>();
        List<Message> messageList = new ArrayList<>();

        if (!TextUtils.isEmpty(friendUID)) {
            FriendsListProvider flp = imc().getFriendsListProvider();
            if (flp != null) {
                // The friend is not in the list. A dialog closes the screen, messageList stays
                // empty, and the fallback page is skipped because friendUID is set.
                if (flp.getFriendInfoByUid2(friendUID) == null) {
                    // Showing a dialog on an activity that is already finishing can fail, so it is
                    // skipped then.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(self()).setTitle($$(R.string.general_prompt))
                                .setMessage(ToolKits.i18n(this, R.string.chat_has_been_not_lover_hint, friendUID))
                                .setPositiveButton($$(R.string.general_got_it),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ShortVideoPlayerActivity.this.finish();
                                            }
                                        })
                                .show();
                    }
                } else {
                    MessagesProvider mp = imc().getMessagesProvider();
                    if(mp != null) {
                        // Keeps this friend's messages of types 6 and 13 in stored order. Null
                        // entries are dropped.
                        ArrayListObservable<Message2> msgs = mp.getMessages(this, friendUID);
                        if(msgs != null) {
                            ArrayList<Message2> list = msgs.getDataList();
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    Message2 m = list.get(i);
                                    if (m != null) {
                                        int msgType = m.getMsgType();

                                            if (msgType == 6) {
                                                messageList.add(m);
                                            }else if(msgType == 13){
                                                messageList.add(m);
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if (!TextUtils.isEmpty(gid)) {
            // Same filtering as the friend branch, but over group messages keyed by gid.
            MessagesProvider mp = imc().getGroupsMessagesProvider();
            if(mp != null) {
                ArrayListObservable<Message2> msgs = mp.getMessages(this, gid);
                if(msgs != null) {
                    ArrayList<Message2> list = msgs.getDataList();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Message2 m = list.get(i);
                            if(m != null){
                                int msgType = m.getMsgType();
                                if (msgType == 6) {
                                    messageList.add(m);
                                }else if(msgType == 13){
                                    messageList.add(m);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Starts from an empty list so positions begin at 0.
        videoFragment.clear();

        for (int i = 0; i < messageList.size(); i++) {
            Message m = messageList.get(i);

            int msgType = m.getMsgType();
            if (msgType == 6) {
                // Messages whose text does not parse give no page and no md5, which keeps the two
                // lists aligned.
                FileMeta meta = FileMeta.fromJSON(m.getText());
                if(meta != null) {
                    String fingerPrintOfProtocal = m.getFingerPrintOfProtocal();
                    // The start position is the index of the page built for the message whose
                    // fingerprint matches the one passed in. If several match, the last one wins.
                    if(fingerPrintOfProtocal.equals(this.fingerPrintOfProtocal)){
                        this.curItemPos = this.videoFragment.size();
                    }

                    fileMetaList.add(meta);
                    fileMd5List.add(meta.getFileMd5());

                    VideoPlay2Fragment vpf = new VideoPlay2Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fileName", meta.getFileName());
                    bundle.putString("fileMd5", meta.getFileMd5());
                    vpf.setArguments(bundle);
                    this.videoFragment.add(vpf);
                }
            }else if (msgType == 13) {
                // Only meta type "1" yields pages, one per file item. Other types, null lists and
                // empty lists add nothing. No fingerprint check happens here, so the fingerprint
                // can only select a type-6 page.
                MultiTypeMeta meta = MultiTypeMeta.fromJSON(m.getText());
                if(meta != null) {
                    String type = meta.getType();
                    if ("1".equals(type)) {
                        List<MultiTypeMeta.MIVTFileItem> filesList = meta.getFiles();
                        if (null != filesList && filesList.size() > 0) {
                            for (MultiTypeMeta.MIVTFileItem file : filesList) {

                                VideoPlay2Fragment vpf = new VideoPlay2Fragment();
                                Bundle bundle = new Bundle();

                                // Added together with the page it belongs to, to keep md5 index
                                // equal to page index.
                                fileMd5List.add(file.getFileMd5());

                                bundle.putString("fileName", file.getFileName());
                                bundle.putString("fileMd5", file.getFileMd5());
                                vpf.setArguments(bundle);
                                this.videoFragment.add(vpf);
                            }
                        }
                    }
                }
            }
        }


        // The fallback page is built only when no pages were made and neither a friend nor a group
        // was given. With a friend or group but no videos, the pager stays empty.
        if (videoFragment.size() == 0 ) {
            if (TextUtils.isEmpty(friendUID) && TextUtils.isEmpty(gid)) {
                // 没有好友或群组来源时，只显示传入的这一个视频
                FileMeta m = new FileMeta(mVideoDataSrc, mVideoDataSrc, 0L, null);
                VideoPlay2Fragment vpf = new VideoPlay2Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("fileName", m.getFileName());
                bundle.putString("fileMd5", m.getFileMd5());
                vpf.setArguments(bundle);
                videoFragment.add(vpf);
            }
        }

        // Runs only without a fingerprint. It takes the first md5 equal to mVideoDataSrc: for md5s
        // [a, b, c] and source b, curItemPos becomes 1. A fingerprint that matched nothing still
        // skips this step, leaving 0.
        if (TextUtils.isEmpty(fingerPrintOfProtocal)) {
            if (fileMd5List.size() > 0) {
                for (int i = 0; i < fileMd5List.size(); i++) {
                    String fileMd5 = fileMd5List.get(i);
                    if (!TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(mVideoDataSrc)) {
                        if (fileMd5.equals(mVideoDataSrc)) {
                            this.curItemPos = i;
                            break;
                        }
                    }
                }
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        MyVideoPlayViewPagerAdapter viewPagerAdapter = new MyVideoPlayViewPagerAdapter(fm, videoFragment);
        vp.setAdapter(viewPagerAdapter);
        // Scrolls to the chosen page with animation. On an empty pager this has no page to show.
        vp.setCurrentItem(curItemPos, true);
    }


    @Override
    protected void initListeners() {
        // Closes the screen directly, without asking the current page the way back does.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no page to ask, back leaves the screen. Otherwise back only leaves the screen when
        // the current page is a VideoPlay2Fragment whose getBackPress() returns true; otherwise
        // the press is swallowed.
        int itemPosition = vp.getCurrentItem();
        // Covers an empty pager, where position 0 is not below a size of 0.
        if (itemPosition >= videoFragment.size()) {
            super.onBackPressed();
            return;
        }
        Fragment fragment = videoFragment.get(itemPosition);
        if (fragment instanceof VideoPlay2Fragment) {
            if (((VideoPlay2Fragment) fragment).getBackPress()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Loads no server data for this screen.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }
}
