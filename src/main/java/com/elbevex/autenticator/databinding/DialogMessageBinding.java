/*
 * Gives typed access to dialog_message's views: two buttons, a radio group of choices, an icon
 * inside a circle container, and title and message text. Both inflate overloads end in bind. bind
 * finds each child by ID, stops at the first one not found with a NullPointerException naming it,
 * and otherwise builds the holder.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.elbevex.autenticator.R;

/**
 * {@link androidx.viewbinding.ViewBinding} implementation for
 * {@code R.layout.dialog_message}. The root LinearLayout is also bound as
 * the dialog card.
 */
public final class DialogMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnNegative;

    @NonNull
    public final MaterialButton btnPositive;

    @NonNull
    public final RadioGroup choices;

    /**
     * This is the same object as rootView, so getRoot() and dialogCard give one LinearLayout, and
     * changes made through either affect the same view.
     */
    @NonNull
    public final LinearLayout dialogCard;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final FrameLayout iconCircle;

    @NonNull
    public final TextView message;

    @NonNull
    public final TextView title;

    private DialogMessageBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnNegative, @NonNull MaterialButton btnPositive,
            @NonNull RadioGroup choices, @NonNull LinearLayout dialogCard,
            @NonNull ImageView icon, @NonNull FrameLayout iconCircle,
            @NonNull TextView message, @NonNull TextView title) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.choices = choices;
        this.dialogCard = dialogCard;
        this.icon = icon;
        this.iconCircle = iconCircle;
        this.message = message;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach the result.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view afterwards, so the returned view is the layout
        // root rather than parent.
        View root = inflater.inflate(R.layout.dialog_message, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMessageBinding bind(@NonNull View rootView) {
        // Holds the ID of the current lookup for the error message on failure.
        int id;
        // Leaving this block early is the only way to reach the throw below, since the block ends
        // in a return.
        missingId: {
            id = R.id.btn_negative;
            MaterialButton btnNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btn_positive;
            MaterialButton btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.choices;
            RadioGroup choices = ViewBindings.findChildViewById(rootView, id);
            if (choices == null) {
                break missingId;
            }

            // No lookup happens here; the card is the root itself, so this step cannot fail as an
            // ID not found. A root that is not a LinearLayout throws ClassCastException here,
            // before the remaining lookups.
            LinearLayout dialogCard = (LinearLayout) rootView;

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.icon_circle;
            FrameLayout iconCircle = ViewBindings.findChildViewById(rootView, id);
            if (iconCircle == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Passes the root twice, once as rootView and once as dialogCard.
            return new DialogMessageBinding((LinearLayout) rootView, btnNegative, btnPositive,
                    choices, dialogCard, icon, iconCircle, message, title);
        }
        // Builds the message from the resource name of the last ID tried, which is the one not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
