// Stand-in for the class platform's whiteboard SDK (outside native module, not served here). One frame
// (page) of the whiteboard and the state of its thumbnail.
package com.zaltenex.whiteboard;

public class FrameInfo {
    public String id;
    public int pageNumber;
    public int contentType;
    public boolean isWhiteboard;
    public boolean deletable;
    public int thumbStatus;
    public String thumbPath;
}
