// Stand-in for the Flurry SDK's FlurryModule (a module handed to the Flurry agent at start).
package com.flurry.android;

public interface FlurryModule {
}
