/*
 * Fills a new instance of a class by reflection from a JSON object. fromJson parses the text, and
 * read walks the class's own declared fields, recursing into nested objects and arrays of objects.
 * Every parse or reflection failure surfaces as one unchecked IllegalArgumentException.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Reads JSON into objects whose fields carry @JsonField: numbers (also when sent as strings),
 * strings, and arrays of such objects. A field missing from the JSON keeps its default.
 */
public final class JsonParser {

    /**
     * Callers need catch only this one exception type.
     */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return read(new JSONObject(json), type);
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private <T> T read(JSONObject object, Class<T> type) throws JSONException, ReflectiveOperationException {
        // The target class needs an accessible no-argument constructor; a nested class must be
        // static, as GoodsResult.Item is.
        T result = type.getDeclaredConstructor().newInstance();
        // Only fields declared in the class itself are read, not inherited ones.
        for (Field field : type.getDeclaredFields()) {
            JsonField name = field.getAnnotation(JsonField.class);
            // A field with no annotation, or whose key is absent or JSON null, keeps the value the
            // constructor gave it.
            if (name == null || !object.has(name.name()) || object.isNull(name.name())) {
                continue;
            }
            String key = name.name();
            Class<?> fieldType = field.getType();
            Object value;
            if (fieldType == int.class) {
                // getInt accepts numbers and numeric strings, e.g. "12" gives 12; a non-numeric
                // string throws.
                value = object.getInt(key);
            } else if (fieldType == float.class) {
                value = (float) object.getDouble(key);
            } else if (fieldType == String.class) {
                // getString turns a number into its text, e.g. 3 gives "3".
                value = object.getString(key);
            } else if (fieldType.isArray()) {
                JSONArray array = object.getJSONArray(key);
                // Each element is read as an object of the component type, e.g. two JSON objects
                // under "data" give an Item[2]; an element that is not an object throws.
                value = Array.newInstance(fieldType.getComponentType(), array.length());
                for (int i = 0; i < array.length(); i++) {
                    Array.set(value, i, read(array.getJSONObject(i), fieldType.getComponentType()));
                }
            } else {
                // Any other field type is read as a nested annotated object.
                value = read(object.getJSONObject(key), fieldType);
            }
            field.setAccessible(true);
            field.set(result, value);
        }
        return result;
    }
}
