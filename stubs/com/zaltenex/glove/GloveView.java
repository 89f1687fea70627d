// SKELETON
package com.zaltenex.glove;
public class GloveView extends android.widget.FrameLayout { public GloveView(android.content.Context c){super(c);} }
