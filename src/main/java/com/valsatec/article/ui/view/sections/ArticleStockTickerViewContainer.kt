package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet

/** The stock tickers the article mentions, shown by the stock ticker module under the header. */
class ArticleStockTickerViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleModuleContainer(context, "MODULE_TYPE_STOCK_TICKER", attrs, defStyleAttr)
