/*
 * Placeholder for search/SearchOrderListFragment.java, which issue K joins once issue H (orders)
 * has landed; until then an order search shows this empty fragment.
 */
package com.syderen.drugshop.search;

import androidx.fragment.app.Fragment;

public class SearchOrderListFragment extends Fragment {
}
