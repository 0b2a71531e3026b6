/*
 * Placeholder for UserOrderListFragment, which issue H brings; until then its screen is empty.
 */
package com.syderen.drugshop.home;

import androidx.fragment.app.Fragment;

public class UserOrderListFragment extends Fragment {
}
