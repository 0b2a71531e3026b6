/*
 * Placeholder for UserCenterSimpleFragment, which issue M brings; until then its screen is empty.
 */
package com.syderen.drugshop.home;

import androidx.fragment.app.Fragment;

public class UserCenterSimpleFragment extends Fragment {
}
