/*
 * Holds a user's profile fields and fills them from a JSON object string through fromJson, which
 * copies the string fields and appends the verified email and phone arrays.
 */
package com.quatador.mobile.platform.phoenix.core

import kotlin.Throws
import org.json.JSONException
import org.json.JSONObject

/**
 * Representation of a user profile parsed from a JSON response.
 */
class UserProfile {
    var name: String? = null
    var familyName: String? = null
    var givenName: String? = null
    var nickname: String? = null
    var email: String? = null
    var brand: String? = null
    var guid: String? = null
    var profileImageUri: String? = null
    var verifiedEmails: MutableList<String> = arrayListOf()
    val verifiedPhoneNumbers: MutableList<String> = arrayListOf()

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(response: String): UserProfile {
            val profile = UserProfile()
            // Throws JSONException when the response is not a JSON object; fromJson declares this
            // rather than catching it.
            val profileJSON = JSONObject(response)
            // optString returns an empty string for a missing key, so these fields end up empty,
            // not null. brand is the exception: its null fallback keeps it null when absent.
            profile.name = profileJSON.optString("name")
            profile.familyName = profileJSON.optString("family_name")
            profile.givenName = profileJSON.optString("given_name")
            profile.nickname = profileJSON.optString("nickname")
            profile.email = profileJSON.optString("email")
            profile.brand = profileJSON.optString("brand", null)
            // guid is read from the "sub" key.
            profile.guid = profileJSON.optString("sub")
            // has() only checks presence, so a profile_images value that is not an object makes
            // getJSONObject throw. A missing image192 leaves profileImageUri empty.
            if (profileJSON.has("profile_images")) {
                profile.profileImageUri = profileJSON.getJSONObject("profile_images").optString("image192")
            }
            if (profileJSON.has("verified_emails")) {
                val verifiedEmails = profileJSON.getJSONArray("verified_emails")
                val len = verifiedEmails.length()
                // Items are appended in array order to the list created with this profile. An
                // empty array, or a missing key, leaves the list empty.
                for (i in 0 until len) {
                    profile.verifiedEmails.add(verifiedEmails.getString(i))
                }
            }
            if (profileJSON.has("verified_phonenumbers")) {
                val verifiedPhoneNumbers = profileJSON.getJSONArray("verified_phonenumbers")
                val len = verifiedPhoneNumbers.length()
                for (i in 0 until len) {
                    profile.verifiedPhoneNumbers.add(verifiedPhoneNumbers.getString(i))
                }
            }
            return profile
        }
    }
}
