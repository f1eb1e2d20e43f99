package cn.bravomex.ddch.view.widget.lister;

/**
 * Implementers receive code changes, refresh requests, select-all toggles and removals by list
 * position.
 */
public interface ShoppingLister {
    /**
     * 点击之后将代码设置成啥
     * 
     * @param code_id
     */
    void changeCodeId(int code_id);

    /**
     * 是否需要刷新数值
     * 
     * @param need
     */
    void needRefreshValue(boolean need);

    void checkedall(boolean check);

    /**
     * 删除指定位置的项
     *
     * @param position
     */
    void remove(int position);
}
