// SKELETON
package com.zaltenex.whiteboard;
public class WhiteboardService {}
