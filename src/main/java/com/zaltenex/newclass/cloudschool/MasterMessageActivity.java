/*
 * Shows a list of tutor feedback messages for the classes value passed in the intent. Messages
 * stored in the database are read first and shown. Their completion then starts a server request
 * for newer messages, using a stored update time. Messages from the server are saved to the
 * database, the stored time is moved forward, and they are put in front of the list.
 * feedbackDetails is the single list behind the adapter. Pull-to-refresh and the loading layout's
 * reload both run only the server request.
 */
package com.zaltenex.newclass.cloudschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.DataManager;
import com.velrono.data.db.IDBApi;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.TutorStudentFeedback;
import com.velrono.data.server.response.TutorFeedbackRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.widget.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MasterMessageActivity extends AppBaseActivity {

    /**
     * Intent key under which start passes the classes string read in onCreate.
     */
    private static final String EXTRA_CLASSES = "extra_classes";

    private SwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;

    private LoadingLayout loadingLayout;

    private MessageAdapter adapter;

    /**
     * Backs MessageAdapter directly. Database rows are appended, and each server batch is inserted
     * at index 0, so the newest fetched batch comes first.
     */
    private List<TutorStudentFeedback.FeedbackDetail> feedbackDetails = new ArrayList<>(0);

    private String classes;

    /**
     * The classes string is later sent as-is with every server feedback request.
     */
    public static void start(Activity activity, String classes) {
        Intent intent = new Intent(activity, MasterMessageActivity.class);
        intent.putExtra(EXTRA_CLASSES, classes);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_message);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        listView = (ListView) findViewById(R.id.list_view);
        classes = getIntent().getStringExtra(EXTRA_CLASSES);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTutorFeedback();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The loading layout starts in state 1 and is moved to 2 after a failed fetch with nothing
        // to show, or to 3 when a load ends empty.
        loadingLayout.setState(1);
        loadingLayout.setLoadingLayoutListener(new LoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onReLoad(LoadingLayout loadingLayout) {
                loadTutorFeedback();
            }
        });
        // Only the database is read here. Its completion calls refreshViews(true), which starts
        // the first server fetch.
        loadTeacherMessages();
    }

    /**
     * Asks the server only for messages past the stored update time, so each successful fetch
     * narrows the next one.
     */
    private void loadTutorFeedback() {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        long lastTime = CommonPreferences.getInstance().getTutorMessageUpdateTime();
        // Despite the variable name, the value sent is the login token from UserUtils.getToken.
        final String userId = UserUtils.getToken();
        compositeSubscription.add(serverApi.getTutorFeedback(userId, 10, lastTime, classes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TutorFeedbackRes>() {
                    @Override
                    public void call(TutorFeedbackRes res) {
                        // Runs on the main thread, because it comes after observeOn. A non-empty
                        // batch is saved, and the stored time becomes the first item's updateDate
                        // plus one: an updateDate of 1000 stores 1001.
                        if (res.data != null && res.data.mFeedbackDetails != null
                                && res.data.mFeedbackDetails.size() > 0) {
                            DataManager.getInstance().getDbApi().saveTeacherMessage(res.data.mFeedbackDetails);
                            CommonPreferences.getInstance()
                                    .setTutorMessageUpdateTime(res.data.mFeedbackDetails.get(0).updateDate + 1L);
                        }
                    }
                })
                .subscribe(new Subscriber<TutorFeedbackRes>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                        // Passing false here stops refreshViews from starting another fetch, which
                        // would otherwise repeat after every completion.
                        refreshViews(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        swipeRefreshLayout.setRefreshing(false);
                        // The error layout replaces the list only when nothing is loaded. Messages
                        // already on screen stay visible after a failed refresh.
                        if (feedbackDetails.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            loadingLayout.setState(2);
                        }
                    }

                    @Override
                    public void onNext(TutorFeedbackRes res) {
                        if (res.data != null && res.data.mFeedbackDetails != null) {
                            // The batch keeps its own order but goes ahead of every existing
                            // entry.
                            feedbackDetails.addAll(0, res.data.mFeedbackDetails);
                        }
                    }
                })
        );
    }

    /**
     * Even a failed database read goes on to refreshViews(true), so the server fetch still runs.
     */
    private void loadTeacherMessages() {
        IDBApi dbApi = DataManager.getInstance().getDbApi();
        compositeSubscription.add(dbApi.getTeacherMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TutorStudentFeedback.FeedbackDetail>>() {
                    @Override
                    public void onCompleted() {
                        refreshViews(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        refreshViews(true);
                    }

                    @Override
                    public void onNext(List<TutorStudentFeedback.FeedbackDetail> feedbackDetailList) {
                        feedbackDetails.addAll(feedbackDetailList);
                    }
                })
        );
    }

    /**
     * needLogout is true only on the database path. There it shows the refresh spinner and starts
     * loadTutorFeedback, and the server path passes false so the two never loop.
     */
    private void refreshViews(boolean needLogout) {
        if (feedbackDetails.isEmpty()) {
            listView.setVisibility(View.GONE);
            loadingLayout.setState(3);
        } else {
            listView.setVisibility(View.VISIBLE);
            // Once any messages exist, the loading layout is hidden and the adapter is told to
            // redraw from feedbackDetails.
            loadingLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
        if (needLogout) {
            swipeRefreshLayout.setRefreshing(true);
            loadTutorFeedback();
        }
    }

    /**
     * A new SimpleDateFormat is made on each call. The pattern leaves the month unpadded but pads
     * the day and time to two digits, in the device's default locale.
     */
    private static String formatDate(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(date));
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return feedbackDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return feedbackDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse convertView and keep their child views in a ViewHolder stored as the tag, so
         * findViewById runs only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_master_message, null);
                viewHolder = new ViewHolder();
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.message = (TextView) convertView.findViewById(R.id.message);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TutorStudentFeedback.FeedbackDetail feedbackDetail = feedbackDetails.get(position);
            viewHolder.message.setText(feedbackDetail.remark);
            viewHolder.date.setText(formatDate(feedbackDetail.createDate));
            // Entries marked isNew get darker gray text than the others, which share one light
            // gray for message and date.
            if (feedbackDetail.isNew) {
                viewHolder.message.setTextColor(0xff666666);
                viewHolder.date.setTextColor(0xff999999);
            } else {
                viewHolder.message.setTextColor(0xffcccccc);
                viewHolder.date.setTextColor(0xffcccccc);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView avatar;
            TextView message;
            TextView date;
        }
    }
}
