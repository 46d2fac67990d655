// Stand-in for xUtils' HttpUtils: file downloads run on a pool of configurable size, each through
// an HttpHandler (HttpURLConnection, Range resume when autoResume, callbacks on the main thread).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public HttpUtils() {
        pool.allowCoreThreadTimeOut(true);
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
        return this;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        return download(url, target, autoResume, false, callback);
    }

    /** autoRename (naming the file after the server's name) is not supported: the code passes false. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callback);
        pool.execute(handler);
        return handler;
    }
}
