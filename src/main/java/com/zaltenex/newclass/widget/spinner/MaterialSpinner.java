/*
 * A clickable text view that shows the string form of the selected item. A click opens a modal
 * ListPopupWindow anchored below it that lists every item. setItems installs an ArrayAdapter over
 * the list and selects index 0. Tapping a row stores its index, updates the text, closes the popup
 * and then calls the listener with the item.
 */
package com.zaltenex.newclass.widget.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 下拉选择框：显示当前选中项文字，点击弹出选项列表，选中后回调 OnItemSelectedListener。
 * setItems 后默认选中第一项。
 */
public class MaterialSpinner extends TextView {

    /**
     * The same list the adapter was built from, so a popup row position indexes it directly.
     */
    private List<?> items;
    /**
     * Starts at 0 and changes only through a valid setSelectedIndex or a row click.
     */
    private int selectedIndex;
    private OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popupWindow;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setClickable(true);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        // An opaque white background for the popup list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                setText(String.valueOf(items.get(position)));
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(MaterialSpinner.this, position, id, items.get(position));
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items set, an empty list, or the view disabled, a click opens nothing.
                if (items != null && !items.isEmpty() && isEnabled()) {
                    popupWindow.show();
                }
            }
        });
    }

    public <T> void setItems(T... items) {
        // The varargs array is wrapped with Arrays.asList and passed to the list overload.
        setItems(Arrays.asList(items));
    }

    public <T> void setItems(List<T> items) {
        this.items = items;
        popupWindow.setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_1, items));
        // For an empty list, index 0 fails the range check in setSelectedIndex, so the text is
        // cleared.
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        // An out-of-range position only clears the text; selectedIndex keeps its earlier value, so
        // getSelectedIndex can still return the previous index.
        if (items == null || position < 0 || position >= items.size()) {
            setText(null);
            return;
        }
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }
}
