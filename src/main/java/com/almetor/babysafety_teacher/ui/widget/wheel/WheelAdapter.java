package com.almetor.babysafety_teacher.ui.widget.wheel;

/**
 * 与ContextMenu的Adapter的作用有些类似
 * 内容适配器接口
 */
public interface WheelAdapter {
	/**
	 * 获取条目数
	 * @return the items count
	 * 在item上，如果是第一个，或者最后一个，就给个空的item，注意条目一定要一致， 然后背景的px要大于item的px 2个以上
	 */
	public int getItemsCount();
	
	/**
	 * 获取指定条目的item
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * 最大长度
	 * Gets maximum item length. It is used to determine the wheel width.
	 * If -1 is returned there will be used the default wheel width.
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
