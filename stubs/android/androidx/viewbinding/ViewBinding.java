/*
 * Stand-in for androidx.viewbinding (not served in any version), which PermissionX's dialogs use.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
