/*
 * Maps the item_recent_page layout onto typed references. Its root is a MaterialCardView holding
 * an image and three text views. inflate builds the card and passes it to bind, which finds the
 * four children by id beneath the card. bind then constructs the binding, or throws naming the
 * first id it could not find.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemRecentPageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivPageIcon;

  @NonNull
  public final TextView tvPageDate;

  @NonNull
  public final TextView tvPageIcon;

  @NonNull
  public final TextView tvPageTitle;

  private ItemRecentPageBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivPageIcon,
      @NonNull TextView tvPageDate, @NonNull TextView tvPageIcon, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.ivPageIcon = ivPageIcon;
    this.tvPageDate = tvPageDate;
    this.tvPageIcon = tvPageIcon;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. Attaching is a separate step so
    // that the card, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.item_recent_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentPageBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Checks run image, date, icon, title. A missing date with a missing title reports only the
    // date.
    missingId: {
      id = R.id.ivPageIcon;
      ImageView ivPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPageIcon == null) {
        break missingId;
      }

      id = R.id.tvPageDate;
      TextView tvPageDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPageDate == null) {
        break missingId;
      }

      id = R.id.tvPageIcon;
      TextView tvPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIcon == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // A root of any class other than MaterialCardView throws ClassCastException here.
      return new ItemRecentPageBinding((MaterialCardView) rootView, ivPageIcon, tvPageDate,
          tvPageIcon, tvPageTitle);
    }
    // Reached only through a break; id holds the failing lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
