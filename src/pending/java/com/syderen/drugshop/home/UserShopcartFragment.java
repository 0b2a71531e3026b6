/*
 * Placeholder for UserShopcartFragment, which issue G brings; until then its screen is empty.
 */
package com.syderen.drugshop.home;

import androidx.fragment.app.Fragment;

public class UserShopcartFragment extends Fragment {
}
