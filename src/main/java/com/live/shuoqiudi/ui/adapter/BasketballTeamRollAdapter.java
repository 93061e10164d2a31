/*
 * Shows three team ranking tables in one RecyclerView, each made of a title row followed by ranked
 * team rows, plus a "more" row, all chosen by each Bean wrapper's type. Types 1 and 2 fill the
 * first table with win-loss, win_rate and jinkuang values. Types 3 and 4 fill the second with
 * win-loss, win_cha, conference and division, 5 and 6 fill the third with a data column, and 7 is
 * the "more" row. Tapping a team name or logo opens a team web page whose sport comes from the
 * entry passed to setEntry, which must be set before such a tap. The RecyclerView's context, saved
 * on attach, serves every Context need and must be an Activity for the launch.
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
import com.live.shuoqiudi.entity.BasketBallTeamRoll;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.utils.XQ;

import java.util.ArrayList;
import java.util.List;

public class BasketballTeamRollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Bean> list = new ArrayList<>();
    private ClickListener clickListener;
    /**
     * Read directly by teamJump, so setEntry has to be called before any team row is tapped.
     */
    private MatchEntry mMatchEntry;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEntry(MatchEntry entry) {
        this.mMatchEntry = entry;
    }


    public List<Bean> getList() {
        return list;
    }

    /**
     * Null or empty input leaves the current rows in place; otherwise the caller's list becomes
     * the adapter's list without a copy.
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
        // onCreateViewHolder relies on this value, and RecyclerView attaches the adapter before it
        // creates holders.
        context = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int TYPE) {
        // Each table has a title type followed by its row type: 1/2, 3/4 and 5/6. 7 is the "more"
        // row, -1 the empty placeholder, and any other value gets an EmptyHolder whose content
        // this adapter does not set.
        if (TYPE == -1) {
            return new RecyclerViewHolder.EmptyFullHolder(context, viewGroup);
        } else if (TYPE == 1) {
            return new RecyclerViewHolder.BasketballTeamRollRankingTitleOneHolder(context, viewGroup);
        } else if (TYPE == 2) {
            return new RecyclerViewHolder.BasketballTeamRollRankingOneHolder(context, viewGroup);
        } else if (TYPE == 3) {
            return new RecyclerViewHolder.BasketballTeamRollRankingTitleTwoHolder(context, viewGroup);
        } else if (TYPE == 4) {
            return new RecyclerViewHolder.BasketballTeamRollRankingTwoHolder(context, viewGroup);
        } else if (TYPE == 5) {
            return new RecyclerViewHolder.BasketballTeamRollRankingTitleThreeHolder(context, viewGroup);
        } else if (TYPE == 6) {
            return new RecyclerViewHolder.BasketballTeamRollRankingThreeHolder(context, viewGroup);
        } else if (TYPE == 7) {
            return new RecyclerViewHolder.MoreHolder(context, viewGroup);
        }
        return new RecyclerViewHolder.EmptyHolder(context, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        int position = p;
        // Binding stops before list.get, since the placeholder stands for an empty list.
        if (holder instanceof RecyclerViewHolder.EmptyFullHolder) {
            return;
        }
        // The plain background goes first so a recycled holder loses an end drawable. Position 0
        // wins over the last-row test, so a one-row list gets only the top drawable, and only the
        // ends of the whole list are rounded, not the ends of each table.
        holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        if (position == 0) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_right_top_white));
        } else if (position == list.size() - 1) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_right_bottom_white));
        }
        if (holder instanceof RecyclerViewHolder.BasketballTeamRollRankingTitleOneHolder) {
            RecyclerViewHolder.BasketballTeamRollRankingTitleOneHolder h = (RecyclerViewHolder.BasketballTeamRollRankingTitleOneHolder) holder;
            h.text_title.setText(list.get(position).getTitle());
        } else if (holder instanceof RecyclerViewHolder.BasketballTeamRollRankingOneHolder) {
            RecyclerViewHolder.BasketballTeamRollRankingOneHolder h = (RecyclerViewHolder.BasketballTeamRollRankingOneHolder) holder;
            // parseColor throws IllegalArgumentException on a string it cannot read, so color must
            // follow the form of the "#333333" default.
            h.text_number.setTextColor(Color.parseColor(list.get(position).getColor()));
            h.text_number.setText(list.get(position).getNumber());
            h.text_name.setText(list.get(position).getBean().getTeam_name());
            h.text_victory_defeat.setText(list.get(position).getBean().getWin_lose());
            h.text_winning_probability.setText(list.get(position).getBean().getWin_rate());
            h.text_recent_developments.setText(list.get(position).getBean().getJinkuang());
            // Captured once so both listeners open this row's team; the new listeners set on each
            // bind replace those left from the holder's earlier row.
            BasketBallTeamRoll.Bean bean = list.get(position).getBean();
            XQ.loadImageCircle(context, list.get(position).getBean().getTeam_logo(), h.image_avatar, R.mipmap.ic_launcher);

            h.image_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    teamJump(bean.getTeam_id());
                }
            });

            h.text_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    teamJump(bean.getTeam_id());
                }
            });
        } else if (holder instanceof RecyclerViewHolder.BasketballTeamRollRankingTitleTwoHolder) {
            RecyclerViewHolder.BasketballTeamRollRankingTitleTwoHolder h = (RecyclerViewHolder.BasketballTeamRollRankingTitleTwoHolder) holder;
            // The second table's title comes from title_, not title, so Beans of type 3 must be
            // filled through setTitle_.
            h.text_title.setText(list.get(position).getTitle_());
        } else if (holder instanceof RecyclerViewHolder.BasketballTeamRollRankingTwoHolder) {
            RecyclerViewHolder.BasketballTeamRollRankingTwoHolder h = (RecyclerViewHolder.BasketballTeamRollRankingTwoHolder) holder;
            h.text_number.setTextColor(Color.parseColor(list.get(position).getColor()));
            h.text_number.setText(list.get(position).getNumber());
            h.text_name.setText(list.get(position).getBean().getTeam_name());
            h.text_victory_defeat.setText(list.get(position).getBean().getWin_lose());
            // This is the same view that holds the first table's win rate, but here it is filled
            // from win_cha.
            h.text_winning_probability.setText(list.get(position).getBean().getWin_cha());
            h.text_fen_qu_1.setText(list.get(position).getBean().getConference());
            h.text_fen_qu_2.setText(list.get(position).getBean().getDivision());
            XQ.loadImageCircle(context, list.get(position).getBean().getTeam_logo(), h.image_avatar, R.mipmap.ic_launcher);
            // Taken per bind, as in the first table, so taps on a recycled holder open the team
            // now shown.
            BasketBallTeamRoll.Bean bean = list.get(position).getBean();
            h.image_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    teamJump(bean.getTeam_id());
                }
            });

            h.text_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    teamJump(bean.getTeam_id());
                }
            });
        } else if (holder instanceof RecyclerViewHolder.BasketballTeamRollRankingTitleThreeHolder) {
            RecyclerViewHolder.BasketballTeamRollRankingTitleThreeHolder h = (RecyclerViewHolder.BasketballTeamRollRankingTitleThreeHolder) holder;
            // The third table's title reads title, as the first table's does.
            h.text_title.setText(list.get(position).getTitle());
        } else if (holder instanceof RecyclerViewHolder.BasketballTeamRollRankingThreeHolder) {
            RecyclerViewHolder.BasketballTeamRollRankingThreeHolder h = (RecyclerViewHolder.BasketballTeamRollRankingThreeHolder) holder;
            h.text_number.setTextColor(Color.parseColor(list.get(position).getColor()));
            h.text_number.setText(list.get(position).getNumber());
            h.text_name.setText(list.get(position).getBean().getTeam_name());
            h.text_data.setText(list.get(position).getBean().getData());
            XQ.loadImageCircle(context, list.get(position).getBean().getTeam_logo(), h.image_avatar, R.mipmap.ic_launcher);
            // Fixed per bind so the listeners below go to this row's team.
            BasketBallTeamRoll.Bean bean = list.get(position).getBean();
            h.image_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    teamJump(bean.getTeam_id());
                }
            });

            h.text_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    teamJump(bean.getTeam_id());
                }
            });
        } else if (holder instanceof RecyclerViewHolder.MoreHolder) {
            // Only bound if a listener is set at bind time; a listener set later reaches this row
            // only after it is bound again.
            if (null != clickListener) {
                holder.itemView.setOnClickListener(view -> {
                    clickListener.onMoreClick(position, getList().get(position));
                });

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 matches the one placeholder row that getItemCount reports for an empty list.
        if (list.size() == 0) {
            return -1;
        }
        return list.get(position).type;
    }

    @Override
    public int getItemCount() {
        // Returning 1 rather than 0 gives the placeholder row a slot when there is no data.
        if (list.size() == 0) {
            return 1;
        }
        return list.size();
    }

    private void teamJump(int team_id) {
        // The football page opens when type or sports_type is 1, and that branch is checked first,
        // so type 2 with sports_type 1 opens football. When neither field is 1 or 2, nothing
        // opens. Both pages receive the id as the teamId query value.
        if (mMatchEntry.type == 1
                || mMatchEntry.sports_type == 1) {
            //足球
            WebViewActivity.launch((Activity) context, "playerteam/footeam-info?teamId=" + team_id);
        } else if (mMatchEntry.type == 2
                || mMatchEntry.sports_type == 2) {
            //篮球
            WebViewActivity.launch((Activity) context, "playerteam/basteam-info?teamId=" + team_id);
        }
    }


    /**
     * Receives the tapped "more" row's position and its Bean.
     */
    public interface ClickListener {
        void onMoreClick(int position, Bean bean);
    }


    /**
     * Row wrapper for all three tables: type chooses the holder, title or title_ fills title rows,
     * and bean, number and color fill team rows.
     */
    public static class Bean {
        /**
         * The default is 1, so a Bean whose type is never set is shown as the first table's title
         * row.
         */
        private int type = 1;

        private String title;

        private BasketBallTeamRoll.Bean bean;

        private List<BasketBallTeamRoll.Bean> list;

        private int number;

        /**
         * Default text color for the rank number; it must be a string that Color.parseColor
         * accepts, since each team row parses it on bind.
         */
        private String color = "#333333";

        /**
         * Read only for type 3 rows; the other title rows use title.
         */
        private String title_;

        public String getTitle_() {
            return title_;
        }

        public void setTitle_(String title_) {
            this.title_ = title_;
        }

        /**
         * A String keeps TextView.setText from treating the number as a resource id; for example,
         * number 3 shows "3".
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

        public List<BasketBallTeamRoll.Bean> getList() {
            return list;
        }

        public void setList(List<BasketBallTeamRoll.Bean> list) {
            this.list = list;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public BasketBallTeamRoll.Bean getBean() {
            return bean;
        }

        public void setBean(BasketBallTeamRoll.Bean bean) {
            this.bean = bean;
        }
    }

}
