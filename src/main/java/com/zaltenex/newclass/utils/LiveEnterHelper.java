/*
 * Holds the channel ids, room name, user id, lesson and room of one live room and passes them to
 * LiveRoomStarter.startLive, adding the user's nick name, token and the current time read at
 * entry. enter, enterLive and start all do the same thing. The static helpers shift a time in
 * milliseconds, so a lesson's enter window runs from half an hour before its start to one hour
 * after its end. LiveEnterParams carries the room fields between components as a Parcelable.
 */
package com.zaltenex.newclass.utils;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaltenex.newclass.ui.livechannel.LiveRoomStarter;

/**
 * Opens a live room for the logged-in user, and the time windows (in milliseconds) in which a
 * live lesson counts as enterable.
 */
public class LiveEnterHelper {

    private static final long HALF_HOUR = 30 * 60 * 1000L;
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    /**
     * Passed unchanged to startLive on every entry.
     */
    private static final int ORG_ID = 94;

    private final Activity activity;
    private final long sid;
    private final long ssid;
    private final String roomName;
    private final long uid;
    private final long lessonId;
    private final long roomId;

    /** The live room's channel ids, name, lesson and room, handed on to LiveActivityProxy. */
    public static class LiveEnterParams implements Parcelable {
        public long sid;
        public long ssid;
        public String roomName;
        public long lessonId;
        public long roomId;

        public LiveEnterParams(long sid, long ssid, String roomName, long lessonId, long roomId) {
            this.sid = sid;
            this.ssid = ssid;
            this.roomName = roomName;
            this.lessonId = lessonId;
            this.roomId = roomId;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other garbles every field after the change.
         */
        protected LiveEnterParams(Parcel in) {
            sid = in.readLong();
            ssid = in.readLong();
            roomName = in.readString();
            lessonId = in.readLong();
            roomId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(sid);
            dest.writeLong(ssid);
            dest.writeString(roomName);
            dest.writeLong(lessonId);
            dest.writeLong(roomId);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
         */
        public static final Creator<LiveEnterParams> CREATOR = new Creator<LiveEnterParams>() {
            @Override
            public LiveEnterParams createFromParcel(Parcel in) {
                return new LiveEnterParams(in);
            }

            @Override
            public LiveEnterParams[] newArray(int size) {
                return new LiveEnterParams[size];
            }
        };
    }

    public LiveEnterHelper(Activity activity, long sid, long ssid, String roomName, long lessonId,
                           boolean fromProxy, long roomId) {
        // The user id is taken from UserUtils when the helper is built, not when the room is
        // entered.
        this(sid, ssid, roomName, UserUtils.getUid(), activity, lessonId, roomId);
    }

    public LiveEnterHelper(long sid, long ssid, String roomName, long uid, Activity activity,
                           long lessonId, long roomId) {
        this.activity = activity;
        this.sid = sid;
        this.ssid = ssid;
        this.roomName = roomName;
        this.uid = uid;
        this.lessonId = lessonId;
        this.roomId = roomId;
    }

    public boolean enter() {
        // A null room name is sent as an empty string; the result is whatever startLive reports.
        return LiveRoomStarter.startLive(activity, sid, ssid, roomName != null ? roomName : "",
                UserUtils.getNickName(), System.currentTimeMillis(), UserUtils.getToken(), "99classapp",
                ORG_ID, "YOUR_LIVE_APP_KEY", uid, lessonId, roomId);
    }

    public boolean enterLive() {
        return enter();
    }

    public boolean start() {
        return enter();
    }

    public static long minusHalfHour(long time) {
        return time - HALF_HOUR;
    }

    public static long addOneHourOffset(long time) {
        return time + ONE_HOUR;
    }

    public static long minusTwoHours(long time) {
        return time - 2 * ONE_HOUR;
    }

    public static long addOneHour(long time) {
        return time + ONE_HOUR;
    }

    /**
     * E.g. a start time of 10:00, in milliseconds, gives 09:30.
     */
    public static long getEnterStartTime(long startTime) {
        return minusHalfHour(startTime);
    }

    /**
     * E.g. an end time of 11:00, in milliseconds, gives 12:00.
     */
    public static long getEnterEndTime(long endTime) {
        return addOneHourOffset(endTime);
    }
}
