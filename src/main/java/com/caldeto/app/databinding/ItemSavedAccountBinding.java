/*
 * Binds the item_saved_account layout, a MaterialCardView root, to typed fields for a remove image
 * button, a switch Material button, a shaped avatar image and two text views. Inflating the layout
 * or passing an existing view both end in bind. bind resolves the five children by id under the
 * card and constructs the binding only when all were found. Otherwise it throws a
 * NullPointerException whose message names the first absent id.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemSavedAccountBinding implements ViewBinding {
  /**
   * Private card root, exposed through getRoot with its MaterialCardView type kept.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnRemoveAccount;

  /**
   * A MaterialButton, while the remove control beside it is a plain ImageButton. The layout's
   * views must match these classes or the assignments in bind throw.
   */
  @NonNull
  public final MaterialButton btnSwitchAccount;

  /**
   * Must be a ShapeableImageView in the layout, not a plain ImageView.
   */
  @NonNull
  public final ShapeableImageView ivAccountAvatar;

  @NonNull
  public final TextView tvAccountEmail;

  @NonNull
  public final TextView tvAccountUrl;

  private ItemSavedAccountBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnRemoveAccount, @NonNull MaterialButton btnSwitchAccount,
      @NonNull ShapeableImageView ivAccountAvatar, @NonNull TextView tvAccountEmail,
      @NonNull TextView tvAccountUrl) {
    this.rootView = rootView;
    this.btnRemoveAccount = btnRemoveAccount;
    this.btnSwitchAccount = btnSwitchAccount;
    this.ivAccountAvatar = ivAccountAvatar;
    this.tvAccountEmail = tvAccountEmail;
    this.tvAccountUrl = tvAccountUrl;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. With attachToParent true, the card is added afterwards, and a
    // null parent then throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_saved_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedAccountBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Lookups follow field order: remove, switch, avatar, email, url. Only the first failure is
    // reported.
    missingId: {
      id = R.id.btnRemoveAccount;
      ImageButton btnRemoveAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAccount == null) {
        break missingId;
      }

      id = R.id.btnSwitchAccount;
      MaterialButton btnSwitchAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchAccount == null) {
        break missingId;
      }

      id = R.id.ivAccountAvatar;
      ShapeableImageView ivAccountAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountAvatar == null) {
        break missingId;
      }

      id = R.id.tvAccountEmail;
      TextView tvAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountEmail == null) {
        break missingId;
      }

      id = R.id.tvAccountUrl;
      TextView tvAccountUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountUrl == null) {
        break missingId;
      }

      // All five children were found. The cast requires the bound view to be a MaterialCardView,
      // otherwise ClassCastException.
      return new ItemSavedAccountBinding((MaterialCardView) rootView, btnRemoveAccount,
          btnSwitchAccount, ivAccountAvatar, tvAccountEmail, tvAccountUrl);
    }
    // For example, a card lacking the url text view yields a message ending in
    // com.caldeto.app:id/tvAccountUrl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
