/*
 * Holds selected claims from an ID token. parse gets the token's payload as a JSONObject from
 * PhoenixUtils.JwtParser.decodeJwtPayload and keeps that object in claims. It then copies named
 * entries into string and boolean fields.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdTokenClaims {
    public String issuer;
    public String subject;
    public String nonce;
    public String name;
    public String email;
    public String givenName;
    public String familyName;
    public String alias;
    public String brand;
    public String elsid;
    public String esid;
    public String yid;
    public String profileImage192;
    public String reg;
    public String dsHash;
    public String nickname;
    public boolean verifyPhone;
    public JSONObject claims;
    public String iaf;

    /**
     * Throws JSONException when the payload has no alias, since that is the one claim read with
     * getString. Every other read tolerates an absent key.
     */
    public static IdTokenClaims parse(String idToken) throws JSONException, IllegalArgumentException {
        IdTokenClaims claims = new IdTokenClaims();
        claims.issuer = null;
        claims.subject = null;
        claims.nonce = null;
        claims.name = null;
        claims.email = null;
        claims.givenName = null;
        claims.familyName = null;
        claims.alias = null;
        claims.brand = null;
        claims.elsid = null;
        claims.esid = null;
        claims.yid = null;
        claims.profileImage192 = null;
        claims.reg = null;
        claims.dsHash = null;
        claims.nickname = null;
        claims.iaf = null;
        claims.claims = PhoenixUtils.JwtParser.decodeJwtPayload(idToken);
        // optString without a fallback yields "" for an absent key. The reads given null as
        // fallback leave nonce, elsid, esid and yid null instead, so an absent issuer reads as ""
        // but an absent nonce as null.
        claims.issuer = claims.claims.optString("iss");
        claims.subject = claims.claims.optString("sub");
        claims.claims.optString("aud");
        claims.claims.optLong("exp");
        claims.claims.optLong("iat");
        claims.nonce = claims.claims.optString("nonce", null);
        claims.claims.optString("at_hash", null);
        claims.name = claims.claims.optString("name");
        claims.givenName = claims.claims.optString("given_name");
        claims.familyName = claims.claims.optString("family_name");
        claims.email = claims.claims.optString("email");
        claims.alias = claims.claims.getString("alias");
        claims.brand = claims.claims.optString("brand");
        claims.elsid = claims.claims.optString("elsid", null);
        claims.esid = claims.claims.optString("esid", null);
        claims.yid = claims.claims.optString("yid", null);
        JSONObject profileImages = claims.claims.optJSONObject("profile_images");
        // profileImage192 stays null unless a profile_images object is present. Inside that
        // object, a missing image192 gives "".
        if (null != profileImages) {
            claims.profileImage192 = profileImages.optString("image192");
        }
        claims.reg = claims.claims.optString("reg");
        claims.dsHash = claims.claims.optString("ds_hash");
        claims.claims.optString("attestation_nonce");
        // An absent verify_phone gives false.
        claims.verifyPhone = claims.claims.optBoolean("verify_phone");
        claims.nickname = claims.claims.optString("nickname");
        // The key is used exactly as written, colons included.
        claims.iaf = claims.claims.optString("urn:x-vz:oidc:claim:iaf");
        return claims;
    }
}
