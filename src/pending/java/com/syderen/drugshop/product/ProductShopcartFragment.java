/*
 * Placeholder for ProductShopcartFragment, which issue G brings; until then its screen is empty.
 */
package com.syderen.drugshop.product;

import androidx.fragment.app.Fragment;

public class ProductShopcartFragment extends Fragment {
}
