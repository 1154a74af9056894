/*
 * Robolectric tests for TaskRunnable, which picks its action from a kind number, mostly passed as
 * the last constructor argument. The tests cover app types, library types and the types in the
 * stubs folder. Each test builds receivers whose lambdas append to the shared seen list, runs the
 * task on the test thread, drains any executor or Looper it handed work to, and compares seen with
 * the expected order.
 */
package app.tasks

import android.app.Activity
import android.app.SharedElementCallback
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.emoji2.text.d_2
import androidx.fragment.app.*
import androidx.media3.exoplayer.rtsp.*
import audio.*
import backend.Backend
import com.google.android.exoplayer2.source.rtsp.a_2 as ExoResponse
import com.google.android.exoplayer2.source.rtsp.b_2 as ExoOuter
import com.google.android.exoplayer2.source.rtsp.d_2 as ExoClient
import com.google.android.exoplayer2.source.rtsp.f_2 as ExoOwner
import com.google.android.exoplayer2.source.rtsp.g_2 as ExoChannel
import com.google.firebase.FirebaseApp
import com.mapbox.common.*
import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.mapbox_maps.offline.*
import com.pusher.channels_flutter.PusherChannelsFlutterPlugin
import delivery.*
import engine.*
import events.Registry.Item
import format.Format
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import java.io.*
import java.nio.ByteBuffer
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.*
import java.util.function.Consumer
import java.util.regex.Pattern
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.webrtc.*
import pipeline.*
import player.*
import records.Record
import render.FormatListener
import retry.Retrier
import scheduling.Runtime
import source.*
import workers.Worker

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private val seen = ArrayList<Any?>()

    /**
     * Appends each argument as its own entry, so saw(4, f, e) adds three entries; the leading
     * number only marks which kind produced them.
     */
    private fun saw(vararg values: Any?) = seen.addAll(values)

    @Test
    fun formatNoticesReachTheirListeners() {
        val format = Format()
        val evaluation = DecoderEvaluation()
        val envelope = Envelope()
        val record = Record()
        val worker = Worker(object : Worker.Dispatcher {
            override fun onVideoFormat(envelope: Envelope, record: Record) { saw(8, envelope, record) }
            override fun onAudioFormat(envelope: Envelope, record: Record) { saw(9, envelope, record) }
        })
        // Kind 4 hands format and evaluation to the dispatcher's listener; kind 24 below hands the
        // same pair to the Tracker's sink.
        TaskRunnable(FormatListener.Dispatcher { f, e -> saw(4, f, e) }, format, evaluation, 4).run()
        TaskRunnable(Tracker { f, e -> saw(24, f, e) }, format, evaluation, 24).run()
        // Kind 8 calls the worker's onVideoFormat. Kind 9 reaches onAudioFormat on the same worker
        // through the Retrier's route.
        TaskRunnable(worker, envelope, record, 8).run()
        TaskRunnable(Retrier(worker.route), envelope, record, 9).run()
        assertEquals(listOf(4, format, evaluation, 24, format, evaluation, 8, envelope, record, 9, envelope, record), seen)
    }

    @Test
    fun eventsArePreparedHereAndDeliveredOnTheScheduler() {
        val backend = object : Backend {
            override fun prepare(event: Event): PreparedEvent {
                // Only a payload that is itself an Event prepares: Event(event) unwraps to event,
                // while event's null payload throws IOException.
                return PreparedEvent(event.payload as? Event ?: throw IOException("no codec"))
            }
            override fun deliver(prepared: PreparedEvent) { saw(prepared.event) }
        }
        val scheduled = ArrayList<Runnable>()
        // This executor stores tasks instead of running them, so nothing is delivered until the
        // test drains scheduled. Seeing the log messages first shows that prepare ran on the
        // calling thread.
        val runtime = Runtime(mapOf("main" to backend), Executor { scheduled += it })
        val event = Event(null)
        // The filter returns false, so every record is dropped once its message has been captured.
        Runtime.logger.setFilter { saw(it.message); false }
        TaskRunnable(runtime, Context("main"), null, Event(event)).run()
        // Unknown backend "none": the expected list shows only a log message for it, and nothing
        // is scheduled.
        TaskRunnable(runtime, Context("none"), null, event).run()
        // Prepare throws here, and its message "no codec" comes back as "Error scheduling event no
        // codec".
        TaskRunnable(runtime, Context("main"), null, event).run()
        // The logger is static and shared, so the filter is removed before later tests log.
        Runtime.logger.filter = null
        scheduled.forEach { it.run() }
        // One delivery reaches the backend: the unwrapped inner event from the first task, after
        // both log messages.
        assertEquals(listOf("Transport backend 'none' is not registered", "Error scheduling event no codec", event), seen)
    }

    @Test
    fun itemValuesAndIdsAreHandedOn() {
        val mediaId = MediaSource.Id()
        val sourceId = Source.Id()
        // Kind 7 passes the item's value, not the item, with the media source id. Kind 20 does the
        // same through a sink delegate with a source id.
        TaskRunnable(Sender { value, id -> saw(value, id) }, Item("x"), mediaId, 7).run()
        TaskRunnable(Sink { value, id -> saw(value, id) }, Item("y"), sourceId, 20).run()
        assertEquals(listOf("x", mediaId, "y", sourceId), seen)
    }

    @Test
    fun audioTracksAreReleasedAndTheLastReleaseStopsTheExecutor() {
        // Records the track's name and whether releaseExecutor is still set at release time, then
        // really releases.
        fun track(name: String) = object : AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 1024, MODE_STREAM) {
            override fun release() {
                saw(name, TrackReleaser.releaseExecutor != null)
                super.release()
            }
        }
        // Completion callbacks go through this handler, so they run when the main looper is idled
        // below.
        val handler = Handler(Looper.getMainLooper())
        // both are pending before either runs
        synchronized(TrackReleaser.releaseLock) {
            // Java monitors are reentrant, so release can take releaseLock again on this thread;
            // both tracks are counted before the outer block ends.
            TrackReleaser.release(track("a"), handler) { saw("a done") }
            TrackReleaser.release(track("b"), handler) { saw("b done") }
        }
        // Returns true only if the executor was shut down and its tasks ended within nine seconds.
        assertTrue(TrackReleaser.releaseExecutor.awaitTermination(9, TimeUnit.SECONDS))
        // The field is cleared as well, so a later release builds a new executor.
        assertNull(TrackReleaser.releaseExecutor)
        shadowOf(Looper.getMainLooper()).idle()
        // true for both tracks shows the executor was still set during each release; the callbacks
        // then run in submission order.
        assertEquals(listOf("a", true, "b", true, "a done", "b done"), seen)
    }

    @Test
    fun anyOtherKindProcessesThePairThenTheResult() {
        val result = Result()
        // Kind 26: the expected list shows one call with the pair's first and second values and
        // then the result.
        TaskRunnable(Transport.Pair(1, 2), Transport { first, second, r -> saw(first, second, r) }, result, 26).run()
        assertEquals(listOf(1, 2, result), seen)
    }

    @Test
    fun rtspChannelStoresTransportRegistersListenerAndResumes() {
        val listener: (ByteArray) -> Unit = {}
        // k must hold a c_2 before the run, because the check reads the stored transport from its
        // field c.
        val owner = f_2(d_2(g_2()))
        owner.k = f_2.c_2(owner)
        // Kind 0, channel 3, with a listener: "TCP" lands in k's c, the listener lands in the
        // g_2's map l under key 3, E is set, and resumed is set, which only f() does.
        TaskRunnable(b_2(owner), "TCP", a_2(3, listener), 0).run()
        assertEquals(listOf("TCP", mapOf(3 to listener), true, true), listOf((owner.k as f_2.c_2).c, owner.m.r.l, owner.E, owner.resumed))

        val exo = ExoOwner(ExoClient(ExoChannel()))
        exo.k = ExoOwner.b_2(exo)
        // Kind 2 with a null listener: the transport is stored and resumed is set, which only c()
        // does here, but l stays empty and E stays false.
        TaskRunnable(ExoOuter(exo), "UDP", ExoResponse(5, null), 2).run()
        assertEquals(listOf("UDP", emptyMap<Int, Any>(), false, true), listOf((exo.k as ExoOwner.b_2).c, exo.m.r.l, exo.E, exo.resumed))
    }

    @Test
    fun rtspWritesReachTheStreamAndFailuresAreSwallowed() {
        val out = ByteArrayOutputStream()
        // Kinds 1 and 3 write their byte arrays to the same stream, so the writes append: 1, 2,
        // then 3.
        TaskRunnable(g_2.e_2(out), byteArrayOf(1, 2), null, 1).run()
        TaskRunnable(ExoChannel.e_2(out), byteArrayOf(3), null, 3).run()
        assertArrayEquals(byteArrayOf(1, 2, 3), out.toByteArray())
        // An unconnected PipedOutputStream throws IOException on write; the test only passes if
        // the run absorbs it.
        TaskRunnable(g_2.e_2(PipedOutputStream()), byteArrayOf(1), null, 1).run()
    }

    @Test
    fun emojiFontLoadRunsOnTheGivenExecutorAndReportsTheOutcome() {
        val context = RuntimeEnvironment.getApplication()
        val callback = object : d_2.i_2() {
            override fun a(failure: Throwable) { saw(failure.message) }
            override fun b(provider: ProviderInfo) { saw(provider.authority) }
        }
        // Each load gets a new single-thread pool. awaitTermination passing shows that the run
        // both used the pool and got it shut down after reporting.
        fun load() = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()).also {
            TaskRunnable(EmojiCompatInitializer.b_2(context), callback, it, 6).run()
            assertTrue(it.awaitTermination(9, TimeUnit.SECONDS))
        }
        // No provider is registered yet, so the failure message is the first entry in seen.
        load()
        val font = ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "fonts" } }
        // Registers a provider for the intent that a_2.a queries, so the second load finds it and
        // reports the authority "fonts".
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), font)
        // Exactly one task ran on the pool for the successful load.
        assertEquals(1L, load().completedTaskCount)
        assertEquals(listOf("EmojiCompat font provider not available on this device.", "fonts"), seen)
    }

    @Test
    fun fragmentEffectsWorkOnRealViews() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val view = View(container.context)
        container.addView(view)
        // Starting a view transition before removeView leaves the view mid-transition for kind 10
        // to handle.
        container.startViewTransition(view)
        container.removeView(view)
        // The g_2 carries pop false and one shared element, "hero", mapped to the view.
        val effect = e_2.a_2(e_2.g_2(e_2(), false, mapOf("hero" to view)))
        // Kind 10 is expected to leave the view with no parent and to record this effect in the
        // e_2's completed list.
        TaskRunnable(container, view, effect, 10).run()
        assertEquals(listOf(null, listOf(effect)), listOf(view.parent, effect.c.a.completed))

        val entering = Fragment()
        entering.enterTransitionCallback = object : SharedElementCallback() {
            override fun onSharedElementEnd(names: List<String>, views: List<View>, snapshots: List<View>?) { saw(names, views) }
        }
        // With pop false, the entering fragment's callback is the one expected to get the names
        // and views, as E_2.a chooses.
        TaskRunnable(N_2.c_2(Fragment()), N_2.c_2(entering), effect.c, 11).run()
        assertEquals(listOf(listOf("hero"), listOf(view)), seen)

        // on screen only once attached to a window
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(container)
        // The view's on-screen position only comes from the window once the container is attached.
        container.addView(view)
        // Inside the container the view spans 10,20 to 60,80, so it is 50 wide and 60 tall.
        view.layout(10, 20, 60, 80)
        val at = IntArray(2)
        container.getLocationOnScreen(at)
        val bounds = Rect()
        // Kind 12 fills bounds with the view's screen rect. With the container at (x, y) this
        // gives (x+10, y+20, x+60, y+80), as J_2.g builds it from getLocationOnScreen and the view
        // size.
        TaskRunnable(J_2(), view, bounds, 12).run()
        assertEquals(Rect(at[0] + 10, at[1] + 20, at[0] + 60, at[1] + 80), bounds)
    }

    @Test
    fun lifecycleStateAndReasonReachTheObserver() {
        val observer = LifecycleObserver { state, reason -> saw(state, reason) }
        // The entry's key is the observer and its value is null; state and reason are passed on
        // unchanged.
        TaskRunnable(SimpleEntry(observer, null), LifecycleMonitoringState.STOPPED, "paused").run()
        assertEquals(listOf(LifecycleMonitoringState.STOPPED, "paused"), seen)
    }

    @Test
    fun offlineProgressIsPassedOnForItsId() {
        val style = StylePackLoadProgress()
        val load = TileRegionLoadProgress()
        val estimate = TileRegionEstimateProgress()
        val tiles = TileStoreController { id, p -> saw(id, p) }
        // Kind 14 sends style pack progress to the offline controller. Kinds 15 and 16 send load
        // and estimate progress to one tile store controller, each with its own id.
        TaskRunnable(OfflineController { id, p -> saw(id, p) }, "a", style, 14).run()
        TaskRunnable(tiles, "b", load, 15).run()
        TaskRunnable(tiles, "c", estimate, 16).run()
        assertEquals(listOf("a", style, "b", load, "c", estimate), seen)
    }

    @Test
    fun flutterPluginCallsReachTheirChannels() {
        // Kind 17 passes method and arguments to the channel, kind 18 gives the app's name to the
        // consumer, and kind 19 passes arguments and result.
        TaskRunnable(PusherChannelsFlutterPlugin { m, a -> saw(m, a) }, "onEvent", 1, 17).run()
        TaskRunnable(FlutterFirebaseCorePlugin(), FirebaseApp("app"), Consumer<String> { saw(it) }, 18).run()
        TaskRunnable(FlutterFirebaseMessagingPlugin { a, r -> saw(a, r) }, "topic", 2, 19).run()
        assertEquals(listOf("onEvent", 1, "app", "topic", 2), seen)
    }

    @Test
    fun externalParserAddsWhatItsPatternsMatch() {
        // The title pattern has a group, so only the captured text is stored. The pages pattern
        // has none, so the whole match "12 pages" is stored.
        val parser = ExternalParser(mapOf(Pattern.compile("Title: (.*)") to "title", Pattern.compile("\\d+ pages") to "pages"))
        val metadata = Metadata()
        TaskRunnable(parser, "Title: Report\nother\n12 pages".byteInputStream(), metadata, 21).run()
        // Size 2 shows that the line "other" matched neither pattern.
        assertEquals(listOf("Report", "12 pages", 2), listOf(metadata.get("title"), metadata.get("pages"), metadata.size()))
    }

    @Test
    fun webRtcRemovesListenersAndWritesFrames() {
        val renderer = EglRenderer()
        val listener = object : EglRenderer.FrameListener {}
        renderer.frameListeners += listener
        val latch = CountDownLatch(1)
        // Kind 22 removes the listener and counts the latch down to zero, so anything waiting on
        // it can go on.
        TaskRunnable(renderer, latch, listener, 22).run()
        assertEquals(listOf(true, 0L), listOf(renderer.frameListeners.isEmpty(), latch.count))

        val out = ByteArrayOutputStream()
        val frame = VideoFrame()
        val y = ByteBuffer.wrap(byteArrayOf(1, 2))
        // One buffer serves all three planes. Each plane is read without moving its position, so
        // each one gives two bytes, six in all.
        TaskRunnable(VideoFileRenderer(out), VideoFrame.I420Buffer(y, y, y), frame, 23).run()
        assertArrayEquals(byteArrayOf(1, 2, 1, 2, 1, 2), out.toByteArray())
        // Kind 23 also releases the frame after writing it.
        assertTrue(frame.released)
    }
}
