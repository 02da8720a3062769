package com.solvavik.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores model rows per event as Gson JSON text, in one table per model class (named after it).
 */
final class ModelStore {

    /** Replaces the event's rows of the type's table by the given models. */
    static void insertAll(Class<?> type, List<?> models, String eventoId) {
        SQLiteDatabase db = open(type);
        Gson gson = new Gson();
        db.beginTransaction();
        try {
            db.delete(type.getSimpleName(), "evento_id = ?", new String[]{eventoId});
            for (Object model : models) {
                ContentValues values = new ContentValues();
                values.put("evento_id", eventoId);
                values.put("json", gson.toJson(model));
                db.insert(type.getSimpleName(), null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The event's rows in insertion order (empty when none). */
    static <T> List<T> getAll(Class<T> type, String eventoId) {
        List<T> models = new ArrayList<>();
        Gson gson = new Gson();
        Cursor cursor = open(type).query(type.getSimpleName(), new String[]{"json"}, "evento_id = ?",
                new String[]{eventoId}, null, null, "rowid");
        while (cursor.moveToNext()) {
            models.add(gson.fromJson(cursor.getString(0), type));
        }
        cursor.close();
        return models;
    }

    private static SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (evento_id TEXT, json TEXT)");
        return db;
    }
}
