/*
 * Wraps one OkHttpClient with 10-second timeouts to run asynchronous GET, form POST, multipart
 * image upload and file download requests. Each request is enqueued, its response is handled on an
 * OkHttp worker thread, and the outcome goes through the private onSuccess/onError pair or the
 * download pair. Those log when isDebug is set and post the callback to a main-looper Handler, so
 * callbacks run on the main thread. A null callback is allowed and just skips delivery.
 */
package com.rallador.rec.netlib.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    /**
     * Public and not final; the default onError of both callback types logs under this tag.
     */
    public static String TAG = HttpUtils.class.getSimpleName();
    /**
     * Milliseconds, used alike for the connect, read and write timeouts.
     */
    public static final int TIMEOUT = 10 * 1000;
    /**
     * Static, so one switch covers every instance; when true each outcome is logged with its URL
     * and the full result text or progress.
     */
    public static boolean isDebug = true;
    private OkHttpClient client;
    /**
     * Bound to the main looper, so it can be created on any thread while still delivering every
     * callback on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Subclasses must handle a result string; the error path is optional and by default only logs
     * the message.
     */
    public abstract static class HttpCallback {
        public abstract void onSuccess(String result);

        public void onError(String msg) {
            Log.e(TAG, msg);
        }
    }

    /**
     * onSuccess receives a progress percentage and may be called many times for one download,
     * ending with 100.
     */
    public abstract static class DownLoadFileCallback {
        public abstract void onSuccess(int progress);

        public void onError(String msg) {
            Log.e(TAG, msg);
        }
    }

    public HttpUtils() {
        init();
    }

    private void init() {
        // The default client is only used as a template; the builder copies its settings and the
        // client built from it replaces this field.
        client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        // timeout settings on a builder derived from the client
        client = builder.connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Same delivery as onError below, but for download callbacks.
     */
    private void onDownloadError(String url, DownLoadFileCallback callback, String msg) {
        if (isDebug) {
            Log.e("HttpUtils-error ", "url:" + url + "; msg:" + msg);
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(msg);
                }
            });
        }
    }

    private void onDownloadSuccess(String url, DownLoadFileCallback callback, int progress) {
        if (isDebug) {
            Log.w("HttpUtils-success ", "url:" + url + "; progress:" + progress);
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(progress);
                }
            });
        }

    }

    /**
     * Logs first on the calling worker thread, then posts the callback, so the callback runs later
     * on the main thread and not before this method returns.
     */
    private void onError(String url, HttpCallback callback, String msg) {
        if (isDebug) {
            Log.e("HttpUtils-error ", "url:" + url + "; msg:" + msg);
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(msg);
                }
            });
        }
    }

    private void onSuccess(String url, HttpCallback callback, String result) {
        if (isDebug) {
            Log.w("HttpUtils-success ", "url:" + url + "; result:" + result);
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public void downLoadImage(final String url, final File saveFile, final HttpCallback callback) {
        // Public entry point; the first attempt always allows one retry.
        downLoadImage(url, saveFile, callback, true);
    }

    /**
     * With retry set, a transfer that breaks off is requested once more, without it.
     */
    private void downLoadImage(final String url, final File saveFile, final HttpCallback callback, final boolean retry) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(url, callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body stream directly writes the file in 2048-byte chunks without
                    // loading the whole response into memory.
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(saveFile);
                        byte[] buf = new byte[2048];
                        int len = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        fos.close();

                        // Success is posted before the gray file is handled, so the callback can
                        // run on the main thread while that cleanup continues on the worker
                        // thread.
                        onSuccess(url, callback, "loadSuccess:" + url);

                        // A name without a dot keeps its whole name as the base. For example,
                        // logo.jpg gives logo_gray.png.
                        int lastDotIndex = saveFile.getName().lastIndexOf(".");
                        String grayFileName = (lastDotIndex >= 0 ? saveFile.getName().substring(0, lastDotIndex) : saveFile.getName()) + "_gray.png";
                        File grayFile = new File(saveFile.getParentFile(), grayFileName);
                        // Whenever a download succeeds, any existing file with the derived
                        // _gray.png name in the same folder is deleted.
                        if (grayFile.exists()) {
                            grayFile.delete();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        onError(url, callback, e.getMessage());
                        // A partly written file is removed and the whole download is requested
                        // once more. onError has already been reported, and the retry reports to
                        // the same callback again.
                        if (saveFile.exists()) {
                            saveFile.delete();
                            if (retry) {
                                downLoadImage(url, saveFile, callback, false);
                            }
                        }
                    } finally {
                        // fos may already be closed after a normal write; closing a
                        // FileOutputStream again has no effect, while on the error path this is
                        // the only close.
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    }
                } else {
                    // A non-2xx reply reports the status message and closes the response so its
                    // connection is released.
                    onError(url, callback, response.message());
                    response.close();
                }
            }
        });
    }

    /**
     * Progress is posted once per 2048-byte read when the length is known, so a large file produces many main-thread
     * messages.
     */
    public void downloadFile(String url, File saveFile, DownLoadFileCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadError(url, callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(saveFile);
                        long sum = 0;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percent is computed in doubles to avoid integer truncation before
                            // the multiply; for 4096 bytes read of 8192, value is 50.
                            double downloadedBytes = sum;
                            double totalBytes = total;
                            int value = (int) (downloadedBytes / totalBytes * 100);
                            handler.sendEmptyMessage(1);
                            // With an unknown or zero length the ratio is meaningless, so no
                            // intermediate progress is sent and the caller only sees the final
                            // 100.
                            if (total > 0) {
                                onDownloadSuccess(url, callback, value);
                            }
                        }
                        fos.flush();
                        fos.close();
                        // Sent after the loop whether or not a length was known.
                        onDownloadSuccess(url, callback, 100);
                    } catch (IOException e) {
                        // The partly written file is left in place here, and progress values
                        // posted earlier may still reach the main thread before this error does.
                        onDownloadError(url, callback, e.getMessage());
                        e.printStackTrace();
                    } finally {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    }
                } else {
                    onDownloadError(url, callback, response.message());
                    response.close();
                }
            }
        });
    }

    public void get(final String url, Map<String, Object> params, final HttpCallback callback) {
        // Parameters are appended URL-encoded to any query already in url; every value must be
        // non-null because toString() is called on it.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
            }
        }
        String getUrl = uriBuilder.build().toString();

        Request request = new Request.Builder().url(getUrl).build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Errors and results are reported with the URL as passed in, without the added
                // query parameters.
                onError(url, callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed in finally on both the success and error paths.
                ResponseBody body = response.body();
                try {
                    if (response.isSuccessful()) {
                        onSuccess(url, callback, response.body().string());
                    } else {
                        onError(url, callback, response.message());
                    }
                } finally {
                    body.close();
                }
            }
        });
    }

    public void post(String url, Map<String, Object> params, final HttpCallback callback) {
        // A null params map sends an empty form body; values are sent as their toString() text.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        final FormBody formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onError(url, callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so only the error
                    // path needs an explicit close.
                    onSuccess(url, callback, response.body().string());
                } else {
                    onError(url, callback, response.message());
                    response.close();
                }

            }
        });
    }

    public void uploadImage(String url, Map<String, Object> params, String fileKey, File image, final HttpCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            // Plain parameters become text form parts sent ahead of the file part.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        // The file goes in a part named file, with fileKey as its filename and a fixed image/png
        // type whatever the file holds.
        builder.addFormDataPart("file", fileKey, RequestBody.create(MediaType.parse("image/png"), image));
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onError(url, callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // As in post, string() closes the body on success, and the error path closes
                    // the response itself.
                    onSuccess(url, callback, response.body().string());
                } else {
                    onError(url, callback, response.message());
                    response.close();
                }

            }
        });
    }
}
