// Stand-in for the YY courseware-pack SDK (outside code, not served here): where the video sits
// inside a package file.
package com.yy.yycwpack;

public class WareVideo {
    public String pakfile;
    public long pos;
    public long len;
}
