package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the ActiveAndroid ORM (not served): opens the app database "cav2020.db" and hands it out.
 * The models create their own tables.
 */
public final class ActiveAndroid {

    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        database = new SQLiteOpenHelper(context, "cav2020.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
