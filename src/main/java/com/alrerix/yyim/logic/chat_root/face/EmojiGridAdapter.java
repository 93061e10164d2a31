/*
 * Supplies one page of an emoji grid, and every page reports 35 cells. The adapter adds the page's
 * start offset to each cell position and compares the result with the total from
 * EmojiPageFragment.getDisplayCount() to choose what the cell draws: an emoji from the list, a
 * delete button or nothing. Cells are square ImageViews sized from the screen width and reused
 * through a ViewHolder tag.
 */
package com.alrerix.yyim.logic.chat_root.face;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.logic.chat_root.model.FaceEntity;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private List<FaceEntity> datas;
    private final Context context;
    /**
     * Overall index of this page's first cell, added to each position to find where the cell falls
     * in the whole emoji sequence.
     */
    private int mStartIndex;

    public EmojiGridAdapter(Context context, List<FaceEntity> datas, int index) {
        this.context = context;
        if (datas == null) {
            datas = new ArrayList<FaceEntity>(0);
        }
        mStartIndex = index;
        this.datas = datas;
    }

    /**
     * 刷新页面数据
     */
    public void refresh(List<FaceEntity> datas) {
        if (datas == null) {
            datas = new ArrayList<FaceEntity>(0);
        }
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // The count is fixed at 35 whatever the list holds, so getView alone decides per cell
        // whether to draw an emoji, a delete button or nothing.
        int count = 35;
        return count;
    }

    private static class ViewHolder {
        ImageView image;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            ImageView image = new ImageView(context);
            //计算内边距、单元格宽度
            DisplayMetrics mDisplayMetrics=image.getContext().getResources().getDisplayMetrics();
            int winH = mDisplayMetrics.heightPixels;
            int winW = mDisplayMetrics.widthPixels;
            // For example, a 1080 px wide screen gives 1080/7 = 154, capped to 120 with padding
            // 120/6 = 20. A 720 px screen gives 102 with padding 17.
            int widthPerLine = Math.min(120, winW / 7); //屏幕宽分7格，最大120
            int offset = (widthPerLine / 6);
            //log单元格尺寸
        	System.out.println("表情单元格尺寸(像素), 手机屏幕="+winH+"*"+winW+", 单元格边长="+widthPerLine+", 单元格内边距="+offset);

            image.setLayoutParams(new AbsListView.LayoutParams(widthPerLine,widthPerLine));
            image.setPadding(offset, offset, offset, offset);
            image.setBackgroundResource(R.drawable.chat_face_emoji_bg);
            vh.image = image;
            view = image;
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        int count = EmojiPageFragment.getDisplayCount();
        int paddingIndex = mStartIndex + position;
        
        // The background is reset on every bind because a recycled view may have had it cleared
        // while it served as the delete cell.
        view.setBackgroundResource(R.drawable.chat_face_emoji_bg);
        //最后一格或末尾显示删除按钮
        if (position == 34 || paddingIndex == count) {
            vh.image.setImageResource(R.drawable.chat_face_emoji_del_btn);
            view.setBackgroundDrawable(null);
        } else if(paddingIndex < count) {
            // Relies on the list holding an entry at every position whose overall index is below
            // the display count.
            vh.image.setImageDrawable(datas.get(position).getImage());
        } else {
            vh.image.setImageDrawable(null);
        }
        
        return view;
    }
}
