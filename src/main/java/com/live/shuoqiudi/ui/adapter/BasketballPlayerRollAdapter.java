/*
 * Shows a player ranking in a RecyclerView, built from Bean wrappers whose type chooses a title
 * row, a player row with rank number, stat line and avatar, or a "more" row. refresh supplies the
 * rows, and setClickListener handles "more" taps. setEntry decides which sport's player page opens
 * when a name or avatar is tapped; if no entry is set, the basketball page opens. The
 * RecyclerView's context, stored on attach, is used to create holders, load drawables and images,
 * and launch WebViewActivity, so it must be an Activity. An empty list shows a single full-size
 * placeholder row.
 */
package com.live.shuoqiudi.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.BasketBallPlayerRoll;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.utils.XQ;

import java.util.ArrayList;
import java.util.List;

public class BasketballPlayerRollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Bean> list = new ArrayList<>();
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<Bean> getList() {
        return list;
    }

    /**
     * Null or empty input is ignored, so the rows already shown stay. The given list is kept as
     * is, so later edits to it show up after the next notify.
     */
    public void refresh(List<Bean> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int TYPE) {
        // -1 marks the empty-list placeholder; 1 is a title, 2 a player and 3 a "more" row.
        // Anything else, including the Bean default 0, falls back to an EmptyHolder.
        if (TYPE == -1) {
            return new RecyclerViewHolder.EmptyFullHolder(context, viewGroup);
        } else if (TYPE == 1) {
            return new RecyclerViewHolder.BasketballPlayerRollTitleHolder(context, viewGroup);
        } else if (TYPE == 2) {
            return new RecyclerViewHolder.BasketballPlayerRollHolder(context, viewGroup);
        } else if (TYPE == 3) {
            return new RecyclerViewHolder.MoreHolder(context, viewGroup);
        }
        return new RecyclerViewHolder.EmptyHolder(context, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        int position = p;
        // No row data exists behind the placeholder, so binding stops before list.get is reached.
        if (holder instanceof RecyclerViewHolder.EmptyFullHolder) {
            return;
        }
        // Reset first so a recycled holder loses a rounded end drawable; at position 0 the top
        // drawable wins, even when the list has a single row.
        holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        if (position == 0) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_right_top_white));
        } else if (position == list.size() - 1) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_right_bottom_white));
        }
        if (holder instanceof RecyclerViewHolder.BasketballPlayerRollTitleHolder) {
            RecyclerViewHolder.BasketballPlayerRollTitleHolder h = (RecyclerViewHolder.BasketballPlayerRollTitleHolder) holder;
            h.text_title.setText(getList().get(position).getTitle());
        } else if (holder instanceof RecyclerViewHolder.BasketballPlayerRollHolder) {
            RecyclerViewHolder.BasketballPlayerRollHolder h = (RecyclerViewHolder.BasketballPlayerRollHolder) holder;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // color values must follow the form of the "#333333" default.
            h.text_number.setTextColor(Color.parseColor(getList().get(position).getColor()));
            h.text_number.setText(getList().get(position).getNumber());
            h.text_name.setText(getList().get(position).getBean().getPlayer_name());
            h.text_team.setText(getList().get(position).getBean().getTeam_name());
            h.text_data.setText(getList().get(position).getBean().getData());

            String label = getList().get(position).getBean().getFen() + "分　" +
                    getList().get(position).getBean().getBan() + "板　" +
                    getList().get(position).getBean().getZhu() + "助";
            h.text_label.setText(label);
            XQ.loadImageCircle(context, list.get(position).getBean().getPlayer_logo(), h.image_avatar, R.mipmap.ic_launcher);
            // Fixed on each bind so the new listeners open this row's player and replace those
            // from the holder's earlier row.
            BasketBallPlayerRoll.Bean bean = list.get(position).getBean();
            h.text_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playerJump(bean.getPlayer_id());
                }
            });
            h.image_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playerJump(bean.getPlayer_id());
                }
            });
        } else if (holder instanceof RecyclerViewHolder.MoreHolder) {
            // Bound only if a listener is already set; a later setClickListener affects only rows
            // bound after it.
            if (null != clickListener) {
                holder.itemView.setOnClickListener(view -> {
                    clickListener.onMoreClick(position, getList().get(position));
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 pairs with the single placeholder row that getItemCount reports when the list is
        // empty.
        if (list.size() == 0) {
            return -1;
        }
        return list.get(position).type;
    }

    @Override
    public int getItemCount() {
        if (list.size() == 0) {
            return 1;
        }
        return list.size();
    }


    private MatchEntry mMatchEntry;

    public void setEntry(MatchEntry entry) {
        this.mMatchEntry = entry;
    }

    private void playerJump(int player_id) {
        // Without an entry, every tap opens the basketball player page.
        if (mMatchEntry == null) {
            //篮球
            WebViewActivity.launch((Activity) context, "playerinfo/basPlayer-info?id=" + player_id);
            return;
        }
        // The football branch is tested first, so type 2 with sports_type 1 still opens the
        // football page; if neither field is 1 or 2, nothing opens.
        if (mMatchEntry.type == 1
                || mMatchEntry.sports_type == 1) {
            //足球
            WebViewActivity.launch((Activity) context, "playerinfo/fooPlayer-info?id=" + player_id);
        } else if (mMatchEntry.type == 2
                || mMatchEntry.sports_type == 2) {
            //篮球
            WebViewActivity.launch((Activity) context, "playerinfo/basPlayer-info?id=" + player_id);
        }
    }

    /**
     * Receives the tapped "more" row's position and its Bean.
     */
    public interface ClickListener {
        void onMoreClick(int position, Bean bean);
    }


    /**
     * Row wrapper: type chooses the holder, title fills a title row, and bean, number and color
     * fill a player row.
     */
    public static class Bean {
        /**
         * The default 0 maps to the fallback holder, so type must be set for a row to show its
         * data.
         */
        private int type = 0;

        private String title;

        private BasketBallPlayerRoll.Bean bean;

        private List<BasketBallPlayerRoll.Bean> list;

        private int number;

        private String color = "#333333";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public BasketBallPlayerRoll.Bean getBean() {
            return bean;
        }

        public void setBean(BasketBallPlayerRoll.Bean bean) {
            this.bean = bean;
        }

        public List<BasketBallPlayerRoll.Bean> getList() {
            return list;
        }

        public void setList(List<BasketBallPlayerRoll.Bean> list) {
            this.list = list;
        }

        /**
         * Returned as a String since TextView.setText(int) would look the value up as a resource
         * id; for example, number 1 shows "1".
         */
        public String getNumber() {
            return String.valueOf(number);
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
