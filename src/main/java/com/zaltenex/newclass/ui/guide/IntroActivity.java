/*
 * Runs the first-start intro as a ViewPager of solid-colour pages built in code, one per entry in
 * PAGE_COLORS. Only the last page has a button, and back presses do nothing. A tap on that button
 * runs enterApp, which reads the stored exam intentions, opens Home or the exam-selection screen,
 * and finishes the intro.
 */
package com.zaltenex.newclass.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.selectcategory.SelectIntentExamActivity;

import java.util.Set;

/**
 * The intro shown on the first start: a few pages to swipe; the last one's button goes on to Home
 * (exam intentions known) or to choosing the intended exams.
 */
public class IntroActivity extends AppBaseActivity {

    /** One plain page per intro picture (the pictures are placeholders). */
    private static final int[] PAGE_COLORS = {0xFF3D7EFF, 0xFF2EC4B6, 0xFFFF9F1C};

    public static void start(Context context) {
        context.startActivity(new Intent(context, IntroActivity.class));
    }

    @Override
    protected boolean isLoginStateRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COLORS.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is its own view, so identity is the whole match test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(IntroActivity.this);
                page.setBackgroundColor(PAGE_COLORS[position]);
                // Only the final position gets the enter button, which is position 2 with three
                // colours.
                if (position == PAGE_COLORS.length - 1) {
                    Button enter = new Button(IntroActivity.this);
                    enter.setText("立即体验");
                    enter.setTextColor(Color.WHITE);
                    enter.setBackgroundColor(0x33000000);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    // 64dp above the bottom edge, converted to pixels with the screen density.
                    params.bottomMargin = (int) (64 * getResources().getDisplayMetrics().density);
                    page.addView(enter, params);
                    enter.setOnClickListener(v -> enterApp());
                }
                // The pager expects instantiateItem to add the page to the container itself, and
                // destroyItem removes that same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    private void enterApp() {
        Set<String> intentions = CommonPreferences.getInstance().getIntentExamIds();
        // A null or empty set means no intended exam is stored, so the user is sent to choose one.
        // Any stored id goes straight to Home.
        if (intentions != null && intentions.size() > 0) {
            HomeActivity.start(this);
        } else {
            SelectIntentExamActivity.start(this, true);
        }
        // Finishing removes the intro from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The intro is left only through its last page.
    }
}
