// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss), not rebuilt here: the access key pair. The backend replacement does not check signatures, so the
// pair is not used.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider {
    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
