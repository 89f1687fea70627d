/*
 * Shows picked photos plus one placeholder item drawn as an "add photo" cell, with the list held
 * to maxCount entries. The placeholder is recognised by equals against the instance passed to the
 * constructor, and each returned view is tagged with its item so getView can tell whether a
 * recycled view was built for the placeholder or a photo and inflate the other layout when they
 * differ. Deleting a photo removes it, restores the placeholder when needed, tells the delete
 * listener and refreshes the list.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;

public class FAQPickedPicAdapter extends AbstractBaseAdapter<FAQPickedPicAdapter.PickedPic> {

    /**
     * PickedPic does not override equals, so only this exact instance counts as the placeholder.
     */
    private PickedPic placeholderItem;
    private int maxCount;

    private boolean deletable;

    private OnItemDeletedListener deleteListener;

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position was stored on the icon at bind time, which lets one listener serve
            // every row.
            int position = (int) v.getTag();
            PickedPic pickedPic = removeData(position);
            // bring the "add photo" placeholder back once there is room again
            if (getCount() == maxCount - 1 && !getItem(maxCount - 2).equals(placeholderItem)) {
                addData(placeholderItem);
            }
            if (deleteListener != null) {
                // The listener is told after the list has changed, with the position the photo had
                // before removal.
                deleteListener.onDelete(position, pickedPic);
            }
            // Needed so rows rebind and delete icons receive positions that match the shortened
            // list.
            notifyDataSetChanged();
        }
    };

    public static class PickedPic {
        public String path;
    }

    public interface OnItemDeletedListener {
        void onDelete(int position, PickedPic pickedPic);

    }
    public FAQPickedPicAdapter(Context context, PickedPic placeholderItem, int maxCount) {
        super(context);
        this.placeholderItem = placeholderItem;
        this.maxCount = maxCount;
        this.deletable = true;
    }

    public void setDeleteListener(OnItemDeletedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (getItem(position).equals(placeholderItem)) {
            if (view == null || !view.getTag().equals(placeholderItem)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_faq_pick_photo, parent, false);
            }
        } else {
            if (view == null || view.getTag().equals(placeholderItem)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_faq_picked_pic, parent, false);
            }
            final ImageView img_picked_pic = (ImageView) view.findViewById(R.id.iv_picked_pic);
            ImageView img_delete = (ImageView) view.findViewById(R.id.iv_delete_picked_pic);
            if (!deletable) {
                img_delete.setVisibility(View.GONE);
            } else {
                // Stored on every bind because recycled rows may now show a different position.
                img_delete.setTag(position);
                img_delete.setOnClickListener(deleteClickListener);
            }

            PickedPic pickedPic = getItem(position);

            Glide.with(mContext).load(pickedPic.path).into(img_picked_pic);
        }
        // Set for both kinds of cell so the next reuse check in getView can tell which layout this
        // view holds.
        view.setTag(getItem(position));
        return view;
    }
}
