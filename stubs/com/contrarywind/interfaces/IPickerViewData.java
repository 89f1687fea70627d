/*
 * Stand-in for the contrarywind wheel view's IPickerViewData: an item that gives the wheel its text.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
