// Stand-in for the YY courseware-pack SDK (outside code, not served here): one lecture paragraph
// of a package, with its start time and text bytes.
package com.yy.yycwpack;

public class WarePara {
    public long ts;
    public String name;
    public byte[] content;
    public int ncontbytes;
    public String lecpath;
}
