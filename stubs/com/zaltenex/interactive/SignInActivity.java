// Stand-in for the class platform's interactive SDK (outside native module, not served here). A sign-in the
// teacher opens: its id and its start and end times.
package com.zaltenex.interactive;

public class SignInActivity {
    private long id;
    private long startTime;
    private long endTime;

    public SignInActivity() {
    }

    public SignInActivity(long id, long startTime, long endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "SignInActivity{id=" + id + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
