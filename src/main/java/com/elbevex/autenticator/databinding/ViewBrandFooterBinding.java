/*
 * Binds the view_brand_footer layout, whose root is a FrameLayout, to a typed field for its single
 * ImageView. Both inflate methods end in bind, which looks up iv_company_logo among the root's
 * children and throws a NullPointerException naming that id if it is absent, so a built instance
 * always holds a non-null image view.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbevex.autenticator.R;

public final class ViewBrandFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCompanyLogo;

  private ViewBrandFooterBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivCompanyLogo) {
    this.rootView = rootView;
    this.ivCompanyLogo = ivCompanyLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBrandFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBrandFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so that bind gets the root rather than parent.
    // Attachment follows only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_brand_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBrandFooterBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_company_logo;
      ImageView ivCompanyLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivCompanyLogo == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a FrameLayout.
      return new ViewBrandFooterBinding((FrameLayout) rootView, ivCompanyLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
