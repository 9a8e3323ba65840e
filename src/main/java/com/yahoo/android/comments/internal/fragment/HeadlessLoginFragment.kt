/*
 * Defines a fragment with no UI that runs a login flow. It is added to an AppCompatActivity, and
 * on creation it launches the login intent supplied by a LoginDelegate resolved from the SDK's
 * Koin container. When the result comes back, it removes itself from the activity and forwards the
 * result code and data to the delegate's onActivityResult.
 */
package com.yahoo.android.comments.internal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.yahoo.android.comments.api.interfaces.LoginDelegate
import com.yahoo.android.comments.internal.di.KoinApplicationProvider
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent

internal class HeadlessLoginFragment: Fragment(), KoinComponent {

    override fun getKoin(): Koin =
        KoinApplicationProvider.koinApplication.koin

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * fragment is started, which the Activity Result API requires.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val activity = requireActivity()
            Log.d("HeadlessLoginFragment", "registerForActivityResult")
            // The fragment removes itself only when hosted by an AppCompatActivity, since
            // supportFragmentManager is available only there.
            if (activity is AppCompatActivity) {
                activity.supportFragmentManager
                    .beginTransaction()
                    .remove(this)
                    .commit()
            }

            val resultCode = result.resultCode
            val data = result.data
            Log.d("HeadlessLoginFragment", "registerForActivityResult -> app data is $data")
            // A fixed request code of 1337 is passed, because the launcher API has no request code
            // of its own.
            getLoginDelegate().onActivityResult(requireContext(), 1337, resultCode, data)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("HeadlessLoginFragment", "onCreate: creating")
        // Every creation of this fragment launches the login intent, including a re-creation by
        // the system.
        activityResultLauncher.launch(
            getLoginDelegate().loginIntent(requireContext())
        )
    }

    companion object {
        private fun createFragment(): HeadlessLoginFragment {
            return HeadlessLoginFragment()
        }

        /**
         * Does nothing unless the context is an AppCompatActivity.
         */
        internal fun startLoginFlow(context: Context) {
            Log.d("HeadlessLoginFragment", "startLoginFlow: HeadlessLoginFragment")
            if (context is AppCompatActivity) {
                val fragmentManager = context.supportFragmentManager
                val transaction = fragmentManager.beginTransaction()

                // Removing any fragment already under the tag in the same transaction keeps at
                // most one login fragment attached.
                val existing = fragmentManager.findFragmentByTag("HeadlessLoginFragment")
                existing?.let {
                    transaction.remove(it)
                }

                transaction.add(createFragment(), "HeadlessLoginFragment").commit()
            }
        }
    }
    /**
     * Resolves the delegate from Koin's root scope on first use, guarded by a lock so concurrent
     * first calls share one instance.
     */
    @OptIn(KoinInternalApi::class)
    private val loginDelegateLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<LoginDelegate>(LoginDelegate::class, null, null)
    }

    private fun getLoginDelegate(): LoginDelegate {
        return loginDelegateLazy.value
    }
}
