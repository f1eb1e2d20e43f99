package cn.bravomex.ddch.view.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**fragment 定制接口
 */
public interface FragmentInterface {
    /**刷新数据源
     */
    void refreshViews();

    /**执行子view子事件时的主界面跳转回调
     * @param fragment
     */
    void onFragmentCallback(Fragment fragment, int Operate, Bundle args);


    /**提交子界面数据
     * @return 数据提交成功返回true
     */
    public boolean commitData();

}
