/*
 * Builds beacon descriptions as plain top-level functions: each returns a Pair whose first value
 * is the beacon name, spelled the same as the function, and whose second is a map from query keys
 * to values. Every parameter is a nullable String that defaults to null, so callers can pass only
 * the fields they know, by named argument. Fields left unset stay in the map as keys mapped to
 * null rather than being dropped, and mapOf keeps the keys in the order written. Most beacons add
 * a fixed "mtype" of "video/mp4", and ad_view also fixes "dur" and "dur_d" to "2". No state is
 * shared and no I/O happens here. For example, ad_call(pos = "mid") yields "ad_call" paired with
 * eleven keys, of which only mtype and pos are non-null.
 */
package com.quatador.o2.android.vrmsdk.metrics

/**
 *  Defines the available beacon methods.
 */

fun ad_call(ntwk: String?     = null,
            ad_sys: String?   = null,
            medS: String?     = null,
            pos: String?      = null,
            adSeq: String?    = null,
            r_code: String?   = null,
            vrmsdk: String?   = null,
            vrmver: String?   = null,
            pblob_id: String? = null,
            plcid: String?    = null) = "ad_call" to mapOf("mtype"    to "video/mp4",
                                                           "ntwk"     to ntwk,
                                                           "ad_sys"   to ad_sys,
                                                           "medS"     to medS,
                                                           "pos"      to pos,
                                                           "adSeq"    to adSeq,
                                                           "r_code"   to r_code,
                                                           "vrmsdk"   to vrmsdk,
                                                           "vrmver"   to vrmver,
                                                           "pblob_id" to pblob_id,
                                                           "plcid"    to plcid)

/**
 * Unlike ad_call, this map has no mtype entry and takes no ad_sys parameter, so the result has
 * nine keys. It still keeps r_code, and every value comes straight from the arguments.
 */
fun ad_callf(ntwk: String?     = null,
             medS: String?     = null,
             pos: String?      = null,
             adSeq: String?    = null,
             r_code: String?   = null,
             vrmsdk: String?   = null,
             vrmver: String?   = null,
             pblob_id: String? = null,
             plcid: String?    = null) = "ad_callf" to mapOf("ntwk"     to ntwk,
                                                             "medS"     to medS,
                                                             "pos"      to pos,
                                                             "adSeq"    to adSeq,
                                                             "r_code"   to r_code,
                                                             "vrmsdk"   to vrmsdk,
                                                             "vrmver"   to vrmver,
                                                             "pblob_id" to pblob_id,
                                                             "plcid"    to plcid)

/**
 * Has the same key set as ad_call without r_code: ten entries, with mtype fixed to "video/mp4".
 * For instance, ad_comp(adSeq = "1") gives non-null mtype and adSeq and leaves the other eight
 * keys null.
 */
fun ad_comp(ntwk: String?     = null,
            ad_sys: String?   = null,
            medS: String?     = null,
            pos: String?      = null,
            adSeq: String?    = null,
            vrmsdk: String?   = null,
            vrmver: String?   = null,
            pblob_id: String? = null,
            plcid: String?    = null) = "ad_comp" to mapOf("mtype"    to "video/mp4",
                                                           "ntwk"     to ntwk,
                                                           "ad_sys"   to ad_sys,
                                                           "medS"     to medS,
                                                           "pos"      to pos,
                                                           "adSeq"    to adSeq,
                                                           "vrmsdk"   to vrmsdk,
                                                           "vrmver"   to vrmver,
                                                           "pblob_id" to pblob_id,
                                                           "plcid"    to plcid)

/**
 * Builds exactly the same ten keys as ad_comp, in the same order, and differs only in the beacon
 * name. Nothing ties the two key lists together, so a change to one does not carry over to the
 * other.
 */
fun ad_dlv(ntwk: String?     = null,
           ad_sys: String?   = null,
           medS: String?     = null,
           pos: String?      = null,
           adSeq: String?    = null,
           vrmsdk: String?   = null,
           vrmver: String?   = null,
           pblob_id: String? = null,
           plcid: String?    = null) = "ad_dlv" to mapOf("mtype"    to "video/mp4",
                                                         "ntwk"     to ntwk,
                                                         "ad_sys"   to ad_sys,
                                                         "medS"     to medS,
                                                         "pos"      to pos,
                                                         "adSeq"    to adSeq,
                                                         "vrmsdk"   to vrmsdk,
                                                         "vrmver"   to vrmver,
                                                         "pblob_id" to pblob_id,
                                                         "plcid"    to plcid)

/**
 * Adds a_dlv_err between adSeq and vrmsdk on top of the ad_comp key set, giving eleven keys. The
 * value is passed through as given, and when it is omitted the key is still present with null.
 */
fun ad_err(ntwk: String?      = null,
           ad_sys: String?    = null,
           medS: String?      = null,
           pos: String?       = null,
           adSeq: String?     = null,
           a_dlv_err: String? = null,
           vrmsdk: String?    = null,
           vrmver: String?    = null,
           pblob_id: String?  = null,
           plcid: String?     = null) = "ad_err" to mapOf("mtype"     to "video/mp4",
                                                          "ntwk"      to ntwk,
                                                          "ad_sys"    to ad_sys,
                                                          "medS"      to medS,
                                                          "pos"       to pos,
                                                          "adSeq"     to adSeq,
                                                          "a_dlv_err" to a_dlv_err,
                                                          "vrmsdk"    to vrmsdk,
                                                          "vrmver"    to vrmver,
                                                          "pblob_id"  to pblob_id,
                                                          "plcid"     to plcid)

/**
 * Takes pos as its first parameter rather than ntwk, so positional calls bind differently here:
 * ad_oppty("x") sets pos, while ad_comp("x") sets ntwk. Named arguments avoid that mismatch. It
 * has no mtype, ad_sys or adSeq but adds taken, for eight keys in total.
 */
fun ad_oppty(pos: String?      = null,
             ntwk: String?     = null,
             medS: String?     = null,
             taken: String?    = null,
             vrmsdk: String?   = null,
             vrmver: String?   = null,
             pblob_id: String? = null,
             plcid: String?    = null) = "ad_oppty" to mapOf("pos"      to pos,
                                                             "ntwk"     to ntwk,
                                                             "medS"     to medS,
                                                             "taken"    to taken,
                                                             "vrmsdk"   to vrmsdk,
                                                             "vrmver"   to vrmver,
                                                             "pblob_id" to pblob_id,
                                                             "plcid"    to plcid)

/**
 * Extends the ad_comp key set with q, placed after adSeq, giving eleven keys with mtype fixed.
 * Because q is typed as a String, any number must be formatted by the caller before it reaches the
 * map.
 */
fun ad_prog(ntwk: String?     = null,
            ad_sys: String?   = null,
            medS: String?     = null,
            pos: String?      = null,
            adSeq: String?    = null,
            q: String?        = null,
            vrmsdk: String?   = null,
            vrmver: String?   = null,
            pblob_id: String? = null,
            plcid: String?    = null) = "ad_prog" to mapOf("mtype"    to "video/mp4",
                                                           "ntwk"     to ntwk,
                                                           "ad_sys"   to ad_sys,
                                                           "medS"     to medS,
                                                           "pos"      to pos,
                                                           "adSeq"    to adSeq,
                                                           "q"        to q,
                                                           "vrmsdk"   to vrmsdk,
                                                           "vrmver"   to vrmver,
                                                           "pblob_id" to pblob_id,
                                                           "plcid"    to plcid)

/**
 * The only builder here with more than one constant: dur and dur_d are both fixed to "2" and come
 * before mtype, and no parameter can override them. As a result, every ad_view map has three
 * non-null entries out of twelve keys, even when called with no arguments.
 */
fun ad_view(ntwk: String?     = null,
            ad_sys: String?   = null,
            medS: String?     = null,
            pos: String?      = null,
            adSeq: String?    = null,
            vrmsdk: String?   = null,
            vrmver: String?   = null,
            pblob_id: String? = null,
            plcid: String?    = null) = "ad_view" to mapOf("dur"      to "2",
                                                           "dur_d"    to "2",
                                                           "mtype"    to "video/mp4",
                                                           "ntwk"     to ntwk,
                                                           "ad_sys"   to ad_sys,
                                                           "medS"     to medS,
                                                           "pos"      to pos,
                                                           "adSeq"    to adSeq,
                                                           "vrmsdk"   to vrmsdk,
                                                           "vrmver"   to vrmver,
                                                           "pblob_id" to pblob_id,
                                                           "plcid"    to plcid)
