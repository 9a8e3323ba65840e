/*
 * Binds a settings row with a title, an optional description and a switch from
 * SettingTextSwitchData, and asks its Listener whether each user toggle is accepted. A tap on the
 * switch or anywhere else on the row runs the switch's click listener. That listener reports the
 * new state with the row's adapter position and flips the switch back when the listener returns
 * false.
 */
package com.yahoo.mobile.client.android.newsabu.settings.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextSwitchData

class TextSwitchViewHolder(itemView: View, private val listener: Listener) : BaseViewHolder<SettingAdapterData>(itemView) {

    interface Listener {
        /**
         * @return false to reject the change; the switch then goes back to its previous state.
         */
        fun onSwitchItemCheckedChanged(checked: Boolean, position: Int): Boolean
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): TextSwitchViewHolder = TextSwitchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting_switch_desc, parent, false), listener
        )
    }

    private val title: TextView = itemView.findViewById(R.id.setting_title)
    private val description: TextView = itemView.findViewById(R.id.setting_description)
    private val switch: SwitchMaterial = itemView.findViewById(R.id.notification_switch)

    init {
        // Only user taps report a change; bind sets the state without calling the listener.
        switch.setOnClickListener {
            val checked = switch.isChecked
            if (!listener.onSwitchItemCheckedChanged(checked, bindingAdapterPosition)) {
                // Setting isChecked does not run the click listener, so the rollback is not
                // reported as a second change.
                switch.isChecked = !checked
            }
        }
        // performClick toggles the switch and then runs its click listener, so a row tap takes the
        // same path as a tap on the switch; when the switch is disabled, row taps do nothing.
        itemView.setOnClickListener { if (switch.isEnabled) switch.performClick() }
    }

    override fun bind(data: SettingAdapterData) {
        val item = data as? SettingTextSwitchData ?: return
        title.text = item.title
        description.text = item.description
        // An empty description hides the text view with GONE, so a title-only row has no blank
        // line under the title.
        description.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
        switch.isChecked = item.isChecked
        // isEnable false also makes row taps do nothing, since the row click in init checks
        // switch.isEnabled.
        switch.isEnabled = item.isEnable
        title.isEnabled = item.isEnable
    }
}
