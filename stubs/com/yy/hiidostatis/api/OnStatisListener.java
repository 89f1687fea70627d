// Stand-in for the YY statistics SDK (outside analytics service, not served here): the app tells
// it the signed-in user id through this.
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}
