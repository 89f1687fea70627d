/*
 * Shows frame thumbnails in a horizontal RecyclerView backed by a ThumbAdapter and relays the
 * adapter's item events to one outside listener. setup must run first, because it creates the
 * layout manager and adapter that every other method uses. updateFrames replaces the frame list
 * only when the set of ids changes, and updateFrame forwards thumbnail progress. setSelect moves
 * the highlight and scrolls to it, and a frame click triggers it before the click is forwarded.
 */
package com.zaltenex.edu.module.whiteboardthumb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.module.whiteboardthumb.widget.ThumbAdapter.ThumbItemListener;
import com.zaltenex.edu.module.whiteboardthumb.widget.ThumbAdapter.ThumbViewHolder;
import com.zaltenex.ghost.utils.DensityUtils;
import com.zaltenex.whiteboard.FrameInfo;
import com.zaltenex.whiteboard.WhiteboardService;

import java.util.ArrayList;
import java.util.List;

public class ThumbHListView extends RecyclerView implements ThumbItemListener {

	private ThumbItemListener frameClickedListener;
	private ThumbAdapter adapter;

	private LinearLayoutManager layoutManager;

	public ThumbHListView(Context context) {
		super(context);
	}

	public ThumbHListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(WhiteboardService whiteboardService) {
		Context ctx = this.getContext();
		layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
		this.setLayoutManager(layoutManager);
		// Each item is 68 by 51 dp, a 4:3 box, converted to pixels for the adapter.
		int thumbWidth = DensityUtils.dp2px(ctx, 68.0F);
		int thumbHeight = DensityUtils.dp2px(ctx, 51.0F);
		adapter = new ThumbAdapter(thumbWidth, thumbHeight);
		adapter.setItemListener(this);
		this.setAdapter(adapter);
	}

	public void setOnFrameClickedListener(ThumbItemListener listener) {
		frameClickedListener = listener;
	}

	public void setMultiSelectEnable(boolean enable) {
		adapter.setMultiSelectEnabled(enable);
	}

	public boolean getMultiSelectEnable() {
		return adapter.isMultiSelectEnabled();
	}

	public List<String> getMultiSelectFrames() {
		return adapter.getSelectedFrames();
	}

	public void updateFrames(List<FrameInfo> frames) {
		List<String> frameIds = new ArrayList<>(frames.size());
		for (FrameInfo fi : frames) {
			frameIds.add(fi.id);
		}
		List<String> oldFrameIds = adapter.getFrameIds();
		// Compares ids as sets, so a reordered list, or new FrameInfo objects with the same ids,
		// is not applied. For example, old [a, b] and new [b, a] leave the adapter holding the old
		// lists.
		boolean dirty = !oldFrameIds.containsAll(frameIds) || !frameIds.containsAll(oldFrameIds);
		if (dirty) {
			EduLog.logVerbose("LC:THLV", "updateFrames");
			adapter.setFrames(frames, frameIds);
			adapter.notifyDataSetChanged();
		}
	}

	public void updateFrame(String frameId, String filename, int status) {
		adapter.updateFrame(frameId, filename, status);
	}

	public void setSelect(String frameId) {
		EduLog.logVerbose("LC:THLV", "setSelect " + frameId);
		String oldSelectFrameId = adapter.getSelectedFrameId();
		// Returns early when the frame is already selected, so a repeated click neither redraws
		// nor scrolls.
		if (oldSelectFrameId.compareTo(frameId) == 0) {
			return;
		}
		adapter.setSelectedFrameId(frameId);
		List<String> frameIds = adapter.getFrameIds();
		int selctIdx = -1;
		int oldIdx = -1;
		// One pass finds both the new and the previous position and stops once both are known;
		// either stays -1 when its id is absent.
		for (int i = 0; i < frameIds.size(); i++) {
			if (frameId.compareTo(frameIds.get(i)) == 0) {
				selctIdx = i;
			}
			if (oldSelectFrameId.compareTo(frameIds.get(i)) == 0) {
				oldIdx = i;
			}
			if (selctIdx >= 0 && oldIdx >= 0) {
				break;
			}
		}
		if (oldIdx >= 0) {
			ThumbViewHolder viewHolder = (ThumbAdapter.ThumbViewHolder) findViewHolderForAdapterPosition(oldIdx);
			// Only on-screen holders are changed directly; an off-screen row picks up its state
			// from selectedFrameId when it is next bound.
			if (viewHolder != null) {
				viewHolder.rootView.setSelected(false);
			}
		}
		if (selctIdx >= 0) {
			ThumbViewHolder viewHolder = (ThumbAdapter.ThumbViewHolder) findViewHolderForAdapterPosition(selctIdx);
			if (viewHolder != null) {
				viewHolder.rootView.setSelected(true);
			}

			// Scrolling happens only when the new id is in the list.
			smoothScrollToPosition(selctIdx);
		}
	}

	@Override
	public void onFrameClicked(String frameId) {
		// The highlight moves before the outer listener hears of the click.
		setSelect(frameId);
		if (frameClickedListener != null) {
			frameClickedListener.onFrameClicked(frameId);
		}		
	}

	@Override
	public void onFrameDelete(String frameId) {
		if (frameClickedListener != null) {
			frameClickedListener.onFrameDelete(frameId);
		}		
	}

	@Override
	public void onRetryPrepare(String frameId) {
		if (frameClickedListener != null) {
			frameClickedListener.onRetryPrepare(frameId);
		}		
	}

	/**
	 * These lifecycle hooks perform no work.
	 */
	public void onStart() {

	}
	
	public void onStop() {

	}
	
	public void onDestroy() {

	}
}
