/*
 * Gives typed access to fragment_codes, whose root is a FrameLayout holding an extended floating
 * action button and an included list layout wrapped in its own binding. Both inflate overloads end
 * in bind, which throws a NullPointerException naming the first ID not found.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.elbevex.autenticator.R;

/**
 * View binding for {@code R.layout.fragment_codes}.
 */
public final class FragmentCodesBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton fabAdd;

    /**
     * This is a nested binding for the included list layout; that layout's children are reached
     * through it rather than through this class.
     */
    @NonNull
    public final LayoutCodesListBinding list;

    private FragmentCodesBinding(@NonNull FrameLayout rootView,
            @NonNull ExtendedFloatingActionButton fabAdd, @NonNull LayoutCodesListBinding list) {
        this.rootView = rootView;
        this.fabAdd = fabAdd;
        this.list = list;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCodesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCodesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view by hand, so the returned view is always the
        // layout root.
        View root = inflater.inflate(R.layout.fragment_codes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCodesBinding bind(@NonNull View rootView) {
        // Records which ID is being looked up so a failure can be reported by name.
        int id;
        missingId: {
            id = R.id.fab_add;
            ExtendedFloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
            if (fabAdd == null) {
                break missingId;
            }

            id = R.id.list;
            View list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            // LayoutCodesListBinding.bind checks the include's own required children and throws
            // from there if one is absent.
            LayoutCodesListBinding listBinding = LayoutCodesListBinding.bind(list);

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new FragmentCodesBinding((FrameLayout) rootView, fabAdd, listBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
