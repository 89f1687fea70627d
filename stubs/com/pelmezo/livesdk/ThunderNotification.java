// SKELETON
package com.pelmezo.livesdk;
public class ThunderNotification {}
