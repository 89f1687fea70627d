/*
 * Stand-in for MPAndroidChart's chart description text (only its enabled flag is used).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
