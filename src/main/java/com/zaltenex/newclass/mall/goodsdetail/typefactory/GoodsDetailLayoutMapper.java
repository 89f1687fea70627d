/*
 * Maps each goods detail row model to the layout resource id used for it, adding the non-divider
 * row types to the divider mapping it inherits. None of the methods read their model argument; the
 * method called alone decides the layout. Every id returned here and in the parent also appears as
 * a case in GoodsDetailAdapter.onCreateViewHolder, so a new mapping needs a matching case there.
 */
package com.zaltenex.newclass.mall.goodsdetail.typefactory;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.AllInfoViewModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsCommentModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsIntroduceModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsRecommendGoodsItemModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsTeacherModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ItemDataExceptionModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ItemTitleModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCategoryModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCourseModel;

public class GoodsDetailLayoutMapper extends DividerLayoutMapper {
    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static GoodsDetailLayoutMapper instance;

    public static GoodsDetailLayoutMapper getInstance() {
        if (null == instance) {
            instance = new GoodsDetailLayoutMapper();
        }
        return instance;
    }

    public int getSeeAllInfoLayoutId(AllInfoViewModel model) {
        return R.layout.goods_detail_item_see_all_info;
    }

    public int getCommentLayoutId(GoodsCommentModel model) {
        return R.layout.goods_detail_item_comment;
    }

    public int getIntroduceLayoutId(GoodsIntroduceModel model) {
        return R.layout.goods_detail_item_html_introduce;
    }

    public int getRecommendItemLayoutId(GoodsRecommendGoodsItemModel model) {
        // Recommend items share the generic course item layout rather than a goods-detail one.
        return R.layout.layout_item_course;
    }

    public int getTeacherLayoutId(GoodsTeacherModel model) {
        return R.layout.goods_detail_item_teacher;
    }

    public int getNoDataLayoutId(ItemDataExceptionModel model) {
        return R.layout.layout_item_no_data_view;
    }

    public int getTitleLayoutId(ItemTitleModel model) {
        return R.layout.layout_item_title_text;
    }

    public int getScheduleCategoryLayoutId(ScheduleCategoryModel model) {
        return R.layout.goods_detail_item_schedule_category;
    }

    public int getScheduleCourseLayoutId(ScheduleCourseModel model) {
        return R.layout.goods_detail_item_schedule_course;
    }
}
