/*
 * Wraps the activity_app_list layout, whose root is itself the LinearLayout exposed as
 * ParentLayout, so both fields hold the same view.
 */
package net.dravonia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravonia.app.R;

public final class ActivityAppListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ParentLayout;

  private ActivityAppListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ParentLayout) {
    this.rootView = rootView;
    this.ParentLayout = ParentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters; when attachToParent
    // is true the view is added explicitly, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup: the root must be a LinearLayout, or this cast throws
    // ClassCastException.
    LinearLayout ParentLayout = (LinearLayout) rootView;

    return new ActivityAppListBinding((LinearLayout) rootView, ParentLayout);
  }
}
