/*
 * Holds typed references to the dialog_page_search view tree: a LinearLayout root plus four
 * children, namely a search field, a page list, an empty-state text and a move-to-root button.
 * Both inflate overloads build the tree and hand it to bind, which finds each child by id and
 * builds the object; bind can also be called on a tree that is already inflated. Once built, every
 * reference is final, so callers read views without further lookups.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

public final class DialogPageSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMoveToRoot;

  @NonNull
  public final EditText etSearchPage;

  @NonNull
  public final RecyclerView rvPageList;

  @NonNull
  public final TextView tvEmptyPages;

  private DialogPageSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMoveToRoot, @NonNull EditText etSearchPage,
      @NonNull RecyclerView rvPageList, @NonNull TextView tvEmptyPages) {
    this.rootView = rootView;
    this.btnMoveToRoot = btnMoveToRoot;
    this.etSearchPage = etSearchPage;
    this.rvPageList = rvPageList;
    this.tvEmptyPages = tvEmptyPages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's XML layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, and the view is attached by hand below. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_page_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPageSearchBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // Lookups run in a fixed order, so only the first missing view is reported. With both
    // etSearchPage and tvEmptyPages absent, the message names etSearchPage.
    missingId: {
      id = R.id.btnMoveToRoot;
      TextView btnMoveToRoot = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveToRoot == null) {
        break missingId;
      }

      id = R.id.etSearchPage;
      EditText etSearchPage = ViewBindings.findChildViewById(rootView, id);
      if (etSearchPage == null) {
        break missingId;
      }

      id = R.id.rvPageList;
      RecyclerView rvPageList = ViewBindings.findChildViewById(rootView, id);
      if (rvPageList == null) {
        break missingId;
      }

      id = R.id.tvEmptyPages;
      TextView tvEmptyPages = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyPages == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new DialogPageSearchBinding((LinearLayout) rootView, btnMoveToRoot, etSearchPage,
          rvPageList, tvEmptyPages);
    }
    // getResourceName returns a package:type/entry string, so the message ends in something like
    // :id/rvPageList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
