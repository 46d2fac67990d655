// Stand-in for xUtils' transfer handle: one download over HttpURLConnection into a file (resumed
// with a Range request when autoResume finds part of it), run by HttpUtils' pool. Its state
// changes as each callback is delivered on the main thread; cancel() stops it at once.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
    private static final long LOADING_RATE_MS = 500;

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        state = State.CANCELLED;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onCancelled();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancelled();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        deliver(State.STARTED, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        HttpURLConnection connection = null;
        try {
            long have = autoResume && target.exists() ? target.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code + " " + connection.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? have : 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : current + length;
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                long reported = System.nanoTime();
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress goes out at most once per fixed 500 ms, whereas xUtils spaces
                    // onLoading calls by a rate that is set on the RequestCallBack.
                    if (System.nanoTime() - reported >= LOADING_RATE_MS * 1000000) {
                        reported = System.nanoTime();
                        loading(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                return;
            }
            loading(total, current);
            deliver(State.SUCCESS, new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new ResponseInfo<T>((T) target));
                }
            });
        } catch (final Exception e) {
            deliver(State.FAILURE, new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.getMessage());
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void loading(final long total, final long current) {
        deliver(State.LOADING, new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    /** Runs a callback on the main thread with the state it reports, unless cancelled before. */
    private void deliver(final State newState, final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    state = newState;
                    call.run();
                }
            }
        });
    }
}
