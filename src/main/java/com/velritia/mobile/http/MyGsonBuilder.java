package com.velritia.mobile.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The one Gson setup that every reply is parsed with. */
public class MyGsonBuilder {
	public Gson createGson() {
		return new GsonBuilder().serializeNulls().create();
	}
}
