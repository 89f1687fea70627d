/*
 * Makes a phone number inside text clickable. Tapping it opens a bottom list dialog holding that
 * one number, and picking the entry passes the number to an optional listener. The span also draws
 * its text in the primary blue colour without an underline.
 */
package com.zaltenex.newclass.order.delivery.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.delivery.model.PhoneNumberItem;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.widgets.SelectListDialog;

import java.util.ArrayList;
import java.util.List;

public class TelephoneClickableSpan extends ClickableSpan {
    private String phone;
    private Context context;
    /**
     * Optional. When it is unset, choosing the dialog entry does nothing.
     */
    private OnPhoneNumberClickListener clickListener;

    public void setOnPhoneNumberClickListener(OnPhoneNumberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPhoneNumberClickListener{
        void onClick(String phoneNumber);
    }

    public TelephoneClickableSpan(Context context, String phone) {
        this.phone = phone;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Each tap builds a new dialog whose list has exactly one PhoneNumberItem, so the item
        // cast back in onItemClick carries this span's own number.
        List<BottomListItem> list= new ArrayList<>();
        PhoneNumberItem phoneItem=new PhoneNumberItem();
        phoneItem.setPhoneNumber(phone);
        list.add(phoneItem);
        SelectListDialog dialog= new SelectListDialog<BottomListItem>(context);
        dialog.setItems(list);
        dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onItemClick(BottomListItem item, int position) {
                if (clickListener!=null){
                    // The listener decides what to do with the number, and the span only forwards
                    // it.
                    clickListener.onClick(((PhoneNumberItem)item).getPhoneNumber());
                }
            }
        });
        dialog.showAtBottom();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after the base styling, so the colour and the underline setting override
        // whatever ClickableSpan applied. The stored context must still resolve resources whenever
        // the text is redrawn.
        ds.setColor(context.getResources().getColor(R.color.primary_blue));
        ds.setUnderlineText(false);
    }

}
