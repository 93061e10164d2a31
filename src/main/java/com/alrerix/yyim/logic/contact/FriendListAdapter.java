/*
 * Adapter for one RecyclerView that shows three sections in order: fixed header rows, one row per
 * contact, then fixed footer rows. A flat adapter position maps to a section by subtracting
 * headerCount() and then the contact count. getItemViewType encodes the section and index, and
 * onCreateViewHolder decodes it again. Header and footer rows are registered as a view holder
 * class, a layout and a value, and their holders are built by reflection. Contacts come in whole
 * through setUsers, and clicks go to one OnItemClickListener as a contact value or as an index
 * within the header or footer section.
 */
package com.alrerix.yyim.logic.contact;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.logic.contact.model.FooterItemValue;
import com.alrerix.yyim.logic.contact.model.FriendItemValue;
import com.alrerix.yyim.logic.contact.model.HeaderItemValue;
import com.alrerix.yyim.logic.contact.viewholder.FriendItemViewHolder;
import com.alrerix.yyim.logic.contact.viewholder.foot.FooterItemViewHolder;
import com.alrerix.yyim.logic.contact.viewholder.head.HeaderItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FriendListAdapter.class.getSimpleName();

    /**
     * View type codes: a header's type is its own index (0 up to 99), every contact shares 100,
     * and footer i gets 200 + i. This works only while there are fewer than 100 headers, or a
     * header index would collide with the contact type.
     */
    private static final int TYPE_CONTACT = 100;
    private static final int TYPE_FOOTER_START_INDEX = 200;

    // parent fragment
    protected Fragment fragment;
    // contact items
    protected List<FriendItemValue> users;
    protected OnItemClickListener onItemClickListener;
    // fixed header items
    protected List<HeaderValueWrapper> headerValues;
    // fixed footer items
    protected List<FooterValueWrapper> footerValues;

    public FriendListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type says which section to build: headers and footers look up their wrapper
        // from the index packed into the type, and contacts always use FriendItemViewHolder.
        RecyclerView.ViewHolder viewHolder;
        if (viewType < TYPE_CONTACT) { // header
            // A header's view type equals its index, so it is used directly to find the wrapper.
            HeaderValueWrapper valueWrapper = headerValues.get(viewType);
            View view = LayoutInflater.from(fragment.getActivity()).inflate(valueWrapper.layoutResId, viewGroup, false);
            try {
                // getConstructor only finds a public constructor taking (Fragment,
                // FriendListAdapter, View), so every registered header or footer holder class must
                // declare one.
                viewHolder = valueWrapper.headerViewHolderClazz
                        .getConstructor(
                                Fragment.class
                                , FriendListAdapter.class
                                , View.class
                        )
                        .newInstance(fragment, this, view);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                // Building a row holder has no fallback, so any reflection failure is logged and
                // rethrown as a RuntimeException wrapping the exception's cause.
                throw new RuntimeException("创建 header viewHolder 失败了", e.getCause());
            }
            final RecyclerView.ViewHolder headerViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read when the click happens, not when the holder is
                        // created, so a recycled holder or rows inserted later still report the
                        // row's current place.
                        int position = headerViewHolder.getAdapterPosition();
                        onItemClickListener.onHeaderItemClick(position);
                    }
                }
            });
        } else if (viewType == TYPE_CONTACT) { // contact
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.contact_item_friend, viewGroup, false);
            viewHolder = new FriendItemViewHolder(fragment, this, view);
            final RecyclerView.ViewHolder contactViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int position = contactViewHolder.getAdapterPosition();
                        // Converts the adapter position to a contact index, e.g. with 3 headers a
                        // click at position 5 passes users.get(2).
                        onItemClickListener.onFriendItemClick(users.get(position - headerCount()));
                    }
                }
            });
        } else { // footer
            // Undoes the footer offset, e.g. type 200 is footer 0.
            FooterValueWrapper valueWrapper = footerValues.get(viewType - TYPE_FOOTER_START_INDEX);
            View view = LayoutInflater.from(fragment.getActivity()).inflate(valueWrapper.layoutResId, viewGroup, false);
            try {
                viewHolder = valueWrapper.footerViewHolderClazz
                        .getConstructor(
                                Fragment.class
                                , FriendListAdapter.class
                                , View.class
                        )
                        .newInstance(fragment, this, view);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                throw new RuntimeException("创建 footer viewHolder 失败了", e.getCause());
            }
            final RecyclerView.ViewHolder footerViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int position = footerViewHolder.getAdapterPosition();
                        // Reports the index within the footer list, e.g. 3 headers, 10 contacts
                        // and a click at position 13 gives footer 0.
                        onItemClickListener.onFooterItemClick(position - headerCount() - userCount());
                    }
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class, not the position's type code, picks the bind path; the position is
        // then shifted into the matching list.
        if (viewHolder instanceof FriendItemViewHolder) { // contact
            FriendItemViewHolder viewHolderContact = (FriendItemViewHolder) viewHolder;
            viewHolderContact.onBind(users.get(position - headerCount()));
        } else if (viewHolder instanceof HeaderItemViewHolder) {
            HeaderValueWrapper valueWrapper = headerValues.get(position);
            ((HeaderItemViewHolder) viewHolder).onBind(valueWrapper.headerItemValue);
        } else if (viewHolder instanceof FooterItemViewHolder) {
            FooterValueWrapper valueWrapper = footerValues.get(position - headerCount() - userCount());
            ((FooterItemViewHolder) viewHolder).onBind(valueWrapper.footerItemValue);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 headers, 10 contacts and 1 footer: positions 0 to 2 give types 0 to 2,
        // positions 3 to 12 give 100, and position 13 gives 13 - 3 - 10 + 200 = 200.
        if (position < headerCount()) {
            return position;
        } else if (position - headerCount() < userCount()) {
            return TYPE_CONTACT;
        } else {
            return (position - headerCount() - userCount()) + TYPE_FOOTER_START_INDEX;
        }
    }

    @Override
    public int getItemCount() {
        // All three counts treat a list that was never set as empty, so a new adapter reports 0
        // rows.
        return headerCount() + footerCount() + userCount();
    }

    /**
     * Appends a header row after the existing headers; the header list is created on first use.
     */
    public void addHeaderViewHolder(Class<? extends HeaderItemViewHolder> viewHolderClazz
            , int layoutResId
            , HeaderItemValue headerItemValue
    ) {
        if (headerValues == null) {
            headerValues = new ArrayList<>();
        }
        // The old header count is the new row's adapter position, and inserting there shifts every
        // contact and footer down by one.
        int position = headerCount();
        headerValues.add(new HeaderValueWrapper(viewHolderClazz, layoutResId, headerItemValue));
        notifyItemInserted(position);
    }

    /**
     * Replaces only the value of header index; the holder class and layout are kept, so the view
     * type stays the same and the existing row is rebound. Throws if index is not an existing
     * header.
     */
    public void updateHeader(int index, HeaderItemValue headerItemValue) {
        HeaderValueWrapper valueWrapper = headerValues.get(index);
        headerValues.set(index, new HeaderValueWrapper(
                valueWrapper.headerViewHolderClazz
                , valueWrapper.layoutResId
                , headerItemValue)
        );
        notifyItemChanged(index);
    }

    /**
     * Appends a footer row after all contacts and earlier footers; the footer list is created on
     * first use.
     */
    public void addFooterViewHolder(Class<? extends FooterItemViewHolder> viewHolderClazz
            , int layoutResId
            , FooterItemValue footerItemValue
    ) {
        if (footerValues == null) {
            footerValues = new ArrayList<>();
        }
        footerValues.add(new FooterValueWrapper(viewHolderClazz, layoutResId, footerItemValue));
        // position of the footer just added (the last item)
        notifyItemInserted(headerCount() + userCount() + footerCount() - 1);
    }

    public void updateFooter(int index, FooterItemValue footerItemValue) {
        FooterValueWrapper valueWrapper = footerValues.get(index);
        footerValues.set(index, new FooterValueWrapper(
                valueWrapper.footerViewHolderClazz
                , valueWrapper.layoutResId
                , footerItemValue)
        );
        // A footer's adapter position is headers plus contacts plus its own index.
        notifyItemChanged(headerCount() + userCount() + index);
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it only show on screen after a
     * notify call.
     */
    public List<FriendItemValue> getUsers() {
        return users;
    }

    public int getContactCount() {
        return userCount();
    }

    /**
     * Keeps the given list and redraws everything, because a new contact count also moves every
     * footer's position; null counts as no contacts.
     */
    public void setUsers(List<FriendItemValue> users) {
        this.users = users;
        notifyDataSetChanged();// 此句才能保证界面跟着变
    }

    public int headerCount() {
        return headerValues == null ? 0 : headerValues.size();
    }

    private int userCount() {
        return users == null ? 0 : users.size();
    }

    public int footerCount() {
        return footerValues == null ? 0 : footerValues.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Registration record for one header row: the holder class to build by reflection, the layout
     * to inflate for it, and the value it is bound with.
     */
    static class HeaderValueWrapper {
        Class<? extends HeaderItemViewHolder> headerViewHolderClazz;
        int layoutResId;
        HeaderItemValue headerItemValue;

        public HeaderValueWrapper(Class<? extends HeaderItemViewHolder> headerViewHolderClazz, int layoutResId, HeaderItemValue headerItemValue) {
            this.headerViewHolderClazz = headerViewHolderClazz;
            this.layoutResId = layoutResId;
            this.headerItemValue = headerItemValue;
        }
    }

    /**
     * Registration record for one footer row, with the same three parts as a header record.
     */
    static class FooterValueWrapper {
        Class<? extends FooterItemViewHolder> footerViewHolderClazz;
        int layoutResId;
        FooterItemValue footerItemValue;

        public FooterValueWrapper(Class<? extends FooterItemViewHolder> footerViewHolderClazz, int layoutResId, FooterItemValue footerItemValue) {
            this.footerViewHolderClazz = footerViewHolderClazz;
            this.layoutResId = layoutResId;
            this.footerItemValue = footerItemValue;
        }
    }

    /**
     * Receives row clicks: contacts as their value, headers as their header index, footers as
     * their index within the footers.
     */
    public interface OnItemClickListener {
        void onFriendItemClick(FriendItemValue friendItemValue);

        void onHeaderItemClick(int position);

        void onFooterItemClick(int position);
    }
}
