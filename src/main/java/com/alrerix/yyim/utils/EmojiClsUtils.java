/*
 * Loads emoji category icons on a background thread, parses the server's JSON array and converts
 * each "key" into SVG text through EmojiClsAdapter.getSVGData. From that SVG it builds a normal
 * variant and a recolored selected variant. The finished list replaces the static list in a single
 * assignment. Until that happens, and after an empty response or a JSON error, getEmojiLists keeps
 * returning the previous list.
 */
package com.alrerix.yyim.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alrerix.yyim.adapter.EmojiClsAdapter;
import com.alrerix.yyim.bean.EmojiClsBean;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.util.ArrayList;
import java.util.List;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>获取预设表情包分类
 *
 */
public class EmojiClsUtils {


  private static List<EmojiClsBean> emojiLists = new ArrayList<>();

  public static void getEmojiClsList() {
    // Returns at once and runs the network request off the calling thread, so callers must not
    // expect the list to be filled when this returns.
    MBThreadPoolExecutor.runInBackground(new Runnable() {
      @Override
      public void run() {
        Object objFromServer = HttpRestHelper.queryEmojiSmallClsList().getReturnValue();
        if (objFromServer != null) {
          String responseStr = objFromServer.toString();
          if (!TextUtils.isEmpty(responseStr)) {
            try {
              //解析表情包分类列表
              Log.d("emojiCls", "请求到的表情包分类结果是：" + responseStr);
              JSONArray array = new JSONArray(responseStr);
              List<EmojiClsBean> lists = new ArrayList<>();
              for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than added as empty beans.
                if (object != null) {
                  EmojiClsBean bean = new EmojiClsBean();
                  bean.id = object.optString("id");
                  bean.key = EmojiClsAdapter.getSVGData(object.optString("key"));

                  if (!TextUtils.isEmpty(bean.key)) {
                    // Normal variant: "none" fills and strokes become #F6F6F6 and stroke width 1
                    // becomes 0.
                    bean.key = bean.key.replace("fill=\"none\"", "fill=\"#F6F6F6\"");
                    bean.key = bean.key.replace("stroke-width=\"1\"", "stroke-width=\"0\"");
                    bean.key = bean.key.replace("stroke=\"none\"", "stroke=\"#F6F6F6\"");

                    // The selected variant starts from the adjusted normal SVG and recolors
                    // #666666 fills to #00E1EA.
                    bean.selectKey = bean.key.replace("fill=\"#666666\"", "fill=\"#00E1EA\"");

                    // In the selected variant, a 27x27 rect at the origin gets fill-opacity 0, so
                    // that background shape is not drawn.
                    bean.selectKey = bean.selectKey.replace("x=\"0\" y=\"0\" width=\"27\" height=\"27\"", "x=\"0\" y=\"0\" width=\"27\" height=\"27\" fill-opacity=\"0\" fill=\"0\"");


                  } else {
                    // An empty SVG leaves key as "" and never assigns selectKey.
                    bean.key = "";
                  }
                  lists.add(bean);
                }
              }
              // The whole new list is swapped in only after every entry parses, so readers never
              // see a partly filled list.
              emojiLists = lists;
            } catch (JSONException e) {
            }
          }
        }

      }
    });

  }



  public static List<EmojiClsBean> getEmojiLists() {
    return emojiLists;
  }






}
