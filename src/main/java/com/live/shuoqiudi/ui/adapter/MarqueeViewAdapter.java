/*
 * Supplies team ranking rows to an XMarqueeView. onCreateView inflates the item_rank layout for
 * each item, and onBindView fills it with the rank, points, team name and circular logo from the
 * RankBean.DataBean at that position in the list given to the constructor.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.RankBean;
import com.live.shuoqiudi.utils.XQ;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;

import java.util.List;

public class MarqueeViewAdapter extends XMarqueeViewAdapter<RankBean.DataBean> {

    /**
     * Used only for loading the logo image; inflation uses the marquee view's own context.
     */
    private Context mContext;

    public MarqueeViewAdapter(List<RankBean.DataBean> datas, Context context) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public View onCreateView(XMarqueeView marqueeView) {
        // The null parent means the layout's root layout params are not resolved against any
        // container.
        return LayoutInflater.from(marqueeView.getContext()).inflate(R.layout.item_rank, null);
    }

    @Override
    public void onBindView(final View parent, View view, final int position) {
        // mDatas is the list passed to super in the constructor, so position must lie within that
        // list's size.
        final RankBean.DataBean info = mDatas.get(position);
        TextView tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
        TextView tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
        ImageView iv_team_logo = (ImageView) view.findViewById(R.id.iv_team_logo);

        tv_rank.setText(info.position);
        tv_score.setText(info.points);
        tv_team_name.setText(info.teamName);
        tv_team_name.setTag(info.teamId);
        XQ.loadImageCircle(mContext, info.logo, iv_team_logo);
    }
}
