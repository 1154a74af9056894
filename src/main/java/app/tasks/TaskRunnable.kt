/*
 * Wraps a deferred call as a Runnable: a target object, up to two arguments and an integer kind
 * are fixed at construction, and run() switches on the kind to cast those fields back to concrete
 * types and make one call. The general constructor accepts any kind, while the two others build
 * kind 5 and kind 13 tasks with their fields laid out as run() reads them. Fields are assigned
 * only in constructors and are read-only afterwards. Nothing checks that field types fit the kind
 * until run() casts them, so a mismatch surfaces as an exception inside run().
 */
package app.tasks

import android.graphics.Rect
import android.media.AudioTrack
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.fragment.app.E_2
import androidx.fragment.app.J_2
import androidx.fragment.app.N_2
import audio.TrackReleaser
import audio.Tracker
import backend.Backend
import com.google.firebase.FirebaseApp
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleMonitoringState
import com.mapbox.common.TileRegionEstimateProgress
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.mapbox.maps.mapbox_maps.offline.TileStoreController
import com.pusher.channels_flutter.PusherChannelsFlutterPlugin
import config.Flags
import delivery.Context
import delivery.Event
import delivery.PreparedEvent
import engine.Envelope
import engine.Sender
import events.Registry
import format.Format
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import pipeline.MediaSource
import pipeline.Transport
import player.DecoderEvaluation
import player.Sink
import records.Record
import render.FormatListener
import retry.Retrier
import scheduling.Runtime
import source.Result
import source.Source
import source.SourceTask
import util.Callback
import workers.Worker

class TaskRunnable : Runnable {
    /**
     * Selects the branch in run(); the values 0 to 25 have their own branches, and every other
     * value, including negatives, falls to the else branch.
     */
    @JvmField
    val kind: Int
    /**
     * Each branch in run() reads target and the two arguments under different types; some branches
     * ignore one of them, for example kind 12 never reads target and kinds 1 and 3 never read
     * secondArg.
     */
    @JvmField
    val target: Any?
    @JvmField
    val firstArg: Any?
    @JvmField
    val secondArg: Any?

    constructor(target: Any?, firstArg: Any?, secondArg: Any?, kind: Int) {
        // No validation happens here, so a caller can pair any kind with any objects; the pairing
        // is only checked by the casts in run().
        this.kind = kind
        this.target = target
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Always builds a kind 5 task; event goes into secondArg and flags are not stored.
     */
    constructor(runtime: Runtime?, context: Context?, flags: Flags?, event: Event?) {
        kind = 5
        target = runtime
        // The context becomes firstArg because the kind 5 branch reads firstArg as the transport
        // whose backendName() selects the backend.
        firstArg = context
        secondArg = event
    }

    /**
     * Runs on whatever thread executes this Runnable, so every call below happens on that thread.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val outer = this.target as androidx.media3.exoplayer.rtsp.b_2
                val method = this.firstArg as String
                val response = this.secondArg as androidx.media3.exoplayer.rtsp.a_2
                val holder = outer.c.k as androidx.media3.exoplayer.rtsp.f_2.c_2
                val owner = holder.owner
                // The method string is stored on the holder whether or not the response carries a
                // listener.
                holder.c = method
                val listener = response.j()
                // Only a non-null listener is registered under the response's channel id and sets
                // owner.E; with a null listener the branch goes straight to owner.f().
                if (listener != null) {
                    val client = owner.m
                    val channelId = response.b()
                    client.r.l.put(channelId, listener)
                    owner.E = true
                }
                owner.f()
            }

            1 -> {
                val owner = this.target as androidx.media3.exoplayer.rtsp.g_2.e_2
                val data = this.firstArg as ByteArray
                try {
                    // Only Exception subclasses are caught, so an Error thrown by the write still
                    // propagates out of run().
                    owner.e.write(data)
                } catch (e: Exception) {
                    // write failures are ignored
                }
            }

            2 -> {
                val outer = this.target as com.google.android.exoplayer2.source.rtsp.b_2
                val method = this.firstArg as String
                val response = this.secondArg as com.google.android.exoplayer2.source.rtsp.a_2
                // Follows the same steps as kind 0 but against the other package's types and ends
                // by calling owner.c() instead of owner.f().
                val holder = outer.c.k as com.google.android.exoplayer2.source.rtsp.f_2.b_2
                val owner = holder.owner
                holder.c = method
                val listener = response.j()
                if (listener != null) {
                    val client = owner.m
                    val channelId = response.b()
                    client.r.l.put(channelId, listener)
                    owner.E = true
                }
                owner.c()
            }

            3 -> {
                val owner = this.target as com.google.android.exoplayer2.source.rtsp.g_2.e_2
                val data = this.firstArg as ByteArray
                try {
                    owner.e.write(data)
                } catch (e: Exception) {
                    // write failures are ignored
                }
            }

            4 -> {
                val outer = this.target as FormatListener.Dispatcher
                val format = this.firstArg as Format
                val evaluation = this.secondArg as DecoderEvaluation
                val listener = outer.listener
                // The listener is fetched from the dispatcher at run time, not at construction, so
                // it reflects whatever listener the dispatcher holds when the task executes.
                listener.onFormat(format, evaluation)
            }

            5 -> {
                val outer = this.target as Runtime
                val transport = this.firstArg as Context
                val event = this.secondArg as Event
                val logger = Runtime.logger
                try {
                    // The backend name is looked up in outer.backends; a name with no entry yields
                    // null and only a warning is logged, so the event is dropped.
                    val backend: Backend? = outer.backends.get(transport.backendName())
                    if (backend == null) {
                        val message = "Transport backend '" + transport.backendName() + "' is not registered"
                        logger.warning(message)
                    } else {
                        // The prepared event is not processed here; it is wrapped in a kind 2
                        // SourceTask and handed to the scheduler, so delivery happens later on the
                        // scheduler's thread.
                        val prepared: PreparedEvent = backend.prepare(event)
                        outer.scheduler.execute(SourceTask(outer, transport, prepared, 2))
                    }
                } catch (e: Exception) {
                    // Any Exception from the lookup, prepare() or execute() is logged with its
                    // message only and not rethrown, so a failed event does not stop the caller.
                    logger.warning("Error scheduling event " + e.message)
                }
            }

            6 -> {
                val loader = this.target as EmojiCompatInitializer.b_2
                val callback = this.firstArg as androidx.emoji2.text.d_2.i_2
                val txExec = this.secondArg as ThreadPoolExecutor
                try {
                    // A null config throws inside the try, so it is handled by the same catch
                    // below: the callback gets the exception and the executor is shut down.
                    val config = androidx.emoji2.text.a_2.a(loader.a)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    // Override the config's executor with the one used for init
                    val fontLoader = config.a as androidx.emoji2.text.g_2.b_2
                    // The executor is assigned while holding fontLoader.d, the same object other
                    // code can lock to read or change that field.
                    synchronized(fontLoader.d) {
                        fontLoader.f = txExec
                    }
                    config.a.a(androidx.emoji2.text.e_2(callback, txExec))
                } catch (t: Throwable) {
                    // Every Throwable, including a failed cast of config.a, is reported through
                    // the callback before the executor is shut down, so a failed load does not
                    // leave the pool running.
                    callback.a(t)
                    txExec.shutdown()
                }
            }

            7 -> {
                val sender = this.target as Sender
                val item = this.firstArg as Registry.Item
                val id = this.secondArg as MediaSource.Id
                // The item is unwrapped with value() before sending, so the receiver gets the
                // stored value rather than the registry item.
                sender.receiver.send(item.value(), id)
            }

            8 -> {
                val outer = this.target as Worker
                val envelope = this.firstArg as Envelope
                val record = this.secondArg as Record
                val route = outer.route
                // Kinds 8 and 9 follow the same route.worker.dispatcher path; kind 8 reports a
                // video format and kind 9 an audio format.
                route.worker.dispatcher.onVideoFormat(envelope, record)
            }

            9 -> {
                val outer = this.target as Retrier
                val envelope = this.firstArg as Envelope
                val record = this.secondArg as Record
                val route = outer.route
                route.worker.dispatcher.onAudioFormat(envelope, record)
            }

            10 -> {
                val containerRef = this.target as ViewGroup
                val viewRef = this.firstArg as View
                val operationRef = this.secondArg as androidx.fragment.app.e_2.a_2
                // The view's transition on the container is ended before the operation is passed
                // on through operationRef.c.a.
                containerRef.endViewTransition(viewRef)
                operationRef.c.a.c(operationRef)
            }

            11 -> {
                val exitingHolder = this.target as N_2.c_2
                val enteringHolder = this.firstArg as N_2.c_2
                val operation = this.secondArg as androidx.fragment.app.e_2.g_2
                // The c fields of both holders are passed first, followed by the operation's o and
                // n fields.
                E_2.a(exitingHolder.c, enteringHolder.c, operation.o, operation.n)
            }

            12 -> {
                val view = this.firstArg as View
                val bounds = this.secondArg as Rect
                // Only the view and the bounds are used; target is not read in this branch.
                J_2.g(view, bounds)
            }

            // The state, stored in secondArg, is passed before the string in firstArg, matching
            // the layout set up by the kind 13 constructor.
            13 ->
                LifecycleMonitorAndroid.d(
                    castArg(this.target),
                    this.secondArg as LifecycleMonitoringState,
                    this.firstArg as String
                )

            14 ->
                OfflineController.i(
                    this.target as OfflineController,
                    this.firstArg as String,
                    this.secondArg as StylePackLoadProgress
                )

            15 ->
                TileStoreController.r(
                    this.target as TileStoreController,
                    this.firstArg as String,
                    this.secondArg as TileRegionLoadProgress
                )

            16 ->
                TileStoreController.s(
                    this.target as TileStoreController,
                    this.firstArg as String,
                    this.secondArg as TileRegionEstimateProgress
                )

            // secondArg is passed without a cast, so any value, including null, reaches the
            // callee.
            17 ->
                PusherChannelsFlutterPlugin.b(
                    this.target as PusherChannelsFlutterPlugin,
                    this.firstArg as String,
                    this.secondArg
                )

            18 ->
                FlutterFirebaseCorePlugin.n(
                    this.target as FlutterFirebaseCorePlugin,
                    this.firstArg as FirebaseApp,
                    castArg(this.secondArg)
                )

            19 ->
                FlutterFirebaseMessagingPlugin.p(
                    this.target as FlutterFirebaseMessagingPlugin,
                    castArg(this.firstArg),
                    castArg(this.secondArg)
                )

            20 -> {
                val outer = this.target as Sink
                val item = this.firstArg as Registry.Item
                val id = this.secondArg as Source.Id
                // Kinds 7 and 20 both unwrap the registry item; kind 20 delivers it through the
                // sink's delegate with a Source.Id instead of a MediaSource.Id.
                outer.delegate.deliver(item.value(), id)
            }

            21 ->
                ExternalParser.c(
                    this.target as ExternalParser,
                    this.firstArg as InputStream,
                    this.secondArg as Metadata
                )

            22 ->
                EglRenderer.e(
                    this.target as EglRenderer,
                    this.firstArg as CountDownLatch,
                    this.secondArg as EglRenderer.FrameListener
                )

            23 ->
                VideoFileRenderer.d(
                    this.target as VideoFileRenderer,
                    this.firstArg as VideoFrame.I420Buffer,
                    this.secondArg as VideoFrame
                )

            24 -> {
                val outer = this.target as Tracker
                val format = this.firstArg as Format
                val evaluation = this.secondArg as DecoderEvaluation
                val route = outer.route
                // The tracker is reached through route.tracker, so the sink used is the one held
                // by the route when the task runs.
                route.tracker.sink.accept(format, evaluation)
            }

            25 -> {
                val track = this.target as AudioTrack
                val handler = this.firstArg as Handler
                val callback = this.secondArg as Callback
                try {
                    // Flush and release sit in the try so the finally block still runs if either
                    // throws; the exception then propagates after the callback and the counter
                    // have been handled.
                    track.flush()
                    track.release()
                } finally {
                    // The callback is posted only while the handler's looper thread is alive; if
                    // that thread has ended, the callback is never run.
                    if (handler.looper.thread.isAlive) {
                        handler.post { callback.onComplete() }
                    }
                    // The counter and the executor reference are changed only under releaseLock.
                    // With two pending releases the count drops from 2 to 1 and the executor
                    // stays; the second brings it to 0, shuts the executor down and clears the
                    // reference.
                    synchronized(TrackReleaser.releaseLock) {
                        // the last pending release shuts the shared executor down
                        if (--TrackReleaser.pendingReleaseCount == 0) {
                            val executor = TrackReleaser.releaseExecutor
                            executor.shutdown()
                            TrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }

            else -> {
                // Any kind outside 0 to 25 lands here, so a task built with an unknown kind is
                // treated as a transport job and must carry a Transport.Pair, a Transport and a
                // Result.
                val endpoints = this.target as Transport.Pair
                val transport = this.firstArg as Transport
                val input = this.secondArg as Result
                // The pair's first and second endpoints are passed separately, followed by the
                // input.
                transport.process(endpoints.first, endpoints.second, input)
            }
        }
    }

    /**
     * Builds a kind 13 task: the entry becomes target and is later passed through castArg, while
     * reasonId is stored in firstArg but is the last argument passed to the callee.
     */
    constructor(entry: Map.Entry<*, *>?, state: LifecycleMonitoringState?, reasonId: String?) {
        kind = 13
        target = entry
        secondArg = state
        firstArg = reasonId
    }

    // Casts to the generic parameter type the callee expects
    @Suppress("UNCHECKED_CAST")
    private fun <T> castArg(value: Any?): T = value as T
}
