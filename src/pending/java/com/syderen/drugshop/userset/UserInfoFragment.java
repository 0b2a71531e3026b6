/*
 * Placeholder for userset/UserInfoFragment.java, which stays out of the build until the picture
 * upload of issue C lands (it calls HttpDataRequest.updateUserHead with the picture file); until
 * then the user info screen of the user centre is empty.
 */
package com.syderen.drugshop.userset;

import androidx.fragment.app.Fragment;

public class UserInfoFragment extends Fragment {
}
