/*
 * Binds the view_device_info layout to typed fields for a MaterialButton and a LinearLayout.
 * Either inflate method loads the layout and passes its root to bind. bind looks up
 * btn_copy_device and then kv_device_info, and throws a NullPointerException naming the first one
 * missing. The resulting binding exposes both views and the LinearLayout root, all non-null.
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
import com.elbevex.autenticator.R;

public final class ViewDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCopyDevice;

  @NonNull
  public final LinearLayout kvDeviceInfo;

  private ViewDeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCopyDevice, @NonNull LinearLayout kvDeviceInfo) {
    this.rootView = rootView;
    this.btnCopyDevice = btnCopyDevice;
    this.kvDeviceInfo = kvDeviceInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the inflated root itself and uses parent only
    // for layout parameters. The explicit addView then attaches the root when asked, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.view_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeviceInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both views were absent, the exception would name btn_copy_device, since it is looked up
      // first.
      id = R.id.btn_copy_device;
      MaterialButton btnCopyDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyDevice == null) {
        break missingId;
      }

      id = R.id.kv_device_info;
      LinearLayout kvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (kvDeviceInfo == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ViewDeviceInfoBinding((LinearLayout) rootView, btnCopyDevice, kvDeviceInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
