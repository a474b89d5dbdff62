// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss), not rebuilt here. Its storage
// service can't be reached, so the client sends each upload to the app's own backend (the backend
// replacement on this machine), which keeps the file and serves it back at GET /oss/<objectKey>:
// the file goes as PUT <endpoint host>/oss/<objectKey>. The endpoint is the one the app builds
// from the host its upload grant names; the backend replacement speaks plain HTTP, so the request
// goes over http whatever scheme the endpoint has. No signing: the key pair is not checked there.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSPlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.getMaxConcurrentRequest()));
    }

    /** Uploads on a worker thread; the callback runs there too. */
    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(() -> {
            try {
                PutObjectResult result = putObject(request);
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            } catch (ClientException e) {
                if (callback != null) {
                    callback.onFailure(request, e, null);
                }
            } catch (ServiceException e) {
                if (callback != null) {
                    callback.onFailure(request, null, e);
                }
            }
        });
    }

    /** Uploads on the calling thread; a network failure is tried again up to maxErrorRetry times. */
    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        URL url = objectUrl(request.getObjectKey());
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("File does not exist: " + file, null);
        }
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, conf.getMaxErrorRetry()); attempt++) {
            try {
                return send(url, file, request);
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("Upload to " + url + " failed: " + last, last);
    }

    private URL objectUrl(String objectKey) throws ClientException {
        try {
            String withScheme = endpoint.contains("://") ? endpoint : "http://" + endpoint;
            URI uri = URI.create(withScheme);
            return new URL("http", uri.getHost(), uri.getPort(), "/oss/" + objectKey);
        } catch (IllegalArgumentException | IOException e) {
            throw new ClientException("Bad endpoint: " + endpoint, e);
        }
    }

    private PutObjectResult send(URL url, File file, PutObjectRequest request) throws IOException, ServiceException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            long total = file.length();
            connection.setConnectTimeout(conf.getConnectionTimeout());
            connection.setReadTimeout(conf.getSocketTimeout());
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                String body = readAll(connection.getErrorStream());
                String requestId = connection.getHeaderField("x-oss-request-id");
                throw new ServiceException("HTTP " + code + " from " + url, "HTTP" + code,
                        requestId == null ? "" : requestId, url.getHost(), body);
            }
            return new PutObjectResult();
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
