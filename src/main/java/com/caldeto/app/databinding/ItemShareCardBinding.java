/*
 * Holds typed references to the six child views of the item_share_card layout, whose root is a
 * MaterialCardView, so callers read fields instead of repeating lookups. Either inflate overload
 * builds the layout and hands its root to bind. Bind resolves each child by id and constructs the
 * instance, and it can also wrap a root that was inflated elsewhere. After construction the fields
 * never change, so every later access reuses the same views.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemShareCardBinding implements ViewBinding {
  /**
   * Root card that getRoot returns; callers attach or pass on this view, not the inner children.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnCopyShareLink;

  @NonNull
  public final ImageButton btnDeleteShare;

  @NonNull
  public final ImageView ivShareIcon;

  @NonNull
  public final TextView tvShareIcon;

  @NonNull
  public final TextView tvSharePageTitle;

  @NonNull
  public final TextView tvShareUrl;

  /**
   * Private, so instances come only from bind after every child lookup has succeeded, which keeps
   * each field non-null.
   */
  private ItemShareCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnCopyShareLink, @NonNull ImageButton btnDeleteShare,
      @NonNull ImageView ivShareIcon, @NonNull TextView tvShareIcon,
      @NonNull TextView tvSharePageTitle, @NonNull TextView tvShareUrl) {
    this.rootView = rootView;
    this.btnCopyShareLink = btnCopyShareLink;
    this.btnDeleteShare = btnDeleteShare;
    this.ivShareIcon = ivShareIcon;
    this.tvShareIcon = tvShareIcon;
    this.tvSharePageTitle = tvSharePageTitle;
    this.tvShareUrl = tvShareUrl;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that fit that
    // parent without adding the view; attaching is done separately below.
    View root = inflater.inflate(R.layout.item_share_card, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block runs the lookups in field order, and the first null breaks out, skipping
    // the constructor while id still holds the failed id; for example, if tvShareIcon is absent,
    // the first three lookups succeed and id is left as R.id.tvShareIcon.
    missingId: {
      id = R.id.btnCopyShareLink;
      // The generic lookup is cast to the declared type on assignment, so a view with this id but
      // another class throws ClassCastException rather than breaking out.
      ImageButton btnCopyShareLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyShareLink == null) {
        break missingId;
      }

      id = R.id.btnDeleteShare;
      ImageButton btnDeleteShare = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteShare == null) {
        break missingId;
      }

      id = R.id.ivShareIcon;
      ImageView ivShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivShareIcon == null) {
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

      // The root is cast without a check, so a root that is not a MaterialCardView throws
      // ClassCastException here.
      return new ItemShareCardBinding((MaterialCardView) rootView, btnCopyShareLink,
          btnDeleteShare, ivShareIcon, tvShareIcon, tvSharePageTitle, tvShareUrl);
    }
    // Turns the failed id into its resource name, so the exception names the view missing from the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
