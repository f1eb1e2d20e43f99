/*
 * Static helpers that build and commit fragment transactions against a container view, tagging
 * fragments by their simple class name. showOrAddFragment hides the current fragment and either
 * shows an existing fragment found by tag or creates one by reflection and adds it. The replace
 * methods swap the container's content. replaceWithNewFragment creates the instance and then
 * delegates to replaceFragment. Every commit uses commitAllowingStateLoss, so it runs
 * asynchronously, and callers choose whether it joins the back stack.
 */
package app.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * Utils for fragment transaction.
 *
 */
public class FragmentUtils {
        /**
         * The private constructor prevents instances, since all members are static.
         */
        private FragmentUtils(){
                
        }
        
        /**
         * Replace current visible fragment with the given fragment,
         * without adding the transaction to the back stack.
         * 
         * @param fragment The fragment to be added or replaced.
         */
        public static Fragment replaceFragment(FragmentManager fragmentManager, 
                        int containerViewId, Fragment fragment){
                // Delegates with the back stack off.
                return replaceFragment(fragmentManager, containerViewId, fragment, false);
        }
        public static Fragment showOrAddFragment(FragmentManager fragmentManager, 
                        int containerViewId, Fragment fromFragment,Class toClass,Bundle bundle){
                // Delegates with the back stack off.
                return showOrAddFragment(fragmentManager, containerViewId, fromFragment, toClass,bundle,false);
        }
        
        /**
         * Hide the current fragment and show the fragment of the given class,
         * found by its simple class name as tag, or add a new one if none exists.
         */
        public static Fragment showOrAddFragment(FragmentManager fragmentManager, 
                        int containerViewId, Fragment fromFragment,Class toClass,Bundle bundle,
                        boolean needAddTobackStackManager){
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         
         // The tag is only the simple name, so classes with the same simple name in different
         // packages share a tag and can be found in place of each other.
         String tag = toClass.getSimpleName();
         Fragment toFragment = fragmentManager.findFragmentByTag(tag);
         if(toFragment!=null){
                // When the target is already the current fragment, nothing is committed and the
                // begun transaction is simply dropped. Only the new arguments are merged.
                if(toFragment!=fromFragment){
                      if(fromFragment!=null){
                              transaction.hide(fromFragment);
                      }
                      transaction.show(toFragment);
                      
                      if(needAddTobackStackManager){
                              transaction.addToBackStack(null);
                      }
                      transaction.commitAllowingStateLoss();
                  }else {
                           Bundle arguments = toFragment.getArguments();
                           // The bundle is merged only into arguments that already exist. If the
                           // fragment has no arguments, the bundle is ignored on this path.
                           if (arguments != null && bundle != null) {
                                   arguments.putAll(bundle);
                           }
                  }
         }else {
                try {
                         // newInstance needs a public no-argument constructor. On failure,
                         // toFragment stays null.
                         toFragment = (Fragment)toClass.newInstance();
                 } catch (InstantiationException e) {
                         e.printStackTrace();
                 } catch (IllegalAccessException e) {
                         e.printStackTrace();
                 }
                
                if (toFragment != null) {
                         // An empty bundle leaves the new fragment's arguments untouched.
                         if (bundle != null && !bundle.isEmpty()) {
                                 Bundle mBundle = toFragment.getArguments();
                                 if(mBundle!=null){
                                           mBundle.putAll(bundle);
                                   }else {
                                          toFragment.setArguments(bundle);
                                   }
                         }
                 }
                
                if(fromFragment!=null){
                         transaction.hide(fromFragment);
                 }
                
                // Adding with the class tag lets later calls find this instance through
                // findFragmentByTag.
                transaction.add(containerViewId, toFragment, tag);
                if (needAddTobackStackManager) {
                         transaction.addToBackStack(null);
                }
                // The commit may happen after the state is saved, and that change can then be lost
                // when the activity is restored.
                transaction.commitAllowingStateLoss();
         }
         return toFragment;
}
        
        
        public static Fragment replaceFragment(FragmentManager fragmentManager, 
                        int containerViewId, Fragment fragment, boolean addToBackStack){
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                String tag = fragment.getClass().getSimpleName();
                if(fragment!=null){
                        // replace removes every fragment in the container, including ones that
                        // showOrAddFragment only hid.
                        transaction.replace(containerViewId, fragment,tag);
                }
                
                if(addToBackStack){
                        transaction.addToBackStack(null);
                }
                transaction.commitAllowingStateLoss();
                return fragment;
        }
        
        /**
         * Replace current visible fragment with a new fragment of latest transaction.
         */
        public static Fragment replaceWithNewFragment(FragmentManager fragmentManager, 
                        int containerViewId, Class replacedClass, Bundle argument){
                // Delegates with the back stack off.
                return replaceWithNewFragment(fragmentManager, 
                                containerViewId, replacedClass, argument, false);
        }
        
        /**
         * Replace current visible fragment with a new fragment of latest transaction.
         *
         * @param replacedClass The fragment class to be created.
         * @param argument The arguments of new fragment
         * @param needAddToBackStack Whether to save transaction in a back stack
         * so that the user can navigate up by back button.
         */
        public static Fragment replaceWithNewFragment(FragmentManager fragmentManager, 
                        int containerViewId, Class replacedClass, 
                        Bundle argument, boolean needAddToBackStack){
                Fragment replacedFragment = null;
                try {
                        // Needs a public no-argument constructor. On failure, the method commits
                        // nothing and returns null.
                        replacedFragment = (Fragment) replacedClass.newInstance();
                } catch (InstantiationException e) {
                        e.printStackTrace();
                } catch (IllegalAccessException e) {
                        e.printStackTrace();
                }
                if(replacedFragment!=null){
                        // An empty argument bundle is not attached.
                        if(argument!=null&&!argument.isEmpty()){
                                Bundle mBundle = replacedFragment.getArguments();
                                if(mBundle!=null){
                                        mBundle.putAll(argument);
                                }else {
                                        replacedFragment.setArguments(argument);
                                }
                        }
                        return replaceFragment(fragmentManager, containerViewId,
                                        replacedFragment, needAddToBackStack);
                }
                return null;
        }
        
        }
