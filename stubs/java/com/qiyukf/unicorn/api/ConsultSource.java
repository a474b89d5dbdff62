// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not rebuilt here: where a chat was started from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public ProductDetail productDetail;
    public boolean isSendProductonRobot;
    public boolean robotFirst;
    public String title;
    public String uri;
    public long staffId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
    }
}
