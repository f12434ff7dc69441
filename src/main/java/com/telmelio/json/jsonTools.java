/*
 * Parses JSON text with org.json and flattens an object into a HashMap from each key to its
 * getString value; getList does the same for every object in an array.
 */
package com.telmelio.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON text into maps for jsonBiz. Every value is stored as text (getString), so a
 * number 3 becomes "3" and a nested object or array becomes its JSON text; jsonBiz reads nested
 * arrays from its own JSONObject and only tests their keys here.
 */
public class jsonTools {

	public jsonTools() {
	}

	/**
	 * 一个JSON对象转为map(key -> 文本值)
	 */
	public Map<String, Object> getJson(String jsonData) throws JSONException {
		// Throws JSONException when the text is not a single JSON object, for example when it is
		// an array.
		JSONObject jsonObject = new JSONObject(jsonData);
		return toMap(jsonObject);
	}

	/**
	 * 对象数组转为map的list, 顺序不变. 不是数组或元素不是对象时抛出JSONException
	 */
	public List<Map<String, Object>> getList(String jsonData) throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONArray jsonArray = new JSONArray(jsonData);
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(toMap(jsonArray.getJSONObject(i)));
		}
		return list;
	}

	private Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
		// A HashMap keeps no key order, so iterating the result need not follow the order in the
		// JSON text. No key can appear twice, since JSONObject already holds one value per key.
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.getString(key));
		}
		return map;
	}
}
