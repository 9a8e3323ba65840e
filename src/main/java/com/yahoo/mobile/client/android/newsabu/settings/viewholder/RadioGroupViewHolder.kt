/*
 * Binds a SettingRadioGroupData to a title, a description showing the environment name, and a
 * radio group. A user's pick is written back into the bound item, shown in the description and
 * reported through Listener.
 */
package com.yahoo.mobile.client.android.newsabu.settings.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.environment.EnvironmentSwitchUtils
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingRadioGroupData

/**
 * Host environment chooser: production or staging (there is no canary environment, so that
 * button stays hidden).
 */
class RadioGroupViewHolder(itemView: View, private val listener: Listener) : BaseViewHolder<SettingAdapterData>(itemView) {

    interface Listener {
        fun onEnvCheckedChange(env: EnvironmentSwitchUtils.Environment)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): RadioGroupViewHolder = RadioGroupViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting_env_radio_group, parent, false), listener
        )
    }

    private val title: TextView = itemView.findViewById(R.id.setting_title)
    private val description: TextView = itemView.findViewById(R.id.setting_description)
    private val radioGroup: RadioGroup = itemView.findViewById(R.id.env_radio_group)
    /**
     * Kept so the check listener can write the new choice back into the bound item, and a later
     * rebind of that item then shows the pick.
     */
    private var data: SettingRadioGroupData? = null

    init {
        itemView.findViewById<View>(R.id.canary).visibility = View.GONE
    }

    override fun bind(data: SettingAdapterData) {
        // Rows of another type leave the holder unchanged.
        val item = data as? SettingRadioGroupData ?: return
        this.data = item
        title.text = item.title
        description.text = item.selectedEnv.name
        // The listener is removed before check() so that showing the bound value is not reported
        // as a user change.
        radioGroup.setOnCheckedChangeListener(null)
        // Any environment other than STAGING shows as production.
        radioGroup.check(
            if (item.selectedEnv == EnvironmentSwitchUtils.Environment.STAGING) R.id.staging else R.id.production
        )
        // Ids other than staging and production, such as the hidden canary, return without any
        // change.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val env = when (checkedId) {
                R.id.staging -> EnvironmentSwitchUtils.Environment.STAGING
                R.id.production -> EnvironmentSwitchUtils.Environment.PRODUCTION
                else -> return@setOnCheckedChangeListener
            }
            // Mutates the bound item itself, not a copy.
            this.data?.selectedEnv = env
            description.text = env.name
            listener.onEnvCheckedChange(env)
        }
    }
}
