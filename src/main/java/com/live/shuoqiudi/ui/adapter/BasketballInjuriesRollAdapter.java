/*
 * Shows an injury list in a RecyclerView, one row per Bean wrapper whose type picks a title row, a
 * player row, a "more" row or a fallback row. Callers fill the rows through refresh and must call
 * setEntry before any player row is tapped, because the tap reads the entry's type fields to build
 * the web page path. The RecyclerView's context is saved on attach and reused to create holders,
 * load drawables and avatars, and launch WebViewActivity, so it has to be an Activity. With an
 * empty list, a single full-size placeholder row is shown.
 */
package com.live.shuoqiudi.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.BasketBallInjuresRoll;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.utils.XQ;

import java.util.ArrayList;
import java.util.List;

public class BasketballInjuriesRollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount and getItemViewType work before the first refresh; refresh then
     * replaces this reference with the caller's list rather than copying it.
     */
    private List<Bean> list = new ArrayList<>();
    /**
     * Must be set through setEntry before a player row is tapped, as playerJump reads its fields
     * directly.
     */
    private MatchEntry mMatchEntry;
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<Bean> getList() {
        return list;
    }

    /**
     * A null or empty list is ignored and the old rows stay, so this can fill or replace the rows
     * but not clear them.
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
        // Saved here because both onCreateViewHolder and onBindViewHolder need it, and
        // RecyclerView attaches the adapter before it asks for holders.
        context = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int TYPE) {
        // -1 comes from getItemViewType for an empty list, and 1 to 3 are Bean types; any other
        // value, including the Bean default 0, gets an EmptyHolder.
        if (TYPE == -1) {
            return new RecyclerViewHolder.EmptyFullHolder(context, viewGroup);
        } else if (TYPE == 1) {
            return new RecyclerViewHolder.BasketballInjuriesRollTitleHolder(context, viewGroup);
        } else if (TYPE == 2) {
            return new RecyclerViewHolder.BasketballInjuriesRollHolder(context, viewGroup);
        } else if (TYPE == 3) {
            return new RecyclerViewHolder.MoreHolder(context, viewGroup);
        }
        return new RecyclerViewHolder.EmptyHolder(context, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        int position = p;
        // The placeholder for an empty list has no data behind it, so binding stops before
        // list.get is reached.
        if (holder instanceof RecyclerViewHolder.EmptyFullHolder) {
            return;
        }
        // The plain background is set first so that a recycled holder that was at an end loses its
        // rounded drawable. Position 0 takes the top drawable ahead of the last-row check, so a
        // one-row list gets only the top one.
        holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        if (position == 0) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_right_top_white));
        } else if (position == list.size() - 1) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_right_bottom_white));
        }
        if (holder instanceof RecyclerViewHolder.BasketballInjuriesRollTitleHolder) {
            RecyclerViewHolder.BasketballInjuriesRollTitleHolder h = (RecyclerViewHolder.BasketballInjuriesRollTitleHolder) holder;
            h.text_title.setText(getList().get(position).getTitle());
        } else if (holder instanceof RecyclerViewHolder.BasketballInjuriesRollHolder) {
            RecyclerViewHolder.BasketballInjuriesRollHolder h = (RecyclerViewHolder.BasketballInjuriesRollHolder) holder;
            h.text_name.setText(getList().get(position).getBean().getName_zh());
            h.text_label.setText(getList().get(position).getBean().getTeam_name());
            h.text_reason.setText(getList().get(position).getBean().getReason());
            // Status 1, 2 and 3 map to three fixed labels; any other value, such as 0, shows the
            // unknown-state label.
            int status = getList().get(position).getBean().getStatus();
            String content;
            switch (status) {
                case 1:
                    content = "无法出场";
                    break;
                case 2:
                    content = "赛季报销";
                    break;
                case 3:
                    content = "每日观察";
                    break;
                default:
                    content = "未知情况";
                    break;
            }
            h.text_progress.setText(content);
            XQ.loadImageCircle(context, list.get(position).getBean().getLogo(), h.image_avatar, R.mipmap.ic_launcher);
            // Captured on each bind so both listeners open this row's player; setting new
            // listeners on every bind replaces those left from the holder's previous row.
            BasketBallInjuresRoll.Bean bean = list.get(position).getBean();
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
            // The listener is read at bind time, so a listener set after a row was bound reaches
            // that row only when it is bound again.
            if (null != clickListener) {
                holder.itemView.setOnClickListener(view -> {
                    clickListener.onMoreClick(position, getList().get(position));
                });
            }
        } else if (holder instanceof RecyclerViewHolder.EmptyHolder) {
            ((TextView) holder.itemView).setText("没有受伤球员");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type -1 pairs with the single row that getItemCount reports for an empty list.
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

    public void setEntry(MatchEntry entry) {
        this.mMatchEntry = entry;
    }

    private void playerJump(int player_id) {
        // The football branch is tested first, so an entry with type 2 and sports_type 1 opens the
        // football page; if neither field is 1 or 2, no page opens.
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
     * Wraps one row: type picks the holder, title fills a title row, and bean fills a player row.
     */
    public static class Bean {
        /**
         * The default 0 matches none of onCreateViewHolder's cases, so a Bean whose type is never
         * set gets the fallback "no injured players" row.
         */
        private int type = 0;

        private String title;

        private BasketBallInjuresRoll.Bean bean;

        private List<BasketBallInjuresRoll.Bean> list;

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

        public BasketBallInjuresRoll.Bean getBean() {
            return bean;
        }

        public void setBean(BasketBallInjuresRoll.Bean bean) {
            this.bean = bean;
        }

        public List<BasketBallInjuresRoll.Bean> getList() {
            return list;
        }

        public void setList(List<BasketBallInjuresRoll.Bean> list) {
            this.list = list;
        }

        /**
         * Returns a String because TextView.setText(int) would treat an int as a resource id; for
         * example, number 3 shows "3".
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
