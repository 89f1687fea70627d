// SKELETON
package com.pelmezo.livesdk.video;
public class ThunderVideoConfig {}
