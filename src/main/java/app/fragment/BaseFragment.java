package app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base for fragments that forward back presses to the host and swallow touches so they do not
 * reach fragments underneath.
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener, FragmentCallback{
        
        /**
         * Asks the host activity whether the back button event is consumed.
         * Return true to consume the back button event, otherwise false.
         */
        public boolean handleBackPressed() {
                // The host must implement FragmentCallback; otherwise back handling fails loudly
                // instead of silently ignoring the press.
                if(!(getActivity() instanceof FragmentCallback)){
                        throw new IllegalStateException("The host activity does not implement FragmentCallback.");
                }else {
                        return ((FragmentCallback)getActivity()).handleBackPressed();
                }
        }
        
        /**
         * Pop up fragment from the stack. for fragment with addToBackStack(null)
         */
        protected void popBackStack(){
                // Pops synchronously, so the previous fragment is back before this returns; does
                // nothing if the back stack is empty.
                getFragmentManager().popBackStackImmediate();
        }
        
        @Override
        public void onHostReady() {
                
        }
        
        public boolean onTouch(View v, MotionEvent event) {
                // prevent the event from going down to the next fragment
                return true;
        }
        
        @SuppressLint("NewApi")
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                // Installing the touch listener here covers every subclass view, since onTouch
                // always returns true.
                view.setOnTouchListener(this);
                super.onViewCreated(view, savedInstanceState);
        }
        
}
