/*
 * Binds the mfa_options layout. inflate builds the view tree, adds it to the parent if asked, and
 * passes it to bind. bind finds the one required ComposeView and wraps it together with the root.
 * The constructor is private, so inflate and bind are the only ways to get a binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.bankinglibrary.R;

/** Typed references to the views of mfa_options: a frame holding the screens' ComposeView. */
public final class MfaOptionsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ComposeView composeView;

    private MfaOptionsBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MfaOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MfaOptionsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the parent only supplies layout params. The view
        // is added by hand below, and the root is always the inflated view, never the parent.
        View root = inflater.inflate(R.layout.mfa_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MfaOptionsBinding bind(@NonNull View rootView) {
        // A missing compose_view throws with its resource name. bind also casts the root to
        // FrameLayout, so any other root type throws ClassCastException.
        ComposeView composeView = ViewBindings.findChildViewById(rootView, R.id.compose_view);
        if (composeView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.compose_view)));
        }
        return new MfaOptionsBinding((FrameLayout) rootView, composeView);
    }
}
