package com.quatador.mobile.ads.yahooaxidmanager.model

/**
 * Map of axids for ad networks
 */
internal data class AxidMap(internal var _gamAxid: String? = null,
                            internal var _taboolaAxid: String? = null,
                            internal var _dv360Axid: String? = null,
                            internal var _ydspAxid: String? = null) {

    // Public accessors are read-only views; their setters ignore the value
    var gamAxid: String?
        get() = _gamAxid
        set(value) {}

    /**
     * equals, hashCode and copy cover only the underscore fields, so change values through those.
     */
    var taboolaAxid: String?
        get() = _taboolaAxid
        set(value) {}

    var dv360Axid: String?
        get() = _dv360Axid
        set(value) {}

    var ydspAxid: String?
        get() = _ydspAxid
        set(value) {}
}
