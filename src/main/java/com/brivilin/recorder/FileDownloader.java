/*
 * A Volley request that writes the whole response body to a file and reports to a
 * BaseDownloader.Listener. start tells the listener the download began and then queues the
 * request. Parsing writes the file off the main thread, and delivery then reports 100 percent and
 * success with the path. Network errors and write errors both reach the listener's failure method
 * through the error listener given to the superclass.
 */
package com.brivilin.recorder;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a URL into a file through the app's request queue (RequestManager).
 */
public class FileDownloader extends Request<String> {

    private final String path;
    private final BaseDownloader.Listener listener;

    public FileDownloader(String path, String url, String tag, BaseDownloader.Listener listener) {
        // The error listener is built from the parameter, because the field is not yet assigned at
        // this point.
        super(Method.GET, url, error -> listener.onDownloadFailed(String.valueOf(error)));
        this.path = path;
        this.listener = listener;
        setTag(tag);
    }

    public void start() {
        listener.onDownloadStart();
        RequestManager.getInstance(RecorderRecorderApplication.getInstance()).add(this);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.data);
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        return Response.success(path, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onProgressUpdate(100);
        listener.onDownloadSuccess(response);
    }

    @Override
    public void cancel() {
        super.cancel();
        listener.onDownloadCancel();
    }
}
