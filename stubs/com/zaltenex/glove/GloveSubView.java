// SKELETON
package com.zaltenex.glove;
public class GloveSubView extends android.widget.FrameLayout { public GloveSubView(android.content.Context c){super(c);} }
