/*
 * Opens the cache database at schema version 4 and turns cursor rows into BundleFile, BundleInfo
 * and ExpiringBundle objects. There are three tables: local resource files keyed by url and path,
 * bundles keyed by bundleId, and comps keyed by id. The read helpers read only the row the cursor
 * is on, so callers position and advance it. onUpgrade applies one step per version between the
 * old version and the new one.
 */
package com.ximalaya.h5.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ximalaya.h5.offline.core.config.CacheConfig;

import unnamed.BundleFile;
import unnamed.BundleInfo;
import unnamed.ExpiringBundle;

public final class DatabaseHelper extends SQLiteOpenHelper {
  public DatabaseHelper(Context context) {
    // The name comes from CacheConfig; with version 4, onUpgrade runs for databases created at
    // versions 1 to 3.
    super(context, CacheConfig.getDatabaseName(),
        null, 4);
  }

  /**
   * Returns null for a null cursor, a cursor with no columns, or a result with no rows.
   * ResourceDao's loops rely on this, because they call it once even when moveToFirst found
   * nothing.
   */
  public static BundleFile readLocalResource(Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    if (cursor.getColumnCount() <= 0) {
      return null;
    }
    if (cursor.getCount() <= 0) {
      return null;
    }

    String md5 = cursor.getString(cursor.getColumnIndex("md5"));
    String path = cursor.getString(cursor.getColumnIndex("path"));
    String mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
    String url = cursor.getString(cursor.getColumnIndex("url"));
    String bundleId = cursor.getString(cursor.getColumnIndex("bundleId"));
    // Column and field names differ here: lastAccessTime fills size, deleteFlag fills retries and
    // updateTime fills timestamp. This matches how ResourceDao.toContentValues writes them.
    long size = cursor.getLong(cursor.getColumnIndex("lastAccessTime"));
    int retries = cursor.getInt(cursor.getColumnIndex("deleteFlag"));
    long time = cursor.getInt(cursor.getColumnIndex("updateTime"));
    int mobileBundle = cursor.getInt(cursor.getColumnIndex("fromComp"));

    BundleInfo bundle;
    BundleManager instance = BundleManager.Companion.getInstance();
    // A fromComp of 1 looks the owner up among comp bundles, and any other value among regular
    // bundles. A row whose bundle is not found yields null and is skipped by the callers.
    if (mobileBundle == 1) {
      bundle = instance.getCompBundle(bundleId);
    } else {
      bundle = instance.getBundle(bundleId);
    }

    if (bundle == null) {
      return null;
    }

    BundleFile resource = new BundleFile(path, md5, mimeType, url, bundle);
    resource.size = size;
    resource.retries = retries;
    resource.timestamp = time;
    return resource;
  }


  /**
   * Same empty-cursor rules as readLocalResource; downStatus is read into priority, and no
   * BundleManager lookup is made.
   */
  public static BundleInfo readBundleInfo(Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    if (cursor.getColumnCount() <= 0) {
      return null;
    }
    if (cursor.getCount() <= 0) {
      return null;
    }

    String md5 = cursor.getString(cursor.getColumnIndex("md5"));
    String url = cursor.getString(cursor.getColumnIndex("url"));
    String version = cursor.getString(cursor.getColumnIndex("version"));
    int statusCode = cursor.getInt(cursor.getColumnIndex("statusCode"));
    long id = cursor.getLong(cursor.getColumnIndex("id"));
    String bundleId = cursor.getString(cursor.getColumnIndex("bundleId"));
    String bundleName = cursor.getString(cursor.getColumnIndex("bundleName"));
    int priority = cursor.getInt(cursor.getColumnIndex("downStatus"));
    int weight = cursor.getInt(cursor.getColumnIndex("weight"));

    BundleInfo localBundle = new BundleInfo(id, bundleId, bundleName, version, url,
        md5, statusCode, weight);
    localBundle.priority = priority;
    return localBundle;
  }

  /**
   * Reads the same columns as readBundleInfo, plus mobileTraffic as a boolean (1 is true),
   * invalidTime as expireDate and lastAccessTime as updateTime.
   */
  public static ExpiringBundle readCompInfo(Cursor cursor) {
    if (cursor == null) {
      return null;
    }
    if (cursor.getColumnCount() <= 0) {
      return null;
    }
    if (cursor.getCount() <= 0) {
      return null;
    }

    String md5 = cursor.getString(cursor.getColumnIndex("md5"));
    String url = cursor.getString(cursor.getColumnIndex("url"));
    String version = cursor.getString(cursor.getColumnIndex("version"));
    int statusCode = cursor.getInt(cursor.getColumnIndex("statusCode"));
    long id = cursor.getLong(cursor.getColumnIndex("id"));
    String bundleId = cursor.getString(cursor.getColumnIndex("bundleId"));
    String bundleName = cursor.getString(cursor.getColumnIndex("bundleName"));
    int priority = cursor.getInt(cursor.getColumnIndex("downStatus"));
    int weight = cursor.getInt(cursor.getColumnIndex("weight"));
    boolean mobileBundle = cursor.getInt(cursor.getColumnIndex("mobileTraffic")) == 1;
    long invalidTime = cursor.getLong(cursor.getColumnIndex("invalidTime"));
    long updateTime = cursor.getLong(cursor.getColumnIndex("lastAccessTime"));

    ExpiringBundle localBundle = new ExpiringBundle(id, bundleId, bundleName, version, url, md5,
        statusCode, weight, mobileBundle, invalidTime, updateTime);
    localBundle.priority = priority;
    return localBundle;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // A new database gets the full schema here and SQLiteOpenHelper skips onUpgrade; these are the
    // same three tables the upgrade steps leave behind.
    db.execSQL("CREATE TABLE IF NOT EXISTS h5_local_resource_new (url TEXT NOT NULL, " +
        "md5 TEXT, path TEXT NOT NULL, bundleId TEXT, mimeType TEXT, " +
        "lastAccessTime INTEGER,deleteFlag INTEGER,updateTime INTEGER," +
        "fromComp INTEGER DEFAULT 0," +
        "PRIMARY KEY (url,path))");
    db.execSQL(
        "CREATE TABLE IF NOT EXISTS h5_bundle_info (bundleId TEXT NOT NULL PRIMARY KEY, url TEXT, " +
            "statusCode INTEGER, version TEXT, id INTEGER, md5 TEXT, bundleName TEXT, " +
            "downStatus INTEGER, weight INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS h5_comp_info (bundleId TEXT NOT NULL, url TEXT, " +
        "statusCode INTEGER, version TEXT, id INTEGER PRIMARY KEY, md5 TEXT, bundleName TEXT, " +
        "downStatus INTEGER, weight INTEGER, mobileTraffic INTEGER, " +
        "lastAccessTime INTEGER, invalidTime INTEGER )");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Step i moves from version i to i+1, so a version 1 database runs steps 1, 2 and 3. Step 3
    // falls to the default branch and changes nothing.
    for (int i = oldVersion; i < newVersion; ++i) {
      String sql;
      switch (i) {
        case 1:
          sql = "DROP TABLE IF EXISTS h5_local_resource_new";
          // The cleaner is started on a new thread just before the resource table is dropped, so
          // the files those rows pointed to are removed as well.
          new Thread(new CacheDirCleaner(this)).start();
          db.execSQL(sql);
          sql = "CREATE TABLE IF NOT EXISTS h5_local_resource_new (url TEXT NOT NULL, " +
              "md5 TEXT, path TEXT NOT NULL, bundleId TEXT, mimeType TEXT, " +
              "lastAccessTime INTEGER,deleteFlag INTEGER,updateTime INTEGER," +
              "fromComp INTEGER DEFAULT 0," +
              "PRIMARY KEY (url,path))";
          db.execSQL(sql);
          // The bundle table is also dropped and rebuilt, so stored bundles do not survive an
          // upgrade from version 1.
          sql = "DROP TABLE IF EXISTS h5_bundle_info";
          db.execSQL(sql);
          sql = "CREATE TABLE IF NOT EXISTS h5_bundle_info (bundleId TEXT NOT NULL PRIMARY KEY, " +
              "url TEXT, statusCode INTEGER, version TEXT, id INTEGER, md5 TEXT, bundleName TEXT, " +
              "downStatus INTEGER, weight INTEGER)";
          db.execSQL(sql);
          break;
        case 2:
          // Step 2 adds the comp table and, unless step 1 just created the resource table with it,
          // the fromComp column. Its default of 0 marks existing resource rows as not coming from
          // a comp.
          sql = "CREATE TABLE IF NOT EXISTS h5_comp_info (bundleId TEXT NOT NULL, url TEXT, " +
              "statusCode INTEGER, version TEXT, id INTEGER PRIMARY KEY, md5 TEXT, bundleName TEXT, " +
              "downStatus INTEGER, weight INTEGER, mobileTraffic INTEGER, " +
              "lastAccessTime INTEGER, invalidTime INTEGER )";
          db.execSQL(sql);
          sql = "ALTER TABLE h5_local_resource_new ADD fromComp INTEGER DEFAULT 0";
          if (oldVersion >= 2) {
            db.execSQL(sql);
          }
          break;
        default:
          break;
      }
    }
  }
}
