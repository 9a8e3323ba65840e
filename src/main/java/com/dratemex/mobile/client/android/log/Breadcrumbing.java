package com.dratemex.mobile.client.android.log;

/** Marks an object that describes itself in log breadcrumbs. */
public interface Breadcrumbing {
}
