// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not rebuilt here: the signed-in user handed to the service.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
