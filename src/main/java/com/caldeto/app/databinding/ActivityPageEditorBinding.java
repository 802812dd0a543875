/*
 * Binds R.layout.activity_page_editor to the root LinearLayout plus fifty-one typed, final view
 * fields. The inflate overloads inflate that layout and pass its root to bind. bind resolves every
 * id in a fixed order and either returns a fully populated instance or throws a
 * NullPointerException naming the first id it could not find. Callers therefore need no null
 * checks on these fields. Any layout change that drops or renames an id, or gives a view an
 * incompatible class, fails at bind time rather than at first use. The instance holds only these
 * references and sets no listeners, adapters or settings on them.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.caldeto.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityPageEditorBinding implements ViewBinding {
  /**
   * Holds the same object that was passed to bind, so every field below refers to a view inside
   * this tree.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain TextView rather than a button class, so only TextView and View APIs, such as
   * a click listener, are available through this field.
   */
  @NonNull
  public final TextView btnExportPdf;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnSendComment;

  /**
   * This and btnToggleInfo are also plain TextViews; the layout may use any TextView subclass for
   * them without breaking bind.
   */
  @NonNull
  public final TextView btnToggleHistory;

  @NonNull
  public final TextView btnToggleInfo;

  /**
   * Looked up under its own id, separately from btnExportPdf, so the layout must contain both
   * views for bind to succeed.
   */
  @NonNull
  public final MaterialCardView cardExportPdf;

  /**
   * The TextInputLayout wrapper and the etCommentInput edit field are bound as two independent
   * required ids; removing either one fails bind.
   */
  @NonNull
  public final TextInputLayout commentInputLayout;

  @NonNull
  public final FrameLayout commentsContent;

  @NonNull
  public final LinearLayout creatorInfo;

  @NonNull
  public final FrameLayout editorContainer;

  @NonNull
  public final LinearLayout editorLayout;

  /**
   * emptyComments, emptyHistory and emptyIndex are three separate TextView ids, each required even
   * though nothing here shows or hides them.
   */
  @NonNull
  public final TextView emptyComments;

  @NonNull
  public final TextView emptyHistory;

  @NonNull
  public final TextView emptyIndex;

  @NonNull
  public final TextInputEditText etCommentInput;

  @NonNull
  public final TextInputEditText etTitle;

  /**
   * Typed as FloatingActionButton, so the layout view must be that class or a subclass of it, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton fabToggleMode;

  @NonNull
  public final MaterialCardView historyCard;

  @NonNull
  public final MaterialCardView historyHeaderCard;

  @NonNull
  public final FrameLayout indexContent;

  @NonNull
  public final MaterialCardView infoCard;

  @NonNull
  public final MaterialCardView infoHeaderCard;

  /**
   * ivCreator and ivUpdater are ShapeableImageViews; this class loads no image into them.
   */
  @NonNull
  public final ShapeableImageView ivCreator;

  @NonNull
  public final ShapeableImageView ivUpdater;

  @NonNull
  public final LinearLayout labelsContainer;

  /**
   * Declared as the most general View type, so any view class in the layout satisfies this lookup;
   * only the id must exist.
   */
  @NonNull
  public final View labelsDivider;

  @NonNull
  public final FrameLayout optionsContent;

  @NonNull
  public final FrameLayout pageContent;

  /**
   * The first of four CircularProgressIndicator fields with distinct ids; bind requires all four
   * to be present.
   */
  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final CircularProgressIndicator progressComments;

  @NonNull
  public final CircularProgressIndicator progressIndex;

  @NonNull
  public final CircularProgressIndicator progressOptions;

  /**
   * One of two TabLayouts with separate ids, the other being tabLayout; this class does not link
   * any TabLayout to readOnlyViewPager.
   */
  @NonNull
  public final TabLayout readOnlyTabLayout;

  @NonNull
  public final ViewPager2 readOnlyViewPager;

  /**
   * rvComments, rvHistory and rvIndex come back from bind with no adapter set by this class; only
   * the lookup is done here.
   */
  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvIndex;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvEmoji;

  @NonNull
  public final TextView tvLabelsTitle;

  @NonNull
  public final TextView tvOfflineBanner;

  @NonNull
  public final TextView tvUpdatedAt;

  @NonNull
  public final TextView tvUpdater;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final LinearLayout updaterInfo;

  /**
   * webViewEditor and webViewPreview are only found, not configured, so their settings stay at
   * what the layout and WebView defaults give until changed elsewhere.
   */
  @NonNull
  public final WebView webViewEditor;

  @NonNull
  public final WebView webViewPreview;

  private ActivityPageEditorBinding(@NonNull LinearLayout rootView, @NonNull TextView btnExportPdf,
      @NonNull MaterialButton btnSave, @NonNull MaterialButton btnSendComment,
      @NonNull TextView btnToggleHistory, @NonNull TextView btnToggleInfo,
      @NonNull MaterialCardView cardExportPdf, @NonNull TextInputLayout commentInputLayout,
      @NonNull FrameLayout commentsContent, @NonNull LinearLayout creatorInfo,
      @NonNull FrameLayout editorContainer, @NonNull LinearLayout editorLayout,
      @NonNull TextView emptyComments, @NonNull TextView emptyHistory,
      @NonNull TextView emptyIndex, @NonNull TextInputEditText etCommentInput,
      @NonNull TextInputEditText etTitle, @NonNull FloatingActionButton fabToggleMode,
      @NonNull MaterialCardView historyCard, @NonNull MaterialCardView historyHeaderCard,
      @NonNull FrameLayout indexContent, @NonNull MaterialCardView infoCard,
      @NonNull MaterialCardView infoHeaderCard, @NonNull ShapeableImageView ivCreator,
      @NonNull ShapeableImageView ivUpdater, @NonNull LinearLayout labelsContainer,
      @NonNull View labelsDivider, @NonNull FrameLayout optionsContent,
      @NonNull FrameLayout pageContent, @NonNull CircularProgressIndicator progressBar,
      @NonNull CircularProgressIndicator progressComments,
      @NonNull CircularProgressIndicator progressIndex,
      @NonNull CircularProgressIndicator progressOptions, @NonNull TabLayout readOnlyTabLayout,
      @NonNull ViewPager2 readOnlyViewPager, @NonNull RecyclerView rvComments,
      @NonNull RecyclerView rvHistory, @NonNull RecyclerView rvIndex, @NonNull TabLayout tabLayout,
      @NonNull LinearLayout titleContainer, @NonNull TextView tvCharCount,
      @NonNull TextView tvCreatedAt, @NonNull TextView tvCreator, @NonNull TextView tvEmoji,
      @NonNull TextView tvLabelsTitle, @NonNull TextView tvOfflineBanner,
      @NonNull TextView tvUpdatedAt, @NonNull TextView tvUpdater, @NonNull TextView tvWordCount,
      @NonNull LinearLayout updaterInfo, @NonNull WebView webViewEditor,
      @NonNull WebView webViewPreview) {
    // Each parameter is stored in the field of the same name; argument order must match the order
    // bind passes them in, since many parameters share a type, such as TextView or FrameLayout,
    // and a swap would compile.
    this.rootView = rootView;
    this.btnExportPdf = btnExportPdf;
    this.btnSave = btnSave;
    this.btnSendComment = btnSendComment;
    this.btnToggleHistory = btnToggleHistory;
    this.btnToggleInfo = btnToggleInfo;
    this.cardExportPdf = cardExportPdf;
    this.commentInputLayout = commentInputLayout;
    this.commentsContent = commentsContent;
    this.creatorInfo = creatorInfo;
    this.editorContainer = editorContainer;
    this.editorLayout = editorLayout;
    this.emptyComments = emptyComments;
    this.emptyHistory = emptyHistory;
    this.emptyIndex = emptyIndex;
    this.etCommentInput = etCommentInput;
    this.etTitle = etTitle;
    this.fabToggleMode = fabToggleMode;
    this.historyCard = historyCard;
    this.historyHeaderCard = historyHeaderCard;
    this.indexContent = indexContent;
    this.infoCard = infoCard;
    this.infoHeaderCard = infoHeaderCard;
    this.ivCreator = ivCreator;
    this.ivUpdater = ivUpdater;
    this.labelsContainer = labelsContainer;
    this.labelsDivider = labelsDivider;
    this.optionsContent = optionsContent;
    this.pageContent = pageContent;
    this.progressBar = progressBar;
    this.progressComments = progressComments;
    this.progressIndex = progressIndex;
    this.progressOptions = progressOptions;
    this.readOnlyTabLayout = readOnlyTabLayout;
    this.readOnlyViewPager = readOnlyViewPager;
    this.rvComments = rvComments;
    this.rvHistory = rvHistory;
    this.rvIndex = rvIndex;
    this.tabLayout = tabLayout;
    this.titleContainer = titleContainer;
    this.tvCharCount = tvCharCount;
    this.tvCreatedAt = tvCreatedAt;
    this.tvCreator = tvCreator;
    this.tvEmoji = tvEmoji;
    this.tvLabelsTitle = tvLabelsTitle;
    this.tvOfflineBanner = tvOfflineBanner;
    this.tvUpdatedAt = tvUpdatedAt;
    this.tvUpdater = tvUpdater;
    this.tvWordCount = tvWordCount;
    this.updaterInfo = updaterInfo;
    this.webViewEditor = webViewEditor;
    this.webViewPreview = webViewPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container; the caller is
    // expected to add it, for example with setContentView on getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; when attachToParent is true the root is added afterwards with
    // addView, which throws if parent is null.
    View root = inflater.inflate(R.layout.activity_page_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPageEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first stores its id, so breaking out leaves id set to the first missing view in
    // this declaration order; only that one id is reported even if several are absent.
    missingId: {
      id = R.id.btnExportPdf;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when none matches. The result is cast to the declared type, so a view of an
      // incompatible class throws ClassCastException here rather than breaking out.
      TextView btnExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnExportPdf == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSendComment;
      MaterialButton btnSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSendComment == null) {
        break missingId;
      }

      id = R.id.btnToggleHistory;
      TextView btnToggleHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleHistory == null) {
        break missingId;
      }

      id = R.id.btnToggleInfo;
      TextView btnToggleInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleInfo == null) {
        break missingId;
      }

      // A second export-related view, a MaterialCardView; a layout holding only btnExportPdf stops
      // bind at this step.
      id = R.id.cardExportPdf;
      MaterialCardView cardExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (cardExportPdf == null) {
        break missingId;
      }

      id = R.id.commentInputLayout;
      TextInputLayout commentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentInputLayout == null) {
        break missingId;
      }

      id = R.id.commentsContent;
      FrameLayout commentsContent = ViewBindings.findChildViewById(rootView, id);
      if (commentsContent == null) {
        break missingId;
      }

      id = R.id.creatorInfo;
      LinearLayout creatorInfo = ViewBindings.findChildViewById(rootView, id);
      if (creatorInfo == null) {
        break missingId;
      }

      id = R.id.editorContainer;
      FrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.editorLayout;
      LinearLayout editorLayout = ViewBindings.findChildViewById(rootView, id);
      if (editorLayout == null) {
        break missingId;
      }

      id = R.id.emptyComments;
      TextView emptyComments = ViewBindings.findChildViewById(rootView, id);
      if (emptyComments == null) {
        break missingId;
      }

      id = R.id.emptyHistory;
      TextView emptyHistory = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistory == null) {
        break missingId;
      }

      id = R.id.emptyIndex;
      TextView emptyIndex = ViewBindings.findChildViewById(rootView, id);
      if (emptyIndex == null) {
        break missingId;
      }

      // The edit field inside commentInputLayout is found directly by its own id; nesting does not
      // matter because the search covers all descendants of the root's children.
      id = R.id.etCommentInput;
      TextInputEditText etCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (etCommentInput == null) {
        break missingId;
      }

      id = R.id.etTitle;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.fabToggleMode;
      FloatingActionButton fabToggleMode = ViewBindings.findChildViewById(rootView, id);
      if (fabToggleMode == null) {
        break missingId;
      }

      id = R.id.historyCard;
      MaterialCardView historyCard = ViewBindings.findChildViewById(rootView, id);
      if (historyCard == null) {
        break missingId;
      }

      id = R.id.historyHeaderCard;
      MaterialCardView historyHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (historyHeaderCard == null) {
        break missingId;
      }

      id = R.id.indexContent;
      FrameLayout indexContent = ViewBindings.findChildViewById(rootView, id);
      if (indexContent == null) {
        break missingId;
      }

      id = R.id.infoCard;
      MaterialCardView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.infoHeaderCard;
      MaterialCardView infoHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (infoHeaderCard == null) {
        break missingId;
      }

      id = R.id.ivCreator;
      ShapeableImageView ivCreator = ViewBindings.findChildViewById(rootView, id);
      if (ivCreator == null) {
        break missingId;
      }

      id = R.id.ivUpdater;
      ShapeableImageView ivUpdater = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdater == null) {
        break missingId;
      }

      id = R.id.labelsContainer;
      LinearLayout labelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelsContainer == null) {
        break missingId;
      }

      // The plain View type here means this step can fail only on a missing id, never on a type
      // mismatch.
      id = R.id.labelsDivider;
      View labelsDivider = ViewBindings.findChildViewById(rootView, id);
      if (labelsDivider == null) {
        break missingId;
      }

      id = R.id.optionsContent;
      FrameLayout optionsContent = ViewBindings.findChildViewById(rootView, id);
      if (optionsContent == null) {
        break missingId;
      }

      id = R.id.pageContent;
      FrameLayout pageContent = ViewBindings.findChildViewById(rootView, id);
      if (pageContent == null) {
        break missingId;
      }

      // progressBar, progressComments, progressIndex and progressOptions are checked in that
      // order, so a layout lacking two of them reports progressBar before the others.
      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressComments;
      CircularProgressIndicator progressComments = ViewBindings.findChildViewById(rootView, id);
      if (progressComments == null) {
        break missingId;
      }

      id = R.id.progressIndex;
      CircularProgressIndicator progressIndex = ViewBindings.findChildViewById(rootView, id);
      if (progressIndex == null) {
        break missingId;
      }

      id = R.id.progressOptions;
      CircularProgressIndicator progressOptions = ViewBindings.findChildViewById(rootView, id);
      if (progressOptions == null) {
        break missingId;
      }

      // readOnlyTabLayout and tabLayout are both TabLayout and both required; if the same id were
      // used twice, each lookup would return the first match found in the tree.
      id = R.id.readOnlyTabLayout;
      TabLayout readOnlyTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (readOnlyTabLayout == null) {
        break missingId;
      }

      // ViewPager2 is looked up like any other view; this class attaches no adapter or page
      // callback.
      id = R.id.readOnlyViewPager;
      ViewPager2 readOnlyViewPager = ViewBindings.findChildViewById(rootView, id);
      if (readOnlyViewPager == null) {
        break missingId;
      }

      id = R.id.rvComments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.rvIndex;
      RecyclerView rvIndex = ViewBindings.findChildViewById(rootView, id);
      if (rvIndex == null) {
        break missingId;
      }

      // By this step, thirty-four lookups have succeeded; a failure here still discards them all
      // and throws.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tvCreatedAt;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
        break missingId;
      }

      id = R.id.tvEmoji;
      TextView tvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvEmoji == null) {
        break missingId;
      }

      id = R.id.tvLabelsTitle;
      TextView tvLabelsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelsTitle == null) {
        break missingId;
      }

      id = R.id.tvOfflineBanner;
      TextView tvOfflineBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineBanner == null) {
        break missingId;
      }

      id = R.id.tvUpdatedAt;
      TextView tvUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedAt == null) {
        break missingId;
      }

      id = R.id.tvUpdater;
      TextView tvUpdater = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdater == null) {
        break missingId;
      }

      id = R.id.tvWordCount;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = R.id.updaterInfo;
      LinearLayout updaterInfo = ViewBindings.findChildViewById(rootView, id);
      if (updaterInfo == null) {
        break missingId;
      }

      // The two WebViews are the last lookups; if either is missing, every earlier view is
      // discarded and no binding is returned.
      id = R.id.webViewEditor;
      WebView webViewEditor = ViewBindings.findChildViewById(rootView, id);
      if (webViewEditor == null) {
        break missingId;
      }

      id = R.id.webViewPreview;
      WebView webViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (webViewPreview == null) {
        break missingId;
      }

      // Reached only when all fifty-one lookups returned non-null. The root cast throws
      // ClassCastException if the layout's top element is not a LinearLayout. Arguments must stay
      // in the constructor's parameter order.
      return new ActivityPageEditorBinding((LinearLayout) rootView, btnExportPdf, btnSave,
          btnSendComment, btnToggleHistory, btnToggleInfo, cardExportPdf, commentInputLayout,
          commentsContent, creatorInfo, editorContainer, editorLayout, emptyComments, emptyHistory,
          emptyIndex, etCommentInput, etTitle, fabToggleMode, historyCard, historyHeaderCard,
          indexContent, infoCard, infoHeaderCard, ivCreator, ivUpdater, labelsContainer,
          labelsDivider, optionsContent, pageContent, progressBar, progressComments, progressIndex,
          progressOptions, readOnlyTabLayout, readOnlyViewPager, rvComments, rvHistory, rvIndex,
          tabLayout, titleContainer, tvCharCount, tvCreatedAt, tvCreator, tvEmoji, tvLabelsTitle,
          tvOfflineBanner, tvUpdatedAt, tvUpdater, tvWordCount, updaterInfo, webViewEditor,
          webViewPreview);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // reads, for example, "Missing required view with ID: <package>:id/webViewPreview" when that
    // WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
