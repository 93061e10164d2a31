/*
 * Manages the user's collected custom face images in a five-column grid, fed by a server list and
 * changed by adding, drag-reordering and dragging onto a delete area. The list starts with a
 * placeholder FaceEmojiBean("0","0") at position 0 that works as the add button. Tapping it opens
 * a picture chooser with request code 1102, whose result goes to SendImageWrapper. The new image
 * key comes back as an EventBus string "col_face2:<key>", which addFace sends to the server before
 * inserting the returned entry at position 1. faceEmojiBeanList is shared by the adapter, the drag
 * callback and the load task, and adding or deleting sets the "optFace-manager" preference to
 * "true".
 */
package com.alrerix.yyim.logic.chat_root;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.ColFaceEmojiAdapter;
import com.alrerix.yyim.bean.FaceEmojiBean;
import com.alrerix.yyim.eva.PictureHelper;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageWrapper;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManagerFaceImgActivity extends DataLoadableActivity {
    /**
     * Backing list of the grid; index 0 holds the add placeholder, and each reload rebuilds it
     * with the placeholder first.
     */
    private List<FaceEmojiBean> faceEmojiBeanList = new ArrayList<>();
    private ColFaceEmojiAdapter colFaceEmojiAdapter;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView rvCollData;
    /**
     * Handles the picker result for request 1102; built with a group chat type and null for its
     * other two arguments.
     */
    private SendImageWrapper menuWindowForSendPic = null;
    private TextView tvDelete;

    @Override
    protected DataFromServer queryData(String... arg0) {
        return null;
    }

    @Override
    protected void refreshToView(Object result) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.user_info_title_bar;
        // Registers this activity for the string events handled in onEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_manager_face_img);
        tvDelete = findViewById(R.id.tv_del);
        setTitle("管理表情图片");
        menuWindowForSendPic = new SendImageWrapper(this, null, null, Const.CHAT_TYPE_GROUP$CHAT);
        rvCollData = findViewById(R.id.rv_coll_data);
        colFaceEmojiAdapter = new ColFaceEmojiAdapter();
        colFaceEmojiAdapter.setCol(true);
        // Placeholder cell at index 0 that acts as the "add face" button; it is shown before the
        // server list arrives.
        faceEmojiBeanList.add(new FaceEmojiBean("0","0"));
        colFaceEmojiAdapter.setList(faceEmojiBeanList);
        rvCollData.setAdapter(colFaceEmojiAdapter);
        // Five columns laid out vertically in a staggered grid.
        rvCollData.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        //实现拖动排序
        MyCallBack callBack = new MyCallBack(colFaceEmojiAdapter, faceEmojiBeanList, faceEmojiBeanList);
        // The same list is passed twice to MyCallBack, so drag moves and deletes work on the list
        // the adapter shows.
        itemTouchHelper = new ItemTouchHelper(callBack);
        itemTouchHelper.attachToRecyclerView(rvCollData);
        //设置点击，长按事件,长按进行拖动排序
        rvCollData.addOnItemTouchListener(
                new OnRecyclerItemClickListener(rvCollData) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh) {
                        // Only the placeholder at layout position 0 opens the picker; taps on real
                        // faces do nothing here.
                        if (vh.getLayoutPosition()==0){
                            //选择图片添加自定义表情
                            PictureHelper.choosePhoto2(ManagerFaceImgActivity.this, 1102);
                        }
                    }

                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder vh) {
                        // Long press starts a drag for every cell except the placeholder, so the
                        // add button itself cannot be dragged.
                        if (vh.getLayoutPosition()!=0){
                            itemTouchHelper.startDrag(vh);
                        }
                    }
                }
        );
        callBack.setDragListener(new MyCallBack.DragListener() {
            @Override
            public void deleteState(boolean delete) {
                // While a dragged item is over the delete area, the label is stronger (0.8 alpha)
                // and says release deletes; otherwise it fades back to 0.5.
                if (delete) {
                    tvDelete.setAlpha(0.8f);
                    tvDelete.setText("松手即可删除");
                } else {
                    tvDelete.setAlpha(0.5f);
                    tvDelete.setText("拖到此处删除");
                }
            }

            @Override
            public void dragState(boolean start) {
                // The delete area is visible only while a drag is in progress.
                if (start)
                    tvDelete.setVisibility(View.VISIBLE);
                else
                    tvDelete.setVisibility(View.GONE);

            }

            @Override
            public void delItem(FaceEmojiBean item) {
               // The cell leaves the grid at once; the server result for the delete is only
               // logged, so the grid does not wait for it.
               colFaceEmojiAdapter.remove(item);
                delFace(item.getEmoteId());
            }

            @Override
            public void clearView() {
            }
        });

        // Loads the saved faces from the server to replace the placeholder-only list.
        getFaceImgList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭事件监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; only strings starting with "col_face2:" are handled, and the rest
     * is the image key, so "col_face2:abc" calls addFace("abc").
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String  noticeStr) {
        if (!TextUtils.isEmpty(noticeStr))
            if (noticeStr.startsWith("col_face2:")) {
                String faceStr = noticeStr.substring("col_face2:".length());
                Log.d("intoFace", "导入表情的2key----->" + faceStr);
                addFace(faceStr);
            }
    }
    /**
     * Ignores an empty key. The server is sent the local user's uid and the key, and any non-empty
     * response is taken as the new entry's id. It is inserted at index 1, right after the
     * placeholder, and the "optFace-manager" flag is set.
     */
    public void  addFace(String key){
        if(!TextUtils.isEmpty(key)){
            new DataLoadingAsyncTask2<String, Object, DataFromServer>(this, "") {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected DataFromServer doInBackground(String... params) {
                    DataFromServer result = HttpRestHelper.addFaceImgToServer(lu().getUser_uid(), key);
                    return result;
                }

                @Override
                protected void onPostExecuteImpl(Object result) {
                    String response = (String) result;
                    if (!TextUtils.isEmpty(response)) {
                        PreferencesToolkits.set(ManagerFaceImgActivity.this, "optFace-manager", "true");
                        Log.d("getFaceList", "----->" + response);
                        colFaceEmojiAdapter.addData(1,new FaceEmojiBean(response,key));
                    }
                }
            }.execute();

        }
    }
    /**
     * 获取表情列表
     */
    public void getFaceImgList() {
                // Expects a JSON array of two-element arrays, each becoming FaceEmojiBean(first,
                // second); for [["12","k1"],["13","k2"]] the grid shows the placeholder plus two
                // faces. An empty array or a parse error leaves the grid as it was.
                new DataLoadingAsyncTask2<String, Object, DataFromServer>(this, "") {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected DataFromServer doInBackground(String... params) {
                        DataFromServer result = HttpRestHelper.getFaceImgListToServer(lu().getUser_uid());
                        return result;
                    }

                    @Override
                    protected void onPostExecuteImpl(Object result) {
                        String response = (String) result;
                        if (!TextUtils.isEmpty(response)) {
                            Log.d("getFaceList", "----->" +  response);
                            try {
                                JSONArray jsonArray = (JSONArray) JSONArray.parse((String) result);
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    // The list is cleared and the placeholder re-added before the
                                    // server entries so index 0 stays the add button.
                                    faceEmojiBeanList.clear();
                                    faceEmojiBeanList.add(new FaceEmojiBean("0","0"));
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONArray sysNoticeObj = (JSONArray) jsonArray.get(i);
                                        String userName = (String) sysNoticeObj.get(0);
                                        String noticeTitle = (String) sysNoticeObj.get(1);
                                        faceEmojiBeanList.add(new FaceEmojiBean(userName,  noticeTitle));
                                    }
                                    colFaceEmojiAdapter.setList(faceEmojiBeanList);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                }.execute();

    }
    //删除一个表情
    public  void  delFace(String faceId){
        // An empty id skips the preference and the server call; otherwise the "optFace-manager"
        // flag is set before the request, and the response is only logged.
        if(!TextUtils.isEmpty(faceId)){
            PreferencesToolkits.set(this, "optFace-manager", "true");
            PreferencesToolkits.set(this, "optFace-manager", "true");
            new DataLoadingAsyncTask2<String, Object, DataFromServer>(this, "") {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected DataFromServer doInBackground(String... params) {
                    DataFromServer result = HttpRestHelper.delFaceImgToServer(faceId);
                    return result;
                }

                @Override
                protected void onPostExecuteImpl(Object result) {
                    String response = (String) result;
                    if (!TextUtils.isEmpty(response)) {
                        if(response.contains("true")){
                            Log.d("getFaceList", "----->" + response);
                        }
                    }
                }
            }.execute();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request 1102 is forwarded to SendImageWrapper; other results stop at the
        // base class.
        if (requestCode == 1102)
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
    }

}
