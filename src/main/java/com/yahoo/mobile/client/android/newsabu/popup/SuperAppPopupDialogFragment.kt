package com.yahoo.mobile.client.android.newsabu.popup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.newsabu.databinding.FragmentDialogSuperappBinding

/**
 * The pop-up that invites the user to download the Yahoo app. Its host ([Callback]) closes it.
 */
class SuperAppPopupDialogFragment : Fragment() {

    interface Callback {
        fun dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDialogSuperappBinding.inflate(inflater, container, false)
        val onClick = View.OnClickListener { onPopupClick(this, it) }
        binding.closeArea.setOnClickListener(onClick)
        binding.closeIcon.setOnClickListener(onClick)
        binding.positiveButton.setOnClickListener(onClick)
        return binding.root
    }

    companion object {
        /**
         * The download button opens the app's smart link; every click then closes the pop-up.
         */
        fun onPopupClick(fragment: SuperAppPopupDialogFragment, view: View?) {
            val context = fragment.context ?: return
            if (view?.id == com.yahoo.mobile.client.android.newsabu.R.id.positive_button) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(SuperAppPopupDialogActivity.yahooAppSmartLink))
                if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
            }
            (fragment.activity as? Callback)?.dismiss()
        }
    }
}
