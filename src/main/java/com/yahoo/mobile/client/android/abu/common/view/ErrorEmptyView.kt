/*
 * Shows an error or empty state as a ConstraintLayout with an icon, a title and a button taken
 * from an inflated layout. Callers pass a Params object to setParams, which fills and shows or
 * hides each of the three views. The nested Params subclasses prebuild content from resources for
 * the not-logged-in, network or server error, and empty-content cases. A background color is
 * applied at construction unless the XML attribute isTransparentBackground is true.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.abu.common.utils.ConnectivityUtils

class ErrorEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These views are looked up once in init and are nullable, so each later call uses safe calls
     * and does nothing for a view the layout lacks.
     */
    private var ivIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvButton: TextView? = null

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        context?.let {
            View.inflate(it, R.layout.common_view_error_empty, this)
            ivIcon = findViewById(R.id.icon)
            tvTitle = findViewById(R.id.title)
            tvButton = findViewById(R.id.button)
            // Defaults to false, so a view built from code with no attrs still gets the opaque
            // background.
            var isTransparentBackground = false
            if (attrs != null) {
                val array: TypedArray =
                    it.obtainStyledAttributes(attrs, R.styleable.ErrorEmptyView)
                isTransparentBackground =
                    array.getBoolean(R.styleable.ErrorEmptyView_isTransparentBackground, false)
                // The TypedArray is recycled right after the single boolean is read, as required
                // before it can be reused.
                array.recycle()
            }

            if (!isTransparentBackground) {
                this.setBackgroundResource(R.color.common_bg_stream)
            }
        }
    }

    fun setButtonEnabled(isEnable: Boolean) {
        tvButton?.isEnabled = isEnable
    }

    /**
     * Every branch sets visibility, so each call fully replaces the previous state. For example,
     * EmptyContentErrorParams("No items") shows the no-content icon and the title "No items" and
     * hides the button.
     */
    fun setParams(params: Params) {
        if (params.drawableId != null) {
            ivIcon?.setImageResource(params.drawableId!!)
            ivIcon?.visibility = VISIBLE
        } else {
            ivIcon?.visibility = GONE
        }

        // A null or empty title hides the title view rather than showing a blank line.
        if (params.title.isNullOrEmpty()) {
            tvTitle?.visibility = GONE
        } else {
            tvTitle?.text = params.title
            tvTitle?.visibility = VISIBLE
        }

        if (params.showBtn) {
            tvButton?.visibility = VISIBLE
            // If showBtn is true but buttonTxt is null, the button is still shown, with empty
            // text.
            tvButton?.text = params.buttonTxt
            tvButton?.setOnClickListener(params.onClickListener)
        } else {
            tvButton?.visibility = GONE
        }
    }

    /**
     * The codes are -1 for NOT_INIT and 1 to 5 for the other states, in declaration order.
     */
    enum class DataStatus(val code: Int) {
        /**
         * have not started init yet, set default mode to prevent layout shift
         */
        NOT_INIT(-1),
        /**
         * result of data get from network or db
         */
        RESULT(1),
        /**
         * data get from network or db is null or empty set
         */
        EMPTY_DATA(2),
        /**
         * error occur(not network error)
         */
        ERROR(3),
        /**
         * data get from db is null or empty set, and start to load data get from network, should show loading progress
         */
        LOADING(4),
        /**
         * user doesn't log in
         */
        NO_LOGIN(5)
    }

    open class Params(
        open val drawableId: Int?,
        open val title: CharSequence?,
        open val showBtn: Boolean,
        open val buttonTxt: CharSequence?,
        open val onClickListener: OnClickListener?
    )

    /**
     * Icon, title and button text default to the not-logged-in resources resolved through the
     * given context, so only the click listener must be supplied.
     */
    class NoLoginErrorParams(
        val context: Context,
        drawableId: Int = R.drawable.common_img_not_login,
        title: String? = context.getString(R.string.common_error_no_login),
        showBtn: Boolean = true,
        buttonTxt: CharSequence? = context.getString(R.string.common_login),
        onClickListener: OnClickListener,
    ) : Params(
        drawableId,
        title,
        showBtn,
        buttonTxt,
        onClickListener
    )

    /**
     * The private constructor means instances can only come from createParam.
     */
    class NetWorkErrorParams private constructor(
        drawableId: Int,
        title: String?,
        showBtn: Boolean = true,
        buttonTxt: CharSequence?,
        onClickListener: OnClickListener?,
    ) : Params(
        drawableId,
        title,
        showBtn,
        buttonTxt,
        onClickListener
    ) {

        companion object {

            fun createParam(
                context: Context,
                onClickListener: OnClickListener
            ): NetWorkErrorParams {
                // Connectivity is checked once, when the params are created, and not when they are
                // shown. Both branches use the refresh label and the same listener and differ only
                // in icon and title.
                return if (ConnectivityUtils.isConnected()) {
                    NetWorkErrorParams(
                        drawableId = R.drawable.common_img_server_error,
                        title = context.getString(R.string.common_empty_view_server_go_wrong),
                        buttonTxt = context.getString(R.string.common_refresh),
                        onClickListener = onClickListener
                    )
                } else {
                    NetWorkErrorParams(
                        drawableId = R.drawable.common_img_internet_error,
                        title = context.getString(R.string.common_empty_view_device_no_network),
                        buttonTxt = context.getString(R.string.common_refresh),
                        onClickListener = onClickListener
                    )
                }
            }
        }
    }

    /**
     * The button is always hidden and no listener is kept, so only the icon and title appear.
     */
    class EmptyContentErrorParams(
        title: String,
        drawableId: Int = R.drawable.common_img_no_content,
    ) : Params(
        drawableId,
        title,
        false,
        null,
        null
    )
}
