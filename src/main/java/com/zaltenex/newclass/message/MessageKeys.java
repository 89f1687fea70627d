package com.zaltenex.newclass.message;

/** The keys of the download-list events carried by {@link EventMessage}. */
public enum MessageKeys {
    KEY_DOWNLOAD_ADD,
    KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE,
    KEY_DOWNLOAD_REMOVE_DOWNLOADING
}
