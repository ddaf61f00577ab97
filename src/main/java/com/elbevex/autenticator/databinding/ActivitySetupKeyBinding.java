/*
 * Turns the activity_setup_key layout into typed view references. The two-argument inflate builds
 * the view tree, adds it to the parent only when asked, and then hands the root to bind. bind
 * looks up each id in turn. The two included blocks, the note banner and the top bar, are wrapped
 * in their own bindings. If any required view is absent, bind throws NullPointerException naming
 * that id, so a layout edit that drops an id fails when the screen is built rather than on first
 * use.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elbevex.autenticator.R;

/**
 * Holds the views of R.layout.activity_setup_key: the top bar, the note banner, the name and key
 * fields, the token type dropdown and the add button.
 */
public final class ActivitySetupKeyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a plain view: bind finds the included banner's root and wraps it with
   * ViewInfoBannerBinding.bind.
   */
  @NonNull
  public final ViewInfoBannerBinding bannerNote;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final MaterialAutoCompleteTextView ddType;

  @NonNull
  public final TextInputEditText etKey;

  @NonNull
  public final TextInputEditText etName;

  /**
   * Looked up by its own id, separately from etKey, so both ids must be present for bind to
   * succeed.
   */
  @NonNull
  public final TextInputLayout tilKey;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final ViewTopBarBinding topBar;

  /**
   * Private, so every instance comes from bind with every reference already checked as non-null.
   */
  private ActivitySetupKeyBinding(@NonNull LinearLayout rootView,
      @NonNull ViewInfoBannerBinding bannerNote, @NonNull MaterialButton btnAdd,
      @NonNull MaterialAutoCompleteTextView ddType, @NonNull TextInputEditText etKey,
      @NonNull TextInputEditText etName, @NonNull TextInputLayout tilKey,
      @NonNull TextInputLayout tilName, @NonNull ViewTopBarBinding topBar) {
    this.rootView = rootView;
    this.bannerNote = bannerNote;
    this.btnAdd = btnAdd;
    this.ddType = ddType;
    this.etKey = etKey;
    this.etName = etName;
    this.tilKey = tilKey;
    this.tilName = tilName;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_setup_key, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupKeyBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      // If banner_note is missing, id still holds R.id.banner_note at the break, and the message
      // reports that id.
      id = R.id.banner_note;
      View bannerNote = ViewBindings.findChildViewById(rootView, id);
      if (bannerNote == null) {
        break missingId;
      }
      // Binding an included layout runs that binding's own lookups, which can throw for a child
      // missing inside the banner.
      ViewInfoBannerBinding binding_bannerNote = ViewInfoBannerBinding.bind(bannerNote);

      id = R.id.btn_add;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.dd_type;
      MaterialAutoCompleteTextView ddType = ViewBindings.findChildViewById(rootView, id);
      if (ddType == null) {
        break missingId;
      }

      id = R.id.et_key;
      TextInputEditText etKey = ViewBindings.findChildViewById(rootView, id);
      if (etKey == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.til_key;
      TextInputLayout tilKey = ViewBindings.findChildViewById(rootView, id);
      if (tilKey == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      ViewTopBarBinding binding_topBar = ViewTopBarBinding.bind(topBar);

      // Throws ClassCastException unless the layout's root is a LinearLayout.
      return new ActivitySetupKeyBinding((LinearLayout) rootView, binding_bannerNote, btnAdd,
          ddType, etKey, etName, tilKey, tilName, binding_topBar);
    }
    // getResourceName returns the full resource name in package:type/entry form, which is readable
    // in logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
