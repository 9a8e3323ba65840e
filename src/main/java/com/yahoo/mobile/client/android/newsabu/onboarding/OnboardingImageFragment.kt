/*
 * Shows one onboarding page: a title, a description and a cover image. Their resource ids arrive
 * in the argument bundle built by newInstance. The ids are read back in onViewCreated, so the
 * fragment must be created through newInstance, or requireArguments throws.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.newsabu.R

class OnboardingImageFragment : Fragment() {

    private lateinit var ivCover: ImageView
    private lateinit var tvDescription: TextView
    private lateinit var tvTitle: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {super.onViewCreated(view, savedInstanceState)
        ivCover = view.findViewById(R.id.cover)
        tvDescription = view.findViewById(R.id.description)
        tvTitle = view.findViewById(R.id.title)
        // getInt returns 0 for a missing key, which is not a valid resource id, so getText would
        // throw.
        tvTitle.text = getText(requireArguments().getInt(OnboardingFragment.KEY_TITLE_RES))
        tvDescription.text = getText(requireArguments().getInt(OnboardingFragment.KEY_DESCRIPTION_RES))
        ivCover.setImageResource(requireArguments().getInt(OnboardingFragment.KEY_COVER_RES))
    }

    companion object {
        fun newInstance(@StringRes titleRes: Int,
                        @StringRes descriptionRes: Int,
                        @DrawableRes coverRes: Int) = OnboardingImageFragment().apply {
            // Arguments survive recreation by the pager's state adapter, unlike constructor
            // parameters.
            arguments = Bundle().apply {
                putInt(OnboardingFragment.KEY_TITLE_RES, titleRes)
                putInt(OnboardingFragment.KEY_DESCRIPTION_RES, descriptionRes)
                putInt(OnboardingFragment.KEY_COVER_RES, coverRes)
            }
        }
    }


}
