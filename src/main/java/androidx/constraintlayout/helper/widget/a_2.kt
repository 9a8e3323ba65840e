/*
 * Runs one deferred action, chosen by type, against target, which each branch casts to the class
 * it expects, so a mismatched pairing fails with ClassCastException. The branches move a carousel
 * toward one of two states, hide transition views, forward a query to its callback, report an
 * error, close or advance video components, load an article view, show a dialog, stop a monitoring
 * thread, record startup trace spans, or unbind a service. Type 9 reads timestamps stored on the
 * emitter and builds a cold or warm root span, then attaches child spans and queued pending
 * entries to it.
 */
package androidx.constraintlayout.helper.widget

import android.view.View
import androidx.activity.x
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransition
import androidx.room.QueryInterceptorStatement

import com.quatador.mobile.platform.phoenix.core.OnFetchIdTokenHintResponse
import com.verizon.ads.vastcontroller.VASTVideoView
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.valsatec.article.ui.view.sections.ArticleWebView
import com.yahoo.mobile.client.android.abu.common.account.AlertRevokedDialogFragment

import io.embrace.android.embracesdk.internal.anr.EmbraceAnrService
import io.embrace.android.embracesdk.internal.capture.startup.AppStartupTraceEmitter
import io.embrace.android.embracesdk.internal.spans.PersistableEmbraceSpan

import service.ServiceBinder

/**
 * Values 0 through 9 each select a fixed target class, and any other value treats target as a
 * ServiceBinder.
 */
class a_2(target: Any?, type: Int) : Runnable {

	private val target = target
	private val type = type

	override fun run() {
		when (type) {
			0 -> {
				val carousel = target as Carousel
				carousel.i.setTransitionDuration(carousel.v)
				// When u is below h the carousel goes to state n, otherwise to state o; the
				// duration v is set on the transition first so that this move uses it.
				if(carousel.u < carousel.h) {
					carousel.i.transitionToState(carousel.n, carousel.v)
				} else {
					carousel.i.transitionToState(carousel.o, carousel.v)
				}
			}
			1 -> {
				val views: ArrayList<View> = target as ArrayList<View>
				FragmentTransition.setViewVisibility(views, View.INVISIBLE)
			}
			2 -> {
				val interceptorStatement = target as QueryInterceptorStatement
				val queryCallback = interceptorStatement.d
				val queryArgs = interceptorStatement.e
				// Passes field b and the argument list e to the callback held in d.
				queryCallback.onQuery(interceptorStatement.b, queryArgs)
			}
			3 -> {
				val onFetchIdTokenHintResponse = target as OnFetchIdTokenHintResponse
				onFetchIdTokenHintResponse.onError(-21)
			}
			4 -> {
				((target as VASTVideoView).g)?.close()
			}
			5 -> {
				val videoComponent = target as VerizonNativeVideoComponent
				videoComponent.e("videoMidpoint")
				videoComponent.d(x(videoComponent, 7))
			}
			6 -> {
				val articleWebView = target as ArticleWebView
				articleWebView.initContentOrSummary()
			}
			7 -> AlertRevokedDialogFragment.showDialog(target as FragmentActivity)
			8 -> (target as EmbraceAnrService).h.stopMonitoringThread()
			9 -> {
				val emitter = target as AppStartupTraceEmitter
				// When b returns no snapshot, nothing is recorded and only the warning at the end
				// can be logged.
				val snap = emitter.b.invoke()
				if (snap != null) {
					val sdkInitStartMs = snap.sdkInitStartMs
					val sdkInitEndMs = snap.sdkInitEndMs
					// This value is used only as the warm span's embrace-init-duration-ms
					// attribute.
					val firstPostBgDur = AppStartupTraceEmitter.duration(sdkInitStartMs, sdkInitEndMs)
					// The start point is h when e.isAtLeast(24) holds; otherwise it is j, falling
					// back to the SDK init start.
					val activityStart = if (emitter.e.isAtLeast(24)) {
						emitter.h
					} else {
						(emitter.j ?: sdkInitStartMs)
					}
					// This end time closes the root span and the final resume child.
					val bindApplicationTimeToNow = if (emitter.e.isAtLeast(29)) {
						emitter.s
					} else {
						emitter.r
					}

					emitter.u = snap.endedInForeground()
					emitter.t = snap.initThreadName
					// All three values must be non-null, or no span is recorded.
					if (activityStart != null && bindApplicationTimeToNow != null && sdkInitEndMs != null) {
						val sdkInitEndTimeMs = sdkInitEndMs
						val contentProviderDurMs = emitter.k
						// Measured from k, or from the SDK init end when k is null, up to m; a
						// null result skips recording.
						val activityInitDurMs = AppStartupTraceEmitter.duration(
								contentProviderDurMs ?: sdkInitEndTimeMs,
								emitter.m
						)
						if (activityInitDurMs != null) {
							val spanService = emitter.c
							var span: PersistableEmbraceSpan? = null
							if (!spanService.initialized()) {
								emitter.f.logWarning("Startup trace not recorded because the spans service is not initialized")
							} else if (activityInitDurMs <= 2000) { // Cold start
								val processStartTimeMs = activityStart
								val processInitEndTimeMs = contentProviderDurMs
								val activityInitStartTimeMs = emitter.m
								val activityCreateStartTimeMs = emitter.o
								val activityResumeStartTimeMs = emitter.q
								val activityResumeEndTimeMs = bindApplicationTimeToNow
								// v keeps the trace from being recorded twice, and it is set only
								// when a root span's stop returns true.
								if (!emitter.v.get()) {
									span = spanService.startSpan(
											"cold-time-to-initial-display",
											startTimeMs = processStartTimeMs
									)
									if (span != null) {
										emitter.a(span)
										if (span!!.stop(activityResumeEndTimeMs)) {
											emitter.v.set(true)
										}
										if (processInitEndTimeMs != null) {
											spanService.recordCompletedSpan(
													"process-init",
													activityStart,
													processInitEndTimeMs, span
											)
										}
										if (sdkInitStartMs != null) {
											spanService.recordCompletedSpan(
													"embrace-init",
													sdkInitStartMs,
													sdkInitEndMs, span
											)
										}
										// The gap starts at k, or at the SDK init end, and ends at
										// m, or at o when m is null.
										val activityInitGapEndTimeMs = activityInitStartTimeMs ?: activityCreateStartTimeMs
										if (activityInitGapEndTimeMs != null) {
											spanService.recordCompletedSpan(
													"activity-init-gap",
													processInitEndTimeMs ?: sdkInitEndMs,
													activityInitGapEndTimeMs, span
											)
										}
										if (activityCreateStartTimeMs != null && activityResumeStartTimeMs != null) {
											spanService.recordCompletedSpan(
													"activity-create",
													activityCreateStartTimeMs,
													activityResumeStartTimeMs, span
											)
										}
										if (activityResumeStartTimeMs != null && activityResumeEndTimeMs != null) {
											// w picks the name of the last child interval.
											val endEventName = if (emitter.w) {
												"first-frame-render"
											} else {
												"activity-resume"
											}
											spanService.recordCompletedSpan(endEventName, activityResumeStartTimeMs, activityResumeEndTimeMs, span)
										}
									}
								}
							} else { // Warm start
								val activityInitStartTimeMs = emitter.m
								val activityCreateStartTimeMs = emitter.o
								val activityResumeStartTimeMs = emitter.q
								val activityResumeEndTimeMs = bindApplicationTimeToNow
								// The warm span starts at m, or at o when m is null; if both are
								// null, no span is created.
								val warmStartTimeMs = activityInitStartTimeMs ?: activityCreateStartTimeMs
								if (warmStartTimeMs != null && !emitter.v.get()) {
									span = spanService.startSpan(
											"warm-time-to-initial-display",
											startTimeMs = warmStartTimeMs
									)
									if (span != null) {
										// The gap that decided cold versus warm is stored on the
										// span as an attribute.
										span!!.addAttribute(
												"activity-init-gap-ms",
												activityInitDurMs.toString()
										)
										if (firstPostBgDur != null) {
											span!!.addAttribute(
													"embrace-init-duration-ms",
													firstPostBgDur.toString()
											)
										}
										emitter.a(span)
										if (span!!.stop(activityResumeEndTimeMs)) {
											emitter.v.set(true)
										}
										// record activity create / activity resume spans as children
										if (activityCreateStartTimeMs != null && activityResumeStartTimeMs != null) {
											spanService.recordCompletedSpan(
													"activity-create",
													activityCreateStartTimeMs,
													activityResumeStartTimeMs, span
											)
											val endEventName = if (emitter.w) {
												"first-frame-render"
											} else {
												"activity-resume"
											}
											spanService.recordCompletedSpan(endEventName, activityResumeStartTimeMs, activityResumeEndTimeMs, span)
										}
									}
								}
							}
							// Drains queue i, recording each polled entry's a, b and c as a child
							// of the root span; the do-while polls at least once and skips a null
							// result.
							if (span != null) {
								do {
									val pendingSpanData = emitter.i.poll()
									if (pendingSpanData != null) {
										val terminalSpanId = pendingSpanData.a
										spanService.recordCompletedSpan(
												terminalSpanId,
												pendingSpanData.b,
												pendingSpanData.c, span
										)
									}

								} while (!emitter.i.isEmpty())
							}
						}
					}
				}
				// This check runs on every path, so a missing snapshot, missing timestamps or an
				// unstopped span all produce this warning.
				if (!emitter.v.get()) {
					emitter.f.logWarning("App startup trace recording attempted but did not succeed")
				}
			}
			else -> {
				val serviceBinder = target as ServiceBinder
				// isBound is cleared before unbindService is called, and running this branch when
				// the binder is not bound throws IllegalStateException.
				if (serviceBinder.isBound) {
					serviceBinder.isBound = false
					serviceBinder.context.unbindService(serviceBinder)
				} else {
					throw IllegalStateException("bindService must be called before unbind")
				}
			}
		}
	}
}
