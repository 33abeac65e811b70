/*
 * Records packages that were installed silently and successfully, mapping package name to app name
 * in insertion order behind a synchronized map. joinNames builds a display string of the app
 * names, and getOnlyPackage returns the package name only when exactly one package is recorded.
 */
package com.tencent.qvrplay.notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SilentInstallSucDataSource {

	private Map<String, String> successfulInstalls = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	public int count() {
		return successfulInstalls.size();
	}

	public void add(String appName, String pkgName) {
		// Adding a package again replaces its name but keeps its original position.
		successfulInstalls.put(pkgName, appName);
	}

	public boolean contains(String pkgName) {
		return successfulInstalls.containsKey(pkgName);
	}

	public boolean removePackage(String pkgName) {
		if (successfulInstalls.remove(pkgName) != null) {
			return true;
		}
		return false;
	}

	public boolean isEmpty() {
		return successfulInstalls.isEmpty();
	}

	public void clear() {
		if (successfulInstalls != null) {
			successfulInstalls.clear();
		}
	}

	/**
	 * Joins the names in insertion order with the ideographic comma U+3001, so A then B gives
	 * "A、B". Returns null, not an empty string, when nothing is recorded.
	 */
	public String joinNames() {
		if (successfulInstalls == null || successfulInstalls.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		List<String> info = new ArrayList<String>(successfulInstalls.values());
		int size = info.size();
		for (int i = 0; i < size; i++) {
			sb.append(info.get(i));
			if (i != size - 1) {
				sb.append("\u3001");
			}
		}
		return sb.toString();
	}

	public String getOnlyPackage() {
		if (successfulInstalls.size() == 1) {
			return successfulInstalls.keySet().iterator().next();
		}
		return null;
	}
}
