/*
 * Binds R.layout.dialog_emoji_picker to a Button and a GridView under a LinearLayout root. inflate
 * creates the views, and bind checks both IDs before calling the private constructor. A missing ID
 * produces a NullPointerException naming it instead of a binding with a null field.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

/**
 * DialogEmojiPickerBinding
 *
 * Binding class for layout res/layout/dialog_emoji_picker.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - btnRemoveEmoji  (Button, id="@+id/btnRemoveEmoji")
 *   - emojiGrid       (GridView, id="@+id/emojiGrid")
 */
public final class DialogEmojiPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRemoveEmoji;

  @NonNull
  public final GridView emojiGrid;

  /**
   * Only bind calls this, after both lookups succeeded.
   */
  private DialogEmojiPickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnRemoveEmoji,
      @NonNull GridView emojiGrid) {
    this.rootView = rootView;
    this.btnRemoveEmoji = btnRemoveEmoji;
    this.emojiGrid = emojiGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmojiPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the XML's root layout_ attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmojiPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only informs layout params. addView attaches when asked,
    // and throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_emoji_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmojiPickerBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // btnRemoveEmoji is checked first. If both views are missing, the message names btnRemoveEmoji
    // and the grid is never looked up.
    missingId: {
      id = R.id.btnRemoveEmoji;
      Button btnRemoveEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveEmoji == null) {
        break missingId;
      }

      id = R.id.emojiGrid;
      GridView emojiGrid = ViewBindings.findChildViewById(rootView, id);
      if (emojiGrid == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new DialogEmojiPickerBinding((LinearLayout) rootView, btnRemoveEmoji, emojiGrid);
    }
    // id here is whichever of the two IDs failed; its resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
