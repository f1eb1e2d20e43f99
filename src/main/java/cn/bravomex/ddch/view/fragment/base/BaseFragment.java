/*
 * An abstract fragment base whose subclasses receive events from child screens through
 * onFragmentCallback.
 */
package cn.bravomex.ddch.view.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * fragment 基类:子界面事件回调给宿主
 */
public abstract class BaseFragment extends Fragment {

    public abstract void onFragmentCallback(Fragment fragment, int id, Bundle args);
}
