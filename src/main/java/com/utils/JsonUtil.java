package com.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer:
 * {"result":"success"|"fail", "rtn_code":..., "rtn_msg":..., scalars..., "list":[{...}], "multiList":[[{...}],[{...}]]}
 * A body that is not a JSON object is logged and read as an empty answer (getResult() is false).
 */
public class JsonUtil {
	private static final String TAG = "JsonUtil";

	private static final String KEY_RESULT = "result";
	private static final String KEY_RTN_CODE = "rtn_code";
	private static final String KEY_LIST = "list";
	private static final String KEY_MULTI_LIST = "multiList";

	private static final String RESULT_SUCCESS = "success";
	private static final String RTN_CODE_EMPTY = "empty";

	private JSONObject mJson;
	private JSONArray mList;
	private JSONArray mMultiList;

	public boolean isMultiList = false;
	/**
	 * Stays 0, and isMultiList stays false, when multiList is absent or not an array.
	 */
	public int multiListCnt = 0;

	public JsonUtil(String json) {
		try {
			// A null body is parsed as "", which throws and so becomes an empty object.
			mJson = new JSONObject(json == null ? "" : json);
		} catch (JSONException e) {
			LogMgr.e(TAG, "JSON parse error : " + e.getMessage());
			// An empty object keeps every getter usable, with no key present.
			mJson = new JSONObject();
		}

		mList = mJson.optJSONArray(KEY_LIST);
		mMultiList = mJson.optJSONArray(KEY_MULTI_LIST);
		if (mMultiList != null) {
			isMultiList = true;
			multiListCnt = mMultiList.length();
		}
	}

	public boolean getResult() {
		// A missing result, or any value other than exactly "success", counts as failure.
		return RESULT_SUCCESS.equals(get(KEY_RESULT));
	}

	public String getRtnCode() {
		return mJson.optString(KEY_RTN_CODE);
	}

	public boolean isRtnCodeEmpty() {
		return RTN_CODE_EMPTY.equals(getRtnCode());
	}

	public boolean hasKey(String key) {
		return mJson.has(key);
	}

	/**
	 * @return the value as a string ("null" for a JSON null), or null when the key is absent
	 */
	public String get(String key) {
		if (!mJson.has(key)) {
			return null;
		}
		// optString also turns numbers and booleans into their text.
		return mJson.optString(key);
	}

	public JSONArray getList() {
		return mList;
	}

	public JSONObject getListItem(int index) {
		if (mList == null) {
			return null;
		}
		// An index out of range or a row that is not an object gives null.
		return mList.optJSONObject(index);
	}

	/**
	 * @return the value as a string ("null" for a JSON null, "" when the key or the row is absent)
	 */
	public String getListItemValue(int index, String key) {
		return getItemValue(getListItem(index), key);
	}

	public JSONArray getMultiList(int listIndex) {
		if (mMultiList == null) {
			return null;
		}
		return mMultiList.optJSONArray(listIndex);
	}

	public String getMultiListItemValue(int listIndex, int index, String key) {
		JSONArray list = getMultiList(listIndex);
		return getItemValue(list == null ? null : list.optJSONObject(index), key);
	}

	private static String getItemValue(JSONObject item, String key) {
		if (item == null) {
			return "";
		}
		return item.optString(key);
	}
}
