/*
 * Each function is an adapter with no state of its own. It applies orEmpty to some arguments, so
 * those reach the definition as non-null strings, renames the rest through named arguments, and
 * returns whatever String the same-named overload builds. No call order matters between them. The
 * calls reach the other overload rather than recursing, because named arguments such as app_id and
 * spaceid exist only on that overload. The one cache buster value goes in twice, as r and as cb,
 * so both always carry the same number.
 */
package com.quatador.o2.android.vrmsdk.metrics

/*
 * The pixel builders under the argument names the VRM reporters (AdPixels, ContentPixels) call them
 * with. Each hands its values to the definition of the same pixel in TrackingPixelsDefinition.kt under
 * that definition's keys: the app and player ids, the buying company, the VRM transaction (sid) and
 * slot transaction (txid), rule, vendor (ad engine name), pod and its position, bucket and experiment,
 * pblob and space id; the platform goes as the player type and the implementation as its sub type. A
 * required key that the caller has no value for is sent empty, a value the definition has no key for
 * is not sent; the cache buster also fills the random parameter r.
 */

fun adRequest(
    app: String?, buyerConfig: String?, appSite: String?, placement: String?, vdmsVideoId: String?,
    platform: String?, implementation: String?, versionCode: String?, transId: String?, vdmsPackage: String?,
    vdmsUuid: String?, cacherMs: String, bckt: String?, expn: String?, rSpace: String?
): String = adRequest(
    app_id = app.orEmpty(), bcid = buyerConfig.orEmpty(), pid = appSite.orEmpty(), at = placement.orEmpty(),
    vid = vdmsVideoId, pt = platform, ps = implementation, pv = versionCode, sid = transId, r = cacherMs,
    vvuid = vdmsUuid, cb = cacherMs, bckt = bckt, expn = expn, spaceid = rSpace.orEmpty()
)

/**
 * versionCode is sent twice: as v, emptied when null, and unchanged as pv, so null gives v = ""
 * and pv = null. algoId goes as aen, insertionPoint as mfwsitesection, podId as poid and
 * podPosition as adseq, the same keys the response, flow and issue pixels below use.
 */
fun adEngineRequest(
    app: String?, buyerConfig: String?, appSite: String?, slotType: String?, algoId: String?, vdmsVideoId: String?,
    platform: String?, versionCode: String?, implementation: String?, transId: String?, subTransId: String?,
    ruleId: String?, ruleCompanyId: String?, vdmsPackage: String?, insertionPoint: String?, vdmsUuid: String?,
    cacherMs: String, podId: String?, podPosition: String?, bckt: String?, expn: String?, pblob: String?, rSpace: String?
): String = adEngineRequest(
    app_id = app.orEmpty(), bcid = buyerConfig.orEmpty(), pid = appSite.orEmpty(), v = versionCode.orEmpty(),
    at = slotType.orEmpty(), vid = vdmsVideoId, pt = platform, pv = versionCode, ps = implementation, sid = transId,
    txid = subTransId, rid = ruleId, rcid = ruleCompanyId, r = cacherMs, aen = algoId, vvuid = vdmsUuid, cb = cacherMs,
    mfwsitesection = insertionPoint, poid = podId, adseq = podPosition, bckt = bckt, expn = expn, pblob_id = pblob,
    spaceid = rSpace.orEmpty()
)

/**
 * Adds the outcome keys to the request set. available becomes ar and is emptied when null, while
 * adLoadTime goes as aert and reason as to, both possibly null. paddingType defaults to null, so
 * callers may leave it out.
 */
fun adEngineResponse(
    app: String?, buyerConfig: String?, appSite: String?, algoId: String?, slotType: String?, available: String?,
    adLoadTime: String?, vdmsVideoId: String?, reason: String?, platform: String?, versionCode: String?,
    implementation: String?, transId: String?, subTransId: String?, ruleId: String?, ruleCompanyId: String?,
    vdmsPackage: String?, insertionPoint: String?, vdmsUuid: String?, cacherMs: String, podId: String?,
    podPosition: String?, bckt: String?, expn: String?, pblob: String?, rSpace: String?, paddingType: String? = null
): String = adEngineResponse(
    app_id = app.orEmpty(), bcid = buyerConfig.orEmpty(), pid = appSite.orEmpty(), v = versionCode.orEmpty(),
    at = slotType.orEmpty(), ar = available.orEmpty(), aert = adLoadTime, vid = vdmsVideoId, to = reason, pt = platform,
    pv = versionCode, ps = implementation, sid = transId, txid = subTransId, rid = ruleId, rcid = ruleCompanyId,
    r = cacherMs, aen = algoId, vvuid = vdmsUuid, cb = cacherMs, mfwsitesection = insertionPoint, poid = podId,
    adseq = podPosition, bckt = bckt, expn = expn, pblob_id = pblob, spaceid = rSpace.orEmpty()
)

/**
 * adId defaults to null but sits before parameters without defaults, so a caller can leave it out
 * only by naming the arguments after it. width and height go unchanged as w and h, autoplay as ap
 * emptied when null, and adFlowState as stg.
 */
fun adEngineFlow(
    app: String?, buyerConfig: String?, appSite: String?, algoId: String?, slotType: String?, vdmsVideoId: String?,
    width: String?, height: String?, autoplay: String?, adFlowState: String?, platform: String?, versionCode: String?,
    implementation: String?, transId: String?, subTransId: String?, ruleId: String?, ruleCompanyId: String?,
    vdmsPackage: String?, insertionPoint: String?, vdmsUuid: String?, cacherMs: String, adId: String? = null,
    podId: String?, podPosition: String?, bckt: String?, expn: String?, pblob: String?, rSpace: String?
): String = adEngineFlow(
    app_id = app.orEmpty(), bcid = buyerConfig.orEmpty(), pid = appSite.orEmpty(), v = versionCode.orEmpty(),
    at = slotType.orEmpty(), vid = vdmsVideoId, w = width, h = height, ap = autoplay.orEmpty(), stg = adFlowState,
    pt = platform, pv = versionCode, ps = implementation, sid = transId, txid = subTransId, rid = ruleId,
    rcid = ruleCompanyId, r = cacherMs, aen = algoId, vvuid = vdmsUuid, cb = cacherMs, aid = adId,
    mfwsitesection = insertionPoint, poid = podId, adseq = podPosition, bckt = bckt, expn = expn, pblob_id = pblob,
    spaceid = rSpace.orEmpty()
)

/**
 * Same mapping as adEngineFlow without w, h and ap, with adFlowState as stg and adId as aid; adId
 * again sits as a default before required parameters.
 */
fun adIssue(
    app: String?, buyerConfig: String?, appSite: String?, algoId: String?, slotType: String?, vdmsVideoId: String?,
    adFlowState: String?, vdmsError: String?, platform: String?, versionCode: String?, implementation: String?,
    transId: String?, subTransId: String?, ruleId: String?, ruleCompanyId: String?, vdmsPackage: String?,
    insertionPoint: String?, vdmsUuid: String?, cacherMs: String, adId: String? = null, podId: String?,
    podPosition: String?, bckt: String?, expn: String?, pblob: String?, rSpace: String?
): String = adIssue(
    app_id = app.orEmpty(), bcid = buyerConfig.orEmpty(), pid = appSite.orEmpty(), v = versionCode.orEmpty(),
    at = slotType.orEmpty(), vid = vdmsVideoId, stg = adFlowState,
    pt = platform, pv = versionCode, ps = implementation, sid = transId, txid = subTransId, rid = ruleId,
    rcid = ruleCompanyId, r = cacherMs, aen = algoId, vvuid = vdmsUuid, cb = cacherMs, aid = adId,
    mfwsitesection = insertionPoint, poid = podId, adseq = podPosition, bckt = bckt, expn = expn, pblob_id = pblob,
    spaceid = rSpace.orEmpty()
)

/**
 * Unlike the pixels above, the config id goes as bcid without orEmpty, so null stays null, and
 * placementId fills pid. ifa is sent under uuid and vdmsUuid under vvuid. No platform, version or
 * transaction keys are passed.
 */
fun adServerRequest(
    app: String?, configId: String?, placementId: String?, ruleId: String?, implementation: String?,
    appPackage: String?, ifa: String?, vdmsUuid: String?, cacherMs: String, bckt: String?, expn: String?,
    pblob: String?, rSpace: String?
): String = adServerRequest(
    app_id = app.orEmpty(), bcid = configId, pid = placementId.orEmpty(), rid = ruleId, ps = implementation,
    r = cacherMs, uuid = ifa, vvuid = vdmsUuid, cb = cacherMs, bckt = bckt, expn = expn, pblob_id = pblob,
    spaceid = rSpace.orEmpty()
)

/**
 * Mirrors adServerRequest but adds sid, filled here from creativeId and emptied when null, rather
 * than from a transaction id.
 */
fun adStart(
    app: String?, configId: String?, placementId: String?, ruleId: String?, implementation: String?,
    appPackage: String?, ifa: String?, vdmsUuid: String?, cacherMs: String, creativeId: String?, bckt: String?,
    expn: String?, pblob: String?, rSpace: String?
): String = adStart(
    app_id = app.orEmpty(), bcid = configId, sid = creativeId.orEmpty(), pid = placementId.orEmpty(), rid = ruleId,
    ps = implementation, r = cacherMs, uuid = ifa, vvuid = vdmsUuid, cb = cacherMs, bckt = bckt, expn = expn,
    pblob_id = pblob, spaceid = rSpace.orEmpty()
)

/**
 * group is sent as vstd and, like autoplay (ap) and slotType (at), is emptied when null. transId
 * goes as sid, but no sub transaction, rule or implementation key is passed.
 */
fun adViewability(
    app: String?, buyerConfig: String?, appSite: String?, algoId: String?, autoplay: String?, slotType: String?,
    group: String?, vdmsVideoId: String?, platform: String?, versionCode: String?, transId: String?,
    vdmsPackage: String?, vdmsUuid: String?, cacherMs: String, podId: String?, podPosition: String?, bckt: String?,
    expn: String?, pblob: String?, rSpace: String?
): String = adViewability(
    app_id = app.orEmpty(), bcid = buyerConfig.orEmpty(), pid = appSite.orEmpty(), v = versionCode.orEmpty(),
    ap = autoplay.orEmpty(), at = slotType.orEmpty(), vstd = group.orEmpty(), vid = vdmsVideoId, pt = platform,
    pv = versionCode, sid = transId, r = cacherMs, vvuid = vdmsUuid, cb = cacherMs, poid = podId, adseq = podPosition,
    bckt = bckt, expn = expn, pblob_id = pblob, spaceid = rSpace.orEmpty()
)

/**
 * The time values go under short keys: vdmsDuration as s, adTtlSecs as t and vdmsMetricsReported
 * as al, all possibly null. The ad id goes as adid here, where the flow and issue pixels use aid;
 * no at or v key is passed.
 */
fun adViewTime(
    app: String?, buyerConfig: String?, appSite: String?, vdmsVideoId: String?, transId: String?,
    vdmsMetricsReported: String?, platform: String?, versionCode: String?, vdmsUuid: String?, subTransId: String?,
    ruleId: String?, adId: String?, adTtlSecs: String?, vdmsPackage: String?, cacherMs: String,
    vdmsDuration: String?, podId: String?, podPosition: String?, bckt: String?, expn: String?, pblob: String?,
    rSpace: String?
): String = adViewTime(
    app_id = app.orEmpty(), bcid = buyerConfig.orEmpty(), pid = appSite.orEmpty(), vid = vdmsVideoId, sid = transId,
    s = vdmsDuration, pt = platform, pv = versionCode, vvuid = vdmsUuid, txid = subTransId, rid = ruleId, adid = adId,
    t = adTtlSecs, r = cacherMs, cb = cacherMs, al = vdmsMetricsReported, poid = podId, adseq = podPosition,
    bckt = bckt, expn = expn, pblob_id = pblob, spaceid = rSpace.orEmpty()
)

/**
 * The content pixels take differently named arguments: packageName fills app_id, adapterId bcid,
 * player pid, format pt and uid vvuid. video stays nullable as vid, while videoPlay and
 * videoQuartiles empty it.
 */
fun contextStarted(
    packageName: String?, adapterId: String?, player: String?, video: String?, format: String?,
    playerVersion: String?, sid: String?, pkgname: String?, site: String?, uid: String?, cb: String,
    expn: String?, bckt: String?, spaceid: String?
): String = contextStarted(
    app_id = packageName.orEmpty(), bcid = adapterId.orEmpty(), pid = player.orEmpty(), vid = video, pt = format,
    pv = playerVersion, sid = sid, r = cb, vvuid = uid, cb = cb, bckt = bckt, expn = expn, spaceid = spaceid.orEmpty()
)

/**
 * trigger goes as vpt and timer as ts, both possibly null, beside width and height as w and h;
 * videoId is emptied when null.
 */
fun videoPlay(
    packageName: String?, adapterId: String?, player: String?, videoId: String?, trigger: String?, width: String?,
    height: String?, format: String?, playerVersion: String?, sid: String?, timer: String?, pkgname: String?,
    site: String?, uid: String?, cb: String, expn: String?, bckt: String?, spaceid: String?
): String = videoPlay(
    app_id = packageName.orEmpty(), bcid = adapterId.orEmpty(), pid = player.orEmpty(), vid = videoId.orEmpty(),
    vpt = trigger, w = width, h = height, pt = format, pv = playerVersion, sid = sid, ts = timer, r = cb, vvuid = uid,
    cb = cb, bckt = bckt, expn = expn, spaceid = spaceid.orEmpty()
)

/**
 * quartile goes as q and is emptied when null; buyingcoid fills bcid.
 */
fun videoQuartiles(
    packageName: String?, buyingcoid: String?, player: String?, video: String?, quartile: String?, format: String?,
    playerVersion: String?, sid: String?, trigger: String?, timer: String?, pkgname: String?, site: String?,
    uid: String?, cb: String, expn: String?, bckt: String?, spaceid: String?
): String = videoQuartiles(
    app_id = packageName.orEmpty(), bcid = buyingcoid.orEmpty(), pid = player.orEmpty(), vid = video.orEmpty(),
    q = quartile.orEmpty(), pt = format, pv = playerVersion, sid = sid, vpt = trigger, ts = timer, r = cb, vvuid = uid,
    cb = cb, bckt = bckt, expn = expn, spaceid = spaceid.orEmpty()
)
