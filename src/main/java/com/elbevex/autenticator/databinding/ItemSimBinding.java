/*
 * Binds the item_sim layout, exposing its four TextViews, its MaterialRadioButton and its root as
 * fields. Inflation goes through inflate into bind, which looks up the five child ids in order and
 * throws on the first one that is missing. simRoot is not looked up: it is the root view itself,
 * so it and rootView refer to the same LinearLayout.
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

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.elbevex.autenticator.R;

public final class ItemSimBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView simChip;

  @NonNull
  public final TextView simLabel;

  @NonNull
  public final TextView simNumber;

  @NonNull
  public final TextView simPill;

  @NonNull
  public final MaterialRadioButton simRadio;

  /**
   * Same object as rootView; bind assigns it from the root rather than from a child lookup, so it
   * can never be the view reported as missing.
   */
  @NonNull
  public final LinearLayout simRoot;

  private ItemSimBinding(@NonNull LinearLayout rootView, @NonNull TextView simChip,
      @NonNull TextView simLabel, @NonNull TextView simNumber, @NonNull TextView simPill,
      @NonNull MaterialRadioButton simRadio, @NonNull LinearLayout simRoot) {
    this.rootView = rootView;
    this.simChip = simChip;
    this.simLabel = simLabel;
    this.simNumber = simNumber;
    this.simPill = simPill;
    this.simRadio = simRadio;
    this.simRoot = simRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item root itself, which bind requires; it is added
    // to parent only on request.
    View root = inflater.inflate(R.layout.item_sim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run sim_chip, sim_label, sim_number, sim_pill, sim_radio; if sim_pill and sim_radio
    // are both absent, id holds R.id.sim_pill at the break and sim_radio is never searched.
    missingId: {
      id = R.id.sim_chip;
      TextView simChip = ViewBindings.findChildViewById(rootView, id);
      if (simChip == null) {
        break missingId;
      }

      id = R.id.sim_label;
      TextView simLabel = ViewBindings.findChildViewById(rootView, id);
      if (simLabel == null) {
        break missingId;
      }

      id = R.id.sim_number;
      TextView simNumber = ViewBindings.findChildViewById(rootView, id);
      if (simNumber == null) {
        break missingId;
      }

      id = R.id.sim_pill;
      TextView simPill = ViewBindings.findChildViewById(rootView, id);
      if (simPill == null) {
        break missingId;
      }

      id = R.id.sim_radio;
      MaterialRadioButton simRadio = ViewBindings.findChildViewById(rootView, id);
      if (simRadio == null) {
        break missingId;
      }

      // This cast and the one in the constructor call both need a LinearLayout root; any other
      // root type throws ClassCastException here, before the object is built.
      LinearLayout simRoot = (LinearLayout) rootView;

      return new ItemSimBinding((LinearLayout) rootView, simChip, simLabel, simNumber, simPill,
          simRadio, simRoot);
    }
    // Only a break reaches this line, so id is the first missing child, turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
