/*
 * Binds activity_version_viewer the same way. inflate builds the tree, and bind collects seven
 * required descendants (a LinearLayout, a button, an avatar image, a progress indicator, two text
 * views and a WebView) and passes them to the private constructor. A missing ID ends the lookups
 * at the first failure and is raised as a NullPointerException carrying that resource's name. The
 * root itself must be a LinearLayout.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivityVersionViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final MaterialButton btnLoadVersion;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final CircularProgressIndicator progressVersion;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final WebView webViewVersion;

  /**
   * Only bind calls this private constructor, after every lookup has passed its null check, so all
   * seven fields are non-null.
   */
  private ActivityVersionViewerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionBar, @NonNull MaterialButton btnLoadVersion,
      @NonNull ShapeableImageView ivAvatar, @NonNull CircularProgressIndicator progressVersion,
      @NonNull TextView tvAuthor, @NonNull TextView tvDateTime, @NonNull WebView webViewVersion) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnLoadVersion = btnLoadVersion;
    this.ivAvatar = ivAvatar;
    this.progressVersion = progressVersion;
    this.tvAuthor = tvAuthor;
    this.tvDateTime = tvDateTime;
    this.webViewVersion = webViewVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here; parent only supplies layout params. The root is added
    // afterwards, so bind gets the layout root even when attaching. A true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_version_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVersionViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.actionBar;
      // actionBar is looked up beneath the root and is a separate LinearLayout from the root view
      // held in rootView.
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btnLoadVersion;
      MaterialButton btnLoadVersion = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadVersion == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.progressVersion;
      CircularProgressIndicator progressVersion = ViewBindings.findChildViewById(rootView, id);
      if (progressVersion == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.webViewVersion;
      // The WebView is bound like any other view; nothing in this method loads content into it.
      WebView webViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (webViewVersion == null) {
        break missingId;
      }

      return new ActivityVersionViewerBinding((LinearLayout) rootView, actionBar, btnLoadVersion,
          ivAvatar, progressVersion, tvAuthor, tvDateTime, webViewVersion);
    }
    // id still holds the ID assigned just before the failed lookup, for example R.id.tvAuthor when
    // that view is absent, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
