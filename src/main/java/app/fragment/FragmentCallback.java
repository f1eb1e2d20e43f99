package app.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * The callbacks received by the host activity.
 *
 */

public interface FragmentCallback {
        /**
         * Called once the host is ready; BaseFragment gives an empty default.
         */
        public void onHostReady();
        
        /**
         * Called when a new fragment is added or replaced.
         *
         * @param fragment The newly show fragment
         * @param type The type of change.
         */
        public void onFragmentChanged(Fragment fragment, int type, Bundle bundle);
        
        /**
         * Called when BackButton is pressed.
         *
         * @return True if you want to consume the back button.
         */
        public boolean handleBackPressed();
}
