/*
 * Empty Serializable base class that model types can extend.
 */
package com.galdavel.util.http.model;

import java.io.Serializable;

public class BaseData implements Serializable {

	private static final long serialVersionUID = -6090618614028864227L;

}
