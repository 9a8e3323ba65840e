package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

/** Reply of the client registration endpoint: the new client id, or an error title. */
data class ClientRegistrationResponse(
    @SerializedName("client_id") val clientId: String? = null,
    @SerializedName("error") val error: String? = null
)
