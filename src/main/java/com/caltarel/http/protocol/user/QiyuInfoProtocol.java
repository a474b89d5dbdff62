/*
 * Builds the call that fetches QiyuInfo. The observable comes from ApiClient's service using the
 * request body that BaseProtocol2 assembles.
 */
package com.caltarel.http.protocol.user;

import com.caltarel.bean.qiyu.QiyuInfo;
import com.caltarel.http.base.BaseProtocol2;
import com.caltarel.http.network.ApiClient;
import com.caltarel.http.network.BaseResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Qiyu info protocol
 */

public class QiyuInfoProtocol extends BaseProtocol2<QiyuInfo> {
    @NotNull
    @Override
    public Observable<BaseResponse<QiyuInfo>> createObservable() {
        return ApiClient.getApiService().queryQiyuInfo(buildRequestBody());
    }

    @Override
    public void fillJson(@NotNull JSONObject jsonObject) {

    }
}
