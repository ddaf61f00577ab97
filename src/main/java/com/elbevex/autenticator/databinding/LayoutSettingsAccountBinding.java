/*
 * Binds the layout_settings_account layout to typed fields. inflate loads the layout and hands its
 * root to bind, which looks up four child views by id and builds the instance only if all four are
 * found. A missing view stops the lookups at once and raises a NullPointerException naming its
 * resource id, so every public field of a built instance is non-null.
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

public final class LayoutSettingsAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divLock;

  @NonNull
  public final LinearLayout rowLock;

  @NonNull
  public final TextView rowLockSub;

  @NonNull
  public final LinearLayout rowSignOut;

  private LayoutSettingsAccountBinding(@NonNull LinearLayout rootView, @NonNull View divLock,
      @NonNull LinearLayout rowLock, @NonNull TextView rowLockSub,
      @NonNull LinearLayout rowSignOut) {
    this.rootView = rootView;
    this.divLock = divLock;
    this.rowLock = rowLock;
    this.rowLockSub = rowLockSub;
    this.rowSignOut = rowSignOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters from parent
    // while still returning the root itself, which bind needs. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_settings_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsAccountBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order div_lock, row_lock, row_lock_sub, row_sign_out, and only the first
      // absent one is reported.
      id = R.id.div_lock;
      View divLock = ViewBindings.findChildViewById(rootView, id);
      if (divLock == null) {
        break missingId;
      }

      id = R.id.row_lock;
      LinearLayout rowLock = ViewBindings.findChildViewById(rootView, id);
      if (rowLock == null) {
        break missingId;
      }

      id = R.id.row_lock_sub;
      TextView rowLockSub = ViewBindings.findChildViewById(rootView, id);
      if (rowLockSub == null) {
        break missingId;
      }

      id = R.id.row_sign_out;
      LinearLayout rowSignOut = ViewBindings.findChildViewById(rootView, id);
      if (rowSignOut == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new LayoutSettingsAccountBinding((LinearLayout) rootView, divLock, rowLock, rowLockSub,
          rowSignOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
