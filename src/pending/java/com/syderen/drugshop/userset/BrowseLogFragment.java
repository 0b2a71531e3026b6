/*
 * Placeholder for BrowseLogFragment, which issue N brings; until then the browse log entry of the
 * user centre opens an empty screen.
 */
package com.syderen.drugshop.userset;

import androidx.fragment.app.Fragment;

public class BrowseLogFragment extends Fragment {
}
