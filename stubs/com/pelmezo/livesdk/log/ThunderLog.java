// SKELETON
package com.pelmezo.livesdk.log;
public class ThunderLog {}
