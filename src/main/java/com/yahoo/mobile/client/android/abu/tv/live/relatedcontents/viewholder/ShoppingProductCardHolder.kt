/*
 * Fills a shopping product card from a Product. onCreate looks up the image, title, promotion,
 * price and seller views, and bind writes one product into them each time the card is reused. The
 * image is cleared before any new load starts, and the bound product is kept as the item view's
 * tag.
 */
package com.yahoo.mobile.client.android.abu.tv.live.relatedcontents.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.common.viewholder.ViewHolder
import com.yahoo.mobile.client.android.livechat.core.model.ec.Product

import java.text.NumberFormat

class ShoppingProductCardHolder(context: Context) : ViewHolder<Product, ViewHolder.Callbacks>(
    context,
    R.layout.tv_view_shopping_product_card
) {

    // region Fields
    private lateinit var productImageView: ImageView
    private lateinit var productTitle: TextView
    private lateinit var productActivity: TextView
    private lateinit var productPrice: TextView
    private lateinit var productFrom: TextView
    // endregion

    override fun bind(product: Product) {
        // A null image, title or seller clears whatever the view showed before, so a recycled
        // card never keeps another product's details.
        productImageView.setImageDrawable(null)
        product.image?.run {
            ImageLoader.load(product.image!!).into(productImageView)
        }
        product.title?.run {
            productTitle.text = product.title
        } ?: run {
            productTitle.text = null
        }
        product.seller?.run {
            productFrom.text = product.seller
        } ?: run {
            productFrom.text = null
        }
        // Puts a dollar sign before currentPrice in the default locale's number format; in a US
        // locale 1234.5 shows as $1,234.5.
        productPrice.text = "$" + NumberFormat.getNumberInstance().format(product.currentPrice)

        // The promotion label is visible only when promotions is non-null and has at least one
        // entry; null or empty hides it with GONE.
        product.promotions?.run {
            if (product.promotions!!.size > 0) {
                productActivity.visibility = View.VISIBLE
            } else {
                productActivity.visibility = View.GONE
            }
        } ?: run {
            productActivity.visibility = View.GONE
        }

        itemView.setTag(product)
    }

    /**
     * bind reads these lateinit fields, so this lookup must run on the item view before the first
     * bind.
     */
    override fun onCreate(itemView: View) {
        productImageView = itemView.findViewById(R.id.productImageView)
        productTitle = itemView.findViewById(R.id.productTitle)
        productActivity = itemView.findViewById(R.id.productPromotion)
        productPrice = itemView.findViewById(R.id.productPrice)
        productFrom = itemView.findViewById(R.id.productFrom)
    }
}
