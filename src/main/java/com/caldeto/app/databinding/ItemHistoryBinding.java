/*
 * Holds typed references to the views of the item_history layout, produced either by inflating
 * that layout or by binding an existing view. bind looks up a view-version image, an inner
 * LinearLayout, a shaped avatar image and two text views by id beneath the root. It passes them,
 * with the root, to the private constructor. An absent id aborts with a NullPointerException that
 * names it.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnViewVersion;

  /**
   * A LinearLayout found below the root by its own id. findChildViewById skips the root itself, so
   * this is a different view object from the one getRoot returns.
   */
  @NonNull
  public final LinearLayout historyItem;

  /**
   * Declared as a Material ShapeableImageView; the layout's view with this id must be of that
   * class for the assignment in bind to succeed.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvDateTime;

  private ItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnViewVersion,
      @NonNull LinearLayout historyItem, @NonNull ShapeableImageView ivAvatar,
      @NonNull TextView tvAuthor, @NonNull TextView tvDateTime) {
    this.rootView = rootView;
    this.btnViewVersion = btnViewVersion;
    this.historyItem = historyItem;
    this.ivAvatar = ivAvatar;
    this.tvAuthor = tvAuthor;
    this.tvDateTime = tvDateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params during inflation. Attaching happens
    // separately so that bind receives the row root. Attaching with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnViewVersion;
      ImageView btnViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (btnViewVersion == null) {
        break missingId;
      }

      // The inner layout is looked up second, so it is reported only when the version button is
      // present.
      id = R.id.historyItem;
      LinearLayout historyItem = ViewBindings.findChildViewById(rootView, id);
      if (historyItem == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      // The root is cast to LinearLayout here; any other root class throws ClassCastException.
      return new ItemHistoryBinding((LinearLayout) rootView, btnViewVersion, historyItem, ivAvatar,
          tvAuthor, tvDateTime);
    }
    // Example: a layout lacking tvDateTime but holding the other four views yields the message
    // ending in com.caldeto.app:id/tvDateTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
