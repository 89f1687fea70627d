/*
 * Describes one HTTP request and runs it synchronously with execute, returning the response body
 * as a string. Builder fills in the URL, method, form parameters, files, body and content type on
 * a single instance. execute builds the final URL once. Each attempt then opens a connection, sets
 * headers and timeouts in configureConnection, writes the POST body in writeBody and reads a 200
 * response in readResponse. Form parameters serve three ways: as the query string for GET, as the
 * urlencoded body for POST, or as text parts of a multipart POST.
 */
package com.zaltenex.ghost.net.request;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.http.SniHttpURLConnection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Http 请求类
 */
public class HttpRequest {

    public static class Builder {
        /**
         * Builder writes straight into this one instance, and build returns it without copying, so
         * builder calls after build still change the request.
         */
        private HttpRequest request;

        public Builder() {
            request = new HttpRequest();
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder addFormParam(String paramName, String paramValue) {
            // Adding the same name twice keeps only the last value, since the params are a
            // HashMap.
            request.formParams.put(paramName, paramValue);
            return this;
        }

        public Builder addFile(String name, String filePath) {
            // Maps the form field name to a local file path; the file is read only when a
            // multipart body is written.
            request.files.put(name, filePath);
            return this;
        }

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder contentType(ContentType contentType) {
            request.contentType = contentType;
            return this;
        }

        public Builder body(byte[] body) {
            request.body = body;
            return this;
        }

        public HttpRequest build() {
            return request;
        }
    }

    private String url;
    private byte[] body;
    private Map<String, String> formParams = new HashMap<>();
    private Map<String, String> files = new HashMap<>();
    /**
     * Compared case-insensitively with GET and POST; any other method sends neither a query string
     * nor a body.
     */
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();

    private int connectTimeout = 5 * 1000;
    private int readTimeout = 5 * 1000;

    /**
     * When true, execute opens a SniHttpURLConnection instead of calling URL.openConnection.
     */
    private boolean useCustomConnection = true;

    /**
     * When left null, no Content-Type header is set and a POST writes no body.
     */
    private ContentType contentType;

    /**
     * Counts total attempts, not extra retries: the default of 2 means execute tries twice.
     */
    private int retryCount = 2;

    /**
     * Only GET carries the form params in the URL. For example, base with params a=1 and q=x y
     * becomes base?a=1&q=x+y, with the pairs in HashMap order.
     */
    private String buildUrl() {
        String tempUrl = url;
        if (method.equalsIgnoreCase("GET")) {
            String params = buildQueryString();
            if (!TextUtils.isEmpty(params)) {
                tempUrl += ("?" + params);
            }
        }
        return tempUrl;
    }

    private void configureConnection(HttpURLConnection connection) throws IOException {
        // Custom headers go first, so the Content-Type set below replaces a header of the same
        // name.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        if (contentType == ContentType.application_json) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        } else if (contentType == ContentType.application_x_www_form_urlencoded) {
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
        } else if (contentType == ContentType.multipart_form_data) {
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY_STRING);
        }
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        // Output must be enabled before writeBody calls getOutputStream, which HttpURLConnection
        // refuses otherwise.
        if (connection.getRequestMethod().equalsIgnoreCase("POST")) {
            connection.setDoOutput(true);
        }
    }

    private void writeBody(URLConnection connection) throws IOException {
        // 只有POST请求才设置请求正文
        if (!method.equalsIgnoreCase("POST")) {
            return;
        }

        // application json ， x-www-form-urlencoded
        if (contentType == ContentType.application_json || contentType == ContentType.application_x_www_form_urlencoded) {
            byte[] arrs = null;
            if (contentType == ContentType.application_json) {
                arrs = body;
            } else if (contentType == ContentType.application_x_www_form_urlencoded) {
                String params = buildQueryString();
                if (!TextUtils.isEmpty(params)) {
                    // The percent-encoded string is ASCII only, so default-charset getBytes yields
                    // the same bytes as UTF-8.
                    arrs = params.getBytes();
                }
            }
            // A missing JSON body or an empty param map leaves arrs null, and then the output
            // stream is never opened.
            if (arrs != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = connection.getOutputStream();
                    outputStream.write(arrs);
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        }

        if (contentType == ContentType.multipart_form_data) {
            OutputStream outputStream = null;
            try {
                outputStream = connection.getOutputStream();

                // 写表单参数 params
                StringBuilder contentBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    // Each text part is a delimiter line, a Content-Disposition line with the
                    // field name, a blank line, then the value and CRLF.
                    contentBuilder.append(PREFIX + BOUNDARY_STRING + LINE_END);
                    contentBuilder.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append(LINE_END);
                    contentBuilder.append(LINE_END);
                    contentBuilder.append(entry.getValue()).append(LINE_END);
                }
                String textEntity = contentBuilder.toString();
                if (!TextUtils.isEmpty(textEntity)) {
                    outputStream.write(textEntity.getBytes());
                }

                // 写文件 files
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    String filename = entry.getKey();
                    String filePath = entry.getValue();
                    // Only the last path segment becomes the part's filename: dir/pic.jpg gives
                    // pic.jpg, with extension jpg.
                    String[] splitRes = splitFileName(filePath);
                    String newFilename = splitRes[0];
                    String extension = splitRes[1];
                    // The part's Content-Type line carries a media type guessed from the file name.
                    String contentType = URLConnection.guessContentTypeFromName(newFilename);
                    if (contentType == null) {
                        contentType = "application/octet-stream";
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(PREFIX + BOUNDARY_STRING + LINE_END);
                    stringBuilder.append("Content-Disposition: form-data; name=\"" + filename + "\"; filename=\"" + newFilename + "\"").append(LINE_END);
                    stringBuilder.append("Content-Type:" + contentType).append(LINE_END);
                    stringBuilder.append(LINE_END);
                    outputStream.write(stringBuilder.toString().getBytes());
                    InputStream inputStream = null;
                    try {
                        // The file is streamed in 1024-byte chunks, so its size does not bound
                        // memory use. A missing file throws an IOException that execute may retry.
                        inputStream = new FileInputStream(filePath);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.write(LINE_END.getBytes());
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }

                // boundary
                byte[] end_data = (PREFIX + BOUNDARY_STRING + PREFIX).getBytes();
                outputStream.write(end_data);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    private String readResponse(HttpURLConnection connection) throws IOException {
        // Any code other than 200, including other 2xx codes, becomes an IOException and so counts
        // as a failed attempt in execute.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP error code: " + code);
        }
        InputStream inputStream = null;
        StringBuilder builder = new StringBuilder();
        try {
            inputStream = connection.getInputStream();
            Reader reader = new InputStreamReader(inputStream);
            char[] arrs = new char[1024];
            int len = 0;
            while ((len = reader.read(arrs)) != -1) {
                builder.append(arrs, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return builder.toString();
    }

    public String execute() throws IOException {
        // 提前构建好url
        String urlString = buildUrl();

        // A local copy, so every call to execute starts with the full count. With 2, the first
        // failure drops it to 1 and loops; the second drops it to 0 and rethrows.
        int retryCount = this.retryCount;
        while (true) {
            retryCount--;
            HttpURLConnection connection = null;
            try {
                if (useCustomConnection) {
                    connection = new SniHttpURLConnection(urlString);
                } else {
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                }

                // 配置连接
                configureConnection(connection);

                // 写请求体
                writeBody(connection);

                // 读取响应体
                return readResponse(connection);
            } catch (IOException e) {
                // Only IOException is retried; runtime exceptions escape at once, still passing
                // through the finally block.
                if (retryCount <= 0) {
                    throw e;
                }
            } finally {
                if (connection != null) {
                    // Disconnects after every attempt, success or failure, so a retry always
                    // starts on a new connection.
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with &, and String.valueOf turns a null
     * into the text null. An empty map gives an empty string, which buildUrl and writeBody treat
     * as no params.
     */
    private String buildQueryString() {
        StringBuilder queryBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            if (queryBuilder.length() > 0) {
                queryBuilder.append("&");
            }
            queryBuilder.append(encodeParam(String.valueOf(entry.getKey())));
            queryBuilder.append("=");
            queryBuilder.append(encodeParam(String.valueOf(entry.getValue())));
        }
        return queryBuilder.toString();
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns {name, extension}. Each stays empty when its separator is absent or at index 0:
     * /pic.jpg yields an empty name and extension jpg.
     */
    private String[] splitFileName(String fileName) {
        String name = "";
        String extension = "";

        String[] result = {name, extension};

        int index = fileName.lastIndexOf("/");
        if (index > 0) {
            name = fileName.substring(index + 1);
            result[0] = name;
        }
        index = fileName.lastIndexOf(".");
        if (index > 0) {
            extension = fileName.substring(index + 1);
            result[1] = extension;

        }
        return result;
    }

    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    /**
     * A fixed boundary shared by the Content-Type header and every multipart delimiter.
     */
    private static final String BOUNDARY_STRING = "----MyFormBoundary" + "SMFEtUYQG6r5B920";
}
