/*
 * Base for binder stubs that report back to client apps, keeping the Context for subclasses.
 */
package com.galdavel.binder;

import android.content.Context;

import com.galdavel.aidl.ClientAidl;

/**
 * @Description 负责向客户端（即入驻该原生应用的应用）反馈信息
 */

public abstract class ClientBinder extends ClientAidl.Stub {
	protected Context context;

	public ClientBinder(Context context) {
		super();
		this.context = context;
	}

}
