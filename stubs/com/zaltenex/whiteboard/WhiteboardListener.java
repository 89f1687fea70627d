// SKELETON
package com.zaltenex.whiteboard;
public interface WhiteboardListener {}
