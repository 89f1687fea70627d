/*
 * Shows one message type as an endless list. loadMessages asks the presenter for the page after
 * the last loaded id, and the presenter answers through the View callbacks, which append rows and
 * stop paging after a short page. The loading and hasMore flags keep scroll events from sending
 * overlapping or useless requests. markReadMessages sends each loaded id once, tracked in
 * markedIds. On success the host MessageCenterActivity hides this type's tab badge; on failure the
 * set is cleared so the next call resends every loaded id.
 */
package com.zaltenex.newclass.ui.messagecenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.server.msgcenter.HQMessage;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 消息中心的一个分类页：按消息类型分页拉取消息列表，点击打开消息详情。
 */
public class MessageFragment extends Fragment implements MessageFragmentContract.View {

    private static final int PAGE_SIZE = 20; // 每次拉取的消息条数

    private int msgType; // 消息类型：1通知 2活动 3课程 4互动
    /**
     * Set only through setPresenter. loadMessages uses it without a null check, so it must be set
     * before onCreateView runs.
     */
    private MessageFragmentContract.Presenter presenter;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private final List<HQMessage> messages = new ArrayList<>();
    private final Set<Long> markedIds = new HashSet<>(); // 已提交为已读的消息
    private boolean loading;
    /**
     * Becomes false for good once a page shorter than PAGE_SIZE, or a null page, arrives.
     */
    private boolean hasMore = true;

    public static MessageFragment newInstance(int msgType) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("extra_msg_type", msgType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msgType = getArguments().getInt("extra_msg_type");
        }
        // The presenter built here is not kept; the field is filled by setPresenter.
        new MessageFragmentPresenter(this, DataManager.getInstance().getMsgServerApi());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.tv_empty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new MessageAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only downward scrolls that bring the last loaded row into view ask for more, and
                // loadMessages ignores the call while a request is running.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= messages.size() - 1) {
                    loadMessages();
                }
            }
        });
        loadMessages();
        return view;
    }

    private void loadMessages() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The id of the last loaded message is the cursor, and 0 requests the first page. For
        // example, after rows ending with id 57 the next request passes 57.
        long lastMsgId = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).id;
        presenter.getMsgList(UserUtils.getUserId(), UserUtils.getToken(), msgType, lastMsgId, PAGE_SIZE);
    }

    /**
     * 将本页已加载的消息标记为已读。
     */
    public void markReadMessages() {
        StringBuilder ids = new StringBuilder();
        for (HQMessage message : messages) {
            // add returns false for an id already sent, so each id goes out once. For example,
            // loaded ids 5 and 6 with 5 already sent give "6".
            if (markedIds.add(message.id)) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(message.id);
            }
        }
        // No request is sent when every loaded id was already submitted, because the id string is
        // then empty.
        if (presenter != null && !TextUtils.isEmpty(ids)) {
            presenter.updateUserMsgRead(UserUtils.getUserId(), UserUtils.getToken(), ids.toString());
        }
    }

    @Override
    public void setPresenter(MessageFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded() && !isDetached();
    }

    @Override
    public void onGetMsgListSuccess(List<HQMessage> list) {
        loading = false;
        // With PAGE_SIZE 20, a page of 20 rows keeps paging and a page of 13 rows ends it.
        if (list == null || list.size() < PAGE_SIZE) {
            hasMore = false;
        }
        if (list != null) {
            messages.addAll(list);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyView.setText("暂无消息");
        // The empty text shows only when no message has loaded at all, not when just the latest
        // page is empty.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetMsgListFailure(Throwable error) {
        // Clearing the flag lets a later scroll retry, and hasMore stays as it was.
        loading = false;
        Logger.error(this, error);
    }

    @Override
    public void updateUserReadSuccess() {
        // The badge is hidden only when the host is a MessageCenterActivity, which maps the
        // message type to its tab index.
        if (getActivity() instanceof MessageCenterActivity) {
            MessageCenterActivity activity = (MessageCenterActivity) getActivity();
            activity.hideTabBadge(activity.toTabIndex(msgType));
        }
    }

    @Override
    public void updateUserReadFailure(Throwable error) {
        Logger.error(this, error);
        // All ids are cleared, not only the failed ones, so the next markReadMessages resends
        // every loaded message.
        markedIds.clear();
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            final HQMessage message = messages.get(position);
            holder.title.setText(message.title);
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            // ctime is multiplied by 1000 because Date takes milliseconds, and the long literal
            // keeps the product from overflowing int.
            holder.date.setText(df.format(new Date(message.ctime * 1000L)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDetailActivity.start(v.getContext(), message.id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        MessageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);
        }
    }
}
