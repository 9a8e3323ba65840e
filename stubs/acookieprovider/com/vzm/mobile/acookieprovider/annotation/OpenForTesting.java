// Stand-in for the A-cookie provider SDK's marker annotation for classes left open for tests.
package com.vzm.mobile.acookieprovider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface OpenForTesting {}
