/*
 * Lists the exam categories whose question service the user bought, read from a JSON string in
 * CommonPreferences; tapping one opens question material selection for that category. Nothing is
 * fetched from the network here, so an empty or missing stored string leaves the list empty and
 * the empty view shown.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrono.data.server.faq.entity.FaqServiceSecondCategoryBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.query.FAQBaseQuery;
import com.zaltenex.newclass.storage.CommonPreferences;

import java.util.List;

/**
 * 答疑入口：列出已购答疑服务的考试（二级类目），点击进入该考试的提问
 */
public class FaqGroupListActivity extends AppBaseActivity {

    private ListView listView;
    private TextView emptyView;
    private GroupAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FaqGroupListActivity.class);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity_group_list);
        ((com.lorlanex.android.platform.widgets.TitleBar) findViewById(R.id.title_bar)).setTitle("答疑");
        listView = (ListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.text_empty);
        adapter = new GroupAdapter(this);
        listView.setAdapter(adapter);
        // setEmptyView makes the list show emptyView whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaqServiceSecondCategoryBean bean = adapter.getItem(position);
                // The source comes from a fresh default FAQBaseQuery rather than from any screen
                // state, and the category id is the tapped bean's id.
                FAQAskQuestionSelectMaterialActivity.start(FaqGroupListActivity.this, new FAQBaseQuery().system, bean.id);
            }
        });
        // 已购答疑类目由 MyIntentService 同步到本地
        String json = CommonPreferences.getInstance().getFaqGroupSecondCategoryList();
        // An anonymous TypeToken subclass keeps the generic List element type, which Gson cannot
        // get from List.class alone.
        if (!TextUtils.isEmpty(json)) {
            List<FaqServiceSecondCategoryBean> list = new Gson().fromJson(json,
                    new TypeToken<List<FaqServiceSecondCategoryBean>>() {
                    }.getType());
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    private static class GroupAdapter extends AbstractBaseAdapter<FaqServiceSecondCategoryBean> {

        GroupAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are reused through convertView; a row is inflated only when none is given, and
            // every row gets its name bound again.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.faq_item_group, parent, false);
            }
            TextView nameView = (TextView) view.findViewById(R.id.text_group_name);
            nameView.setText(getItem(position).name);
            return view;
        }
    }
}
