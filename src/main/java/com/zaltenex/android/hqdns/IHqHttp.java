/*
 * Declares a blocking HTTP client in three families. GET and POST each take params alone, or
 * headers with form data. They return either a String or an object parsed into a Class or a Type.
 * The Type form covers generic targets such as a list of some class, which a Class object cannot
 * name. PUT always parses its result and optionally takes headers and form data. Every method may
 * throw any Exception, so callers must handle network and parse failures.
 */
package com.zaltenex.android.hqdns;

import java.lang.reflect.Type;
import java.util.Hashtable;

/**
 * 同步 HTTP 请求：GET 的参数拼在地址上，POST 的参数作为表单，PUT 的 jsonData 作为请求体；
 * 返回体用 Gson 解析成给定的类型。
 */
public interface IHqHttp {

    <T> T get(String url, Hashtable<String, String> params, Class<T> cls) throws Exception;

    <T> T get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Class<T> cls) throws Exception;

    <T> T get(String url, Hashtable<String, String> params, Type type) throws Exception;

    <T> T get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Type type) throws Exception;

    /**
     * The variants without a target type return a String rather than a parsed object.
     */
    String get(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception;

    <T> T post(String url, Hashtable<String, String> params, Class<T> cls) throws Exception;

    <T> T post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Class<T> cls) throws Exception;

    <T> T post(String url, Hashtable<String, String> params, Type type) throws Exception;

    <T> T post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, Type type) throws Exception;

    String post(String url, Hashtable<String, String> headers, Hashtable<String, String> formData) throws Exception;

    <T> T put(String url, String jsonData, String mediaType, Class<T> cls) throws Exception;

    <T> T put(String url, Hashtable<String, String> headers, String jsonData, String mediaType, Class<T> cls) throws Exception;

    <T> T put(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, String jsonData, String mediaType, Class<T> cls) throws Exception;

    <T> T put(String url, String jsonData, String mediaType, Type type) throws Exception;

    <T> T put(String url, Hashtable<String, String> headers, String jsonData, String mediaType, Type type) throws Exception;

    <T> T put(String url, Hashtable<String, String> headers, Hashtable<String, String> formData, String jsonData, String mediaType, Type type) throws Exception;
}
