/*
 * Placeholder for CategoryViewFragment, which issue E brings; until then its screen is empty.
 */
package com.syderen.drugshop.home;

import androidx.fragment.app.Fragment;

public class CategoryViewFragment extends Fragment {
}
