/*
 * Binds the layout_brand_panel layout, whose LinearLayout root must contain a LinearLayout with
 * the id brand_steps. With only one required child, bind checks it directly and throws at once
 * instead of using a labelled block to track which id failed.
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

import com.elbevex.autenticator.R;

public final class LayoutBrandPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout brandSteps;

  private LayoutBrandPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout brandSteps) {
    this.rootView = rootView;
    this.brandSteps = brandSteps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBrandPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBrandPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value for bind; parent only lends layout
    // parameters unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.layout_brand_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBrandPanelBinding bind(@NonNull View rootView) {
    int id = R.id.brand_steps;
    LinearLayout brandSteps = ViewBindings.findChildViewById(rootView, id);
    if (brandSteps == null) {
      // The message carries the resource name of brand_steps, read from the root view's Resources.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Reached only when brand_steps exists; the cast requires the root itself to be a
    // LinearLayout.
    return new LayoutBrandPanelBinding((LinearLayout) rootView, brandSteps);
  }
}
