package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.brivilin.recorder.BaseDanmaku;
import com.brivilin.recorder.DanmakuCallbacks;
import com.brivilin.recorder.DanmakuContext;
import com.brivilin.recorder.DanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView (comments scrolling over a video), which is not
 * served. It draws nothing: it keeps its timer (running between resume and pause), and tells its
 * callback when prepared and when an item added while running is shown, as the real view does.
 */
public class DanmakuView extends View {

    private DanmakuCallbacks.Callback callback;
    private boolean running;
    private long startedAt;
    private long elapsed;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DanmakuCallbacks.Callback callback) {
        this.callback = callback;
    }

    /** Prepares on the view's thread and then tells the callback. */
    public void prepare(DanmakuParser parser, DanmakuContext context) {
        post(() -> {
            if (callback != null) {
                callback.onPrepared();
            }
        });
    }

    public void start() {
        resume();
    }

    public void resume() {
        if (!running) {
            running = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (running) {
            elapsed = getCurrentTime();
            running = false;
        }
    }

    public long getCurrentTime() {
        return running ? elapsed + SystemClock.uptimeMillis() - startedAt : elapsed;
    }

    /** Items added while paused are not shown. */
    public void addDanmaku(BaseDanmaku danmaku) {
        if (running) {
            post(() -> {
                if (callback != null) {
                    callback.onDanmakuShown(danmaku);
                }
            });
        }
    }
}
