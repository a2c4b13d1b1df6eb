/*
 * Base class for the response beans: it makes them Serializable and has toString write the runtime
 * object's fields as JSON through Gson.
 */
package com.android.mainbo.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class ResponseObject implements Serializable {
	public static final long serialVersionUID = -5752410193949578084L;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
