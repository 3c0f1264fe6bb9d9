/*
 * Wraps an Android WebView as a two-way JavaScript bridge. Java callbacks registered by name are
 * exposed to the page as interface objects, and a generated script describing them is served when
 * the page requests the namespace script. The handler maps filled here are read directly by
 * BridgeWebViewClient, which setup() installs, and by JsBridgeConfig when it builds that script.
 * setup() must run before loadUrl() so the client that serves the script is in place. destroy()
 * releases the WebView, after which getWebView() returns null.
 */
package com.ralsatec.official.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsatec.official.util.Logger;

import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

public class BridgeWebView {

	protected WebView webView;
	protected Context context;
	protected Object host;
	/**
	 * The handler maps are TreeMaps, so the client runs them in ascending key order, and reusing a
	 * key replaces the earlier handler.
	 */
	protected SortedMap<String, UrlOverrideHandler> checkHandlers;
	protected SortedMap<String, RequestInterceptor> interceptHandlers;
	protected SortedMap<String, PageStartedListener> pageStartHandlers;
	protected SortedMap<String, PageFinishedListener> pageFinishHandlers;
	protected SortedMap<String, ReceivedErrorListener> errorHandlers;

	/**
	 * Sync and async registries share one name space: adding one kind of invoke removes the other
	 * kind's entry for the same name.
	 */
	protected HashMap<String, SyncInvoker> syncInvokers;
	protected HashMap<String, String> customScripts;
	/**
	 * Prepended to each invoke name to form the JS interface object name, e.g. "android" becomes
	 * __j000_invoke_func_android.
	 */
	protected String invokeFuncPrefix;
	protected HashMap<String, AsyncInvoker> asyncInvokers;
	/**
	 * Holds the object-literal entries generated by both proxy kinds, so the latest registration
	 * for a name wins.
	 */
	protected HashMap<String, String> invokeScripts;
	/**
	 * Emitted verbatim after "data:" in the served script, so it must be valid JavaScript text; if
	 * it is never set, the literal null is written.
	 */
	protected String namespace;

	@SuppressLint("SetJavaScriptEnabled")
	public void configureSettings() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);                    //支持JavaScript脚本
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);            //启用或禁用DOM缓存缓存功能
		settings.setDefaultTextEncodingName("utf-8");         //默认文本编码，若网页内容里设置过，则以网页里设置的为准
	}


	/**
	 * The client must be set before the first load so the namespace script request can be
	 * intercepted. The two built-in invokes let the page tell platforms apart: here "android"
	 * resolves true and "ios" resolves false. Their empty argument name selects the no-argument JS
	 * form.
	 */
	public BridgeWebView setup() {
		configureSettings();
		enableDebugging();
		onConfigure();
		webView.setWebViewClient(new BridgeWebViewClient(this));
		// 注入 ns.js
		addInterceptor(JsBridgeConfig.namespace, JsBridgeConfig.defaultInterceptor);
		// ios 特别添加：返回 false
		addInvoke("ios", (engine, taskId, params) -> returnFalse(engine, taskId, params), "");
		addInvoke("android", (engine, taskId, params) -> returnTrue(engine, taskId, params), "");
		return this;
	}

	public void enableDebugging() {
		// Remote debugging of page content follows the app's debuggable flag.
		WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	public void onConfigure() {
		// 子类可以重载
	}

	public BridgeWebView(Context context, Object host, WebView webView) {
		this.webView = webView;
		this.context = context;
		this.host = host;

		checkHandlers = new TreeMap<>();
		interceptHandlers = new TreeMap<>();

		pageStartHandlers = new TreeMap<>();
		pageFinishHandlers = new TreeMap<>();
		errorHandlers = new TreeMap<>();

		syncInvokers = new HashMap<>();
		customScripts = new HashMap<>();
		invokeFuncPrefix = "__j000_invoke_func_";
		asyncInvokers = new HashMap<>();
		invokeScripts = new HashMap<>();
	}

	public String getCustomScripts() {
		// Joins fragments with a space, comma and newline in HashMap iteration order, not
		// registration order; e.g. "a" and "b" give "a ,\nb", and an empty map gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		for (String script : customScripts.values()) {
			if (sb.length() > 0) {
				sb.append(" ");
				sb.append(",\n");
			}
			sb.append(script);
		}
		return sb.toString();
	}

	public String getInvokeScripts() {
		// Same joining rule as getCustomScripts, applied to the proxy-generated entries.
		StringBuilder sb = new StringBuilder();
		for (String script : invokeScripts.values()) {
			if (sb.length() > 0) {
				sb.append(" ");
				sb.append(",\n");
			}
			sb.append(script);
		}
		return sb.toString();
	}

	public BridgeWebView(Context context, Object host) {
		this(context, host, new WebView(context));
	}

	public BridgeWebView loadUrl(String url) {
		webView.loadUrl(url);
		return this;
	}

	public BridgeWebView addInterceptor(String key, RequestInterceptor handler) {
		interceptHandlers.put(key, handler);
		return this;
	}

	public BridgeWebView setNamespace(String namespace) {
		this.namespace = namespace;
		return this;
	}

	/**
	 * The null check makes a second call a no-op; async results arriving later find no WebView and
	 * are only logged.
	 */
	public void destroy() {
		if (webView != null) {
			webView.clearCache(true);
			webView.destroy();
			webView = null;
			context = null;
		}
	}

	public WebView getWebView() {
		return webView;
	}

	@SuppressLint("JavascriptInterface")
	public BridgeWebView addInvoke(String name, SyncInvoker invoker, String... argNames) {
		removeAsyncInvoke(name);
		InvokeProxy proxy = new InvokeProxy(this, name, invoker, argNames);
		syncInvokers.put(name, invoker);

		// The generated JS calls prefix plus name .task, so the script and the interface object
		// must be built from the same prefix.
		String script = proxy.genJS(invokeFuncPrefix);
		invokeScripts.put(name, script);
		String funcName = invokeFuncPrefix + name;
		Logger.d("addInvoke " + funcName);
		// Android exposes the proxy's @JavascriptInterface methods under this global name from the
		// next page load on.
		webView.addJavascriptInterface(proxy, funcName);

		return this;
	}

	/**
	 * Unknown names are ignored, since HashMap.remove on a missing key does nothing.
	 */
	public BridgeWebView removeAsyncInvoke(String... names){
		for (String name : names) {
			asyncInvokers.remove(name);
			invokeScripts.remove(name);
		}
		return this;
	}
	@SuppressLint("JavascriptInterface")
	public BridgeWebView addInvokeAsync(String name, AsyncInvoker invoker, String... argNames) {
		removeInvoke(name);
		InvokeProxyAsync proxy = new InvokeProxyAsync(this, name, invoker, argNames);
		asyncInvokers.put(name, invoker);

		String script = proxy.genJS(invokeFuncPrefix);
		invokeScripts.put(name, script);

		String funcName = invokeFuncPrefix + name;
		Logger.d("addInvokeAsync " + funcName);
		webView.addJavascriptInterface(proxy, funcName);
		return this;
	}

	public BridgeWebView addPageFinishListener(String name, PageFinishedListener handler) {
		pageFinishHandlers.put(name, handler);
		return this;
	}

	public BridgeWebView addErrorListener(String name, ReceivedErrorListener handler) {
		errorHandlers.put(name, handler);
		return this;
	}

	/**
	 * This is an unchecked cast: T is inferred from the assignment, and a wrong type fails with
	 * ClassCastException at the caller.
	 */
	public <T> T getHost() {
		return (T) host;
	}


	/**
	 * Clears only the sync registry and the custom script entries; the shared invoke script for
	 * the name stays until it is overwritten.
	 */
	public BridgeWebView removeInvoke(String... names) {
		for (String name : names) {
			syncInvokers.remove(name);
			customScripts.remove(name);
		}
		return this;
	}

	public Context getContext() {
		return context;
	}

	private static Object returnTrue(BridgeWebView bridge, String taskId, String strData) {
		return true;
	}

	private static Object returnFalse(BridgeWebView bridge, String taskId, String strData) {
		return false;
	}


	/**
	 * param is spliced in as raw JavaScript, e.g. ("f", "'x'") runs javascript:f('x'). The
	 * "javascript:" prefix is read as a statement label, and the result is discarded.
	 */
	public void callJavascript(String functionName, String param) {
		String str = "javascript:" + functionName + "(" + param + ")";
		webView.evaluateJavascript(str, null);
	}



}
