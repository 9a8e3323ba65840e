/*
 * Shows a favor button and count for one id, listens to LiveFavorController for changes, and plays
 * FavorAnimator effects when the count grows. bind stores the id, seeds currentCount from the
 * controller's cache and registers. Detaching unregisters and resets the count. Attaching again
 * re-registers and reseeds from the cache, so only new favors animate. A click logs an event,
 * sends a like and plays one animation. setVisibility is overridden so that the view can only be
 * shown when it is bound to an id whose controller is available.
 */
package com.yahoo.mobile.client.android.abu.tv.common.favor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.tv.R

class LiveFavorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LiveFavorController.FavorListener, View.OnClickListener {

    companion object {
        private const val TAG = "LiveFavorView"

        /**
         * Most animations played for one jump in the count. A rise of 25 plays 10.
         */
        private const val GROUP_TRHESHOLD = 10
    }

    private val vFavor: View
    private val tvFavorNum: TextView
    private val favorAnimationArea: FrameLayout
    private val favorAnimator: FavorAnimator

    private val liveFavorController : LiveFavorController

    private var iconSize = 0
    private var iconPadding = 0
    private var enable = false

    init {

        View.inflate(context, R.layout.tv_view_favor_area, this)
        vFavor = findViewById(R.id.ivFavor)
        tvFavorNum = findViewById(R.id.tvNum)
        favorAnimationArea = findViewById(R.id.favorAnimArea)

        favorAnimator = FavorAnimator(favorAnimationArea, 3000)

        liveFavorController = LiveFavorController

        val res = resources

        iconSize = res.getDimensionPixelSize(R.dimen.tv_chat_button)
        iconPadding = res.getDimensionPixelSize(R.dimen.tv_chat_favor_padding)

        attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, R.styleable.LiveFavorView, 0, 0)
            try {
                iconSize = a.getDimensionPixelSize(R.styleable.LiveFavorView_iconSize, iconSize)
                iconPadding = a.getDimensionPixelSize(R.styleable.LiveFavorView_iconPadding, iconPadding)
                enable = a.getBoolean(R.styleable.LiveFavorView_enable, false)
            } finally {
                a.recycle()
            }
        }

        vFavor.layoutParams = vFavor.layoutParams.apply {
            width = iconSize
            height = iconSize
        }

        vFavor.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)

        // Clicks are handled only when the enable attribute is true in XML. A view built without
        // attrs never responds to taps.
        if(enable){
            vFavor.setOnClickListener(this)
        }

        currentCount = 0L
    }

    /**
     * Starts an animation at the button's window position, moved right by a quarter of its width.
     * If the button is hidden, it starts at the count text instead.
     */
    private fun fire() {
        val location = IntArray(2)
        if (vFavor.visibility == VISIBLE) {
            vFavor.getLocationInWindow(location)
            location[0] += vFavor.width / 4
        } else {
            tvFavorNum.getLocationInWindow(location)
        }

        favorAnimator.fire(location, 2)
    }

    private val fireRunnable = Runnable { fire() }

    /**
     * Posts num copies of the same runnable 200 ms apart; for example, 3 plays at 0, 200 and 400
     * ms. Because every copy is the same runnable, removeCallbacks on detach cancels all pending
     * ones at once.
     */
    private fun fireGroup(num: Int) {
        for (i in 0 until  num) {
            postDelayed(fireRunnable, (i * 200).toLong())
        }
    }

    private var favorId : String = ""
    private var unregisteredOnDetach = false
    fun bind(id: String){
        favorId = id
        unregisteredOnDetach = false
        // Seeding from the cache stops the first update from animating the whole existing total.
        currentCount = liveFavorController.getFavorNumber(id)
        liveFavorController.register(id, this)
    }

    fun enableAction(enable: Boolean){
        vFavor.visibility = if(enable) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ivFavor) {
            Yi13nUtils.logEvent("Livechatsdk_Favor_Click", SpaceIdUtils.getSpaceIdGroup().spaceIdTvLivechat, HashMap<String,String>().apply { this["pstaid"] = favorId })
            liveFavorController.sendLike(favorId)
            fire()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again only if a detach unregistered it. This keeps the first attach after bind
        // from registering a second time.
        if (unregisteredOnDetach && favorId.isNotEmpty()) {
            unregisteredOnDetach = false
            currentCount = liveFavorController.getFavorNumber(favorId)
            liveFavorController.register(favorId, this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        liveFavorController.unRegister(favorId, this)
        unregisteredOnDetach = true


        removeCallbacks(fireRunnable)

        currentCount = 0L
    }

    private var currentCount =0L
    override fun onFavorNumChanged(newFavorNum: Long) {

        tvFavorNum.text = "$newFavorNum"
        tvFavorNum.visibility = if (newFavorNum > 0) View.VISIBLE else View.INVISIBLE

        // Only the rise since the last known count animates. Going from 40 to 43 plays 3; a drop
        // or an unchanged count plays none.
        val incremental = (newFavorNum - currentCount).toInt()
        incremental.let {
            if (it > 0) {
                fireGroup(
                    if (incremental > GROUP_TRHESHOLD) {
                        GROUP_TRHESHOLD
                    } else {
                        incremental
                    }
                )
            }
        }
        currentCount = newFavorNum
    }

    override fun onStateChange(open: Boolean) {
        // Goes through the overridden setVisibility, so an open state still leaves the view GONE
        // unless the controller for favorId is available.
        visibility = if(open) View.VISIBLE else View.GONE
    }

    fun setNumTextColor(@ColorInt color: Int) {
        tvFavorNum.setTextColor(color)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        vFavor.isEnabled = enabled
    }

    override fun setVisibility(visibility: Int) {
        if(visibility == View.VISIBLE){
            // A request for VISIBLE becomes GONE when no id is bound or the id's controller has
            // not arrived. Every other value is applied unchanged.
            super.setVisibility(if(favorId.isNullOrEmpty() || !liveFavorController.isEnable(favorId)) View.GONE else View.VISIBLE)
        }else{
            super.setVisibility(visibility)
        }
    }
}
