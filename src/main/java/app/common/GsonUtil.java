/*
 * Shares one Gson instance across all calls; the Class overload suits plain beans and the Type
 * overload suits generic targets.
 */
package app.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/** Gson conversions of reply JSON into beans and bean lists. */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** The type of a List of the given element class. */
    public static Type listType(Class<?> elementType) {
        // Example: listType(Book.class) gives the Type of List<Book>, which fromJson(json, type)
        // then fills.
        return TypeToken.getParameterized(List.class, elementType).getType();
    }
}
