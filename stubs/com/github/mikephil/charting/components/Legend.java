/*
 * Stand-in for MPAndroidChart's legend (only its enabled flag is used; no legend is drawn).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
