/*
 * Collects name-value pairs and encodes them as a form-urlencoded string, which HttpConnect uses
 * as a GET query string or a POST body.
 */
package com.ralsatec.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HttpParam {

	HashMap<String, Object> parameters;

	public HttpParam(Builder builder) {
		parameters = builder.parameters;
	}

	public static class Builder {
		HashMap<String, Object> parameters;

		public Builder() {
			parameters = new HashMap<String, Object>();
		}

		/**
		 * A repeated name replaces its earlier value.
		 */
		public Builder addParameter(String name, Object value) {
			parameters.put(name, value);
			return this;
		}

		public HttpParam build() {
			return new HttpParam(this);
		}
	}

	public HashMap<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		StringBuffer data = new StringBuffer();

		// Pair order follows HashMap iteration, not insertion order.
		List<String> keys = new ArrayList<String>(parameters.keySet());
		String key, value;
		for (int i = 0; i < keys.size(); i++) {
			key = keys.get(i);
			// Values must be Strings because of this cast. URLEncoder turns a space into "+", so
			// name "a" with value "x y" gives "a=x+y".
			value = (String) parameters.get(key);

			if (i != 0) {
				data.append("&");
			}
			try {
				data.append(URLEncoder.encode(key, "UTF-8"));
				data.append("=");
				data.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}

		return data.toString();
	}

}
