// Stand-in for the qiyu customer-service chat SDK (outside service, not served here):
// where a consult comes from (page, title, custom data) and the product card it carries.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
