/*
 * Stand-in for NiceSpinner's item listener (com.github.arcadefire:nice-spinner, not served by any
 * registry): told the position of the item chosen in the drop-down list.
 */
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
