/*
 * Placeholder for ProductNoneFragment, which issue E brings; until then its screen is empty.
 */
package com.syderen.drugshop.product;

import androidx.fragment.app.Fragment;

public class ProductNoneFragment extends Fragment {
}
