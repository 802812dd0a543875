/*
 * Binds fragment_readonly_content, whose root view is itself a WebView. No child lookup is done;
 * the root is cast and stored twice.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.caldeto.app.R;

public final class FragmentReadonlyContentBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView webViewContent;

  private FragmentReadonlyContentBinding(@NonNull WebView rootView,
      @NonNull WebView webViewContent) {
    this.rootView = rootView;
    this.webViewContent = webViewContent;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadonlyContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the WebView root gets no parent-based layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadonlyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through addView below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_readonly_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadonlyContentBinding bind(@NonNull View rootView) {
    // Unlike a lookup-based binding, there is no id to report, so a null root is named by
    // parameter instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the layout's root were not a WebView, this cast would throw ClassCastException.
    WebView webViewContent = (WebView) rootView;

    return new FragmentReadonlyContentBinding((WebView) rootView, webViewContent);
  }
}
