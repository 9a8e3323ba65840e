/*
 * Shows a list of strings as radio buttons and reports the picked position, tagged with a
 * caller-supplied request id, to a SingleChoiceListener. The caller creates it through
 * getInstance, then sets choices, default selection, title and button style. onCreate restores
 * those from saved state and reads the request id from the arguments. onCreateView builds one
 * radio button per choice and wires the buttons through initButtonLayout. Every path that reports
 * a result clears the listener afterwards, so onDestroyView reports a cancel only when nothing was
 * reported before.
 */
package com.yahoo.mobile.client.android.abu.common.dialogfragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.google.android.material.radiobutton.MaterialRadioButton
import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class SingleChoiceDialogFragment : AppCompatDialogFragment(),
    View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    private var listener: SingleChoiceListener? = null
    private lateinit var radioGroup: RadioGroup
    private lateinit var tvTitle: TextView

    /**
     * Echoed back in every callback so one listener can tell several dialogs apart; it is read
     * from the arguments and stays 0 when none were given.
     */
    private var reqId = 0

    private var title: String? = null
    private var choiceList = emptyList<String>()
    /**
     * Default checked position; -1 means none, which RadioGroup.check treats as clearing the
     * selection.
     */
    private var index = -1
    private var buttonType = ButtonType.TYPE_TWO_BUTTON
    private var fixedScrollViewHeight = true

    interface SingleChoiceListener {
        fun onSelected(reqId: Int, index: Int, choices: List<String>)

        fun onCanceled(reqId: Int)
    }

    enum class ButtonType constructor(val type: Int) {
        TYPE_ONE_BUTTON(0),
        TYPE_TWO_BUTTON(1),
        TYPE_CANCEL_BUTTON(2),
    }

    /**
     * Walks the list backwards and inserts each button at position 0, so screen order matches list
     * order: for [A, B, C] it adds C, then B before it, then A, giving A, B, C. Each button's id
     * is its list index, so a checked id maps straight back into choiceList.
     */
    private fun fillChoice() {
        choiceList ?: return

        var i = choiceList.size - 1
        while (i >= 0) {
            val text = choiceList[i]

            val radioButton = MaterialRadioButton(requireContext())
            radioButton.text = text
            radioButton.id = i

            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, getDpInt(17))
            radioGroup.addView(radioButton, 0, params)
            i--
        }
    }

    private fun initButtonLayout(view: View) {
        val btnOk = view.findViewById<View>(R.id.btnOk)
        val btnCancel = view.findViewById<View>(R.id.btnCancel)

        // The cancel button sits left of OK when both show, or is pinned to the right edge with
        // the edge margin when it stands alone.
        val param = btnCancel.layoutParams as RelativeLayout.LayoutParams
        when (buttonType) {
            ButtonType.TYPE_ONE_BUTTON -> {
                btnOk.visibility = View.VISIBLE
                btnCancel.visibility = View.GONE
                btnOk.setOnClickListener(this@SingleChoiceDialogFragment)
                btnCancel.setOnClickListener(null)
                radioGroup.setOnCheckedChangeListener(null)

                param.addRule(RelativeLayout.LEFT_OF, R.id.btnOk)
                param.rightMargin = 0
            }
            // This style has no OK button, so tapping a choice reports it at once through
            // onCheckedChanged.
            ButtonType.TYPE_CANCEL_BUTTON -> {
                btnOk.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
                btnOk.setOnClickListener(null)
                btnCancel.setOnClickListener(this@SingleChoiceDialogFragment)
                radioGroup.setOnCheckedChangeListener(this@SingleChoiceDialogFragment)

                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                param.rightMargin = resources
                    .getDimensionPixelSize(R.dimen.common_dialog_action_margin_to_edge)
            }
            ButtonType.TYPE_TWO_BUTTON -> {
                btnOk.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                btnOk.setOnClickListener(this@SingleChoiceDialogFragment)
                btnCancel.setOnClickListener(this@SingleChoiceDialogFragment)
                radioGroup.setOnCheckedChangeListener(null)

                param.addRule(RelativeLayout.LEFT_OF, R.id.btnOk)
                param.rightMargin = 0
            }
        }
        btnCancel.layoutParams = param
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // A parent fragment takes precedence over the activity; if neither implements the
        // interface, any listener given through setListener is kept.
        if (parentFragment is SingleChoiceListener) {
            listener = parentFragment as SingleChoiceListener
        } else if (getActivity() is SingleChoiceListener) {
            listener = getActivity() as SingleChoiceListener
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        listener?.onSelected(reqId, checkedId, choiceList)
        // Cleared before dismissing so onDestroyView does not also report a cancel.
        listener = null
        dismissAllowingStateLoss()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnOk) {
            // With nothing checked, checkedRadioButtonId is -1, and that value is passed on as the
            // index.
            listener?.onSelected(reqId, radioGroup.checkedRadioButtonId, choiceList)
            listener = null
        } else if (v.id == R.id.btnCancel) {
            listener?.onCanceled(reqId)
            listener = null
        }
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.apply {
            choiceList = getStringArrayList(KEY_CHOICE_LIST) ?: emptyList()
            title = getString(KEY_TITLE)
            // The cast relies on onSaveInstanceState always writing the button type.
            buttonType = get(KEY_BUTTON_TYPE) as ButtonType
            index = getInt(KEY_INDEX)
        }

        // Only the request id travels in the arguments; choices, title, style and default index
        // come from setters, or from saved state after recreation.
        arguments?.apply {
            reqId = getInt(KEY_REQ_ID, 0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.apply {
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.common_fragment_single_choice, null)

        radioGroup = view.findViewById(R.id.rgSingleChoice)

        fillChoice()

        // Checking happens before initButtonLayout attaches the checked-change listener, so in the
        // cancel-only style the default selection does not count as a pick.
        radioGroup.check(index)

        // By default the scroll view keeps its layout height; otherwise it is switched to wrap its
        // content.
        if (!fixedScrollViewHeight) {
            val scrollView = view.findViewById<View>(R.id.svScroll)
            val params = scrollView.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            scrollView.layoutParams = params
        }

        initButtonLayout(view)

        tvTitle = view.findViewById(R.id.title)
        if (title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Any close that reported nothing, such as back or an outside touch, counts as a cancel.
        // A configuration change recreates the dialog, so it is not a close.
        if (activity?.isChangingConfigurations != true) {
            listener?.onCanceled(reqId)
        }
        listener = null

        radioGroup.setOnCheckedChangeListener(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into an ArrayList because the bundle stores that type; the request id is not
        // saved because it is read from the arguments again.
        outState.putStringArrayList(KEY_CHOICE_LIST, ArrayList(choiceList))
        outState.putString(KEY_TITLE, title)
        outState.putSerializable(KEY_BUTTON_TYPE, buttonType)
        outState.putInt(KEY_INDEX, index)
    }

    fun setButtonStyle(type: ButtonType) {
        buttonType = type
    }

    fun setChoices(choiceList: List<String>) {
        this.choiceList = choiceList
    }

    fun setDefaultSelected(index: Int) {
        this.index = index
    }

    fun setFixedScrollViewHeight(isFixed: Boolean) {
        fixedScrollViewHeight = isFixed
    }

    /**
     * A null argument is ignored, so it cannot clear a listener found in onAttach.
     */
    fun setListener(listener: SingleChoiceListener?) {
        if (listener != null) {
            this.listener = listener
        }
    }

    /**
     * tvTitle is lateinit and set in onCreateView, so this only works once the view exists; the
     * stored title is also what later view creation and saved state use.
     */
    fun setTitle(title: String?) {
        this.title = title
        tvTitle.text = title
    }

    companion object {

        const val TAG = "SingleChoiceDialogFragment"

        private const val KEY_REQ_ID = "key_req_id"
        private const val KEY_TITLE = "key_title"
        private const val KEY_CHOICE_LIST = "key_choice_list"
        private const val KEY_INDEX = "key_index"
        private const val KEY_BUTTON_TYPE = "key_button_type"

        /**
         * Puts only the request id into the arguments; the no-argument overload leaves the id at
         * 0.
         */
        fun getInstance(reqId: Int): SingleChoiceDialogFragment = SingleChoiceDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_REQ_ID, reqId)
                }
            }

        fun getInstance(): SingleChoiceDialogFragment {
            return SingleChoiceDialogFragment()
        }
    }
}
