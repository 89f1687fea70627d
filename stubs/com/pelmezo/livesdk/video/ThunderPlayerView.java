// SKELETON
package com.pelmezo.livesdk.video;
public class ThunderPlayerView extends android.widget.FrameLayout { public ThunderPlayerView(android.content.Context c){super(c);} }
