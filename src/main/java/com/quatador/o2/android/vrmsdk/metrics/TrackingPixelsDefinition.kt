/*
 * Builds relative paths for tracking-pixel GET requests. Each top-level function turns its String
 * arguments into one query string and appends it to a fixed .gif path under a prefix such as trk/,
 * ads/, qoe/ or lstr/. Every function follows the same steps. Each argument is form-encoded with
 * URLEncoder in UTF-8 and prefixed with its literal key. A nullable argument that is absent
 * produces a null entry. listOfNotNull drops those nulls, and joinToString links the remaining
 * pairs with '&'. The functions share no state and do no I/O, so they can be called in any order.
 * Adding a host and sending the request is left to the caller.
 */
package com.quatador.o2.android.vrmsdk.metrics

import java.net.URLEncoder

/** adEngineFlow **/
fun adEngineFlow(
    app_id: String,
    bcid: String,
    pid: String,
    v: String,
    at: String,
    bid: String? = null,
    vid: String? = null,
    w: String? = null,
    h: String? = null,
    ap: String,
    stg: String? = null,
    pt: String? = null,
    pv: String? = null,
    ps: String? = null,
    sid: String? = null,
    txid: String? = null,
    rid: String? = null,
    rcid: String? = null,
    r: String,
    aen: String? = null,
    vvuid: String? = null,
    cb: String,
    aid: String? = null,
    mfwsitesection: String? = null,
    poid: String? = null,
    adseq: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Required arguments are encoded unconditionally, so their pairs are always present.
    // URLEncoder applies form encoding: a space becomes '+' and '&' becomes '%26'. For example,
    // app_id "a b&c" is sent as "app_id=a+b%26c" and cannot inject an extra pair. An empty string
    // is still non-null, so it produces "app_id=" with nothing after the '='.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val version = "v=${URLEncoder.encode(v, "UTF-8")}"
    val adType = "at=${URLEncoder.encode(at, "UTF-8")}"
    // Optional arguments use ?.let. A null bid makes buyerId null, and the pair is dropped later.
    // A non-null value is smart-cast to String inside the lambda and encoded under the key bid.
    // Passing "" therefore sends "bid=" rather than omitting the key.
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val width = w?.let{"w=${URLEncoder.encode(w, "UTF-8") }"}
    val height = h?.let{"h=${URLEncoder.encode(h, "UTF-8") }"}
    // ap is required in this builder, so its pair is always emitted even when the w and h pairs
    // before it are absent.
    val adPosition = "ap=${URLEncoder.encode(ap, "UTF-8")}"
    val stage = stg?.let{"stg=${URLEncoder.encode(stg, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val tranxId = txid?.let{"txid=${URLEncoder.encode(txid, "UTF-8") }"}
    val requestId = rid?.let{"rid=${URLEncoder.encode(rid, "UTF-8") }"}
    val requestCookieId = rcid?.let{"rcid=${URLEncoder.encode(rcid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val adEngineName = aen?.let{"aen=${URLEncoder.encode(aen, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val adId = aid?.let{"aid=${URLEncoder.encode(aid, "UTF-8") }"}
    // The key is the literal m.fwsitesection, which differs from the parameter name
    // mfwsitesection. Only the value goes through URLEncoder; the key text is sent exactly as
    // written.
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val adOppId = poid?.let{"poid=${URLEncoder.encode(poid, "UTF-8") }"}
    val adSequence = adseq?.let{"adseq=${URLEncoder.encode(adseq, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    // This local reuses the name cpm and shadows the parameter. Inside the initializer, cpm still
    // means the argument. From this line on, it holds the finished "cpm=..." pair or null. Code
    // added below that needs the raw value must read it above this line or use a different local
    // name.
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // The argument order of listOfNotNull sets the order of pairs in the query; the function's
    // parameter order does not. With every optional argument null, only the nine required pairs
    // remain: app_id, bcid, pid, v, at, ap, r, cb and spaceid. Moving an entry here reorders the
    // output, and the drop of nulls means no empty '&&' segment ever appears.
    val fdParams = listOfNotNull(appId, bcID, pubId, version, adType, buyerId, videoId, width, height, adPosition, stage, playerType, playerVersion, playerSubType, sessionId, tranxId, requestId, requestCookieId, rndParam, adEngineName, vvUserid, cacheBuster, adId, mSiteSection, adOppId, adSequence, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // The '?' is added here, so fdParams must not begin with one. The result has no leading slash,
    // for example "trk/ad-engine-flow.gif?app_id=a&...&spaceid=s". The query is never empty,
    // because the required pairs are always present.
    return "trk/ad-engine-flow.gif?$fdParams"
}

/** adEngineRequest **/
fun adEngineRequest(
    app_id: String,
    bcid: String,
    pid: String,
    v: String,
    at: String,
    bid: String? = null,
    vid: String? = null,
    pt: String? = null,
    pv: String? = null,
    ps: String? = null,
    sid: String? = null,
    txid: String? = null,
    rid: String? = null,
    rcid: String? = null,
    r: String,
    aen: String? = null,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    poid: String? = null,
    adseq: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Uses the same encoding as adEngineFlow but takes no w, h, ap, stg or aid, so those keys can
    // never appear in this pixel. Required here are app_id, bcid, pid, v, at, r, cb and spaceid.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val version = "v=${URLEncoder.encode(v, "UTF-8")}"
    val adType = "at=${URLEncoder.encode(at, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val tranxId = txid?.let{"txid=${URLEncoder.encode(txid, "UTF-8") }"}
    val requestId = rid?.let{"rid=${URLEncoder.encode(rid, "UTF-8") }"}
    val requestCookieId = rcid?.let{"rcid=${URLEncoder.encode(rcid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val adEngineName = aen?.let{"aen=${URLEncoder.encode(aen, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val adOppId = poid?.let{"poid=${URLEncoder.encode(poid, "UTF-8") }"}
    val adSequence = adseq?.let{"adseq=${URLEncoder.encode(adseq, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    // As in every builder that takes cpm, the local shadows the parameter from this line onward.
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // With only the required arguments, for example app_id="a", bcid="b", pid="p", v="1", at="x",
    // r="9", cb="7" and spaceid="s", the join gives
    // "app_id=a&bcid=b&pid=p&v=1&at=x&r=9&cb=7&spaceid=s".
    val fdParams = listOfNotNull(appId, bcID, pubId, version, adType, buyerId, videoId, playerType, playerVersion, playerSubType, sessionId, tranxId, requestId, requestCookieId, rndParam, adEngineName, vvUserid, cacheBuster, mSiteSection, adOppId, adSequence, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // Differs from the adEngineFlow path only in the file name ad-engine-request.gif and in the
    // set of keys it accepts.
    return "trk/ad-engine-request.gif?$fdParams"
}

/** adEngineResponse **/
fun adEngineResponse(
    app_id: String,
    bcid: String,
    pid: String,
    v: String,
    at: String,
    ar: String,
    bid: String? = null,
    aert: String? = null,
    vid: String? = null,
    to: String? = null,
    ft: String? = null,
    pt: String? = null,
    pv: String? = null,
    ps: String? = null,
    sid: String? = null,
    txid: String? = null,
    rid: String? = null,
    rcid: String? = null,
    r: String,
    aen: String? = null,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    poid: String? = null,
    adseq: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val version = "v=${URLEncoder.encode(v, "UTF-8")}"
    val adType = "at=${URLEncoder.encode(at, "UTF-8")}"
    // ar is the one required argument the other ad-engine builders lack, so its pair always
    // directly follows at=. The optional aert, to and ft are interleaved with bid and vid in the
    // order of the list below.
    val adResponse = "ar=${URLEncoder.encode(ar, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val adEngineResponseTime = aert?.let{"aert=${URLEncoder.encode(aert, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    // The parameter to is an ordinary name here, not a keyword. Inside the lambda it refers to the
    // argument, smart-cast to non-null.
    val timeOffset = to?.let{"to=${URLEncoder.encode(to, "UTF-8") }"}
    val failureTime = ft?.let{"ft=${URLEncoder.encode(ft, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val tranxId = txid?.let{"txid=${URLEncoder.encode(txid, "UTF-8") }"}
    val requestId = rid?.let{"rid=${URLEncoder.encode(rid, "UTF-8") }"}
    val requestCookieId = rcid?.let{"rcid=${URLEncoder.encode(rcid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val adEngineName = aen?.let{"aen=${URLEncoder.encode(aen, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val adOppId = poid?.let{"poid=${URLEncoder.encode(poid, "UTF-8") }"}
    val adSequence = adseq?.let{"adseq=${URLEncoder.encode(adseq, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Thirty entries feed the join. The nine required pairs (app_id, bcid, pid, v, at, ar, r, cb
    // and spaceid) always appear; the other twenty-one appear only when their arguments are
    // non-null.
    val fdParams = listOfNotNull(appId, bcID, pubId, version, adType, adResponse, buyerId, adEngineResponseTime, videoId, timeOffset, failureTime, playerType, playerVersion, playerSubType, sessionId, tranxId, requestId, requestCookieId, rndParam, adEngineName, vvUserid, cacheBuster, mSiteSection, adOppId, adSequence, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // Same relative-path shape as the other ad-engine builders, under the file name
    // ad-engine-response.gif.
    return "trk/ad-engine-response.gif?$fdParams"
}

/** adIssue **/
fun adIssue(
    app_id: String,
    bcid: String,
    pid: String,
    v: String,
    at: String,
    bid: String? = null,
    vid: String? = null,
    dt: String? = null,
    stg: String? = null,
    pt: String? = null,
    pv: String? = null,
    ps: String? = null,
    sid: String? = null,
    txid: String? = null,
    rid: String? = null,
    rcid: String? = null,
    r: String,
    aen: String? = null,
    vvuid: String? = null,
    cb: String,
    aid: String? = null,
    mfwsitesection: String? = null,
    poid: String? = null,
    adseq: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Required arguments here match adEngineRequest: app_id, bcid, pid, v, at, r, cb and spaceid.
    // ap, w and h are not accepted.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val version = "v=${URLEncoder.encode(v, "UTF-8")}"
    val adType = "at=${URLEncoder.encode(at, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    // dt and stg are optional. In the query they sit between vid and pt, in the order the list
    // below gives them.
    val deviceType = dt?.let{"dt=${URLEncoder.encode(dt, "UTF-8") }"}
    val stage = stg?.let{"stg=${URLEncoder.encode(stg, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val tranxId = txid?.let{"txid=${URLEncoder.encode(txid, "UTF-8") }"}
    val requestId = rid?.let{"rid=${URLEncoder.encode(rid, "UTF-8") }"}
    val requestCookieId = rcid?.let{"rcid=${URLEncoder.encode(rcid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val adEngineName = aen?.let{"aen=${URLEncoder.encode(aen, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    // aid comes after cb in the query. A call with only the required arguments plus aid therefore
    // ends "...&r=9&cb=7&aid=...&spaceid=s".
    val adId = aid?.let{"aid=${URLEncoder.encode(aid, "UTF-8") }"}
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val adOppId = poid?.let{"poid=${URLEncoder.encode(poid, "UTF-8") }"}
    val adSequence = adseq?.let{"adseq=${URLEncoder.encode(adseq, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    // The local cpm shadows its parameter from here on, as in the other ad builders.
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-nine entries, of which eight are required; every other entry is included only when
    // its argument is non-null.
    val fdParams = listOfNotNull(appId, bcID, pubId, version, adType, buyerId, videoId, deviceType, stage, playerType, playerVersion, playerSubType, sessionId, tranxId, requestId, requestCookieId, rndParam, adEngineName, vvUserid, cacheBuster, adId, mSiteSection, adOppId, adSequence, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // Uses the file name ad-issue.gif under trk/.
    return "trk/ad-issue.gif?$fdParams"
}

/** adRequest **/
fun adRequest(
    app_id: String,
    bcid: String,
    pid: String,
    at: String,
    bid: String? = null,
    vid: String? = null,
    asn: String? = null,
    pt: String? = null,
    ps: String? = null,
    txid: String? = null,
    pv: String? = null,
    sid: String? = null,
    r: String,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    spaceid: String
): String {
    // This builder has no v, rid, rcid, aen, poid, adseq, cpm or pblob_id parameters. Its required
    // values are app_id, bcid, pid, at, r, cb and spaceid, so at least seven pairs are always
    // sent.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val adType = "at=${URLEncoder.encode(at, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    // No other builder here takes asn; when the argument is non-null, it is sent under that key
    // after vid.
    val autoPlaySetting = asn?.let{"asn=${URLEncoder.encode(asn, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    val tranxId = txid?.let{"txid=${URLEncoder.encode(txid, "UTF-8") }"}
    // pv is encoded after txid, matching its place in the parameter list. In the query, pv=
    // therefore follows txid= here, whereas in most other builders it directly follows pt=.
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Nineteen entries. The optional ones are removed when null, and the remaining required pairs
    // keep their relative order.
    val fdParams = listOfNotNull(appId, bcID, pubId, adType, buyerId, videoId, autoPlaySetting, playerType, playerSubType, tranxId, playerVersion, sessionId, rndParam, vvUserid, cacheBuster, mSiteSection, bucket, exptName, spaceId).joinToString(separator = "&")

    // The file name matches adServerRequest's pixel, but the prefix here is trk/ instead of ads/,
    // so the two builders target different paths.
    return "trk/ad-request.gif?$fdParams"
}

/** adServerRequest **/
fun adServerRequest(
    app_id: String,
    bcid: String? = null,
    pid: String,
    bid: String? = null,
    rid: String? = null,
    ps: String? = null,
    r: String? = null,
    uuid: String? = null,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Here bcid and r are optional, so only app_id, pid, cb and spaceid are guaranteed. A call
    // with just those, for example app_id="a", pid="p", cb="7" and spaceid="s", yields
    // "ads/ad-request.gif?app_id=a&pid=p&cb=7&spaceid=s".
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = bcid?.let{"bcid=${URLEncoder.encode(bcid, "UTF-8") }"}
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val requestId = rid?.let{"rid=${URLEncoder.encode(rid, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    // Because r is nullable here, this builder can emit a query without any r= pair, unlike the
    // trk/ ad builders, where r is required.
    val rndParam = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    // uuid is accepted only by this builder and adStart. When non-null, it is sent under the key
    // uuid directly after r.
    val uUID = uuid?.let{"uuid=${URLEncoder.encode(uuid, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Sixteen entries. bcid sits second when present; otherwise pid moves up to second place,
    // because listOfNotNull closes the gap.
    val fdParams = listOfNotNull(appId, bcID, pubId, buyerId, requestId, playerSubType, rndParam, uUID, vvUserid, cacheBuster, mSiteSection, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // The only builders using the ads/ prefix are this one and adStart.
    return "ads/ad-request.gif?$fdParams"
}

/** adStart **/
fun adStart(
    app_id: String,
    bcid: String? = null,
    sid: String,
    pid: String,
    bid: String? = null,
    rid: String? = null,
    ps: String? = null,
    r: String? = null,
    uuid: String? = null,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Takes the same arguments as adServerRequest plus a required sid, so the two pixels differ
    // only by sid= and the file name.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = bcid?.let{"bcid=${URLEncoder.encode(bcid, "UTF-8") }"}
    // sid is required and always emitted. Its pair sits third, after bcid.
    val sessionId = "sid=${URLEncoder.encode(sid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val requestId = rid?.let{"rid=${URLEncoder.encode(rid, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    val rndParam = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val uUID = uuid?.let{"uuid=${URLEncoder.encode(uuid, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // When bcid is null, the sid pair moves to second place, because listOfNotNull removes the
    // null instead of leaving an empty entry. The query never contains '&&'.
    val fdParams = listOfNotNull(appId, bcID, sessionId, pubId, buyerId, requestId, playerSubType, rndParam, uUID, vvUserid, cacheBuster, mSiteSection, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // The file name is ad-start.gif, under the ads/ prefix shared with adServerRequest.
    return "ads/ad-start.gif?$fdParams"
}

/** adViewTime **/
fun adViewTime(
    app_id: String,
    bcid: String,
    bid: String? = null,
    pid: String,
    vid: String? = null,
    sid: String? = null,
    s: String? = null,
    pt: String? = null,
    pv: String? = null,
    vvuid: String? = null,
    txid: String? = null,
    rid: String? = null,
    adid: String? = null,
    t: String? = null,
    r: String,
    cb: String,
    al: String? = null,
    mfwsitesection: String? = null,
    poid: String? = null,
    adseq: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Required here are app_id, bcid, pid, r, cb and spaceid. v and at, which the ad-engine
    // builders require, are not accepted at all.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    // bid is optional and placed between bcid and pid. The query therefore starts either
    // "app_id=..&bcid=..&pid=.." or "app_id=..&bcid=..&bid=..&pid=..".
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    // The single-letter parameters s and t are each sent under their own letter as the key, and
    // only when non-null.
    val seq = s?.let{"s=${URLEncoder.encode(s, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val tranxId = txid?.let{"txid=${URLEncoder.encode(txid, "UTF-8") }"}
    val requestId = rid?.let{"rid=${URLEncoder.encode(rid, "UTF-8") }"}
    // The key here is adid. adEngineFlow and adIssue send aid= from a local also named adId; the
    // string literal, not the local name, decides the key that goes out.
    val adId = adid?.let{"adid=${URLEncoder.encode(adid, "UTF-8") }"}
    val timer = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    // al is optional and is placed after cb in the query.
    val adLoadState = al?.let{"al=${URLEncoder.encode(al, "UTF-8") }"}
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val adOppId = poid?.let{"poid=${URLEncoder.encode(poid, "UTF-8") }"}
    val adSequence = adseq?.let{"adseq=${URLEncoder.encode(adseq, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-five entries. Always present are app_id, bcid, pid, r, cb and spaceid; each optional
    // pair keeps its fixed slot relative to them.
    val fdParams = listOfNotNull(appId, bcID, buyerId, pubId, videoId, sessionId, seq, playerType, playerVersion, vvUserid, tranxId, requestId, adId, timer, rndParam, cacheBuster, adLoadState, mSiteSection, adOppId, adSequence, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // Uses the file name ad-view-time.gif under trk/.
    return "trk/ad-view-time.gif?$fdParams"
}

/** adViewability **/
fun adViewability(
    app_id: String,
    bcid: String,
    pid: String,
    v: String,
    ap: String,
    at: String,
    vstd: String,
    vid: String? = null,
    bid: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    r: String,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    poid: String? = null,
    adseq: String? = null,
    bckt: String? = null,
    expn: String? = null,
    cpm: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Ten values are required here (app_id, bcid, pid, v, ap, at, vstd, r, cb and spaceid), so ten
    // pairs are always sent.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val version = "v=${URLEncoder.encode(v, "UTF-8")}"
    val adPosition = "ap=${URLEncoder.encode(ap, "UTF-8")}"
    val adType = "at=${URLEncoder.encode(at, "UTF-8")}"
    // vstd is required only by this builder and is always sent right after at=.
    val videoStandard = "vstd=${URLEncoder.encode(vstd, "UTF-8")}"
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val adOppId = poid?.let{"poid=${URLEncoder.encode(poid, "UTF-8") }"}
    val adSequence = adseq?.let{"adseq=${URLEncoder.encode(adseq, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val cpm = cpm?.let{"cpm=${URLEncoder.encode(cpm, "UTF-8") }"}
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // ap precedes at here, whereas adEngineFlow sends at= first and ap= later. Code that parses by
    // position rather than by key would see a different layout for the two pixels.
    val fdParams = listOfNotNull(appId, bcID, pubId, version, adPosition, adType, videoStandard, videoId, buyerId, playerType, playerVersion, sessionId, rndParam, vvUserid, cacheBuster, mSiteSection, adOppId, adSequence, bucket, exptName, cpm, pblobId, spaceId).joinToString(separator = "&")

    // The file name is mrc-ad-view.gif rather than one derived from the function name. Callers and
    // tests that check the path must match this literal.
    return "trk/mrc-ad-view.gif?$fdParams"
}

/** bufferEnd **/
fun bufferEnd(
    pid: String,
    bid: String? = null,
    bcid: String,
    sid: String? = null,
    vid: String? = null,
    it: String? = null,
    bt: String? = null,
    pv: String? = null,
    pt: String? = null,
    r: String? = null,
    t: String? = null,
    url: String? = null,
    vvuid: String? = null,
    app_id: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // The qoe/ builders start with pid rather than app_id, and app_id is optional. A minimal call
    // therefore sends only pid, bcid, cb and spaceid.
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    // sid, r, vvuid and app_id are each redeclared as a local with the same name, shadowing the
    // argument. The initializer still reads the parameter, but every later use, including the
    // listOfNotNull call, sees the encoded pair or null.
    val sid = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    // The parameter is named it, so inside the let block the implicit lambda parameter it hides
    // the argument. Both name the same non-null value, so the encoded text is the argument itself.
    val idleTime = it?.let{"it=${URLEncoder.encode(it, "UTF-8") }"}
    // bt is the only key bufferEnd accepts beyond bufferStart's set. It sits between it= and pv=
    // in the query.
    val bufferingType = bt?.let{"bt=${URLEncoder.encode(bt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val r = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val time = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    // url is encoded like any other value, so '/', ':', '?', '=' and '&' become %2F, %3A, %3F, %3D
    // and %26. For example, "a/b?c=d" is sent as "url=a%2Fb%3Fc%3Dd" and cannot split the outer
    // query.
    val urlField = url?.let{"url=${URLEncoder.encode(url, "UTF-8") }"}
    val vvuid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val app_id = app_id?.let{"app_id=${URLEncoder.encode(app_id, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // The names sid, r, vvuid and app_id in this list are the encoded locals declared above, not
    // the raw arguments.
    val fdParams = listOfNotNull(pubId, buyerId, bcID, sid, videoId, idleTime, bufferingType, playerVersion, playerType, r, time, urlField, vvuid, app_id, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name buffer-end.gif under the qoe/ prefix.
    return "qoe/buffer-end.gif?$fdParams"
}

/** bufferStart **/
fun bufferStart(
    pid: String,
    bid: String? = null,
    bcid: String,
    sid: String? = null,
    vid: String? = null,
    it: String? = null,
    pv: String? = null,
    pt: String? = null,
    r: String? = null,
    t: String? = null,
    url: String? = null,
    vvuid: String? = null,
    app_id: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // The parameters and their order are those of bufferEnd without bt. For the same arguments,
    // the two produce identical queries apart from the bt= pair and the file name.
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val sid = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    // Same implicit-it situation as in bufferEnd: the lambda's it is the non-null argument value.
    val idleTime = it?.let{"it=${URLEncoder.encode(it, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val r = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val time = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    val urlField = url?.let{"url=${URLEncoder.encode(url, "UTF-8") }"}
    val vvuid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val app_id = app_id?.let{"app_id=${URLEncoder.encode(app_id, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Sixteen entries, four of them required: pid, bcid, cb and spaceid.
    val fdParams = listOfNotNull(pubId, buyerId, bcID, sid, videoId, idleTime, playerVersion, playerType, r, time, urlField, vvuid, app_id, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name buffer-start.gif under qoe/.
    return "qoe/buffer-start.gif?$fdParams"
}

/** contextStarted **/
fun contextStarted(
    app_id: String,
    bcid: String,
    pid: String,
    bid: String? = null,
    vid: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    r: String,
    seq: String? = null,
    vvuid: String? = null,
    vcid: String? = null,
    mpid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    spaceid: String
): String {
    // app_id and r are required here, as in the trk/ ad builders. seq, vcid and mpid, which the
    // video builders also accept, are optional.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    // seq, vcid and mpid are redeclared as locals over their parameters. seq is sent under the key
    // seq, while adViewTime's s parameter sends s=.
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val vcid = vcid?.let{"vcid=${URLEncoder.encode(vcid, "UTF-8") }"}
    val mpid = mpid?.let{"mpid=${URLEncoder.encode(mpid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Eighteen entries, of which app_id, bcid, pid, r, cb and spaceid are always present.
    val fdParams = listOfNotNull(appId, bcID, pubId, buyerId, videoId, playerType, playerVersion, sessionId, rndParam, seq, vvUserid, vcid, mpid, cacheBuster, mSiteSection, bucket, exptName, spaceId).joinToString(separator = "&")

    // Uses the file name context-started.gif under trk/.
    return "trk/context-started.gif?$fdParams"
}

/** displays **/
fun displays(
    app_id: String,
    bcid: String,
    pid: String,
    bid: String? = null,
    sid: String? = null,
    dt: String? = null,
    w: String? = null,
    h: String? = null,
    pt: String? = null,
    pv: String? = null,
    r: String,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    ab: String? = null,
    spaceid: String
): String {
    // Required here are app_id, bcid, pid, r, cb and spaceid. vid is not accepted.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val deviceType = dt?.let{"dt=${URLEncoder.encode(dt, "UTF-8") }"}
    val width = w?.let{"w=${URLEncoder.encode(w, "UTF-8") }"}
    val height = h?.let{"h=${URLEncoder.encode(h, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    // ab is accepted only by this builder. When set, it is the last optional pair, placed just
    // before spaceid.
    val ab = ab?.let{"ab=${URLEncoder.encode(ab, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Digits pass through URLEncoder unchanged, so w="320" and h="50" appear as "w=320&h=50" after
    // the dt= slot.
    val fdParams = listOfNotNull(appId, bcID, pubId, buyerId, sessionId, deviceType, width, height, playerType, playerVersion, rndParam, vvUserid, cacheBuster, mSiteSection, bucket, exptName, ab, spaceId).joinToString(separator = "&")

    // The file name is the singular display.gif, while the function name is displays.
    return "trk/display.gif?$fdParams"
}

/** error **/
fun error(
    pid: String,
    bid: String? = null,
    bcid: String,
    vid: String? = null,
    msg: String? = null,
    ec: String? = null,
    it: String? = null,
    t: String? = null,
    r: String? = null,
    url: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    app_id: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // Like the other qoe/ builders, pid leads and app_id is optional. Required values are pid,
    // bcid, cb and spaceid.
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    // msg is free text, shadowed here by its encoded pair. For example, "Load failed: 404" becomes
    // "msg=Load+failed%3A+404", with '+' for each space.
    val msg = msg?.let{"msg=${URLEncoder.encode(msg, "UTF-8") }"}
    // ec is optional and is placed right after msg= in the query.
    val errorCode = ec?.let{"ec=${URLEncoder.encode(ec, "UTF-8") }"}
    // As in bufferEnd, the lambda's implicit it stands for the non-null argument named it.
    val idleTime = it?.let{"it=${URLEncoder.encode(it, "UTF-8") }"}
    val time = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    val r = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val urlField = url?.let{"url=${URLEncoder.encode(url, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val app_id = app_id?.let{"app_id=${URLEncoder.encode(app_id, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Seventeen entries. When every optional argument is null, the query is
    // "pid=..&bcid=..&cb=..&spaceid=..".
    val fdParams = listOfNotNull(pubId, buyerId, bcID, videoId, msg, errorCode, idleTime, time, r, urlField, playerType, playerVersion, sessionId, app_id, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name error.gif under qoe/.
    return "qoe/error.gif?$fdParams"
}

/** heartbeat **/
fun heartbeat(
    pid: String,
    bid: String? = null,
    vid: String? = null,
    bcid: String,
    r: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    vvuid: String? = null,
    app_id: String? = null,
    cvt: String? = null,
    t: String? = null,
    seq: String? = null,
    w: String? = null,
    h: String? = null,
    vpt: String? = null,
    bft: String? = null,
    bit: String? = null,
    vcdn: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    apid: String? = null,
    pvwsound: String? = null,
    spaceid: String
): String {
    // The lstr/ prefix is used only by this builder. Required values are pid, bcid, cb and
    // spaceid.
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    // r is optional here, so heartbeats can be sent without any r= pair.
    val rndParam = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sid = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val app_id = app_id?.let{"app_id=${URLEncoder.encode(app_id, "UTF-8") }"}
    val cvt = cvt?.let{"cvt=${URLEncoder.encode(cvt, "UTF-8") }"}
    val time = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    val width = w?.let{"w=${URLEncoder.encode(w, "UTF-8") }"}
    val height = h?.let{"h=${URLEncoder.encode(h, "UTF-8") }"}
    // vpt, bft, bit, cvt and vcdn are shadowed by their encoded pairs. The same keys are accepted
    // by video3Sec.
    val vpt = vpt?.let{"vpt=${URLEncoder.encode(vpt, "UTF-8") }"}
    val bft = bft?.let{"bft=${URLEncoder.encode(bft, "UTF-8") }"}
    val bit = bit?.let{"bit=${URLEncoder.encode(bit, "UTF-8") }"}
    val vcdn = vcdn?.let{"vcdn=${URLEncoder.encode(vcdn, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val apid = apid?.let{"apid=${URLEncoder.encode(apid, "UTF-8") }"}
    // The key is the literal p.vw.sound, while the parameter is pvwsound. The dots are part of the
    // key and are not encoded.
    val pvwsound = pvwsound?.let{"p.vw.sound=${URLEncoder.encode(pvwsound, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-four entries, four required. Here cvt and t come after app_id, whereas video3Sec
    // places its cvt later, after bit.
    val fdParams = listOfNotNull(pubId, buyerId, videoId, bcID, rndParam, playerType, playerVersion, sid, vvUserid, app_id, cvt, time, seq, width, height, vpt, bft, bit, vcdn, cacheBuster, mSiteSection, apid, pvwsound, spaceId).joinToString(separator = "&")

    // The only path built under the lstr/ prefix.
    return "lstr/heartbeat.gif?$fdParams"
}

/** impressions **/
fun impressions(
    app_id: String,
    bcid: String,
    pid: String,
    bid: String? = null,
    pt: String? = null,
    sid: String? = null,
    r: String,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // The builder with the fewest entries: ten possible, six of them required. For example,
    // app_id="a b", bcid="c", pid="p", sid="x", r="1", cb="2" and spaceid="s" give
    // "trk/impression.gif?app_id=a+b&bcid=c&pid=p&sid=x&r=1&cb=2&spaceid=s".
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // With sid, pt, bid and mfwsitesection all null, the query holds exactly the six required
    // pairs.
    val fdParams = listOfNotNull(appId, bcID, pubId, buyerId, playerType, sessionId, rndParam, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // The file name is the singular impression.gif, while the function name is impressions.
    return "trk/impression.gif?$fdParams"
}

/** intent **/
fun intent(
    pid: String,
    bid: String? = null,
    bcid: String,
    sid: String? = null,
    vid: String? = null,
    pv: String? = null,
    pt: String? = null,
    r: String? = null,
    url: String? = null,
    vvuid: String? = null,
    it: String? = null,
    app_id: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // Required values are pid, bcid, cb and spaceid. Unlike bufferStart, this builder takes no t.
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val sid = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val r = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val urlField = url?.let{"url=${URLEncoder.encode(url, "UTF-8") }"}
    val vvuid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    // Here the local is also named it, so after this line it holds the pair or null. Inside the
    // let, the implicit it still names the argument's non-null value.
    val it = it?.let{"it=${URLEncoder.encode(it, "UTF-8") }"}
    val app_id = app_id?.let{"app_id=${URLEncoder.encode(app_id, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // it= comes after vvuid= here, later than in bufferStart and start, where it follows vid=.
    val fdParams = listOfNotNull(pubId, buyerId, bcID, sid, videoId, playerVersion, playerType, r, urlField, vvuid, it, app_id, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name intent.gif under qoe/.
    return "qoe/intent.gif?$fdParams"
}

/** rayLoad **/
fun rayLoad(
    pid: String,
    bid: String? = null,
    bcid: String,
    sid: String? = null,
    vid: String? = null,
    it: String? = null,
    pv: String? = null,
    pt: String? = null,
    r: String? = null,
    t: String? = null,
    url: String? = null,
    lvl: String? = null,
    vvuid: String? = null,
    app_id: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // The parameters are those of bufferStart plus lvl. Required values are pid, bcid, cb and
    // spaceid.
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val sid = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val idleTime = it?.let{"it=${URLEncoder.encode(it, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val r = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val time = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    val urlField = url?.let{"url=${URLEncoder.encode(url, "UTF-8") }"}
    // lvl is accepted only by this builder. It is placed directly after url= in the query.
    val loadLevel = lvl?.let{"lvl=${URLEncoder.encode(lvl, "UTF-8") }"}
    val vvuid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val app_id = app_id?.let{"app_id=${URLEncoder.encode(app_id, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Seventeen entries. The shadowed names sid, r, vvuid and app_id here refer to the encoded
    // locals.
    val fdParams = listOfNotNull(pubId, buyerId, bcID, sid, videoId, idleTime, playerVersion, playerType, r, time, urlField, loadLevel, vvuid, app_id, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name ray-load.gif under qoe/.
    return "qoe/ray-load.gif?$fdParams"
}

/** slotOpp **/
fun slotOpp(
    app_id: String,
    bcid: String,
    pid: String,
    at: String,
    bid: String? = null,
    vid: String? = null,
    slot: String,
    pt: String? = null,
    pv: String? = null,
    ps: String? = null,
    sid: String? = null,
    txid: String? = null,
    r: String,
    vvuid: String? = null,
    cb: String,
    s: String? = null,
    w: String? = null,
    mfwsitesection: String? = null,
    poid: String? = null,
    adseq: String? = null,
    bckt: String? = null,
    expn: String? = null,
    pblob_id: String? = null,
    spaceid: String
): String {
    // Required here are app_id, bcid, pid, at, slot, r, cb and spaceid, so eight pairs are always
    // sent.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val adType = "at=${URLEncoder.encode(at, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    // slot is required and shadowed by its pair. It is always emitted, right after the optional
    // vid slot.
    val slot = "slot=${URLEncoder.encode(slot, "UTF-8")}"
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerSubType = ps?.let{"ps=${URLEncoder.encode(ps, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val tranxId = txid?.let{"txid=${URLEncoder.encode(txid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    // s and w are optional, and no h parameter exists, so this pixel may carry a width without a
    // height.
    val s = s?.let{"s=${URLEncoder.encode(s, "UTF-8") }"}
    val width = w?.let{"w=${URLEncoder.encode(w, "UTF-8") }"}
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val adOppId = poid?.let{"poid=${URLEncoder.encode(poid, "UTF-8") }"}
    val adSequence = adseq?.let{"adseq=${URLEncoder.encode(adseq, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    // pblob_id is accepted, but unlike the other ad builders there is no cpm parameter, so cpm=
    // never appears here.
    val pblobId = pblob_id?.let{"pblob_id=${URLEncoder.encode(pblob_id, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-four entries. s= and w= are placed after cb=, not next to the other player fields.
    val fdParams = listOfNotNull(appId, bcID, pubId, adType, buyerId, videoId, slot, playerType, playerVersion, playerSubType, sessionId, tranxId, rndParam, vvUserid, cacheBuster, s, width, mSiteSection, adOppId, adSequence, bucket, exptName, pblobId, spaceId).joinToString(separator = "&")

    // Uses the file name slot-opp.gif under trk/.
    return "trk/slot-opp.gif?$fdParams"
}

/** start **/
fun start(
    pid: String,
    bid: String? = null,
    bcid: String,
    sid: String? = null,
    vid: String? = null,
    it: String? = null,
    pv: String? = null,
    pt: String? = null,
    r: String? = null,
    url: String? = null,
    vvuid: String? = null,
    app_id: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // The parameters are bufferStart's without t. Required values are pid, bcid, cb and spaceid.
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val sid = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoId = vid?.let{"vid=${URLEncoder.encode(vid, "UTF-8") }"}
    val idleTime = it?.let{"it=${URLEncoder.encode(it, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val r = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val urlField = url?.let{"url=${URLEncoder.encode(url, "UTF-8") }"}
    val vvuid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val app_id = app_id?.let{"app_id=${URLEncoder.encode(app_id, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Fifteen entries. With all optional arguments null, the query is
    // "pid=..&bcid=..&cb=..&spaceid=..".
    val fdParams = listOfNotNull(pubId, buyerId, bcID, sid, videoId, idleTime, playerVersion, playerType, r, urlField, vvuid, app_id, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name start.gif under qoe/.
    return "qoe/start.gif?$fdParams"
}

/** video3Sec **/
fun video3Sec(
    bid: String? = null,
    pid: String,
    bcid: String,
    vid: String,
    pv: String? = null,
    sid: String? = null,
    seq: String? = null,
    r: String? = null,
    vpt: String? = null,
    pt: String? = null,
    cb: String,
    app_id: String,
    vvuid: String? = null,
    vcid: String? = null,
    mpid: String? = null,
    mfwsitesection: String? = null,
    bft: String? = null,
    bit: String? = null,
    cvt: String? = null,
    vcdn: String? = null,
    apid: String? = null,
    pvwsound: String? = null,
    spaceid: String
): String {
    // The list opens with bid. When bid is non-null, the query starts with bid=; otherwise it
    // starts with pid=.
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    // vid is required here and always sent, unlike heartbeat, where vid is optional.
    val videoId = "vid=${URLEncoder.encode(vid, "UTF-8")}"
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sid = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    // r is optional here even though the other trk/ video builders require it.
    val rndParam = r?.let{"r=${URLEncoder.encode(r, "UTF-8") }"}
    val vpt = vpt?.let{"vpt=${URLEncoder.encode(vpt, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    // app_id is non-null here and is redeclared as a String pair, so app_id= is always present. It
    // sits after cb= rather than at the front.
    val app_id = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val vcid = vcid?.let{"vcid=${URLEncoder.encode(vcid, "UTF-8") }"}
    val mpid = mpid?.let{"mpid=${URLEncoder.encode(mpid, "UTF-8") }"}
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bft = bft?.let{"bft=${URLEncoder.encode(bft, "UTF-8") }"}
    val bit = bit?.let{"bit=${URLEncoder.encode(bit, "UTF-8") }"}
    val cvt = cvt?.let{"cvt=${URLEncoder.encode(cvt, "UTF-8") }"}
    val vcdn = vcdn?.let{"vcdn=${URLEncoder.encode(vcdn, "UTF-8") }"}
    val apid = apid?.let{"apid=${URLEncoder.encode(apid, "UTF-8") }"}
    // Uses the same literal key p.vw.sound as heartbeat, built from the parameter pvwsound.
    val pvwsound = pvwsound?.let{"p.vw.sound=${URLEncoder.encode(pvwsound, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-three entries. Always present are pid, bcid, vid, cb, app_id and spaceid.
    val fdParams = listOfNotNull(buyerId, pubId, bcID, videoId, playerVersion, sid, seq, rndParam, vpt, playerType, cacheBuster, app_id, vvUserid, vcid, mpid, mSiteSection, bft, bit, cvt, vcdn, apid, pvwsound, spaceId).joinToString(separator = "&")

    // Uses the file name video-3sec.gif under trk/.
    return "trk/video-3sec.gif?$fdParams"
}

/** videoDeciles **/
fun videoDeciles(
    app_id: String,
    bcid: String,
    pid: String,
    vid: String,
    d: String,
    bid: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    vpt: String? = null,
    ts: String? = null,
    r: String,
    seq: String? = null,
    vvuid: String? = null,
    vcid: String? = null,
    mpid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // Required here are app_id, bcid, pid, vid, d, r, cb and spaceid. bckt and expn are not
    // accepted.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val videoId = "vid=${URLEncoder.encode(vid, "UTF-8")}"
    // d is required and always follows vid=.
    val decile = "d=${URLEncoder.encode(d, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoPlayTime = vpt?.let{"vpt=${URLEncoder.encode(vpt, "UTF-8") }"}
    // ts is optional and sent after vpt=.
    val timeStamp = ts?.let{"ts=${URLEncoder.encode(ts, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val vcid = vcid?.let{"vcid=${URLEncoder.encode(vcid, "UTF-8") }"}
    val mpid = mpid?.let{"mpid=${URLEncoder.encode(mpid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Nineteen entries; eight pairs are always present.
    val fdParams = listOfNotNull(appId, bcID, pubId, videoId, decile, buyerId, playerType, playerVersion, sessionId, videoPlayTime, timeStamp, rndParam, seq, vvUserid, vcid, mpid, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // The file name is video-decile.gif, singular.
    return "trk/video-decile.gif?$fdParams"
}

/** videoImpression **/
fun videoImpression(
    app_id: String,
    bcid: String,
    pid: String,
    vid: String,
    bid: String? = null,
    pt: String? = null,
    pv: String? = null,
    r: String,
    sid: String? = null,
    vpt: String? = null,
    ts: String? = null,
    cb: String,
    w: String? = null,
    h: String? = null,
    vcid: String? = null,
    mpid: String? = null,
    seq: String? = null,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    spaceid: String
): String {
    // Required values are app_id, bcid, pid, vid, r, cb and spaceid. This builder takes no vvuid,
    // so vvuid= never appears here.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val videoId = "vid=${URLEncoder.encode(vid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    // r= comes right after pv= here, before sid=, whereas videoPlay places it after ts=.
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoPlayTime = vpt?.let{"vpt=${URLEncoder.encode(vpt, "UTF-8") }"}
    val timeStamp = ts?.let{"ts=${URLEncoder.encode(ts, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val width = w?.let{"w=${URLEncoder.encode(w, "UTF-8") }"}
    val height = h?.let{"h=${URLEncoder.encode(h, "UTF-8") }"}
    val vcid = vcid?.let{"vcid=${URLEncoder.encode(vcid, "UTF-8") }"}
    val mpid = mpid?.let{"mpid=${URLEncoder.encode(mpid, "UTF-8") }"}
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-one entries. w= and h= come after cb= in this builder.
    val fdParams = listOfNotNull(appId, bcID, pubId, videoId, buyerId, playerType, playerVersion, rndParam, sessionId, videoPlayTime, timeStamp, cacheBuster, width, height, vcid, mpid, seq, mSiteSection, bucket, exptName, spaceId).joinToString(separator = "&")

    // Uses the file name video-impression.gif under trk/.
    return "trk/video-impression.gif?$fdParams"
}

/** videoPlay **/
fun videoPlay(
    app_id: String,
    bcid: String,
    pid: String,
    vid: String,
    bid: String? = null,
    vpt: String? = null,
    w: String? = null,
    h: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    ts: String? = null,
    r: String,
    seq: String? = null,
    vvuid: String? = null,
    vcid: String? = null,
    mpid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    spaceid: String
): String {
    // Required values are app_id, bcid, pid, vid, r, cb and spaceid.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val videoId = "vid=${URLEncoder.encode(vid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    // vpt, w and h follow bid= directly here, earlier than in videoImpression.
    val videoPlayTime = vpt?.let{"vpt=${URLEncoder.encode(vpt, "UTF-8") }"}
    val width = w?.let{"w=${URLEncoder.encode(w, "UTF-8") }"}
    val height = h?.let{"h=${URLEncoder.encode(h, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val timeStamp = ts?.let{"ts=${URLEncoder.encode(ts, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val vcid = vcid?.let{"vcid=${URLEncoder.encode(vcid, "UTF-8") }"}
    val mpid = mpid?.let{"mpid=${URLEncoder.encode(mpid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-two entries. bckt and expn are the last optional pairs before spaceid.
    val fdParams = listOfNotNull(appId, bcID, pubId, videoId, buyerId, videoPlayTime, width, height, playerType, playerVersion, sessionId, timeStamp, rndParam, seq, vvUserid, vcid, mpid, cacheBuster, mSiteSection, bucket, exptName, spaceId).joinToString(separator = "&")

    // Uses the file name video-play.gif under trk/.
    return "trk/video-play.gif?$fdParams"
}

/** videoQuartiles **/
fun videoQuartiles(
    app_id: String,
    bcid: String,
    pid: String,
    vid: String,
    q: String,
    bid: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    vpt: String? = null,
    ts: String? = null,
    r: String,
    seq: String? = null,
    vvuid: String? = null,
    vcid: String? = null,
    mpid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    bckt: String? = null,
    expn: String? = null,
    spaceid: String
): String {
    // Follows videoDeciles with q in place of d, and additionally accepts bckt and expn.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val videoId = "vid=${URLEncoder.encode(vid, "UTF-8")}"
    // q is required and always follows vid=.
    val quartile = "q=${URLEncoder.encode(q, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val videoPlayTime = vpt?.let{"vpt=${URLEncoder.encode(vpt, "UTF-8") }"}
    val timeStamp = ts?.let{"ts=${URLEncoder.encode(ts, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val vcid = vcid?.let{"vcid=${URLEncoder.encode(vcid, "UTF-8") }"}
    val mpid = mpid?.let{"mpid=${URLEncoder.encode(mpid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val bucket = bckt?.let{"bckt=${URLEncoder.encode(bckt, "UTF-8") }"}
    val exptName = expn?.let{"expn=${URLEncoder.encode(expn, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty-one entries; eight of them, including q, are always present.
    val fdParams = listOfNotNull(appId, bcID, pubId, videoId, quartile, buyerId, playerType, playerVersion, sessionId, videoPlayTime, timeStamp, rndParam, seq, vvUserid, vcid, mpid, cacheBuster, mSiteSection, bucket, exptName, spaceId).joinToString(separator = "&")

    // The file name is video-quartile.gif, singular.
    return "trk/video-quartile.gif?$fdParams"
}

/** videoStats **/
fun videoStats(
    app_id: String,
    bcid: String,
    pid: String,
    bid: String? = null,
    nv: String? = null,
    t: String? = null,
    ac: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    r: String,
    vvuid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // This builder takes no vid. Required values are app_id, bcid, pid, r, cb and spaceid.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    // nv, t and ac are optional and sent in that order after bid=.
    val nonAutoVolumevideoViews = nv?.let{"nv=${URLEncoder.encode(nv, "UTF-8") }"}
    val videoLength = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    val autoVolumeOnvideoViews = ac?.let{"ac=${URLEncoder.encode(ac, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Fifteen entries. With all optional arguments null, the query is
    // "app_id=..&bcid=..&pid=..&r=..&cb=..&spaceid=..".
    val fdParams = listOfNotNull(appId, bcID, pubId, buyerId, nonAutoVolumevideoViews, videoLength, autoVolumeOnvideoViews, playerType, playerVersion, sessionId, rndParam, vvUserid, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name video-stats.gif under trk/.
    return "trk/video-stats.gif?$fdParams"
}

/** videoTime **/
fun videoTime(
    app_id: String,
    bcid: String,
    pid: String,
    vid: String,
    bid: String? = null,
    vpt: String? = null,
    t: String? = null,
    pct: String? = null,
    pt: String? = null,
    pv: String? = null,
    sid: String? = null,
    ts: String? = null,
    r: String,
    seq: String? = null,
    vvuid: String? = null,
    vcid: String? = null,
    mpid: String? = null,
    cb: String,
    mfwsitesection: String? = null,
    spaceid: String
): String {
    // Required values are app_id, bcid, pid, vid, r, cb and spaceid.
    val appId = "app_id=${URLEncoder.encode(app_id, "UTF-8")}"
    val bcID = "bcid=${URLEncoder.encode(bcid, "UTF-8")}"
    val pubId = "pid=${URLEncoder.encode(pid, "UTF-8")}"
    val videoId = "vid=${URLEncoder.encode(vid, "UTF-8")}"
    val buyerId = bid?.let{"bid=${URLEncoder.encode(bid, "UTF-8") }"}
    val videoPlayTime = vpt?.let{"vpt=${URLEncoder.encode(vpt, "UTF-8") }"}
    val timer = t?.let{"t=${URLEncoder.encode(t, "UTF-8") }"}
    // pct is accepted only by this builder. It is placed after t= in the query.
    val percent = pct?.let{"pct=${URLEncoder.encode(pct, "UTF-8") }"}
    val playerType = pt?.let{"pt=${URLEncoder.encode(pt, "UTF-8") }"}
    val playerVersion = pv?.let{"pv=${URLEncoder.encode(pv, "UTF-8") }"}
    val sessionId = sid?.let{"sid=${URLEncoder.encode(sid, "UTF-8") }"}
    val timeStamp = ts?.let{"ts=${URLEncoder.encode(ts, "UTF-8") }"}
    val rndParam = "r=${URLEncoder.encode(r, "UTF-8")}"
    val seq = seq?.let{"seq=${URLEncoder.encode(seq, "UTF-8") }"}
    val vvUserid = vvuid?.let{"vvuid=${URLEncoder.encode(vvuid, "UTF-8") }"}
    val vcid = vcid?.let{"vcid=${URLEncoder.encode(vcid, "UTF-8") }"}
    val mpid = mpid?.let{"mpid=${URLEncoder.encode(mpid, "UTF-8") }"}
    val cacheBuster = "cb=${URLEncoder.encode(cb, "UTF-8")}"
    val mSiteSection = mfwsitesection?.let{"m.fwsitesection=${URLEncoder.encode(mfwsitesection, "UTF-8") }"}
    val spaceId = "spaceid=${URLEncoder.encode(spaceid, "UTF-8")}"
    // Twenty entries. This builder takes no bckt or expn, so those keys never appear here.
    val fdParams = listOfNotNull(appId, bcID, pubId, videoId, buyerId, videoPlayTime, timer, percent, playerType, playerVersion, sessionId, timeStamp, rndParam, seq, vvUserid, vcid, mpid, cacheBuster, mSiteSection, spaceId).joinToString(separator = "&")

    // Uses the file name video-time.gif under trk/.
    return "trk/video-time.gif?$fdParams"
}
