/*
 * Binds a key/value row: a constraint-layout root holding a key text and a value text. inflate
 * creates the view from its layout and hands it to bind. bind requires both texts, uses the root
 * as container, and throws with the first missing id's resource name.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

public final class KeyValueTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView keyText;

  /**
   * This is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView valueText;

  public KeyValueTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView keyText,
      @NonNull ConstraintLayout container, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.keyText = keyText;
    this.container = container;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyValueTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation; a true attachToParent then adds the
    // view and needs a non-null parent.
    View root = inflater.inflate(R.layout.horizontal_key_value_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyValueTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if a required one is missing.
    int id;
    missingId: {
      id = R.id.keyText;
      TextView keyText = ViewBindings.findChildViewById(rootView, id);
      if (keyText == null) {
        break missingId;
      }

      // Taken by cast rather than looked up, because findChildViewById searches only below the
      // root.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new KeyValueTextBinding((ConstraintLayout) rootView, keyText, container, valueText);
    }
    // Example: when valueText is missing, id was last set to R.id.valueText, so the exception
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
