/*
 * Keeps the exam categories as JSON rows in qa_categories and reads them back as Category objects.
 * Writes serialize each Category with Gson, copy id, parent_id, level and sort out of the JSON
 * tree into their own columns for lookup and ordering, and store the whole JSON beside them.
 * saveCategories wraps a delete of every row and the inserts in one outer transaction, so the
 * table is swapped whole or not at all.
 */
package com.zaltenex.newclass.storage;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrono.data.server.entity.Category;

import java.util.List;

/** The exam categories (table qa_categories), each kept as its JSON with id, parent, level, sort. */
public class CategoryStorage extends ContextStorage {

    /**
     * Parses only the json column, so every query using this mapper must select json.
     */
    private static final RowMapper JSON_MAPPER = new RowMapper() {
        @Override
        public Object mapRow(Cursor cursor) throws Exception {
            return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Category.class);
        }
    };

    public Category getCategory(int id) {
        return queryForObject("SELECT json FROM qa_categories WHERE id = ?", JSON_MAPPER, new Object[]{id});
    }

    public Category getCategoryById(int id) {
        return getCategory(id);
    }

    public Category findCategory(int id) {
        return getCategory(id);
    }

    public List<Category> getCategories() {
        // Ordered by level first, then by sort within a level.
        return queryForList("SELECT json FROM qa_categories ORDER BY level, sort", JSON_MAPPER, null);
    }

    public long count() {
        return queryForLong("SELECT COUNT(*) FROM qa_categories", null);
    }

    /** Adds the categories, replacing stored ones of the same id. */
    public void insert(List<Category> categories) {
        Gson gson = new Gson();
        getDatabase().beginTransaction();
        try {
            for (Category category : categories) {
                // The tree holds field values under their serialized names; intOf turns a missing
                // field into 0, so a Category with no parent_id is stored with parentId 0.
                JsonObject json = gson.toJsonTree(category).getAsJsonObject();
                execute("REPLACE INTO qa_categories (id,json,parentId,level,sort) VALUES (?,?,?,?,?)",
                        new Object[]{intOf(json, "id"), json.toString(), intOf(json, "parent_id"),
                                intOf(json, "level"), intOf(json, "sort")});
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    /** Replaces all stored categories with these. */
    public void saveCategories(List<Category> categories) {
        getDatabase().beginTransaction();
        try {
            // insert opens a nested transaction; on Android the outer one commits only if each
            // nested one was marked successful, so a failure inside insert also rolls back this
            // delete.
            execute("DELETE FROM qa_categories", null);
            insert(categories);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Returns 0 when the field is absent, or is an object, an array or JSON null.
     */
    private static int intOf(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }
}
