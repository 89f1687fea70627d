/*
 * Tracks connection, joined, speaker and mic flags for the consultation service. Setters store the
 * raw value and return true only when it changes. Getters gate on state: joined reads true only
 * when the status is SUCCESS, and speaker or mic reads true only when the service is also joined.
 * For example, micAllowed set to true while disconnected still reads false.
 */
package com.zaltenex.edu.module.consultation.model;

import com.zaltenex.im.ConnectionState;

public class ServiceStatus {

    private ConnectionState status = null;

    private boolean joined = false;

    /**
     * Defaults to allowed, unlike mic, but still reads false until connected and joined.
     */
    private boolean speakerAllowed = true;

    private boolean micAllowed = false;

    public ConnectionState getStatus() {
        return status;
    }

    public boolean setStatus(ConnectionState status) {
        if (this.status != status) {
            this.status = status;
            return true;
        }
        return false;
    }

    public boolean isJoined() {
        if (status != ConnectionState.SUCCESS) {
            return false;
        }
        return joined;
    }

    public boolean setJoined(boolean joined) {
        if (this.joined != joined) {
            this.joined = joined;
            return true;
        }
        return false;
    }

    public boolean isSpeakerAllowed() {
        if (status != ConnectionState.SUCCESS || !joined) {
            return false;
        }
        return speakerAllowed;
    }

    public boolean setSpeakerAllowed(boolean bSpeaker) {
        if (speakerAllowed != bSpeaker) {
            speakerAllowed = bSpeaker;
            return true;
        }
        return false;
    }

    public boolean isMicAllowed() {
        if (status != ConnectionState.SUCCESS || !joined) {
            return false;
        }
        return micAllowed;
    }

    public boolean setMicAllowed(boolean bMic) {
        if (micAllowed != bMic) {
            micAllowed = bMic;
            return true;
        }
        return false;
    }
}
