/*
 * Base screen for a list whose rows can be picked and deleted in bulk: a subclass supplies the
 * adapter through createAdapter and the deletion work through doDeleteInBackground. The title
 * bar's right button switches editing mode and shows or hides the bottom bar. Selection changes
 * arrive through the adapter's LiveData and relabel the delete and select-all buttons. Deleting
 * shows a progress dialog, runs the subclass work on an I/O thread, then clears the selection,
 * posts an update event and rebinds the list.
 */
package com.zaltenex.newclass.download.activity;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.message.MessageKeys;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.TitleBar;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import com.yy.android.educommon.log.Logger;

public abstract class EditableListActivity extends AppBaseActivity {
    private TextView selectAllView;
    private TextView deleteView;

    private EditableListActivity.SelectableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_category_course);

        selectAllView = findViewById(R.id.tv_select);
        deleteView = findViewById(R.id.tv_delete);

        RecyclerView recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The observer registration further down reads adapter.selectedLiveData immediately, so
        // the adapter has to be created first.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view, TitleBar titleBar) {
                if (adapter.isEditing()) {
                    adapter.clearSelection();
                    adapter.setEditing(false);
                    // setEditing only changes a flag, so this full rebind is what makes the rows
                    // reflect the new mode.
                    adapter.notifyDataSetChanged();
                    titleBar.setRightText("管理");
                    findViewById(R.id.g_bottom).setVisibility(View.GONE);
                } else {
                    adapter.setEditing(true);
                    adapter.notifyDataSetChanged();
                    titleBar.setRightText("取消");
                    findViewById(R.id.g_bottom).setVisibility(View.VISIBLE);
                }
            }
        });

        // Observed with this activity as lifecycle owner, so updates arrive only while the screen
        // is started; the LiveData starts with no value, so the buttons keep their layout state
        // until the first selection change.
        adapter.selectedLiveData.observe(this, new Observer<SparseIntArray>() {
            @Override
            public void onChanged(@Nullable SparseIntArray sparseIntArray) {
                onSelectionChanged(sparseIntArray);
            }

            public void onSelectionChanged(@Nullable SparseIntArray sparseIntArray) {
                int selectedCount = 0;
                if (sparseIntArray != null) {
                    selectedCount = sparseIntArray.size();
                }
                // With three rows selected the delete button is enabled, given a fixed colour and
                // labelled 删除(3); with none it is disabled and labelled 删除.
                if (selectedCount == 0) {
                    deleteView.setText("删除");
                    deleteView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selector_download_enable_text_color));
                    deleteView.setEnabled(false);
                } else {
                    deleteView.setEnabled(true);
                    deleteView.setTextColor(0xffe06165);
                    deleteView.setText("删除(" + selectedCount + ")");
                }
                // The select-all label flips when every row is selected; an empty list also
                // matches here, since zero selected equals zero items.
                if (selectedCount == adapter.getItemCount()) {
                    // 全选
                    selectAllView.setText("取消全选");
                } else {
                    selectAllView.setText("全选");
                }
            }
        });
        // 全选按钮
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSelectAll only updates the selection and its LiveData, so the rows need
                // this rebind to show their new selected state.
                adapter.toggleSelectAll();
                adapter.notifyDataSetChanged();
            }
        });

        // 删除按钮
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
    }

    public SelectableAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void notifyDownloadChanged() {
        EventBus.getDefault().post(new EventMessage(MessageKeys.KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE));
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        // The mainThread subscribeOn is applied last, so doOnSubscribe shows the dialog on the
        // main thread first; the inner io subscribeOn then runs call on an I/O thread, and
        // observeOn brings results back to the main thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                doDeleteInBackground();
                // Emits true once doDeleteInBackground returns; an exception thrown from it goes
                // to onError instead.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                ProgressDialogUtils.showProgressDialog(EditableListActivity.this, false);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed deletion gets the same cleanup as a successful one, so the
                        // dialog is closed and the list is rebound either way.
                        Logger.error(this, "onError: ", e);
                        ProgressDialogUtils.dismissProgressDialog();
                        adapter.clearSelection();
                        notifyDownloadChanged();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onDeleteComplete(aBoolean);
                    }

                    public void onDeleteComplete(Boolean success) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // The selection's keys are positions, which name other rows once the
                        // deleted ones are gone, so it is cleared before the reload.
                        adapter.clearSelection();
                        notifyDownloadChanged();
                    }
                });
    }

    /**
     * Runs on an I/O thread from deleteSelected; the default does nothing, so without an override
     * the flow only closes the dialog, clears the selection and rebinds.
     */
    @WorkerThread
    protected void doDeleteInBackground() {

    }

    public abstract EditableListActivity.SelectableAdapter createAdapter();

    /**
     * Holds edit mode and the set of selected positions; selectedPositions maps each selected
     * position to itself, and each change is pushed as the same SparseIntArray instance through
     * selectedLiveData.
     */
    public static abstract class SelectableAdapter extends RecyclerView.Adapter {
        protected boolean editing;
        protected SparseIntArray selectedPositions;
        protected MutableLiveData<SparseIntArray> selectedLiveData;

        public SelectableAdapter() {
            selectedPositions = new SparseIntArray(0);
            selectedLiveData = new MutableLiveData<>();
        }

        public void selectAll() {
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                // put overwrites existing keys, so selecting all on a partly selected list still
                // leaves one entry per position, e.g. five rows give keys 0 to 4.
                selectedPositions.put(i, i);
            }
            // LiveData.setValue must be called on the main thread, so these selection methods are
            // for main-thread use only.
            this.selectedLiveData.setValue(selectedPositions);
        }

        public void clearSelection() {
            selectedPositions.clear();
            selectedLiveData.setValue(selectedPositions);
        }

        public void toggleSelectAll() {
            // With five rows, three selected leads to selecting all five and five selected clears
            // them; only the counts are compared.
            if (selectedPositions.size() == getItemCount()) {
                clearSelection();
            } else {
                selectAll();
            }
        }

        public boolean isSelected(int position) {
            return selectedPositions.indexOfKey(position) > -1;
        }

        public boolean isEditing() {
            return editing;
        }

        public void setEditing(boolean editing) {
            this.editing = editing;
        }

        public Object getItem(int position) {
            return null;
        }
    }
}
