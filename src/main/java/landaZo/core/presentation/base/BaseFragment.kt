package landaZo.core.presentation.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import landaZo.core.presentation.behavior.MessageBehavior

/**
 * This class extends [androidx.fragment.app.Fragment] by making it easier to manage the setting of layouts.
 */
abstract class BaseFragment(
    @LayoutRes private val layoutId: Int,
) : Fragment() {
    /**
     * Stays null while the host context does not implement MessageBehavior.
     */
    var messageBehavior: MessageBehavior? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without MessageBehavior leaves the field untouched here.
        if (context is MessageBehavior) {
            messageBehavior = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(layoutId, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Read again on every resume; a null context sets the field to null.
            messageBehavior = context as MessageBehavior?
        } catch (e: ClassCastException) {
            // The context is not a MessageBehavior; the previous value is kept.
        }
    }
}
