/*
 * Binds the layout_settings_security layout to typed fields. inflate loads the layout and
 * delegates to bind, which looks up nine child views by id in a fixed order, among them three
 * MaterialSwitch views. If any view is absent, bind throws a NullPointerException naming the first
 * one not found, and no instance is created. A successfully built binding thus has every public
 * field non-null and a LinearLayout root.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.elbevex.autenticator.R;

public final class LayoutSettingsSecurityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divBiometric;

  @NonNull
  public final LinearLayout rowBiometric;

  @NonNull
  public final TextView rowBiometricSub;

  @NonNull
  public final LinearLayout rowHide;

  @NonNull
  public final LinearLayout rowScreens;

  @NonNull
  public final TextView rowScreensSub;

  /**
   * The three switches are only looked up and stored; this class neither reads nor sets their
   * checked state or listeners, so that work falls to the caller.
   */
  @NonNull
  public final MaterialSwitch swBiometric;

  @NonNull
  public final MaterialSwitch swHide;

  @NonNull
  public final MaterialSwitch swScreens;

  /**
   * Private, reached only from bind after every argument has been checked for null; it assigns
   * each one to its field without further work.
   */
  private LayoutSettingsSecurityBinding(@NonNull LinearLayout rootView,
      @NonNull View divBiometric, @NonNull LinearLayout rowBiometric,
      @NonNull TextView rowBiometricSub, @NonNull LinearLayout rowHide,
      @NonNull LinearLayout rowScreens, @NonNull TextView rowScreensSub,
      @NonNull MaterialSwitch swBiometric, @NonNull MaterialSwitch swHide,
      @NonNull MaterialSwitch swScreens) {
    this.rootView = rootView;
    this.divBiometric = divBiometric;
    this.rowBiometric = rowBiometric;
    this.rowBiometricSub = rowBiometricSub;
    this.rowHide = rowHide;
    this.rowScreens = rowScreens;
    this.rowScreensSub = rowScreensSub;
    this.swBiometric = swBiometric;
    this.swHide = swHide;
    this.swScreens = swScreens;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to derive the root's layout parameters during inflation. The root is
    // added to parent separately and only when attachToParent is true, in which case parent must
    // be non-null.
    View root = inflater.inflate(R.layout.layout_settings_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsSecurityBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow the order div_biometric, row_biometric, row_biometric_sub, row_hide,
      // row_screens, row_screens_sub, sw_biometric, sw_hide, sw_screens. If sw_hide and row_hide
      // were both missing, row_hide would be reported because it comes earlier.
      id = R.id.div_biometric;
      View divBiometric = ViewBindings.findChildViewById(rootView, id);
      if (divBiometric == null) {
        break missingId;
      }

      id = R.id.row_biometric;
      LinearLayout rowBiometric = ViewBindings.findChildViewById(rootView, id);
      if (rowBiometric == null) {
        break missingId;
      }

      id = R.id.row_biometric_sub;
      TextView rowBiometricSub = ViewBindings.findChildViewById(rootView, id);
      if (rowBiometricSub == null) {
        break missingId;
      }

      id = R.id.row_hide;
      LinearLayout rowHide = ViewBindings.findChildViewById(rootView, id);
      if (rowHide == null) {
        break missingId;
      }

      id = R.id.row_screens;
      LinearLayout rowScreens = ViewBindings.findChildViewById(rootView, id);
      if (rowScreens == null) {
        break missingId;
      }

      id = R.id.row_screens_sub;
      TextView rowScreensSub = ViewBindings.findChildViewById(rootView, id);
      if (rowScreensSub == null) {
        break missingId;
      }

      id = R.id.sw_biometric;
      MaterialSwitch swBiometric = ViewBindings.findChildViewById(rootView, id);
      if (swBiometric == null) {
        break missingId;
      }

      id = R.id.sw_hide;
      MaterialSwitch swHide = ViewBindings.findChildViewById(rootView, id);
      if (swHide == null) {
        break missingId;
      }

      id = R.id.sw_screens;
      MaterialSwitch swScreens = ViewBindings.findChildViewById(rootView, id);
      if (swScreens == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new LayoutSettingsSecurityBinding((LinearLayout) rootView, divBiometric, rowBiometric,
          rowBiometricSub, rowHide, rowScreens, rowScreensSub, swBiometric, swHide, swScreens);
    }
    // id holds the value of the lookup that failed, and getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
