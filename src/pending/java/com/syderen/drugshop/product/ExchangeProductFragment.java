/*
 * Placeholder for ExchangeProductFragment, which issue F brings; until then its screen is empty.
 */
package com.syderen.drugshop.product;

import androidx.fragment.app.Fragment;

public class ExchangeProductFragment extends Fragment {
}
