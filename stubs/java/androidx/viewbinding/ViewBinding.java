/*
 * Stand-in for androidx.databinding:viewbinding's ViewBinding, which Maven Central does not serve:
 * the colour picker library (colorpickerview) implements it in its generated layout bindings.
 * Only the member those bindings use.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
