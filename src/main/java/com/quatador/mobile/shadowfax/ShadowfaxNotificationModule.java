package com.quatador.mobile.shadowfax;

/** A module of the push channel that receives the app's push messages. */
public abstract class ShadowfaxNotificationModule {
}
