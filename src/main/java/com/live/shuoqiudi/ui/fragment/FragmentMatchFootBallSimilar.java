/*
 * Bottom-anchored, transparent dialog that shows similar matches in a three-column grid. show()
 * passes the list through the arguments bundle as a Serializable, and onActivityCreated reads it
 * back and hands it to the private Adapter. onStart then styles the dialog window. A non-empty
 * list always yields exactly three cells: the first three matches, with white filler cells padding
 * a shorter list. An empty list yields one full-width "no similar matches" row, and tapping any
 * match cell opens FragmentMatchFootBallSimilarDetails with the whole list.
 */
package com.live.shuoqiudi.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.LikeMatch;
import com.live.shuoqiudi.ui.adapter.RecyclerViewHolder;
import com.live.shuoqiudi.utils.XQ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentMatchFootBallSimilar extends DialogFragment {

    public FragmentMatchFootBallSimilar() {
    }

    public static void show(FragmentManager fragmentManager, List<LikeMatch> list) {
        FragmentMatchFootBallSimilar fragment = new FragmentMatchFootBallSimilar();
        Bundle bundle = new Bundle();
        // The cast only succeeds if the list's class implements Serializable; otherwise it throws
        // ClassCastException.
        bundle.putSerializable("list", (Serializable) list);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "FragmentMatchFootBallSimilar");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recycler_view, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setBackgroundResource(R.drawable.bg_top_transparent);
        // Three spans per row, which matches the three cells the adapter reports for a non-empty
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        Bundle bundle = getArguments();
        // Starts as an empty list, so a fragment with no arguments shows the empty row.
        List<LikeMatch> list = new ArrayList<>();
        if (bundle != null) {
            list = (List<LikeMatch>) bundle.getSerializable("list");
        }
        recyclerView.setAdapter(new Adapter(list));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window;
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }
        // There is no window to style when getDialog() returns null, so all of the styling is
        // skipped.
        if (null != window) {
            //设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            //背景不变暗
            windowParams.dimAmount = 0.0f;
            windowParams.gravity = Gravity.BOTTOM;
            window.getDecorView().setPadding(0, 0, 0, 0);
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<LikeMatch> list;

        /**
         * Captured in onAttachedToRecyclerView, which runs before any holder is created, so
         * onCreateViewHolder can inflate with it.
         */
        private Context context;

        private Adapter(List<LikeMatch> list) {
            this.list = list;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.context = recyclerView.getContext();
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                // The empty row (type -1) spans all three columns, and every other cell takes one
                // column.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (getItemViewType(position) == -1) {
                            return gridLayoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View types: -1 is the empty-state row, 0 is a match cell, and 1 is a blank white
            // filler cell.
            if (viewType == -1) {
                return new RecyclerViewHolder.EmptyHolder(context, parent);
            }
            if (viewType == 0) {
                return new Holder(LayoutInflater.from(context).inflate(R.layout.item_football_similar, parent, false));
            }
            View view = new View(context);
            view.setBackgroundColor(Color.WHITE);
            // Filler for grid positions past the end of a short list. For example, a list of 2
            // gives types 0, 0, 1, so position 2 gets this white view.
            return new EmptyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // This relies on the empty-state holder's itemView being a TextView.
            if (holder instanceof RecyclerViewHolder.EmptyHolder) {
                TextView textView = (TextView) holder.itemView;
                textView.setText("没有同类型比赛");
                textView.setBackgroundColor(Color.WHITE);
            } else if (holder instanceof Holder) {
                Holder footballHolder = (Holder) holder;
                XQ.loadImageCircle(context, list.get(position).getHteam_logo(), footballHolder.image_avatar_1, R.mipmap.ic_launcher);
                XQ.loadImageCircle(context, list.get(position).getAteam_logo(), footballHolder.image_avatar_2, R.mipmap.ic_launcher);
                footballHolder.text_name_1.setText(list.get(position).getHteam_name());
                footballHolder.text_name_2.setText(list.get(position).getAteam_name());
                // A score like "2-1" splits into "2" and "1". Any other shape leaves both number
                // views untouched.
                String[] numbers = list.get(position).getScore().split("-");
                if (numbers.length == 2) {
                    footballHolder.text_number_1.setText(numbers[0]);
                    footballHolder.text_number_2.setText(numbers[1]);
                }
                footballHolder.itemView.setOnClickListener(v -> FragmentMatchFootBallSimilarDetails.show(getFragmentManager(), list));
                footballHolder.view.setVisibility(View.VISIBLE);
                // Position 2 is the last column of the row, and its divider view is hidden there.
                if (position == 2) {
                    footballHolder.view.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 5 matches, the count is 3 and the types are 0, 0, 0, so matches beyond the
            // third are never shown.
            if (list.size() == 0) {
                return -1;
            }
            if (position <= list.size() - 1) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            if (list.size() == 0) {
                return 1;
            } else {
                return 3;
            }
        }
    }

    /**
     * Plain holder for the white filler cells. Because it is not RecyclerViewHolder.EmptyHolder or
     * Holder, onBindViewHolder binds nothing to it.
     */
    private static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the child views of an item_football_similar cell so that binding does not repeat the
     * lookups.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        private ImageView image_avatar_1;
        private ImageView image_avatar_2;
        private TextView text_number_1;
        private TextView text_number_2;
        private TextView text_name_1;
        private TextView text_name_2;
        private View view;

        public Holder(@NonNull View itemView) {
            super(itemView);
            image_avatar_1 = itemView.findViewById(R.id.image_avatar_1);
            image_avatar_2 = itemView.findViewById(R.id.image_avatar_2);
            text_name_1 = itemView.findViewById(R.id.text_name_1);
            text_name_2 = itemView.findViewById(R.id.text_name_2);
            text_number_1 = itemView.findViewById(R.id.text_number_1);
            text_number_2 = itemView.findViewById(R.id.text_number_2);
            view = itemView.findViewById(R.id.view);
        }
    }
}
