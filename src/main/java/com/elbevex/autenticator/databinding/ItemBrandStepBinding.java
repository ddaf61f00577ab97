/*
 * Gives typed access to item_brand_step, a LinearLayout row holding a step number and a step
 * label. Both inflate overloads end in bind, which returns the holder or throws, naming the ID not
 * found.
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
 * Every field is set once in the constructor and never changes.
 */
public final class ItemBrandStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView stepLabel;

  @NonNull
  public final TextView stepNumber;

  private ItemBrandStepBinding(@NonNull LinearLayout rootView, @NonNull TextView stepLabel,
      @NonNull TextView stepNumber) {
    this.rootView = rootView;
    this.stepLabel = stepLabel;
    this.stepNumber = stepNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrandStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrandStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand, so bind always gets this row's
    // root.
    View root = inflater.inflate(R.layout.item_brand_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrandStepBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // step_label is checked before step_number, so if both are absent the error names
      // step_label.
      id = R.id.step_label;
      TextView stepLabel = ViewBindings.findChildViewById(rootView, id);
      if (stepLabel == null) {
        break missingId;
      }

      id = R.id.step_number;
      TextView stepNumber = ViewBindings.findChildViewById(rootView, id);
      if (stepNumber == null) {
        break missingId;
      }

      // Assumes the row root is a LinearLayout; otherwise this cast throws ClassCastException.
      return new ItemBrandStepBinding((LinearLayout) rootView, stepLabel, stepNumber);
    }
    // Reached only after a failed lookup, with id still set to that lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
