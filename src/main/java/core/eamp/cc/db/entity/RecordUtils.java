/*
 * Static helpers that treat a string as a JSON object of extra fields. Each call parses the string
 * with Gson into a HashMap and reads or merges keys. Write calls serialize the map back into a new
 * JSON string and leave the input unchanged. Blank input, including the literal text null, counts
 * as an empty object.
 */
package core.eamp.cc.db.entity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RecordUtils {

	protected static Gson gson = new Gson();

	public static Map<String, Object> getOtherInfoContentMap(String otherInfoContent) {
		if(isBlank(otherInfoContent)){
			return new HashMap<String, Object>();
		}else{
			// Untyped parsing turns JSON numbers into Double, so a stored 3 is read back as 3.0.
			return gson.fromJson(otherInfoContent, HashMap.class);
		}
	}

	public static Object getValue(String key, String otherInfoContent) {
		if(isBlank(otherInfoContent)){
			return null;
		}else{
			Map<String, Object> otherInfoMap = gson.fromJson(otherInfoContent, HashMap.class);
			return otherInfoMap.get(key);
		}
	}

	public static String putValue(String key, Object value, String otherInfoContent) {
		Map<String, Object> otherInfoMap;
		if(isBlank(otherInfoContent)){
			otherInfoMap = new HashMap<>();
		}else{
			otherInfoMap = gson.fromJson(otherInfoContent, HashMap.class);
		}
		otherInfoMap.put(key, value);
		return toJson(otherInfoMap);
	}

	public static String putValues(Map<String, Object> values, String otherInfoContent) {
		// A null values map gives null, not the unchanged JSON.
		if (values == null) {
			return null;
		}
		Map<String,Object> otherInfoMap;
		if(isBlank(otherInfoContent)){
			otherInfoMap = new HashMap<>();
		}else{
			otherInfoMap = gson.fromJson(otherInfoContent, HashMap.class);
		}
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			// Keys already in the JSON are overwritten by the new values.
			otherInfoMap.put(entry.getKey(), entry.getValue());
		}
		return toJson(otherInfoMap);
	}
	protected static boolean isBlank(String str) {
		// Whitespace-only text and the exact text null are blank; " null " with spaces is not,
		// because only the length check trims.
		return (str == null || str.trim().length() == 0||"null".equals(str));
	}

	protected static String toJson(Map<String, Object> otherInfoMap) {
		return gson.toJson(otherInfoMap);
	}

}
