// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss), not rebuilt here: the server's answer to an upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
