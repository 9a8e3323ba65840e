/*
 * Shows a settings module: a header with a title and a call-to-action, above a RecyclerView of
 * SettingsItem rows filled by SettingsAdapter. createView binds the view only when the data is a
 * SettingsInfo with items, and hides it otherwise. bindView fills the header, stores the listeners
 * and data, installs a new adapter and reports to the load listener. Each adapter gets the
 * action-listener reference when it is built. So setViewActionListener rebuilds the adapter from
 * the cached items and tracking builder.
 */
package com.valsatec.article.ui.module.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.databinding.ArticleUiSdkSettingsModuleViewBinding
import com.valsatec.article.ui.extensions.toVisibleOrGone
import java.lang.ref.WeakReference

class SettingsModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), IModuleView {

    private var binding: ArticleUiSdkSettingsModuleViewBinding
    /**
     * Held weakly so this view does not keep its listeners alive; once a reference is cleared,
     * every callback becomes a silent no-op.
     */
    private var loadListenerRef: WeakReference<IModuleViewLoadListener>? = null
    private var actionListenerRef: WeakReference<IModuleViewActionListener>? = null
    private var settingsInfo: SettingsInfo? = null
    /**
     * Cached from the last bind so setViewActionListener can rebuild an adapter with the same
     * tracking builder and rows.
     */
    private var trackingParamsBuilder: ModuleTrackingParamsBuilder? = null
    private var adapterItems: List<SettingsItem>? = null

    /**
     * Null until bindView installs an adapter, or if the RecyclerView holds an adapter of another
     * type.
     */
    private val settingsAdapter: SettingsAdapter?
        get() = binding.settingsContainer.adapter as? SettingsAdapter

    init {
        binding = ArticleUiSdkSettingsModuleViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.settingsContainer.apply {
            layoutManager = LinearLayoutManager(context)
        }
        // Reports the module type on CTA taps and does nothing if no action listener is set or it
        // has been collected.
        binding.settingsModuleHeaderCta.setOnClickListener {
            actionListenerRef?.get()?.onModuleViewClicked(getModuleType())
        }
    }

    override fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ) {
        // A null listener keeps any earlier reference instead of clearing it.
        viewLoadListener?.let {
            loadListenerRef = WeakReference(it)
        }

        viewActionListener?.let {
            actionListenerRef = WeakReference(it)
        }

        (data as? SettingsInfo)?.let { settingsData ->
            if (!settingsData.headerTitle.isNullOrBlank()) {
                // Reached only for a non-blank title, so a null or blank one keeps the text
                // already shown; the CTA below follows the same rule.
                binding.settingsModuleHeaderTitle.text = settingsData.headerTitle
            }
            if (!settingsData.headerCTA.isNullOrBlank()) {
                binding.settingsModuleHeaderCta.text = settingsData.headerCTA
            }
            settingsInfo = settingsData
            trackingParamsBuilder = additionalTrackingParamsBuilder
            adapterItems = settingsData.items
            // Every bind creates a new adapter, which receives the current action-listener
            // reference at construction.
            binding.settingsContainer.adapter = SettingsAdapter(
                actionListenerRef,
                additionalTrackingParamsBuilder
            ).apply {
                submitList(settingsData.items)
            }
            // Readiness is reported only after the list is submitted; data that is not a
            // SettingsInfo reports error code 701 and leaves all stored state unchanged.
            loadListenerRef?.get()?.onViewReady(getModuleType())
        } ?: loadListenerRef?.get()?.onViewLoadError(
            getModuleType(),
            701,
            "Error: Invalid arguments, data should be of type SettingsInfo"
        )
    }

    override fun onModuleViewHidden() {
        super.onModuleViewHidden()
    }

    override fun onModuleViewShown() {
        super.onModuleViewShown()
    }

    override fun getModuleType(): String {
        return "MODULE_TYPE_SETTINGS"
    }

    override fun getView(): View {
        return this
    }

    override fun refreshView(context: String, data: Any?, viewConfig: ModuleViewConfig?) {
    }

    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {
        viewActionListener?.let {
            actionListenerRef = WeakReference(it)
            // Rebuilds only if bindView already installed an adapter; before that, the reference
            // is just stored for the next bind.
            if (settingsAdapter != null) {
                binding.settingsContainer.adapter = SettingsAdapter(
                    actionListenerRef,
                    trackingParamsBuilder
                ).apply {
                    // Re-submits the cached rows, which include the latest non-empty update, so
                    // swapping listeners keeps updated items.
                    adapterItems?.let { items -> submitList(items) }
                }
            }
        }
    }

    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {
        viewLoadListener?.let {
            loadListenerRef = WeakReference(it)
        }
    }

    fun updateSettingsModuleView(updatedItems: List<SettingsItem>) {
        toVisibleOrGone(updatedItems)
        // An empty list keeps the current rows and adapterItems, even though toVisibleOrGone above
        // was still given it.
        if (updatedItems.isNotEmpty()) {
            settingsAdapter?.submitList(updatedItems)
            adapterItems = updatedItems
        }
    }

    companion object {
        internal fun createView(
            context: Context,
            data: Any?,
            viewConfig: ModuleViewConfig,
            viewLoadListener: IModuleViewLoadListener? = null,
            viewActionListener: IModuleViewActionListener? = null,
            additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null
        ): IModuleView {
            val settingsView = SettingsModuleView(context)

            viewLoadListener?.let {
                settingsView.loadListenerRef = WeakReference(it)
            }

            viewActionListener?.let {
                settingsView.actionListenerRef = WeakReference(it)
            }

            settingsView.settingsInfo = data as? SettingsInfo

            val settingsItems = settingsView.settingsInfo?.items ?: emptyList()
            // Binding needs a SettingsInfo with at least one item; otherwise the view is GONE and,
            // because bindView never runs, the load listener gets neither onViewReady nor an
            // error.
            if (settingsView.settingsInfo != null && settingsItems.isNotEmpty()) {
                settingsView.bindView(settingsView.settingsInfo!!, viewConfig, viewLoadListener, viewActionListener, additionalTrackingParamsBuilder)
            } else {
                settingsView.visibility = View.GONE
            }

            return settingsView
        }
    }
}
