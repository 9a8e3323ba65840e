/*
 * Shows one full-width button per network passed to setItems, labelled from the network's type
 * name, and hands the tapped network to the listener set by setListener. Both setItems and
 * setupDarkMode redraw every row, so a later call also changes the buttons already on screen.
 */
package landaZo.core.presentation.flow.login

import android.graphics.Color
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import landaZo.core.domain.model.LandaZoConnect

/** One sign-in button per social network the spot offers. */
internal class LoginAdapter : RecyclerView.Adapter<LoginAdapter.ViewHolder>() {

    interface LoginAdapterListener {
        fun onClick(network: LandaZoConnect)
    }

    class ViewHolder(val button: Button) : RecyclerView.ViewHolder(button)

    private var items: List<LandaZoConnect> = emptyList()
    private var listener: LoginAdapterListener? = null
    /**
     * This flag is only ever switched on, by setupDarkMode. Nothing here turns it back off.
     */
    private var isDarkMode = false

    fun setItems(networks: List<LandaZoConnect>) {
        items = networks
        notifyDataSetChanged()
    }

    fun setListener(listener: LoginAdapterListener) {
        this.listener = listener
    }

    fun setupDarkMode() {
        isDarkMode = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        Button(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val network = items[position]
        // Turns the type name into a title word: "GOOGLE" is lowercased to "google", then its
        // first letter is raised, giving "Google".
        holder.button.text = network.type.name.lowercase().replaceFirstChar { it.uppercase() }
        holder.button.setTextColor(if (isDarkMode) Color.WHITE else Color.BLACK)
        // The lambda keeps the network bound to this row. With no listener set, a tap does
        // nothing.
        holder.button.setOnClickListener { listener?.onClick(network) }
    }

    override fun getItemCount() = items.size
}
