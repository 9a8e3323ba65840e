/*
 * Polls a remote endpoint for the viewer count of a video id and pushes each result to every live
 * tracker for that id. All trackers share one companion ViewerCountTrackerImp, which keeps at most
 * one polling runnable per id on a background HandlerThread. Results travel back to the main
 * thread as Bundle messages, go into an LRU cache, and fan out to the trackers. start registers
 * the tracker and replays any cached value; stop unregisters it, and polling for an id ends once
 * its tracker list is empty.
 */
package com.yahoo.mobile.client.android.abu.tv.common.concurrentviewer

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.LruCache
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.tv.common.concurrentviewer.model.VideoViewerCount
import com.yahoo.mobile.client.android.abu.tv.common.concurrentviewer.model.toVideoViewerCount
import com.yahoo.mobile.client.share.logging.Log
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.WeakHashMap

class ViewerCountTracker(val uuid: String) {

    companion object {
        private const val TAG = "ViewerCountTracker"
        /**
         * Shared by every tracker, so trackers with equal uuids share one poller and one cache
         * entry.
         */
        private val imp = ViewerCountTrackerImp()
    }

    private var videoViewerCount: VideoViewerCount? = null

    interface Listener {
        fun onUpdate(videoViewerCount: VideoViewerCount?)
    }

    var listener: Listener? = null

    private fun onUpdate(videoViewerCount: VideoViewerCount?) {
        this.videoViewerCount = videoViewerCount
        listener?.onUpdate(videoViewerCount)
    }

    fun start() {
        imp.register(this)
        imp.getCache(uuid)?.let {
            // Comparing by reference skips a replay of the exact object this tracker already
            // received, while a newer cached result is still delivered. This lets a freshly bound
            // view show the last count without waiting for the next poll.
            if (it !== videoViewerCount) {
                // deliver the cached value to trigger live info update
                onUpdate(it)
            }
        }
    }

    fun stop() {
        imp.unRegister(this)
    }

    class ViewerCountTrackerImp {
        companion object {
            private const val HOST = "https://video-api.example"
            private const val PATH = "/v1/video/viewercounts"
        }

        /**
         * Runs notifyTracker on the main thread, so cache and tracker-list updates happen on the
         * thread that views call register and unRegister from.
         */
        internal val uiThreadHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val bundle = msg.data
                notifyTracker(bundle.getString("id"), bundle.getParcelable("viewerCount"))
            }
        }
        /**
         * Keeps the latest result for up to 50 ids; start reads it to replay a count to newly
         * started trackers.
         */
        private val cache = LruCache<String, VideoViewerCount>(50)

        /**
         * Holds weak references, so a tracker that is dropped without stop is removed during the
         * next notify or unRegister pass.
         */
        @Suppress("VariableNaming")
        private val trackersMap = HashMap<String, MutableList<WeakReference<ViewerCountTracker>>>()

        /**
         * Weak keys, used as a registration set so calling start twice does not add the same
         * tracker to the list twice.
         */
        @Suppress("VariableNaming")
        private val trackerIdMap = WeakHashMap<ViewerCountTracker, String>()

        /**
         * At most one polling runnable per id; its presence decides whether register starts
         * polling.
         */
        private val runnableMap = HashMap<String, Runnable>()
        /**
         * The HandlerThread is started once for the shared imp and is never quit here; network
         * calls run on it.
         */
        internal val workerThreadHandler = HandlerThread("viewercount_worker").let {
            it.start()
            Handler(it.looper)
        }

        fun getCache(id: String?) = cache[id]

        fun notifyTracker(id: String?, videoViewerCount: VideoViewerCount?) {
            // The result is cached even when no trackers remain, so a later start can replay it.
            cache.put(id, videoViewerCount)
            val trackers = trackersMap[id]
            trackers?.let {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val tracker = iterator.next().get()
                    if (tracker != null) {
                        tracker.onUpdate(videoViewerCount)
                    } else {
                        // Dead weak references are pruned here.
                        iterator.remove()
                    }
                }

                Log.d(
                    TAG,
                    "notifyTracker id = $id  trackers size = ${it.size}"
                )
                // Once no trackers are left, polling for this id is cancelled.
                if (it.size == 0) {
                    runnableMap.remove(id)?.let { runnable ->
                        workerThreadHandler.removeCallbacks(runnable)
                    }
                }
            } ?: run {
                Log.d(TAG, "notifyTracker id = $id  trackers size = 0 ")
            }
        }

        fun register(viewerCountTracker: ViewerCountTracker) {
            val id = viewerCountTracker.uuid
            // Only the first registration for an id creates a poller. For example, two views bound
            // to the same id produce one runnable and a tracker list of size 2.
            if (runnableMap[id] == null) {
                // polls the viewer count for this id every 15 seconds
                val runnable = object : Runnable {
                    override fun run() {
                        val client = JsonHttpClientFactory.createClient(HOST, true)
                        var result: VideoViewerCount? = null
                        try {
                            val path = Uri.Builder().path(PATH).appendQueryParameter("id", id).toString()
                            // Only the first element of counts.result is used; a missing key or a
                            // network error is caught, result stays null, and no message is sent,
                            // but the loop still reschedules.
                            val counts = client.get(path)?.getJSONObject("counts")?.getJSONArray("result")?.getJSONObject(0)
                            result = counts?.toVideoViewerCount()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (result != null) {
                            val bundle = Bundle()
                            bundle.putString("id", id)
                            bundle.putParcelable("viewerCount", result)
                            val msg = Message()
                            msg.data = bundle
                            uiThreadHandler.sendMessage(msg)
                        }
                        // Reschedules itself, so polling repeats every 15 seconds until it is
                        // removed from runnableMap.
                        val self = this
                        // The check runs on the main thread: after unRegister removes the
                        // runnable, or a new registration replaces it, the identity test fails and
                        // this instance stops rescheduling itself.
                        uiThreadHandler.post {
                            if (runnableMap[id] === self) {
                                workerThreadHandler.postDelayed(self, 15000)
                            }
                        }
                    }
                }
                runnableMap[id] = runnable
                workerThreadHandler.post(runnable)
                Log.d(
                    TAG,
                    "register id = $id add runnable $runnable"
                )
            }

            // Registering the tracker is kept apart from creating the poller, so an id whose
            // poller already exists still gains new trackers.
            if (!trackerIdMap.containsKey(viewerCountTracker)) {
                trackerIdMap[viewerCountTracker] = id
                @Suppress("VariableNaming")
                val viewerCountTrackers = trackersMap[id] ?: ArrayList()
                trackersMap[id] = viewerCountTrackers
                viewerCountTrackers.add(WeakReference(viewerCountTracker))
                Log.d(
                    TAG,
                    "register viewerCountTrackers id = $id size = ${viewerCountTrackers.size}"
                )
            }
        }

        fun unRegister(viewerCountTracker: ViewerCountTracker) {
            val id = viewerCountTracker.uuid
            val viewerCountTrackers = trackersMap[id]
            // The list is only walked when this tracker was registered; matching entries and
            // cleared references are removed together.
            if (trackerIdMap.remove(viewerCountTracker) != null) {
                viewerCountTrackers!!.let {
                    val iterator = it.iterator()
                    while (iterator.hasNext()) {
                        val tracker = iterator.next()
                        if (tracker.get() == viewerCountTracker || tracker.get() == null) {
                            iterator.remove()
                        }
                    }
                }
            }

            // For example, with two trackers on one id, the first stop leaves size 1 and polling
            // continues; the second leaves 0 and removes any pending delayed run.
            viewerCountTrackers?.let {
                if (it.size == 0) {
                    runnableMap.remove(id)?.let { runnable ->
                        workerThreadHandler.removeCallbacks(runnable)
                    }
                }
                Log.d(
                    TAG,
                    "unRegister viewerCountTrackers id = $id size = ${it.size}"
                )
            } ?: run {
                Log.d(
                    TAG,
                    "unRegister viewerCountTrackers id = $id size = 0"
                )
            }
        }
    }
}
