/*
 * Binds the activity_app_twopane layout. inflate builds the view tree and hands it to bind, which
 * looks up ParentLayout and webvisu_detail_container under the root. It exposes them alongside the
 * root, cast to MyLinearLayout. Callers use getRoot as the content view and the two fields to
 * reach the panes.
 */
package net.dravonia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.dravonia.app.R;
import net.dravonia.app.ui.MyLinearLayout;

public final class ActivityAppTwopaneBinding implements ViewBinding {
  @NonNull
  private final MyLinearLayout rootView;

  @NonNull
  public final LinearLayout ParentLayout;

  @NonNull
  public final FrameLayout webvisuDetailContainer;

  private ActivityAppTwopaneBinding(@NonNull MyLinearLayout rootView,
      @NonNull LinearLayout ParentLayout, @NonNull FrameLayout webvisuDetailContainer) {
    this.rootView = rootView;
    this.ParentLayout = ParentLayout;
    this.webvisuDetailContainer = webvisuDetailContainer;
  }

  @Override
  @NonNull
  public MyLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppTwopaneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppTwopaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters; when attachToParent
    // is true the view is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_app_twopane, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppTwopaneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out with id still holding that view's ID, so the exception below
    // names the first absent view; for example, a missing ParentLayout is reported before the
    // container is even checked.
    missingId: {
      id = R.id.ParentLayout;
      LinearLayout ParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (ParentLayout == null) {
        break missingId;
      }

      id = R.id.webvisu_detail_container;
      FrameLayout webvisuDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (webvisuDetailContainer == null) {
        break missingId;
      }

      // The root must be a MyLinearLayout, or this cast throws ClassCastException.
      return new ActivityAppTwopaneBinding((MyLinearLayout) rootView, ParentLayout,
          webvisuDetailContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
