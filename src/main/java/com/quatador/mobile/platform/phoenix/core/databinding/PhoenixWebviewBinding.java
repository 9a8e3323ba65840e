/*
 * Holds typed references to the views of the phoenix_webview layout. inflate builds the layout
 * without attaching it, optionally adds it to the parent, and hands it to bind. bind looks up the
 * progress bar and web view by ID and throws a NullPointerException naming the first one it cannot
 * find. The root FrameLayout serves as both rootView and accountSignInScreen.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

public final class PhoenixWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout accountSignInScreen;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  public PhoenixWebviewBinding(@NonNull WebView webView, @NonNull FrameLayout rootView,
      @NonNull FrameLayout accountSignInScreen, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.accountSignInScreen = accountSignInScreen;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent explicitly below, but layout params still come from parent
    // whenever one is given.
    View root = inflater.inflate(R.layout.phoenix_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixWebviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    FrameLayout accountSignInScreen = (FrameLayout) rootView;
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of the block leaves the ID
    // of the first missing view for the error message below.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new PhoenixWebviewBinding(webView, (FrameLayout) rootView, accountSignInScreen,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
