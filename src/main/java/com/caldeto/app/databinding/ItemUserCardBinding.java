/*
 * Binds the item_user_card layout, a MaterialCardView root with two LinearLayouts and one
 * TextView, all required. Inflate builds the layout and hands its root to bind, which finds the
 * three children by id in order. Bind throws on the first child that is missing, and otherwise
 * returns an instance holding fixed references for the caller to fill in.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemUserCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Held as a LinearLayout, so callers can add or remove child views in it as a ViewGroup.
   */
  @NonNull
  public final LinearLayout accountList;

  @NonNull
  public final LinearLayout headerUserCard;

  @NonNull
  public final TextView tvUserCount;

  /**
   * Private, so only bind constructs instances, after all three lookups succeed.
   */
  private ItemUserCardBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout accountList, @NonNull LinearLayout headerUserCard,
      @NonNull TextView tvUserCount) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.headerUserCard = headerUserCard;
    this.tvUserCount = tvUserCount;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params, and a true attachToParent then requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_user_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in field order, and the first null breaks out with id unchanged; for
    // example, if accountList is found but headerUserCard is not, the exception names
    // R.id.headerUserCard.
    missingId: {
      id = R.id.accountList;
      LinearLayout accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      id = R.id.headerUserCard;
      LinearLayout headerUserCard = ViewBindings.findChildViewById(rootView, id);
      if (headerUserCard == null) {
        break missingId;
      }

      id = R.id.tvUserCount;
      TextView tvUserCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCount == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a MaterialCardView throws
      // ClassCastException.
      return new ItemUserCardBinding((MaterialCardView) rootView, accountList, headerUserCard,
          tvUserCount);
    }
    // Resolves the failed id to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
