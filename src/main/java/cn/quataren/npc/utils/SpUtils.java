/*
 * Stores everything in one private SharedPreferences file, reached through the application
 * context. Strings and booleans go in directly; objects, lists and maps are stored as Gson JSON
 * strings under a key. Reads parse the JSON back to the requested type, and a missing key or
 * unparsable JSON reads back as null, or as an empty list.
 */
package cn.quataren.npc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.model.select.UnitModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences 工具：基本类型直接存，对象、列表、Map 存为 JSON。
 * 带 Context 与不带 Context 的方法读写同一个文件。
 */
public class SpUtils {

    private static final String FILE_NAME = "npc_sp";
    /**
     * One Gson instance is shared by all calls; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private static SharedPreferences sp(Context context) {
        // Goes through the application context, so the same file is opened no matter which Context
        // a caller passes.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(AppApplication.getContext());
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but the in-memory value can be read back at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 存为 JSON，null 时删除
     */
    public static void setObject(String key, Object object) {
        // Storing null removes the key, so a later getObject returns null rather than parsing
        // "null".
        if (object == null) {
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, GSON.toJson(object)).apply();
        }
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        return fromJson(sp().getString(key, null), clazz);
    }

    public static <T> void setDataList(String key, List<T> list) {
        setObject(key, list);
    }

    /**
     * @return 存过的列表，没有时为空列表
     */
    public static <T> List<T> getDataList(String key, Class<T> clazz) {
        // getParameterized builds the List<clazz> type, so elements come back as clazz instead of
        // Gson's generic maps.
        List<T> list = fromJson(sp().getString(key, null), TypeToken.getParameterized(List.class, clazz).getType());
        // Callers never get null here: a missing or broken entry yields a new empty list.
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> void setMaps(String key, Map<String, List<T>> map) {
        setObject(key, map);
    }

    public static void setMapObject(String key, Object map) {
        setObject(key, map);
    }

    public static Map<String, List<PersonModel>> getPersonModelMaps(String key) {
        // The anonymous TypeToken subclass keeps the full generic type, so the lists hold
        // PersonModel objects.
        return fromJson(sp().getString(key, null), new TypeToken<Map<String, List<PersonModel>>>() {
        }.getType());
    }

    public static Map<String, List<UnitModel>> getUnitsMaps(String key) {
        return fromJson(sp().getString(key, null), new TypeToken<Map<String, List<UnitModel>>>() {
        }.getType());
    }

    /**
     * Shared parse step: a missing key (null json) and malformed JSON both return null, and the
     * parse error is only printed.
     */
    private static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
