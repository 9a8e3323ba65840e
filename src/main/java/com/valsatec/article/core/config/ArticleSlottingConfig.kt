/*
 * Holds the slotting switch and two integer settings, which default to off and -1, and pairs them
 * with a fluent Builder that produces the same immutable value step by step. The Builder's fields
 * start at the constructor defaults, so Builder().build() equals ArticleSlottingConfig().
 */
package com.valsatec.article.core.config

data class ArticleSlottingConfig(
    val enableSlotting: Boolean = false,

    // Frequency of slotting, start of slotting
    val slotParagraphs: Int = -1,

    // Last slot to show
    val maxSlots: Int = -1
) {
    
    /**
     * Each setter changes this same Builder and returns it for chaining, and build() checks
     * nothing. Every build() call creates a new config from the current fields, so one Builder can
     * produce several configs.
     */
    class Builder {
        private var enableSlotting: Boolean = false
        private var slotParagraphs: Int = -1
        private var maxSlots: Int = -1

        fun enableSlotting(enableSlotting: Boolean): Builder {
            this.enableSlotting = enableSlotting
            return this
        }

        fun slotParagraphs(slotParagraphs: Int): Builder {
            this.slotParagraphs = slotParagraphs
            return this
        }

        fun maxSlots(maxSlots: Int): Builder {
            this.maxSlots = maxSlots
            return this
        }

        fun build(): ArticleSlottingConfig {
            return ArticleSlottingConfig(
                enableSlotting = enableSlotting,
                slotParagraphs = slotParagraphs,
                maxSlots = maxSlots
            )
        }
    }
}
