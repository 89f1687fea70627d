/*
 * Shows a list of Assistant entries in a popup window and reports which one the user taps. The
 * constructor inflates the caller's content layout, which must contain the lc_popup_im_user_list
 * RecyclerView, and wires up a UserListAdapter with the caller's row layout. setUsers hands the
 * list to that adapter. Taps come back through onItemClick, which looks the item up by position
 * and passes it to the registered OnUserClickListener.
 */
package com.zaltenex.edu.module.consultation.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.widget.BasePopupWindow;
import com.zaltenex.ghost.widget.WrapLinearLayoutManager;
import com.zaltenex.ghost.widget.base.BaseAdapter;
import com.zaltenex.im.user.Assistant;

import java.util.List;

/**
 * 显示服务人员列表的弹出菜单
 */
public class UserListPopup extends BasePopupWindow implements BaseAdapter.OnItemClickListener {

    private UserListAdapter adapter;
    private RecyclerView recyclerView;
    private OnUserClickListener listener;

    public UserListPopup(Context context, int contentLayout, int listItemLayout) {
        // Inflating with a null parent leaves the root with no layout params from the XML, so
        // WRAP_CONTENT params are set explicitly before it becomes the content view.
        View contentView = LayoutInflater.from(context).inflate(contentLayout, null, false);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        setContentView(contentView);
        recyclerView = contentView.findViewById(R.id.lc_popup_im_user_list);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(context));
        adapter = new UserListAdapter();
        // 设置item布局
        adapter.setLayoutResId(listItemLayout);
        adapter.setItemClickEnabled(true);
        // 设置点击事件
        adapter.setOnItemClickListener(this);
        // 设置adapter
        recyclerView.setAdapter(adapter);
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新服务人员列表
     */
    public void setUsers(List<Assistant> assistants) {
        adapter.setItems(assistants);
    }

    @Override
    public void onItemClick(int position, View v) {
        // With no listener registered, taps are ignored and no item is looked up.
        if (listener != null) {
            Assistant assistant = adapter.getItem(position);
            listener.onUserClick(assistant);
        }
    }

    public interface OnUserClickListener {
        void onUserClick(Assistant assistant);
    }
}
