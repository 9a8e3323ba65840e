package com.quatador.mobile.platform.phoenix.core

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.NetworkErrorException
import android.content.Context
import android.os.Bundle

/**
 * Base authenticator that handles clients attempts to sign in, and sends
 * back a signin intent.
 */
abstract class BaseAuthenticator internal constructor(
        private val context: Context) : AbstractAccountAuthenticator(context)
{
    /**
     * Intent with which the user can sign in to the account
     *
     * @param accountType the type of account being created
     * @param authTokenType the type of authToken, if any, the new account should be capable of making
     */
    @Throws(NetworkErrorException::class)
    override fun addAccount(response: AccountAuthenticatorResponse?,
                            accountType: String?,
                            authTokenType: String?,
                            requiredFeatures: Array<String>?,
                            options: Bundle?): Bundle
    {
        // The account is not created here. AccountManager launches the sign-in intent returned
        // under KEY_INTENT.
        val builder = getSignInBuilder()
        builder.updateAccountsList = true
        val intent = builder.build(context)
        val result = Bundle()
        result.putParcelable(AccountManager.KEY_INTENT, intent)
        return result
    }

    /**
     * Returns a builder for creating an intent to sign in to the account.
     */
    abstract fun getSignInBuilder(): Auth.SignIn

    /**
     * These operations throw UnsupportedOperationException to the caller instead of returning an
     * error bundle.
     */
    @Throws(NetworkErrorException::class)
    override fun confirmCredentials(response: AccountAuthenticatorResponse?,
                                    account: Account?,
                                    options: Bundle?): Bundle
    {
        throw UnsupportedOperationException()
    }

    override fun editProperties(response: AccountAuthenticatorResponse?,
                                accountType: String?): Bundle
    {
        throw UnsupportedOperationException()
    }

    @Throws(NetworkErrorException::class)
    override fun getAuthToken(response: AccountAuthenticatorResponse?,
                              account: Account?,
                              authTokenType: String?,
                              options: Bundle?): Bundle?
    {
        // Auth tokens are not provided by this authenticator
        return null
    }

    override fun getAuthTokenLabel(authTokenType: String?): String
    {
        throw UnsupportedOperationException()
    }

    @Throws(NetworkErrorException::class)
    override fun hasFeatures(response: AccountAuthenticatorResponse?,
                             account: Account?,
                             features: Array<String>?): Bundle
    {
        throw UnsupportedOperationException()
    }

    @Throws(NetworkErrorException::class)
    override fun updateCredentials(response: AccountAuthenticatorResponse?,
                                   account: Account?,
                                   authTokenType: String?,
                                   options: Bundle?): Bundle
    {
        throw UnsupportedOperationException()
    }
}
