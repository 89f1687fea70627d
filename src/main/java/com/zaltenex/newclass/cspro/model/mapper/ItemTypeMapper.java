/*
 * Maps each list item class to its layout resource id through overloads. Each item's type() passes
 * this, and Java chooses the overload at compile time from that static type. So TitleItem always
 * gets the title layout, and the returned id serves as the item's type. One instance is created on
 * first use and reused afterwards.
 */
package com.zaltenex.newclass.cspro.model.mapper;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.model.EvaluateItem;
import com.zaltenex.newclass.cspro.model.ImageTitleItem;
import com.zaltenex.newclass.cspro.model.LearnPatternItem;
import com.zaltenex.newclass.cspro.model.SimpleCardItem;
import com.zaltenex.newclass.cspro.model.TitleItem;
import com.zaltenex.newclass.mall.goodsdetail.typefactory.DividerLayoutMapper;

public class ItemTypeMapper extends DividerLayoutMapper {

    private static ItemTypeMapper instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ItemTypeMapper getInstance() {
        if (instance == null) {
            instance = new ItemTypeMapper();
        }
        return instance;
    }

    /**
     * The argument is never read; only the overload picked by the caller's declared type decides
     * the result.
     */
    public int getLayoutRes(TitleItem item) {
        return R.layout.layout_item_cs_pro_title;
    }

    public int getLayoutRes(ImageTitleItem item) {
        return R.layout.layout_item_cs_pro_image_title;
    }

    public int getLayoutRes(SimpleCardItem item) {
        return R.layout.layout_item_cs_pro_simple_cardview;
    }

    public int getLayoutRes(LearnPatternItem item) {
        return R.layout.layout_item_cs_pro_learn_pattern;
    }

    public int getLayoutRes(EvaluateItem item) {
        return R.layout.layout_item_cs_pro_evaluate_test;
    }
}
