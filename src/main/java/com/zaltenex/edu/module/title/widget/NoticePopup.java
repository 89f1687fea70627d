/*
 * A full-screen popup that pages through course notices in a ViewPager, with an indicator and a
 * close button. Each page shows one ad's text. Ads that have a url are underlined, and tapping one
 * posts an OpenUrlEvent on the default EventBus. showNotices swaps in a new list and tries to keep
 * the user on the same notice: it reads the id shown now from the old list, looks that id up in
 * the new list, and falls back to page 0.
 */
package com.zaltenex.edu.module.title.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.edu.R;
import com.zaltenex.edu.module.broswer.event.OpenUrlEvent;
import com.zaltenex.liveclass.CourseAd;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NoticePopup extends PopupWindow {
    /**
     * Pages are inflated on demand, and one click listener serves every page by reading the
     * position stored in the view's tag.
     */
    public static class NoticePagerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<CourseAd> items;
        private Context context;

        public NoticePagerAdapter(@NonNull Context context){
            this.items = new ArrayList<>();
            this.context = context;
        }

        /**
         * Keeps a reference to the caller's list, so later changes to that list show up in
         * getCount and in clicks.
         */
        public void setItems(List<CourseAd> items){
            this.items = items;
            notifyDataSetChanged();
        }

        public List<CourseAd> getItems(){
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        // instantiate 生成后的view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.lc_item_notice, null, false);
            TextView noticeTv = (TextView) view.findViewById(R.id.lc_item_notice_text);
            // The position tag lets the shared onClick find which ad was tapped.
            noticeTv.setTag(position);
            noticeTv.setOnClickListener(this);
            CourseAd ad = items.get(position);
            if(!TextUtils.isEmpty(ad.url)){
                // 带下划线，可点击
                noticeTv.setClickable(true);
                // The text is wrapped in <u> and parsed with Html.fromHtml to underline ads that
                // have a link.
                noticeTv.setText(Html.fromHtml("<u>" + ad.text + "</u>"));
            }else{
                // 纯文字
                noticeTv.setClickable(false);
                noticeTv.setText(ad.text);
            }
            // The two -1 values are MATCH_PARENT for width and height, so each page fills the
            // pager.
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-inflate every page on
            // notifyDataSetChanged, so replaced items never keep stale text.
            return POSITION_NONE;
        }

        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            CourseAd ad = items.get(tag);
            if(!TextUtils.isEmpty(ad.url)){
                EventBus.getDefault().post( new OpenUrlEvent(ad.url));
            }
        }
    }

    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private NoticePagerAdapter adapter;

    public NoticePopup(@NonNull Context context)  {
        // The MATCH_PARENT width and height make the popup cover the whole window.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View root = LayoutInflater.from(context).inflate(R.layout.lc_popup_notice_l, null, false);
        setContentView(root);

        View closeView = root.findViewById(R.id.lc_notice_close);
        closeView.setClickable(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new NoticePagerAdapter(context);
        viewPager = (ViewPager) root.findViewById(R.id.lc_notice_viewpager);
        viewPager.setAdapter(adapter);
        indicator = (ViewPagerIndicator) root.findViewById(R.id.lc_notice_indicator);
        indicator.setViewPager(viewPager);
    }

    public void showNotices(@NonNull List<CourseAd> list){
        // The current id must be read before setItems, because afterwards the adapter holds the
        // new list and the pager index would point into it.
        int current = findPosition(getCurrentId(), list);
        adapter.setItems(list);
        if(list.size() == 1){
            // A single notice gets an indicator count of 0 instead of 1.
            indicator.setCount(0);
        }else{
            indicator.setCount(list.size());
        }
        // Example: the old ids are [7, 9, 12] with page 1 (id 9) showing, and the new ids are [9,
        // 12], so current is 0. If id 9 were missing, current would also be 0.
        viewPager.setCurrentItem(current);
    }

    private int findPosition(long id, @NonNull List<CourseAd> list){
        for(int i=0; i<list.size(); i++){
            if(list.get(i).id == id){
                return i;
            }
        }
        // Page 0 is also the result for an empty list or an id that is no longer present.
        return 0;
    }

    private long getCurrentId(){
        int current = viewPager.getCurrentItem();
        List<CourseAd> items = adapter.getItems();
        // Returns 0 when the pager index is outside the list, for example before any items are
        // set.
        return (current >= 0 && current < items.size()) ? items.get(current).id : 0;
    }
}
