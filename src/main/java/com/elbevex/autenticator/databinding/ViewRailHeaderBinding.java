/*
 * Wraps the rail header layout, a LinearLayout root holding a single FloatingActionButton. inflate
 * builds the tree from R.layout.view_rail_header and binds it. bind succeeds only if the fab_scan
 * child is found beneath the root; otherwise it throws with that id's resource name.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elbevex.autenticator.R;

public final class ViewRailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabScan;

  private ViewRailHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabScan) {
    this.rootView = rootView;
    this.fabScan = fabScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view. Attachment is done by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_rail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRailHeaderBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.fab_scan;
      // findChildViewById searches beneath rootView, so the root itself is not matched against
      // fab_scan.
      FloatingActionButton fabScan = ViewBindings.findChildViewById(rootView, id);
      if (fabScan == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here.
      return new ViewRailHeaderBinding((LinearLayout) rootView, fabScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
