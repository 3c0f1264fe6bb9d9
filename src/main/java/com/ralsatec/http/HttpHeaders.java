/*
 * Maps header names to value lists, used both for request headers that HttpConnect sends and for
 * response headers it copies from the connection.
 */
package com.ralsatec.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * http请求和响应的头
 */
public class HttpHeaders {
	private HashMap<String, List<String>> headerMaps;
	
	public HttpHeaders(Builder builder) {
		headerMaps = builder.headerMaps;
	}
	
	public static class Builder {
		HashMap<String, List<String>> headerMaps = new HashMap<String, List<String>>();

		/**
		 * Copies the entries one by one but stores the given map's list objects themselves, not
		 * copies of them.
		 */
		public Builder header(Map<String, List<String>> headerFields) {
			for (String key : headerFields.keySet()) {
				headerMaps.put(key, headerFields.get(key));
			}
			
			return this;
		}
		
		public HttpHeaders build() {
			return new HttpHeaders(this);
		}
	}
	
	/**
	 * Appends to the key's existing list or starts a new one, so repeated calls collect several
	 * values.
	 */
	public void addHeader(String key, String value) {
		List<String> values = null;
		if (headerMaps.containsKey(key)) {
			values = headerMaps.get(key);
		}
		
		if (values == null) {
			values = new ArrayList<String>();
		}
		
		values.add(value);
		headerMaps.put(key, values);
	}
	
	public HashMap<String, List<String>> getHeaderMaps() {
		return headerMaps;
	}
	
	/**
	 * 获取相应头的值
	 * 
	 * @param name
	 * @return 名称对应多个值以";"分割
	 */
	public String getHeaderValue(String name) {
		// Joins all values with ";", so ["a", "b"] gives "a;b". A missing name or a null list
		// gives an empty string, never null.
		StringBuilder strBuilder = new StringBuilder();
		if (headerMaps != null && headerMaps.containsKey(name) && headerMaps.get(name) != null) {
			for (int i = 0; i < headerMaps.get(name).size(); i++) {
				strBuilder.append(headerMaps.get(name).get(i));
				
				if (i < headerMaps.get(name).size() - 1) {
					strBuilder.append(";");
				}
			}
		}
		
		return strBuilder.toString();
	}
	
	public List<String> getHeaderValues(String name) {
		return headerMaps.get(name);
	}
	
	/**
	 * Replaces any earlier values for the name with a single-element list.
	 */
	public void setHeader(String name, String value) {
		List<String> values = new ArrayList<String>();
		values.add(value);
		headerMaps.put(name, values);
	}
}
