// SKELETON
package com.pelmezo.livesdk;
public abstract class ThunderEventHandler {}
