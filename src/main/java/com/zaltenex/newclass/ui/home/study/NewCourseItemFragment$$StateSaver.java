/*
 * Saves and restores the two @State fields of NewCourseItemFragment through the state library's
 * InjectionHelper: the goods type as an int and the initial goods list as a Serializable. save and
 * restore use the same string keys, so renaming a field on only one side would make restore read
 * nothing back.
 */
package com.zaltenex.newclass.ui.home.study;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.ArrayList;
import java.util.HashMap;

public class NewCourseItemFragment$$StateSaver<T extends com.zaltenex.newclass.ui.home.study.NewCourseItemFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.zaltenex.newclass.ui.home.study.NewCourseItemFragment$$StateSaver", BUNDLERS);

  @Override
  public void save(T target, Bundle state) {
    HELPER.putInt(state, "mGoodsType", target.mGoodsType);
    HELPER.putSerializable(state, "mInitDBUserGoods", target.mInitDBUserGoods);
  }

  @Override
  public void restore(T target, Bundle state) {
    target.mGoodsType = HELPER.getInt(state, "mGoodsType");
    // The cast is unchecked; it relies on save having stored the fragment's ArrayList under this
    // key.
    target.mInitDBUserGoods = (ArrayList<com.velrono.data.db.entity.DBUserGoods>) HELPER.getSerializable(state, "mInitDBUserGoods");
  }
}
