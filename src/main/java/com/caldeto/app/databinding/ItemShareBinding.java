/*
 * Exposes the item_share layout's views through typed fields: two image buttons and three text
 * views under a LinearLayout root. inflate creates the row and passes its root to bind. bind looks
 * up each child by id beneath that root. A binding exists only when all five were found, since the
 * first absent id throws a NullPointerException carrying its resource name.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

public final class ItemShareBinding implements ViewBinding {
  /**
   * Private row root, returned as a LinearLayout by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both share buttons are ImageButtons. A view of another class under these ids makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ImageButton btnCopyShareLink;

  @NonNull
  public final ImageButton btnDeleteShare;

  @NonNull
  public final TextView tvShareIcon;

  @NonNull
  public final TextView tvSharePageTitle;

  @NonNull
  public final TextView tvShareUrl;

  private ItemShareBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCopyShareLink, @NonNull ImageButton btnDeleteShare,
      @NonNull TextView tvShareIcon, @NonNull TextView tvSharePageTitle,
      @NonNull TextView tvShareUrl) {
    this.rootView = rootView;
    this.btnCopyShareLink = btnCopyShareLink;
    this.btnDeleteShare = btnDeleteShare;
    this.tvShareIcon = tvShareIcon;
    this.tvSharePageTitle = tvSharePageTitle;
    this.tvShareUrl = tvShareUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false during inflation so that bind gets the row root. The parent's
    // layout params still apply, and a requested attach follows, throwing if parent is null.
    View root = inflater.inflate(R.layout.item_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Each failed lookup breaks out here with id still set. The first missing view in the order
    // copy, delete, icon, title, url is the one named.
    missingId: {
      id = R.id.btnCopyShareLink;
      ImageButton btnCopyShareLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyShareLink == null) {
        break missingId;
      }

      id = R.id.btnDeleteShare;
      ImageButton btnDeleteShare = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteShare == null) {
        break missingId;
      }

      id = R.id.tvShareIcon;
      TextView tvShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvShareIcon == null) {
        break missingId;
      }

      id = R.id.tvSharePageTitle;
      TextView tvSharePageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSharePageTitle == null) {
        break missingId;
      }

      id = R.id.tvShareUrl;
      TextView tvShareUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvShareUrl == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ItemShareBinding((LinearLayout) rootView, btnCopyShareLink, btnDeleteShare,
          tvShareIcon, tvSharePageTitle, tvShareUrl);
    }
    // Example: if only tvShareUrl is absent, the message ends in com.caldeto.app:id/tvShareUrl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
