// SKELETON
package com.zaltenex.whiteboard;
public class HqwxLog {}
