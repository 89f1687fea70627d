/*
 * Lets the user pick intended exams from categories grouped under top-level headings, then saves
 * the choice. onCreate restores previously saved ids into selection, builds the presenter with
 * itself as view and asks it for the category tree, which arrives in onSuccess or onFailure. Each
 * row shows one top-level category with its sub-categories as tags; the tag listeners keep
 * selection limited to one group and drive the confirm button's enabled state. Confirming writes
 * the ids to preferences and, for a logged-in user, saves the first id through the presenter,
 * whose callback closes the screen. The fromStart flag makes the screen mandatory: back is
 * swallowed and success leads home.
 */
package com.zaltenex.newclass.ui.selectcategory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.utils.IntSet;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.TagAdapter;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.TagView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectIntentExamActivity extends AppBaseActivity implements SelectIntentExamContract.View {

    /**
     * Top-level categories shown as rows; shared with ExamAdapter and only appended to in
     * onSuccess.
     */
    private List<IntentExamCategory> exams = new ArrayList<>(0);
    private IntentExamPresenter presenter;
    private ExamAdapter examAdapter;
    /**
     * Ids of the chosen sub-categories, seeded from preferences in onCreate and replaced wholesale
     * by the tag select listener, so after any change it holds ids from one group only.
     */
    private IntSet selection = new IntSet();
    private Button confirmButton;
    /**
     * Read from the extra_from_start intent extra. While true, back is blocked, clipboard handling
     * is skipped and a successful save opens the home screen; onFailure turns it off when nothing
     * could be loaded.
     */
    private boolean fromStart;

    /**
     * Launches without the extra, so fromStart reads false.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectIntentExamActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean fromStart) {
        Intent intent = new Intent(context, SelectIntentExamActivity.class);
        intent.putExtra("extra_from_start", fromStart);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as start(context, fromStart) without launching it;
     * setResult(RESULT_OK) on a successful save only matters to a caller that started it for a
     * result.
     */
    public static Intent createIntent(Context context, boolean fromStart) {
        Intent intent = new Intent(context, SelectIntentExamActivity.class);
        intent.putExtra("extra_from_start", fromStart);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_intent_exam);

        fromStart = getIntent().getBooleanExtra("extra_from_start", false);

        confirmButton = (Button) (findViewById(R.id.btn_ok));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Preferences are written before the login check, so the choice is stored locally
                // even when nothing is sent to the server.
                int selectedExamId = saveSelectedIds();
                if (UserUtils.isLogin()) {
                    // The screen stays open until onSaveIntentionSuccess or onSaveIntentionFailure
                    // runs.
                    presenter.saveIntention(selectedExamId);
                } else {
                    Intent intent = new Intent(v.getContext(), HomeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing home activity and removes
                    // the activities above it instead of stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SelectIntentExamActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageView backView = (ImageView) findViewById(com.lorlanex.android.class99.R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Saved ids are strings, each parsed back to an int. Having saved ids means the user has
        // chosen before, so confirm starts enabled and back is offered; otherwise confirm stays
        // disabled until a tag is picked and there is no back button.
        Set<String> intentExamIds = CommonPreferences.getInstance().getIntentExamIds();
        if (intentExamIds != null && intentExamIds.size() > 0) {
            for (String idStr : intentExamIds) {
                selection.add(Integer.valueOf(idStr));
            }
            confirmButton.setEnabled(true);
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        }

        RecyclerView recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        examAdapter = new ExamAdapter();
        recyclerView.setAdapter(examAdapter);
        // The presenter gets this activity as its view, so its results come back through the View
        // callbacks below.
        presenter = new IntentExamPresenter(StorageManager.getInstance().getCategoryStorage(), this,
                DataManager.getInstance().getServerApi(), getAssets(), SimpleDiskLruCache.getInstance(getApplicationContext()));
        presenter.getIntentExamModels();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, keeping a first-run user here until a choice is
        // saved or loading fails.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromStart) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // stores the selected exam ids and returns the first one
    private int saveSelectedIds() {

        final int size = selection.size();
        Set<String> selectedIds = new HashSet<>(size);

        int[] ids = selection.toArray();
        for (int i = 0; i < size; i++) {
            selectedIds.add(String.valueOf(ids[i]));
        }
        CommonPreferences.getInstance().setIntentExamIds(selectedIds);

        // Needs at least one id; the confirm button that calls this is enabled only while
        // selection is non-empty. Which id is first follows IntSet.toArray order.
        return ids[0];
    }

    /**
     * Does nothing, so a presenter passed through setPresenter is not used; the activity keeps the
     * one built in onCreate.
     */
    public void bindPresenter(SelectIntentExamContract.Presenter presenter) {

    }

    @Override
    public void setPresenter(SelectIntentExamContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Reports false once finish() has been called, so callers that check it skip updating a
     * closing screen.
     */
    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void onSuccess(List<IntentExamCategory> list) {
        // A null list adds nothing, but the adapter is still refreshed.
        if (list != null) {
            exams.addAll(list);
        }
        examAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable throwable) {
        // A load failure is logged and shown, and the list stays as it was. With nothing loaded,
        // leaving the screen is allowed again so the user is not stuck.
        Logger.error(this, throwable);
        ToastUtils.show(this, "考试分类加载失败");
        if (exams.isEmpty()) {
            fromStart = false;
            findViewById(com.lorlanex.android.class99.R.id.iv_back).setVisibility(View.VISIBLE);
        }
    }

    /**
     * In the first-run flow the home screen is opened; otherwise RESULT_OK tells the caller the
     * intention was saved. Either way the screen closes.
     */
    @Override
    public void onSaveIntentionSuccess() {
        ProgressDialogUtils.dismissProgressDialog();
        ToastUtils.show(this, "考试意向保存成功");
        if (fromStart) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onSaveIntentionFailure(Throwable e) {
        // Leaves the screen and selection as they are so the user can press confirm again.
        Logger.error(this, e);
        ProgressDialogUtils.dismissProgressDialog();
        ToastUtils.show(this, "考试意向保存失败，请重试");
    }

    @Override
    protected boolean handleClipboard() {
        // The mandatory first-run screen opts out of the base class's clipboard handling by
        // returning false.
        if (fromStart) {
            return false;
        }
        return super.handleClipboard();
    }

    /**
     * One row per top-level category, each with a TagFlowLayout of its children. It reads exams
     * and selection from the activity, so a change to either must be followed by a notify call to
     * show up.
     */
    private class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamViewHolder> {

        /**
         * Tag layout of the group the user last clicked; used to clear that group's tags when a
         * tag in another group is clicked.
         */
        private TagFlowLayout selectedTagLayout;


        @Override
        public void onBindViewHolder(@NonNull ExamViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        @NonNull
        public ExamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        public ExamViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intent_exam, parent, false);
            return new ExamViewHolder(itemView);
        }

        public void bindItem(@NonNull ExamViewHolder holder, int position) {
            IntentExamCategory exam = exams.get(position);
            holder.titleView.setText(exam.name);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.tagLayout.getLayoutParams();
            // Only the last row gets the larger bottom margin, 105dp versus 25dp, converted to
            // pixels for the device's density.
            if (position == getItemCount() - 1) {
                layoutParams.bottomMargin = DensityUtils.dip2px(getApplicationContext(), 105);
            } else {
                layoutParams.bottomMargin = DensityUtils.dip2px(getApplicationContext(), 25);
            }
            holder.tagLayout.setLayoutParams(layoutParams);
            // The row's category is stored on the layout so the select listener can map selected
            // positions back to child ids.
            holder.tagLayout.setTag(exam);
            // A fresh adapter is set on every bind, so checked states are rebuilt from selection
            // each time the row is rebound.
            holder.tagLayout.setAdapter(new TagAdapter<IntentExamCategory>(exam.children) {
                @Override
                public View getView(FlowLayout flowLayout, int position, IntentExamCategory subItem) {
                    return createTagView(flowLayout, position, subItem);
                }

                @Override
                public boolean setSelected(int position, IntentExamCategory subItem) {
                    return isCategorySelected(position, subItem);
                }

                public View createTagView(FlowLayout flowLayout, int position, IntentExamCategory subItem) {
                    TextView tagView = (TextView) LayoutInflater.from(flowLayout.getContext()).inflate(R.layout.tag_intent_exam, null);
                    tagView.setText(subItem.name);
                    return tagView;
                }

                // the method for judging the boolean value whether the Tag is selected
                public boolean isCategorySelected(int position, IntentExamCategory subItem) {
                    return selection.contains(subItem.id);
                }

                @Override
                public boolean isEnable(int position) {
                    // Every tag can be tapped.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return exams.size();
        }

        // listener for tag's click
        private TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Clicking a different group first unchecks every tag in the previously clicked
                // group, which keeps the choice within one group.
                if (selectedTagLayout != null && selectedTagLayout != parent) {
                    // clear the tag selection status
                    clearTagSelection(selectedTagLayout);
                }
                selectedTagLayout = (TagFlowLayout) parent;
                // to refresh the view
                examAdapter.notifyDataSetChanged();
                return false;
            }
        };

        // the listener for tag's selection status change listener
        private TagFlowLayout.OnSelectListener tagSelectListener = new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(TagFlowLayout parent, Set<Integer> selectPosSet) {
                // Reads back the category set in bindItem; the selected positions index into its
                // children.
                IntentExamCategory exam = (IntentExamCategory) parent.getTag();
                // The whole selection is replaced, not merged. Example: if this group's children
                // have ids 5 and 7 and only position 1 is selected, selection becomes {7}; an
                // empty position set empties it and disables confirm.
                selection.clear();
                for (Integer idx : selectPosSet) {
                    selection.add(exam.children.get(idx).id);
                }

                // refresh the view
                confirmButton.setEnabled(!selection.isEmpty());
            }
        };

        /**
         * The listeners are attached once when the holder is created and are shared by all rows;
         * the firing row is found from the parent layout.
         */
        class ExamViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TagFlowLayout tagLayout;
            ExamViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                tagLayout = itemView.findViewById(R.id.flow_exam);
                tagLayout.setOnTagClickListener(tagClickListener);
                tagLayout.setOnSelectListener(tagSelectListener);
            }
        }


        /**
         * Unchecks each tag view and tells the adapter it was unselected. It walks adapter
         * positions and casts each child to TagView, so the layout's children must match the
         * adapter one to one.
         */
        private void clearTagSelection(TagFlowLayout tagFlowLayout) {
            TagAdapter adapter = tagFlowLayout.getAdapter();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                TagView child = (TagView) tagFlowLayout.getChildAt(i);
                child.setChecked(false);
                View view = child.getTagView();
                adapter.unSelected(i, view);
            }
        }
    }

}
