/*
 * Stand-in for Android-PickerView's OptionsPickerView: a bottom dialog with a title, cancel and
 * confirm, and one to three linked wheels. setPicker sets the lists (l2.get(i) are the second
 * wheel's items for first item i; l3.get(i).get(j) the third's); changing a wheel resets the wheels
 * after it to their first item. show() shows it; confirm tells the listener the three indices
 * (0 for a missing wheel) and closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    protected final PickerOptions options;
    private List<T> list1;
    private List<List<T>> list2;
    private List<List<List<T>>> list3;
    private Dialog dialog;
    private WheelView w1;
    private WheelView w2;
    private WheelView w3;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> l1, List<List<T>> l2, List<List<List<T>>> l3) {
        list1 = l1;
        list2 = l2;
        list3 = l3;
        if (dialog != null) {
            fill();
        }
    }

    public void setPicker(List<T> l1) {
        setPicker(l1, null, null);
    }

    public void setPicker(List<T> l1, List<List<T>> l2) {
        setPicker(l1, l2, null);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Shows the picker. */
    public void show() {
        if (dialog == null) {
            build();
        }
        fill();
        dialog.show();
    }

    private static <E> List<E> at(List<List<E>> lists, int i) {
        return lists == null || i < 0 || i >= lists.size() || lists.get(i) == null ? Collections.<E>emptyList() : lists.get(i);
    }

    private void fill() {
        w1.setAdapter(new ArrayWheelAdapter<>(list1 == null ? Collections.<T>emptyList() : list1));
        refill2();
    }

    private void refill2() {
        int i = w1.getCurrentItem();
        w2.setVisibility(list2 == null ? View.GONE : View.VISIBLE);
        w2.setAdapter(new ArrayWheelAdapter<>(at(list2, i)));
        refill3();
    }

    private void refill3() {
        List<List<T>> byCity = list3 == null ? null : at(list3, w1.getCurrentItem());
        w3.setVisibility(list3 == null ? View.GONE : View.VISIBLE);
        w3.setAdapter(new ArrayWheelAdapter<>(at(byCity, w2.getCurrentItem())));
    }

    private WheelView wheel() {
        WheelView w = new WheelView(options.context);
        w.setCyclic(false);
        w.setTextSize(options.contentTextSizeSp);
        w.setTextColorCenter(options.centerTextColor);
        w.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }

    private TextView button(String text, int color) {
        TextView t = new TextView(options.context);
        t.setText(text);
        t.setTextColor(color);
        int pad = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private void build() {
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消", options.cancelColor);
        TextView title = button(options.title, options.titleColor);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final TextView submit = button("确定", options.submitColor);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(submit);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(options.context);
        w1 = wheel();
        w2 = wheel();
        w3 = wheel();
        wheels.addView(w1);
        wheels.addView(w2);
        wheels.addView(w3);
        root.addView(wheels);
        w1.setOnItemSelectedListener(index -> {
            w2.setCurrentItem(0);
            w3.setCurrentItem(0);
            refill2();
        });
        w2.setOnItemSelectedListener(index -> {
            w3.setCurrentItem(0);
            refill3();
        });
        // This stub always shows the picker in a Dialog. The library, by default, attaches it to
        // the activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            if (options.listener != null) {
                int o1 = w1.getCurrentItem();
                int o2 = list2 == null ? 0 : w2.getCurrentItem();
                int o3 = list3 == null ? 0 : w3.getCurrentItem();
                options.listener.onOptionsSelect(o1, o2, o3, submit);
            }
            dialog.dismiss();
        });
    }
}
