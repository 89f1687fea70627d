// Stand-in for the class platform's interactive SDK (outside native module, not served here). The lesson the
// interactive events belong to.
package com.zaltenex.interactive;

public class Interactive {
    public long lessonId;
}
