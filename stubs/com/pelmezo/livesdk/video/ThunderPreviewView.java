// SKELETON
package com.pelmezo.livesdk.video;
public class ThunderPreviewView extends android.widget.FrameLayout { public ThunderPreviewView(android.content.Context c){super(c);} }
