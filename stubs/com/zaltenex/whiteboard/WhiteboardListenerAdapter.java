// SKELETON
package com.zaltenex.whiteboard;
public class WhiteboardListenerAdapter implements WhiteboardListener {}
