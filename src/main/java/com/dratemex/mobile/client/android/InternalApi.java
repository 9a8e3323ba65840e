package com.dratemex.mobile.client.android;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member as internal to the video SDK: not for use by the app. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface InternalApi {
}
