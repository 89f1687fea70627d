/*
 * Body formats HttpRequest knows; each selects a Content-Type header and a body encoding.
 */
package com.zaltenex.ghost.net.request;

public enum ContentType {
    application_json,
    application_x_www_form_urlencoded,
    multipart_form_data
}
