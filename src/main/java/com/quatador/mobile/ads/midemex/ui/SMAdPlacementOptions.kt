package com.quatador.mobile.ads.midemex.ui

class SMAdPlacementOptions
    @JvmOverloads
    constructor(
        /**
         * @param enableGAMAdLabel: To decide if GAM ads should be shown an ad-label
         *                          default ```true```
         */
        val enableGAMAdLabel: Boolean = true,
        /* Option to decide if a placeholder string should be rendered in the section.
           * default is false;
           */
        val enableGAMAdPlaceholder: Boolean = false)
