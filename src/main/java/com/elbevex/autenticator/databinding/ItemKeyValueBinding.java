/*
 * Binds the item_key_value layout, a LinearLayout root holding two TextViews that bind finds by id
 * and stores in final fields. Both inflate overloads end in bind, so every instance holds both
 * views, or construction fails with an exception naming the missing id.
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

public final class ItemKeyValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView kvLabel;

  @NonNull
  public final TextView kvValue;

  private ItemKeyValueBinding(@NonNull LinearLayout rootView, @NonNull TextView kvLabel,
      @NonNull TextView kvValue) {
    this.rootView = rootView;
    this.kvLabel = kvLabel;
    this.kvValue = kvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeyValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKeyValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the inflated root; it is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_key_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeyValueBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // kv_label is checked before kv_value, so if both are missing the message reports kv_label and
    // kv_value is never searched.
    missingId: {
      id = R.id.kv_label;
      TextView kvLabel = ViewBindings.findChildViewById(rootView, id);
      if (kvLabel == null) {
        break missingId;
      }

      id = R.id.kv_value;
      TextView kvValue = ViewBindings.findChildViewById(rootView, id);
      if (kvValue == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ItemKeyValueBinding((LinearLayout) rootView, kvLabel, kvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
