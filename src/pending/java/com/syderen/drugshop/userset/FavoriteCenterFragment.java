/*
 * Placeholder for FavoriteCenterFragment, which issue N brings; until then the favourites entry of
 * the user centre opens an empty screen.
 */
package com.syderen.drugshop.userset;

import androidx.fragment.app.Fragment;

public class FavoriteCenterFragment extends Fragment {
}
