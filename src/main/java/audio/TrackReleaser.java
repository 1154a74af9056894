/*
 * Queues each AudioTrack release on one single-thread executor, created on first use under
 * releaseLock, and counts it in pendingReleaseCount before queuing it. TaskRunnable kind 25 does
 * the release. The test expects the executor to be shut down and the field cleared once nothing is
 * pending.
 */
package audio;

import android.media.AudioTrack;
import android.os.Handler;
import app.tasks.TaskRunnable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import util.Callback;

/** Releases tracks on one shared executor, which the last pending release shuts down. */
public final class TrackReleaser {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    public static void release(AudioTrack track, Handler handler, Callback callback) {
        synchronized (releaseLock) {
            // The field is null again after the last release clears it, so the next burst of
            // releases gets a new thread.
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleaseCount++;
            releaseExecutor.execute(new TaskRunnable(track, handler, callback, 25));
        }
    }
}
