package com.valsatec.mobile.vrm.redux.state

/**
 * Represents the details and state of a VAST creative processing
 *
 * @property source: either the VAST XML or the URL to fetch the XML from
 * @property ruleId: the VRM rule that resulted in the Item being created
 * @property ruleCompanyId: the VRM company id that resulted in the Item being created
 * @property adEngineType: the ad engine type
 * @property vendor: The Vendor code that resulted in the Item being created
 * @property vendorName: The Vendor common name that resulted in the Item being created
 * @property pblobId: The placement blob id
 * @property name: The name of the creative
 */
sealed class Item {

    /**
     * The shared fields are declared here so they can be read from any Item without a when on its
     * state. adSeq is not among them even though every state has one, so reading it needs a match.
     * No state wraps another, so each change of state copies these fields into a new instance.
     * Fields a state lacks are dropped on the way: retryUrl is absent from Failed and Finished,
     * and Failed keeps no wrappers.
     */
    abstract val ruleId: String?

    abstract val source: Source

    /**
     * Nullable in every state, so readers cannot rely on an engine type being set even for a
     * Finished Item.
     */
    abstract val adEngineType: String?

    abstract val vendor: String

    /**
     * vendor is the only non-null String here, while vendorName may be null, so code that displays
     * a vendor has to handle a missing name.
     */
    abstract val vendorName: String?

    abstract val ruleCompanyId: String?

    abstract val name: String?

    abstract val pblobId: String?

    sealed class Source {
        // Holds the VAST XML inline, so no fetch is needed. As a data class, two Xml sources with
        // the same text are equal and hash alike.
        data class Xml(val xml: String) : Source()

        // Compared by the exact string, and nothing in this class normalises the URL.
        data class Url(val url: String) : Source()
    }

    /**
     * Represents a CREATED (IDLE) Item
     *
     * @property adSeq: the index of the Item in the VAST waterfall
     * @property retryUrl: the URL to fetch additional VAST within the wrapper(s)
     */
    data class Idle(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?

    ) : Item()

    /**
     * Represents a Working Item (IN PROGRESS)
     *
     * @property adSeq: the index of the Item in the VAST waterfall
     * @property retryUrl: the URL to fetch additional VAST within the wrapper(s)
     * @property startTime: the time this Item started entering the Working state
     */
    data class Working(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?,
        val startTime: Long
    ) : Item()

    /**
     * Represents a Item that encountered a Wrapper
     *
     * @property adSeq: the index of the Item in the VAST waterfall
     * @property retryUrl: the URL to fetch additional VAST within the wrapper(s)
     * @property wrappers: A list of wrappers that this Item has gone through
     * @property startTime: the time this Item started entering the progress state
     * @property placementId: the placementId that created the Item (if any)
     */
    data class WrapperItem(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?,
        val wrappers: List<Wrapper>,
        val startTime: Long,
        val placementId: String?
    ) : Item()

    /**
     * Represents a Failed Item
     *
     * @property adSeq: the index of the Item in the VAST waterfall
     * @property reason: the failure reason for the Item
     * @property startTime: the time this Item started entering the progress state
     * @property finishTime: the time this Item finished (ended in either a success, or error)
     * @property placementId: the placementId that created the Item (if any)
     */
    data class Failed(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val reason: Reason,
        val startTime: Long,
        val finishTime: Long,
        val placementId: String?
    ) : Item()

    /**
     * Represents a Finished Item
     *
     * @property adSeq: the index of the Item in the VAST waterfall
     * @property wrappers: A list of wrappers that this Item has gone through
     * @property content: The final VAST content
     * @property startTime: the time this Item started entering the progress state
     * @property finishTime: the time this Item finished (ended in either a success, or error)
     * @property placementId: the placementId that created the Item (if any)
     */
    data class Finished(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val wrappers: List<Wrapper>,
        val content: Content,
        val startTime: Long,
        val finishTime: Long,
        val placementId: String?
    ) : Item()

}
