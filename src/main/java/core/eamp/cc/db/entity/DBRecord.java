/*
 * A base class for records that keep extra fields in a JSON object string. Each helper passes the
 * current JSON to RecordUtils and returns either a value or the updated JSON, which the caller
 * must store back.
 */
package core.eamp.cc.db.entity;

import com.google.gson.Gson;

import java.util.Map;

public class DBRecord {

	protected static Gson gson = new Gson();

	protected Map<String, Object> getOtherInfoContentMap(String otherInfoContent) {
		return RecordUtils.getOtherInfoContentMap(otherInfoContent);
	}

	public Object getValue(String key, String otherInfoContent) {
		return RecordUtils.getValue(key,otherInfoContent);
	}

	public String putValue(String key, Object value, String otherInfoContent) {
		return RecordUtils.putValue(key,value,otherInfoContent);
	}

	protected String putValues(Map<String, Object> values, String otherInfoContent) {
		return RecordUtils.putValues(values,otherInfoContent);
	}

	/**
	 * Serializes with this class's own shared Gson instance, not the one in RecordUtils.
	 */
	protected static String toJson(Map<String, Object> otherInfoMap) {
		return gson.toJson(otherInfoMap);
	}

}
