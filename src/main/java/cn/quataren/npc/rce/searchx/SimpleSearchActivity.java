/*
 * Starts a search screen for a single module and creates that module from its class name.
 * startSearchActivity puts the class name and an optional keyword into the Intent, onCreate reads
 * the name back, and onResolveSearchableModule loads the class by reflection and returns a new
 * instance.
 */
package cn.quataren.npc.rce.searchx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 执行单个Searchable的Activity，方法startSearchActivity使其启动；
 * 转场动画、标题重写等需自行实现；
 * {@link #onResolveSearchableModule}定义Searchable；
 */
public class SimpleSearchActivity extends BaseSearchActivity {

    private String searchableClazz;

    /**
     * 显示Searchable首页(默认)；
     *
     * @param searchableClazz 子类必须定义无参构造方法；
     */
    public static void startSearchActivity(Context context, Class<? extends SearchableModule> searchableClazz) {
        startSearchActivity(context, searchableClazz, null);
    }

    public static void startSearchActivity(Context context, Class<? extends SearchableModule> searchableClazz, @Nullable String keyword) {
        Intent intent = new Intent(context, SimpleSearchActivity.class);
        // Only the class name travels in the Intent; the class is loaded again from this name on
        // the receiving side.
        intent.putExtra("searchableClazz", searchableClazz.getName());
        // The keyword may be null when the first overload is used.
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the field is already filled for any code the base class
        // runs during creation.
        searchableClazz = getIntent().getStringExtra("searchableClazz");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        SearchableModule searchModule = null;
        if (TextUtils.isEmpty(searchableClazz)) {
            throw new IllegalStateException("searchableClazz must not be null");
        }
        try {
            Class<?> aClass = Class.forName(searchableClazz);
            // Class.newInstance needs an accessible no-argument constructor; without one the call
            // throws and is caught below.
            searchModule = (SearchableModule) aClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Every caught reflection failure leaves searchModule null, so each one ends in this
        // IllegalStateException.
        if (searchModule == null) {
            throw new IllegalStateException("onResolveSearchModule failed");
        } else {
            return searchModule;
        }
    }
}
