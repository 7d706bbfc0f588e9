package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import java.util.List;

/**
 * 带有内存检索数据源的适配器，构造时通过{@link #getBuffData}获取缓冲数据，子类实现{@link #search}进行检索。
 * 
 * @param <T>
 *            数据类型：RawData
 * @param <H>
 *            持有者类型：Holder
 * 
 */
public abstract class SearchAdapter<T, H> extends BaseCusAdapter<T, H>
{
	private List<T> buffList;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文对象
	 * */
	public SearchAdapter(Context context)
	{
		this(context, null,null);

	}

	/**
	 * 构造器
	 * @param context 上下文
	 * @param deleteWhere 获取缓冲数据的条件
	 */
	public SearchAdapter(Context context, Object deleteWhere)
	{
		this(context, null,deleteWhere);
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文对象
	 * @param olcl
	 *            数据量监听器
	 * @param deleteWhere 获取缓冲数据的条件
	 * */
	public SearchAdapter(Context context, OnDataCountListener olcl,Object deleteWhere)
	{
		super(context, olcl);
		// getBuffData is called from the constructor, so subclass overrides run before the
		// subclass's own fields are set.
		this.buffList = getBuffData(deleteWhere);
	}

	
	/**
	 * 获取缓冲数据源
	 */
	public abstract List<T> getBuffData(Object deleteWhere);
	public List<T> getBuffList()
	{
		return buffList;
	}
	public void setBuffList(List<T> buffList)
	{
		this.buffList = buffList;
	}

	/**
	 * Subclasses filter buffList by the key and update the shown data.
	 */
	public abstract void search(String key);
}
