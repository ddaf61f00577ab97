/*
 * Binds the layout_settings_device layout to typed fields. Each inflate method loads the layout
 * and passes its root to bind. bind looks up five child views by id in a fixed order and creates
 * the instance only if every one exists; otherwise it throws a NullPointerException carrying the
 * resource name of the first view not found. Callers then reach the views through the public
 * fields and the root through getRoot.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbevex.autenticator.R;

/**
 * All references are final and assigned once in the private constructor, so a binding always
 * points at the views of the single root it was built from.
 */
public final class LayoutSettingsDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowAppearance;

  @NonNull
  public final TextView rowAppearanceSub;

  @NonNull
  public final LinearLayout rowHelp;

  @NonNull
  public final LinearLayout rowReverify;

  @NonNull
  public final TextView rowReverifySub;

  private LayoutSettingsDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rowAppearance, @NonNull TextView rowAppearanceSub,
      @NonNull LinearLayout rowHelp, @NonNull LinearLayout rowReverify,
      @NonNull TextView rowReverifySub) {
    this.rootView = rootView;
    this.rowAppearance = rowAppearance;
    this.rowAppearanceSub = rowAppearanceSub;
    this.rowHelp = rowHelp;
    this.rowReverify = rowReverify;
    this.rowReverifySub = rowReverifySub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false keeps the return value the inflated root while
    // still taking layout parameters from parent. Attaching happens afterwards, and only when
    // parent is non-null.
    View root = inflater.inflate(R.layout.layout_settings_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsDeviceBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters for the report: if row_help and row_reverify_sub were both absent, the
      // exception would name row_help, because it is looked up first.
      id = R.id.row_appearance;
      LinearLayout rowAppearance = ViewBindings.findChildViewById(rootView, id);
      if (rowAppearance == null) {
        break missingId;
      }

      id = R.id.row_appearance_sub;
      TextView rowAppearanceSub = ViewBindings.findChildViewById(rootView, id);
      if (rowAppearanceSub == null) {
        break missingId;
      }

      id = R.id.row_help;
      LinearLayout rowHelp = ViewBindings.findChildViewById(rootView, id);
      if (rowHelp == null) {
        break missingId;
      }

      id = R.id.row_reverify;
      LinearLayout rowReverify = ViewBindings.findChildViewById(rootView, id);
      if (rowReverify == null) {
        break missingId;
      }

      id = R.id.row_reverify_sub;
      TextView rowReverifySub = ViewBindings.findChildViewById(rootView, id);
      if (rowReverifySub == null) {
        break missingId;
      }

      // Only reached with all five views found; the root must be a LinearLayout for the cast to
      // succeed.
      return new LayoutSettingsDeviceBinding((LinearLayout) rootView, rowAppearance,
          rowAppearanceSub, rowHelp, rowReverify, rowReverifySub);
    }
    // Resolves the id to a name like com.elbevex.autenticator:id/row_help so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
