/*
 * Shows a two-pane category browser: a left list of groups and a right three-column grid in which
 * each category is a full-width header followed by its units, closed by a spacer row.
 * onGetGroupCategorySuccess flattens the loaded data into sectionList, one header and unit list
 * per category, and groupSections, one entry per left-hand group holding the grid position of its
 * first header. When stored exam ids exist, an exam group built from them is placed first.
 * Clicking a group jumps the grid to that position, and scrolling the grid selects the group that
 * owns the first fully visible row. A preference listener rebuilds the exam group in place.
 */
package com.zaltenex.newclass.ui.home.category;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.server.response.CategoryGroupRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.mall.goodslist.GoodsListActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.search.SearchActivity;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CategoryListFragment extends BaseScreenFragment implements CategoryListFragmentContract.View {

    /**
     * Last measured height of the category list in pixels, refreshed each time the spacer row is
     * bound.
     */
    int listHeight;

    /**
     * Created in onCreateView with the server API and disk cache, and stopped in onDestroyView.
     */
    private CategoryListPresenter presenter;

    @BindView(R.id.group_list)
    RecyclerView mGroupListRecyclerView;

    @BindView(R.id.category_list)
    RecyclerView mCategoryListRecyclerView;

    /**
     * One entry per group shown in the left list, in the same order, so a group index reads this
     * list directly; rebuilt on each successful load.
     */
    private List<GroupSection> groupSections = new ArrayList<>(0);

    @Override
    public void setPresenter(CategoryListFragmentContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public void attachPresenter(CategoryListFragmentContract.Presenter presenter) {
    }

    public static CategoryListFragment newInstance() {
        CategoryListFragment fragment = new CategoryListFragment();
        return fragment;
    }

    @Override
    protected String title() {
        return "考试分类";
    }

    //全部序列列表
    private List<Pair<SectionHeader, List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean>>> sectionList = new ArrayList<>(0);

    /**
     * True when the last load put the exam group first, at section 0 and group index 0.
     */
    private boolean hasExamGroup;

    /**
     * Rebuilds the units of section 0 in place when the stored exam ids change. The positions and
     * counts in groupSections are updated to match.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the exam id key matters; changes to any other key are ignored.
            if (TextUtils.equals(key, "key_intent_exam_ids")) {
                Set<String> examIds = CommonPreferences.getInstance().getIntentExamIds();
                // Returns without change if nothing has loaded yet, no exam group was built, or
                // the new set is null or empty, so the last list stays on screen.
                if (sectionList.isEmpty() || !hasExamGroup || examIds == null || examIds.isEmpty()) {
                    return;
                }
                // The unit list is edited in place because Pair fields cannot be reassigned, and
                // the adapter reads this same list object through sectionList.
                Pair<SectionHeader, List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean>> privateSchoolItem = sectionList.get(0);
                List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean> unitList = privateSchoolItem.second;
                int oldCount = unitList.size();
                unitList.clear();
                // Reuses the exam group's id, which the load sets to 0, for every new unit.
                int groupId = groupSections.get(0).groupBean.getGroupId();
                for (String id : examIds) {
                    CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean unitListBean = new CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean();
                    // A stored id that is not a decimal integer throws NumberFormatException here.
                    int categoryId = Integer.valueOf(id);
                    unitListBean.setCategoryId(categoryId);
                    unitListBean.setGroupId(groupId);
                    unitListBean.setName(PrivateSchoolTaskUtil.getCategoryName(categoryId));
                    unitList.add(unitListBean);
                }
                // Header positions are computed on demand from sectionList, so only the cached
                // group positions need shifting. Going from 2 ids to 4 gives a delta of 2, and a
                // group that started at 3 now starts at 5; fewer ids give a negative delta.
                int delta = unitList.size() - oldCount;
                groupSections.get(0).unitCount = unitList.size();
                for (int i = 1; i < groupSections.size(); i++) {
                    groupSections.get(i).position += delta;
                }
                // A full refresh is used because every row after the exam group moves when its
                // count changes.
                mCategoryListRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        // Binding must come before the RecyclerView fields below are used, since it fills them
        // from this view.
        ButterKnife.bind(this, view);

        View searchBar = view.findViewById(R.id.search_bar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventTracker.trackEvent(v.getContext(),"Home_clickSearchBox");
                SearchActivity.start(v.getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The inherited margin helper runs only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addTopViewStatusBarHeightMarginTop(searchBar);
        }

        mGroupListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Three columns: unit cells take one span each, so three units share a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers (type 1) and the trailing spacer (type 3) take the full row of 3 spans;
                // units (type 2) take 1.
                int type = mCategoryListRecyclerView.getAdapter().getItemViewType(position);
                if (type == 1 || type == 3) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mCategoryListRecyclerView.setLayoutManager(gridLayoutManager);
        mCategoryListRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only unit cells get an 8dp top gap; headers and the spacer stay flush.
                if (parent.getLayoutManager().getItemViewType(view) == 2) {
                    outRect.set(0, DensityUtils.dp2px(getActivity(), 8.0F), 0, 0);
                }
            }
        });
        mCategoryListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state, including idle, resyncs the left list with the grid.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager == null) return;
                        // NO_POSITION (-1) here makes getSectionForPosition fall back to section
                        // 0.
                        int firstVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();

                        SecondCategoryAdapter secondCategoryAdapter = (SecondCategoryAdapter) recyclerView.getAdapter();
                        if (secondCategoryAdapter == null) return;
                        int section = secondCategoryAdapter.getSectionForPosition(firstVisibleItemPos);
                        // Maps the row's section to the left-hand group that owns it; several
                        // sections of one group share a groupIndex.
                        int groupIndex = sectionList.get(section).first.groupIndex;

                        GroupCategoryAdapter groupCategoryAdapter = (GroupCategoryAdapter) mGroupListRecyclerView.getAdapter();
                        if (groupCategoryAdapter == null) return;
                        // Highlights that group and then brings it into view in the left list.
                        groupCategoryAdapter.setSelectedPosition(groupIndex);
                        RecyclerView.LayoutManager groupLayoutManager = mGroupListRecyclerView.getLayoutManager();
                        if (groupLayoutManager == null) return;
                        groupLayoutManager.scrollToPosition(groupIndex);
                        break;
                }
            }
        });
        //监听考试ids的变化
        CommonPreferences.getInstance().registerPreferenceListener(preferenceListener);

        // Built on each view creation from the shared server API, this view and the disk cache.
        this.presenter = new CategoryListPresenter(DataManager.getInstance().getServerApi(),
                this,
                SimpleDiskLruCache.getInstance(getContext()));

        // Starts loading the groups that onGetGroupCategorySuccess lays out.
        presenter.getGroupCategory();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the views go, because it updates the category list's
        // adapter.
        CommonPreferences.getInstance().unregisterPreferenceListener(preferenceListener);
        presenter.stop();
        super.onDestroyView();
    }

    /**
     * Left-hand group entry: position is the grid position of the group's first header and is the
     * scroll target on click, while categoryCount and unitCount size the trailing spacer when this
     * is the last group.
     */
    private class GroupSection {
        int position;//big section position
        CategoryGroupRes.CategoryGroupDataBean.GroupCategoryBean groupBean;
        int categoryCount;//count of category in the group
        int unitCount;//count of units in the group

        GroupSection() {

        }
    }

    /**
     * Data for one header row, one per category or one for the exam group. groupIndex links the
     * header back to its entry in groupSections and the left list, and subName stays null when the
     * group has only one category.
     */
    private class SectionHeader {
        String groupName;
        String subName;
        int groupId;
        int groupIndex;

        SectionHeader() {

        }
    }

    /**
     * Rebuilds both lists from scratch. sectionPosition tracks the grid position of the next
     * header: each category adds its unit count plus one for its header. Example: with 2 exam ids
     * the exam header is at 0 and its units at 1 and 2, so the next group starts at 3; if that
     * group has categories of 4 and 2 units, their headers sit at 3 and 8 and the following group
     * starts at 11.
     */
    @Override
    public void onGetGroupCategorySuccess(CategoryGroupRes.CategoryGroupDataBean data) {
        int sectionPosition = 0; // 配置数据的position位置, 用于跳转该位置
        // groupIndex advances only for groups actually added, so it always equals the group's
        // index in groupSections.
        int groupIndex = 0;
        sectionList.clear();
        groupSections.clear();
        // Reset so that a load without stored ids leaves the preference listener inactive.
        hasExamGroup = false;

        Set<String> examIds = CommonPreferences.getInstance().getIntentExamIds();
        // The exam group is added only when stored ids exist, and then always first, at section 0
        // and group index 0.
        if (examIds != null && examIds.size() > 0) {
            GroupSection groupSection = new GroupSection();
            groupSection.position = sectionPosition;

            CategoryGroupRes.CategoryGroupDataBean.GroupCategoryBean groupCategory = new CategoryGroupRes.CategoryGroupDataBean.GroupCategoryBean();
            groupCategory.setGroupId(0); // 自定义私塾课库科目组id为0
            groupCategory.setGroupName("我的考试");
            groupSection.groupBean = groupCategory;
            groupSection.categoryCount = 1;// 自定义私塾考试分组， 只有一个大类分组
            groupSection.unitCount = examIds.size();

            SectionHeader item = new SectionHeader();
            item.groupName = "我的考试";
            item.groupId = groupCategory.getGroupId();
            item.groupIndex = groupIndex;

            List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean> unitList = new ArrayList<>(examIds.size());

            // Each stored id becomes a unit whose name comes from PrivateSchoolTaskUtil.
            for (String id : examIds) {
                CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean unitBean = new CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean();
                int categoryId = Integer.valueOf(id);
                unitBean.setCategoryId(categoryId);
                unitBean.setGroupId(groupCategory.getGroupId());
                unitBean.setName(PrivateSchoolTaskUtil.getCategoryName(categoryId));
                unitList.add(unitBean);
            }

            Pair<SectionHeader, List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean>> pair = new Pair<>(item, unitList);
            sectionList.add(pair);

            groupSections.add(groupSection);

            // Exam units plus one header row.
            sectionPosition += examIds.size() + 1;
            groupIndex++;
            hasExamGroup = true;


        }
        // With no group list, the method returns here before either adapter is set.
        if (data.getGroupCategoryList() == null) {
            return;
        }
        int groupCount = data.getGroupCategoryList().size();

        for (int i = 0; i < groupCount; i++) {
            CategoryGroupRes.CategoryGroupDataBean.GroupCategoryBean group = data.getGroupCategoryList().get(i);
            int groupId = group.getGroupId();
            // Categories are looked up by the group id as a string; a group with none is skipped
            // and gets no left-hand entry.
            List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean> categoryList = data.getNormalCategoryList().get(String.valueOf(groupId));
            if (categoryList == null || categoryList.isEmpty()) {
                continue;
            }

            GroupSection groupSection = new GroupSection();
            groupSection.position = sectionPosition;
            groupSection.groupBean = group;
            groupSection.categoryCount = categoryList.size();
            int unitCount = 0;

            for (CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean category : categoryList) {
                SectionHeader item = new SectionHeader();
                item.groupName = group.getGroupName();
                // A sub-name is set only when the group has several categories, so single-category
                // headers show just the group name.
                if (groupSection.categoryCount > 1) {
                    item.subName = category.getName();
                }
                item.groupId = group.getGroupId();
                item.groupIndex = groupIndex;

                Pair<SectionHeader, List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean>> pair
                        = new Pair<>(item, category.getUnitList());
                unitCount += category.getUnitList().size();

                sectionPosition += category.getUnitList().size();
                sectionList.add(pair);
                sectionPosition += 1;
            }

            groupSection.unitCount = unitCount;
            groupSections.add(groupSection);
            groupIndex++;
        }

        // New adapters are made on each load, so the left selection starts again at group 0.
        mGroupListRecyclerView.setAdapter(new GroupCategoryAdapter());
        mCategoryListRecyclerView.setAdapter(new SecondCategoryAdapter());
    }

    @Override
    public void onGetGroupCategoryFailure(Throwable throwable) {
        // Failure is only logged; whatever lists were shown stay as they were.
        Logger.error(this, "onGetGroupCategoryFailure", throwable);
    }

    @Override
    public boolean isActive() {
        // Reports active only while the fragment is added to its activity.
        return isAdded();
    }

    /**
     * Left list of groups drawn from groupSections; selectedPosition is the highlighted group
     * index, set by row clicks and by grid scrolling.
     */
    class GroupCategoryAdapter extends RecyclerView.Adapter<GroupCategoryAdapter.GroupCategoryViewHolder> {
        private int selectedPosition = 0;

        @NonNull
        @Override
        public GroupCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_group, viewGroup, false);
            return new GroupCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupCategoryViewHolder viewHolder, int i) {
            CategoryGroupRes.CategoryGroupDataBean.GroupCategoryBean bean = groupSections.get(i).groupBean;

            // Every style property is set in both branches, because recycled rows keep whatever
            // the previous binding set.
            if (selectedPosition == i) {
                viewHolder.mIndicator.setVisibility(View.VISIBLE);
                viewHolder.mText.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_blue));
                viewHolder.mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                viewHolder.mText.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            } else {
                viewHolder.mIndicator.setVisibility(View.GONE);
                viewHolder.mText.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_black));
                viewHolder.mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                viewHolder.mText.setTypeface(Typeface.DEFAULT);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            viewHolder.mText.setText(bean.getGroupName());

            // The index is stored as the tag so the click listener knows which group was tapped.
            viewHolder.itemView.setTag(i);
        }

        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
            // Rebinds all rows, since both the old and the new selected rows change style.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return groupSections.size();
        }

        class GroupCategoryViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.indicator)
            View mIndicator;

            @BindView(R.id.text)
            TextView mText;

            public GroupCategoryViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Selects the tapped group, then jumps the grid so that group's first
                        // header sits 1 pixel below the top.
                        int index = (int) view.getTag();
                        setSelectedPosition(index);
                        GridLayoutManager layoutManager = (GridLayoutManager) mCategoryListRecyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(groupSections.get(index).position, 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    /**
     * Flat grid over sectionList: each section is a header followed by its units, and one spacer
     * closes the list. Positions are not stored but recomputed from section sizes on every call,
     * so edits to the unit lists show after a notify without other bookkeeping.
     */
    class SecondCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            // Types follow getItemViewType: 2 is a unit, 1 a header, 3 the spacer; any other type
            // returns null.
            if (type == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
                return new SecondCategoryViewHolder(view);
            } else if (type == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_section_title, parent, false);
                return new SectionViewHolder(view);
            } else if (type == 3) {
                View view = new View(parent.getContext());
                return new SpacerViewHolder(view);
            }

            return null;
        }

        /**
         * Estimates the last group's height as 56dp per header plus 40dp per row of three units,
         * and returns it in pixels; 0 when there are no groups. Example: 2 categories and 7 units
         * give 2*56 + (7/3+1)*40 = 112 + 120 = 232dp.
         */
        private int getSpacerHeight() {
            if (groupSections.isEmpty()) {
                return 0;
            }
            GroupSection lastSection = groupSections.get(groupSections.size() - 1);
            int spacerHeight = DensityUtils.dp2px(getActivity(),
                    lastSection.categoryCount * 56 + (lastSection.unitCount / 3 + 1) * 40);
            return spacerHeight;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof SecondCategoryViewHolder) {
                SecondCategoryViewHolder secondHolder = (SecondCategoryViewHolder) viewHolder;

                CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean bean =
                        (CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean) getItemAt(i);
                // A position past all units yields null, and the row is left unbound.
                if (bean == null) return;

                SpannableString name = new SpannableString(bean.getDisplayName());

                secondHolder.mCategoryName.setText(name);

                // The category id tag and the title tag set below are read back by the cell's
                // click listener.
                secondHolder.itemView.setTag(bean.getCategoryId());

                int section = getSectionForPosition(i);
                // The header of this unit's section supplies the group name used as the title.
                SectionHeader sectionHeader = sectionList.get(section).first;

                secondHolder.itemView.setTag(R.id.tag_title, sectionHeader.groupName);
            } else if (viewHolder instanceof SectionViewHolder) {
                SectionViewHolder sectionHolder = (SectionViewHolder) viewHolder;

                SectionHeader sectionHeader = (SectionHeader) getItemAt(i);
                if (sectionHeader == null) return;

                sectionHolder.mFirstName.setText(sectionHeader.groupName);
                // Single-category groups have no sub-name, so the divider and second name are
                // hidden; both branches set visibility because rows are recycled.
                if (TextUtils.isEmpty(sectionHeader.subName)) {
                    sectionHolder.mDivider.setVisibility(View.GONE);
                    sectionHolder.mSecondName.setVisibility(View.GONE);
                } else {
                    sectionHolder.mDivider.setVisibility(View.VISIBLE);
                    sectionHolder.mSecondName.setVisibility(View.VISIBLE);
                    sectionHolder.mSecondName.setText(sectionHeader.subName);
                }
            } else if (viewHolder instanceof SpacerViewHolder) {
                int spacerHeight = getSpacerHeight();

                listHeight = mCategoryListRecyclerView.getLayoutManager().getHeight();

                // Both values are in pixels. When the estimate is smaller than the list, the
                // spacer takes the difference, so the last group plus spacer is about one list
                // tall and the grid can still bring that group's first header to the top;
                // otherwise a fixed 20dp is used. Example: a 1500px list and a 600px estimate give
                // a 900px spacer.
                if (spacerHeight < listHeight) {
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight - spacerHeight));
                } else {
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 20.0F)));
                }
            }
        }

        /**
         * Returns the SectionHeader for a header position, otherwise the unit at that position.
         * index removes the section's own header and all earlier headers (section + 1 rows),
         * giving the unit's index across all sections, and the loop then finds which section holds
         * it. Example with sections of 2 and 3 units: position 5 is in section 1, so index is
         * 5-1-1 = 3, and since section 0 holds indexes 0-1, it returns unit 1 of section 1.
         * Positions beyond every unit return null.
         */
        private Object getItemAt(int position) {
            int section = getSectionForPosition(position);

            if (getPositionForSection(section) == position) {
                //is a section
                return sectionList.get(section).first;
            }

            int index = position - section - 1;
            int start = 0;
            for (int i = 0; i < sectionList.size(); i++) {
                if (index >= start && index < start + sectionList.get(i).second.size()) {
                    return sectionList.get(i).second.get(index - start);
                } else {
                    start += sectionList.get(i).second.size();
                }
            }

            return null;
        }

        private boolean isSectionHeader(int position) {
            int section = getSectionForPosition(position);

            if (getPositionForSection(section) == position) {
                //is a section
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int getItemViewType(int i) {
            // The last position is always the spacer and is checked first, so it is never treated
            // as a header or unit.
            if (i == getItemCount() - 1) {
                return 3;
            }

            if (isSectionHeader(i)) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getItemCount() {
            // One row per unit, one per header, plus the trailing spacer; an empty sectionList
            // still gives a count of 1.
            int count = 0;
            if (sectionList != null) {
                for (Pair<SectionHeader, List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean>> section : sectionList) {
                    count += section.second.size();
                }
                count += sectionList.size();
            }
            count += 1;
            return count;
        }

        @Override
        public Object[] getSections() {
            // Headers in section order, as SectionIndexer expects.
            SectionHeader[] sectionHeaders = new SectionHeader[sectionList.size()];
            for (int i = 0; i < sectionList.size(); i++) {
                sectionHeaders[i] = sectionList.get(i).first;
            }
            return sectionHeaders;
        }

        @Override
        public int getPositionForSection(int section) {
            // Clamps section into range, then adds the earlier sections' unit counts and one
            // header per earlier section. Example with sections of 2 and 3 units: section 1 gives
            // 2 + 1 = 3. With an empty sectionList the upper clamp makes section -1, and the
            // result is -1.
            if (section < 0) {
                section = 0;
            }
            if (section > sectionList.size() - 1) {
                section = sectionList.size() - 1;
            }

            if (section == 0) {
                return 0;
            }


            int position = 0;

            for (int i = 0; i < section; i++) {
                position += sectionList.get(i).second.size();
            }

            return position + section; // 添加前面的section数量
        }

        @Override
        public int getSectionForPosition(int position) {
            // Each section covers its header plus its units, so the ranges are contiguous: with
            // sections of 2 and 3 units, section 0 covers 0-2 and section 1 covers 3-6. Positions
            // outside every range, such as the spacer or -1, return 0.
            if (position == 0) {
                return 0;
            }
            int start = 0;
            for (int i = 0; i < sectionList.size(); i++) {
                if (position >= start && position < start + sectionList.get(i).second.size() + 1) {
                    return i;
                } else {
                    start += sectionList.get(i).second.size() + 1;
                }
            }

            return 0;
        }

        class SectionViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_first_name)
            TextView mFirstName;

            @BindView(R.id.tv_second_name)
            TextView mSecondName;

            @BindView(R.id.divider)
            View mDivider;

            public SectionViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_category_name)
            TextView mCategoryName;

            public SecondCategoryViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The tags come from onBindViewHolder: the category id as an Integer,
                        // unboxed here, and the group name used as the title.
                        int id = (int) v.getTag();
                        String topTitle = (String) v.getTag(R.id.tag_title);

                        // 标题为“考试分类”
                        GoodsListActivity.startWithBelong(getActivity(), id, "考试分类", topTitle, null, null);
                        EventTracker.trackEvent(getActivity().getApplicationContext(),"Subject_click2Class");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        /**
         * Holds a bare View whose height is set when it is bound.
         */
        class SpacerViewHolder extends RecyclerView.ViewHolder {

            public SpacerViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
