/*
 * Binds saved addresses to list rows and forwards taps on a row's default checkbox, edit control,
 * delete control and body to one OnUserAddressItemClickListener set by the host screen. Each bind
 * fills the row from one UserAddressDetailBean and masks the phone number. It also sets the
 * checkbox from the bean's status and reattaches listeners that capture that bean. The display
 * mode set by the host decides whether the checkbox and delete control are shown.
 */
package com.zaltenex.newclass.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.UserAddressDetailBean;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * 用户地址列表适配器
 */
public class UserAddressManListAdapter extends AbstractBaseRecycleViewAdapter<UserAddressDetailBean> {
    /**
     * A value of 1 hides the default checkbox and the delete control; any other value shows them.
     */
    private int displayMode;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    private OnUserAddressItemClickListener itemClickListener;

    public void setItemClickListener(OnUserAddressItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public UserAddressManListAdapter(Context context) {
        super(context);
    }

    private View inflateItemView(ViewGroup parent, int itemLayoutRes) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent's layout
        // params still apply to it.
        return LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflateItemView(parent, R.layout.order_item_address_man_list_layout));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vHolder = (ItemViewHolder) holder;
            final UserAddressDetailBean item = getItem(position);
            vHolder.nameView.setText(item.name);
            String phone = item.mobile;
            // Only 11-character numbers are shown, keeping the first three and last four
            // characters; for example 13812345678 becomes 138****5678. An empty number or any
            // other length shows blank text.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                String phNum = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                vHolder.phoneView.setText(phNum);
            } else {
                vHolder.phoneView.setText("");
            }
            // The comma-separated parts are joined with no separator and the address field is
            // appended, so "A,B,C" with "No. 5" shows as "ABCNo. 5".
            String[] addressDetails = item.addressDetail.split(",");
            StringBuilder sb = new StringBuilder();
            for (String addStr : addressDetails) {
                sb.append(addStr);
            }
            vHolder.detailView.setText(sb.toString() + item.address);

            // The current default (status 1) is shown ticked and disabled so it cannot be unticked
            // from its row. Every other row starts unticked and enabled.
            if (item.status == 1) {
                vHolder.defaultCheckBox.setChecked(true);
                vHolder.defaultCheckBox.setEnabled(false);
            } else {
                vHolder.defaultCheckBox.setChecked(false);
                vHolder.defaultCheckBox.setEnabled(true);
            }

            // Listeners are reattached on every bind because a recycled holder must point at the
            // item it now shows, not the one bound before.
            vHolder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time this runs the click has already toggled the box, so isChecked is
                    // true only when the user just ticked it. Only that case is reported, always
                    // with true.
                    if (itemClickListener != null && vHolder.defaultCheckBox.isChecked()) {
                        itemClickListener.onCheckAddressClick(item, true);
                    }
                }
            });

            vHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onEditAddressClick(item);
                    }
                }
            });

            vHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onDeleteAddressClick(item);
                    }
                }
            });

            vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAddressItemClick(item);
                    }
                }
            });

            // display mode 1: selecting an address, so hide default and delete controls
            if (displayMode == 1) {
                // INVISIBLE rather than GONE keeps the controls' space, so rows have the same
                // layout in both modes.
                vHolder.defaultCheckBox.setVisibility(View.INVISIBLE);
                vHolder.deleteView.setVisibility(View.INVISIBLE);
            } else {
                // Both branches set visibility explicitly so a reused holder never keeps a state
                // from an earlier bind.
                vHolder.defaultCheckBox.setVisibility(View.VISIBLE);
                vHolder.deleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up each row's views once per inflated layout so later binds reuse them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView detailView;
        private CheckBox defaultCheckBox;
        private View deleteView;
        private View editView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_user_address_name_view);
            phoneView = (TextView) itemView.findViewById(R.id.item_user_address_phone_view);
            detailView = (TextView) itemView.findViewById(R.id.item_user_address_detail_add_view);
            defaultCheckBox = (CheckBox) itemView.findViewById(R.id.item_user_address_default_add_chx);
            deleteView = itemView.findViewById(R.id.item_user_address_delete_view);
            editView = itemView.findViewById(R.id.item_user_address_edit_view);
        }
    }

    /**
     * Implemented by the host screen; each method receives the bean of the row that was tapped.
     */
    public interface OnUserAddressItemClickListener {
        /**
         * From this adapter, isSetDefault is always true.
         */
        void onCheckAddressClick(UserAddressDetailBean addressDetailBean, boolean isSetDefault);
        void onEditAddressClick(UserAddressDetailBean addressDetailBean);
        void onDeleteAddressClick(UserAddressDetailBean addressDetailBean);
        void onUserAddressItemClick(UserAddressDetailBean addressDetailBean);
    }
}
