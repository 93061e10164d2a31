/*
 * Holds one list row and forwards taps on the whole row to an AdapterView-style item listener. Its
 * chainable setters find a child view by id and change it only when that view is present and of
 * the right type.
 */
package com.live.shuoqiudi.ui.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.utils.XQ;

/**
 * A row: a tap on it goes to the listener with its position; helpers set the row's views by id.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AdapterView.OnItemClickListener mListener;
    /**
     * Fallback position set by the owning adapter; it is -1 until setPosition is called.
     */
    private int mPosition = -1;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.mListener = listener;
        itemView.setOnClickListener(this);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition can be negative, for instance while the adapter's data is
            // changing, so the stored position is used instead.
            int position = getAdapterPosition();
            if (position < 0) position = mPosition;
            // There is no AdapterView here, so the parent argument is always null and listeners
            // must not rely on it.
            mListener.onItemClick(null, v, position, getItemId());
        }
    }

    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }

    public SmartViewHolder text(int id, CharSequence text) {
        View view = getView(id);
        // A missing id or a view of another type is skipped silently, so a shared layout may lack
        // some of the views.
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public SmartViewHolder textColorId(int id, int colorRes) {
        View view = getView(id);
        // colorRes is a color resource id resolved through the row's context resources, not a raw
        // color value.
        if (view instanceof TextView) ((TextView) view).setTextColor(itemView.getContext().getResources().getColor(colorRes));
        return this;
    }

    public SmartViewHolder image(int id, int imageRes) {
        View view = getView(id);
        if (view instanceof ImageView) ((ImageView) view).setImageResource(imageRes);
        return this;
    }

    public SmartViewHolder imageUrl(int id, String url) {
        View view = getView(id);
        // Loading is left to XQ with the row's context.
        if (view instanceof ImageView) XQ.loadImage(itemView.getContext(), url, (ImageView) view);
        return this;
    }

    public SmartViewHolder imageCircle(int id, String url, int placeholderRes) {
        View view = getView(id);
        if (view instanceof ImageView) XQ.loadImageCircle(itemView.getContext(), url, (ImageView) view, placeholderRes);
        return this;
    }

    public SmartViewHolder gone(int id) {
        View view = getView(id);
        // The null check makes hiding an absent view a no-op.
        if (view != null) view.setVisibility(View.GONE);
        return this;
    }

    public SmartViewHolder visible(int id) {
        View view = getView(id);
        if (view != null) view.setVisibility(View.VISIBLE);
        return this;
    }
}
