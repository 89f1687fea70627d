/*
 * Lists a book's chapter titles, highlights the current chapter and returns the tapped position to
 * the caller. start launches it for a result with request code 1, passing the chapters and current
 * index as extras. onCreate reads the extras, builds the title list in chapter order and scrolls
 * to the current entry. A tap finishes with RESULT_OK and the position, and the title bar's left
 * button finishes with RESULT_CANCELED.
 */
package com.zaltenex.newclass.ebook.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenex.android.ebookviewsdk.BookIndexInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookChapterListActivity extends AppBaseActivity {
    private ArrayList<BookIndexInfo.BookContent> chapters;
    private int currentIndex = 0;

    public static void start(Activity activity, ArrayList<BookIndexInfo.BookContent> bookContents, int currentIndex) {
        Intent intent = new Intent(activity, BookChapterListActivity.class);
        intent.putExtra("extra_book_contents", bookContents);
        intent.putExtra("extra_current_index", currentIndex);
        // Request code 1 is the one BookReadingActivity.onActivityResult handles.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_chapter_list);

        chapters = getIntent().getParcelableArrayListExtra("extra_book_contents");
        currentIndex = getIntent().getIntExtra("extra_current_index", 0);

        // Without a chapter list there is nothing to show, so the screen closes at once.
        if (chapters == null) {
            finish();
            return;
        }

        // Titles are added in chapter order, so a list position is also an index into chapters.
        ArrayList<String> items = new ArrayList<String>(chapters.size());
        for (int i = 0; i < chapters.size(); i++) {
            items.add(chapters.get(i).chapterTitle);
        }

        final ListView listView = (ListView) findViewById(R.id.list);
        final ChapterAdapter adapter = new ChapterAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The receiver falls back to -1 when this extra is absent, so only a tap here
                // produces an index it will use.
                intent.putExtra("extra_chapter_index", position);
                setResult(Activity.RESULT_OK, intent);
                BookChapterListActivity.this.finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                setResult(Activity.RESULT_CANCELED);
                BookChapterListActivity.this.finish();
            }
        });

        // Scrolls the current chapter into view once the adapter is in place.
        listView.setSelection(currentIndex);
    }

    private class ChapterAdapter extends ArrayAdapter<String> {
        public ChapterAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is restyled here; both branches below set typeface and colour because a
            // recycled convertView may carry the other row's style.
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setTextSize(14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);

            if (currentIndex == position) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(getResources().getColor(R.color.common_main_blue));
            } else {
                textView.setTextColor(getResources().getColor(R.color.common_black_text_333333));
                textView.setTypeface(Typeface.DEFAULT);
            }
            return view;
        }
    }

}
