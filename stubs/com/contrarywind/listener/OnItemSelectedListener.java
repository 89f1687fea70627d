/*
 * Stand-in for the contrarywind wheel view's OnItemSelectedListener.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
