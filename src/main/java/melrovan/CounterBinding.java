/*
 * Binds a relative-layout root that holds a counter text and a message icon, and fails fast when
 * either child is missing. bind looks up each child by id in a fixed order and wraps the counter
 * view through TextBinding. On the first id that is absent, it jumps to one exit that throws with
 * that id's resource name. The root itself serves as both rootView and container.
 */
package melrovan;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

public final class CounterBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextBinding counter;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final RelativeLayout container;

  public CounterBinding(@NonNull RelativeLayout rootView, @NonNull TextBinding counter,
      @NonNull ImageView messageIcon, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.counter = counter;
    this.messageIcon = messageIcon;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CounterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if a required one is missing.
    int id;
    missingId: {
      id = R.id.counter;
      // findChildViewById searches only below the root, not the root itself, and returns null when
      // nothing matches.
      View counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }
      TextBinding bindingCounter = TextBinding.bind(counter);

      id = R.id.message_icon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      // The container is the root itself, so this step has no lookup that could fail.
      RelativeLayout container = (RelativeLayout) rootView;

      return new CounterBinding((RelativeLayout) rootView, bindingCounter, messageIcon, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
