/*
 * Lists the user's applets from the server and lets the user open one in the browser, pin it to
 * the top, or delete it. Pins are a list of applet ids stored as JSON under "my_applet_coll".
 * initViews reads them before starting MyAppletListAsyncTask, which numbers the pinned rows and
 * sorts them first; setTopApplet appends to the list and re-sorts in place. A long press stores
 * the row in curLongPressItem and shows a two-item dialog; both the pin path and
 * DelMyAppletAsyncTask read that field, so the target is whatever row was pressed last. Deletion
 * changes the adapter only after the server reports success.
 */
package com.alrerix.yyim.logic.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.AppletAdapter;
import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.logic.chat_root.sendlocation.utils.LocationSPUtils;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.AppletUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// 我的小程序界面
public class MyAppletListActivity extends ActivityRoot {

    /**
     * Kept in a field so the item handler can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog1 = null;

    private AppletAdapter appletAdapter;

    // 当前长按小程序项
    private AppletListBean curLongPressItem = null;
    // 已经置顶过的小程序id列表
    private final List<String> colAppletList = new ArrayList<>();

    // 存放从本地读取的小程序id
    private List<String> collAppletIds = new ArrayList<>();


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        customeTitleBarResId = R.id.title_bar;
        setContentView(R.layout.activity_my_applet_list);


        setTitle("我的小程序");

        RecyclerView rv_applet_data = findViewById(R.id.rv_applet_data);
        appletAdapter = new AppletAdapter();
        rv_applet_data.setAdapter(appletAdapter);

        // 查询之前置顶过的小程序
        colAppletList.clear();
        // colAppletList is filled from the stored ids below. Pinning later writes that list
        // under "my_applet_coll", so the stored value keeps earlier pins as well.
        String colAppletVal = LocationSPUtils.getString(MyAppletListActivity.this, "my_applet_coll");
        if (!TextUtils.isEmpty(colAppletVal)) {
            collAppletIds = new Gson().fromJson(colAppletVal, new TypeToken<List<String>>() {
            }.getType());
            // A JSON null yields a null list, which is guarded here; the field then stays null,
            // and the load task checks for that.
            if (collAppletIds != null) {
                colAppletList.addAll(collAppletIds);
            }
        }

        // 获取网络上的小程序列表
        new MyAppletListAsyncTask().execute();
    }


    /**
     * Any exception from the IM client becomes null, so the background tasks treat it as no
     * logged-in user and return null.
     */
    @Override
    protected RosterElementEntity2 lu() {
        try {
            return YYIMManager.getIMClientManager().getLocalUserInfo();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // 设置item点击事件
        appletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // 获取当前小程序项
                AppletListBean item = appletAdapter.getItem(position);

                // 打开
                openUrl(item.appletUrl, item.appletId);
            }
        });

        // item长按事件
        appletAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view,
                                           int position) {
                // Stored for the option dialog; returning true consumes the press so no normal
                // click follows.
                curLongPressItem = appletAdapter.getItem(position);

                // 打开置顶或删除的选项框
                showOptionList(view);
                return true;
            }
        });

    }


    /**
     * 显示删除或置顶的选项对话框
     */
    public void showOptionList(View view) {
        final String[] items = new String[2];
        items[0] = "置顶";
        items[1] = "删除";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items: 0 pins and 1 deletes. Pinning runs only on API 24
                // and above, where List.sort is available; on older devices choosing it only
                // closes the dialog.
                if (which == 0) {
                    // 置顶
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setTopApplet();
                    }
                } else if (which == 1) {
                    // 删除操作
                    delApplet();
                }

                alertDialog1.dismiss();
            }
        });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * 删除小程序
     */
    private void delApplet() {
        // 删除小程序
        new DelMyAppletAsyncTask().execute();
    }


    /**
     * A null selection or an id already pinned (stored or in this session) is ignored. The pinned item gets
     * idNum equal to the list size, so it sorts above the lower numbers.
     */
    private void setTopApplet() {
        // 设置置顶
        if (curLongPressItem == null) {
            return;
        }

        // 如果列表中已包含，不需要再置顶
        if (colAppletList.contains(curLongPressItem.appletId)) {
            return;
        }

        // Added before the rows are renumbered and saved at the end, so the pin is applied again
        // on the next list load.
        colAppletList.add(curLongPressItem.appletId);

        // 获取适配器中的数据
        List<AppletListBean> data = appletAdapter.getData();

        // len - 1 equals data.size(): with 6 rows the pinned row gets "6", at least as high as any
        // number the load step gives (at most the row count). List.sort is stable, so rows with
        // equal idNum keep their current relative order.
        int len = data.size() + 1;

        for (AppletListBean datum : data) {
            if (datum.appletId.equals(curLongPressItem.appletId)) {
                datum.idNum = String.valueOf(len - 1);
            }
        }

        // 按照idNum逆序排列
        data.sort(new Comparator<AppletListBean>() {
            @Override
            public int compare(AppletListBean o1, AppletListBean o2) {
                // idNum is compared as a number; rows without one sort last.
                return compareIdNum(o1, o2);
            }
        });
        // The adapter's own list was sorted in place, so a full refresh is needed to redraw it.
        appletAdapter.notifyDataSetChanged();

        // 保存已置顶的小程序id
        LocationSPUtils.putString(MyAppletListActivity.this, "my_applet_coll",
                new Gson().toJson(colAppletList));

    }

    // Orders by idNum as a number, highest first; an empty idNum sorts below all others.
    private static int compareIdNum(AppletListBean o1, AppletListBean o2) {
        // Parsing makes "10" sort above "9", which a text comparison would reverse; swapping n1
        // and n2 in Long.compare yields the descending order.
        long n1 = TextUtils.isEmpty(o1.idNum) ? -1 : Long.parseLong(o1.idNum);
        long n2 = TextUtils.isEmpty(o2.idNum) ? -1 : Long.parseLong(o2.idNum);
        return Long.compare(n2, n1);
    }

    /*
        通过浏览器打开小程序
     */
    private void openUrl(String appletUrl, String appletId) {

        // A confirmation dialog comes first; only the positive button builds the URL and leaves
        // the app.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您所选小程序将跳转至浏览器打开")
                .setPositiveButton("立即打开", (di, i) -> {
                    String url = AppletUtils.getAppletJumpToUrl(AppletUtils.getAppletJumpUrl(), appletUrl, appletId);
                    // A URL containing the app's network-failure string is treated as no URL, and
                    // nothing is opened.
                    if (url.contains(YYIMManager.contextSDK.getResources().getString(R.string.general_network_faild))) {
                        return;
                    }
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                })
                .setNegativeButton($$(R.string.general_cancel), null)
                .show();
    }


    /**
     * 后台线程（执行从网络查询我的小程序列表任务）
     */
    protected class MyAppletListAsyncTask extends
            DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public MyAppletListAsyncTask() {
            super(MyAppletListActivity.this, MyAppletListActivity.this.$$(R.string.main_more_version_check_loading));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // Returning null here leaves the list unchanged, since onPostExecuteImpl does nothing
            // for a null result.
            if (lu() == null) {
                return null;
            }

            String userUid = lu().getUser_uid();

            if (TextUtils.isEmpty(userUid)) {
                return null;
            }

            // 执行查询
            return HttpRestHelper.getMyAppletListToServer(userUid);
        }

        /**
         * loadingable中实现的后处理
         */
        @Override
        protected void onPostExecuteImpl(Object result) {
            // Skips UI work once the screen is closing, as the reply can arrive after the user has
            // left.
            if (isFinishing()) {
                return;
            }

            if (result != null) {
                // Only a String reply is parsed, as a JSON array of AppletListBean.
                if (result instanceof String) {

                    List<AppletListBean> rows = new Gson().fromJson((String) result, new TypeToken<List<AppletListBean>>() {
                    }.getType());

                    // A null or empty list returns early, so rows already in the adapter stay
                    // shown.
                    if (rows == null || rows.size() <= 0) {
                        return;
                    }

                    // Pinned ids get descending numbers in stored order. With 5 rows and stored
                    // [x, y], x gets "5" and y gets "4", so x shows above y. The comparator puts
                    // any row with an empty idNum below every pinned row.
                    if (collAppletIds != null && collAppletIds.size() > 0) {
                        // 置顶所有置顶过的小程序

                        // 按collAppletIds 顺序设置由上到下显示
                        int len = rows.size() + 1;

                        // len drops only when a stored id matches a row, so ids the server no
                        // longer returns use up no number.
                        for (String appletId : collAppletIds) {
                            for (AppletListBean row : rows) {
                                if (row.appletId.equals(appletId)) {
                                    len--;
                                    row.idNum = len + "";
                                }
                            }
                        }

                        // 按照idNum逆序排列
                        rows.sort(new Comparator<AppletListBean>() {
                            @Override
                            public int compare(AppletListBean o1, AppletListBean o2) {
                                return compareIdNum(o1, o2);
                            }
                        });
                    }

                    // 添加到适配器
                    appletAdapter.setList(rows);

                }
            }
        }

    }


    /**
     * 后台线程（执行删除我的小程序列表任务）
     */
    protected class DelMyAppletAsyncTask extends
            DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public DelMyAppletAsyncTask() {
            super(MyAppletListActivity.this, MyAppletListActivity.this.$$(R.string.main_more_version_check_loading));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            RosterElementEntity2 localUser = lu();
            // Reads curLongPressItem at run time; a null user or selection gives a null result,
            // which onPostExecuteImpl shows as a failed delete.
            if (localUser == null || curLongPressItem == null) {
                return null;
            }

            // 执行删除
            return HttpRestHelper.removeMyAppletListToServer(localUser.getUser_uid(), curLongPressItem.appletId);
        }

        /**
         * loadingable中实现的后处理
         */
        @Override
        protected void onPostExecuteImpl(Object result) {
            if (isFinishing()) {
                return;
            }

            // 服务器数据
            String dataFromServer = (String) result;
            // Success means the reply text contains "true"; the row removed is curLongPressItem as
            // it stands when the reply arrives.
            if (!TextUtils.isEmpty(dataFromServer) && dataFromServer.contains("true")) {
                // 删除我的列表中的小程序
                appletAdapter.remove(curLongPressItem);
            } else {
                Toast.makeText(MyAppletListActivity.this, "删除失败,请重试!",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }
}
