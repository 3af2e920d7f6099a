/*
 * Reads and writes the three cache tables through a DatabaseHelper created per instance. Each
 * method opens the database, runs its query or change, and closes the cursor or database in a
 * finally block. Exceptions are printed rather than thrown, and the method falls back to a list or
 * false. Saves use replace, so a row with the same primary key is overwritten. Multi-row changes
 * run in one transaction, so they commit together or not at all.
 */
package com.ximalaya.h5.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleFile;
import unnamed.BundleInfo;
import unnamed.ExpiringBundle;

public final class ResourceDao {
  private DatabaseHelper helper;

  public ResourceDao(Context context) {
    this.helper = new DatabaseHelper(context);
  }

  /**
   * Empty strings are left out, so those columns stay null; a missing url or path breaks the NOT
   * NULL rule and makes replace return -1. The bundleId test uses getBundleId, but the stored
   * value is the bundle's getKey.
   */
  private static ContentValues toContentValues(BundleFile file) {
    ContentValues values = new ContentValues();
    if (!TextUtils.isEmpty(file.md5)) {
      values.put("md5", file.md5);
    }
    if (!TextUtils.isEmpty(file.filePath)) {
      values.put("path", file.filePath);
    }
    if (!TextUtils.isEmpty(file.mimeType)) {
      values.put("mimeType", file.mimeType);
    }
    if (!TextUtils.isEmpty(file.bundle.getBundleId())) {
      values.put("bundleId", file.bundle.getKey());
    }
    if (!TextUtils.isEmpty(file.url)) {
      values.put("url", file.url);
    }
    // size goes into lastAccessTime, retries into deleteFlag and timestamp into updateTime,
    // matching how DatabaseHelper.readLocalResource reads them back.
    values.put("lastAccessTime", file.size);
    values.put("deleteFlag", file.retries);
    values.put("updateTime", file.timestamp);
    int mobileBundle = 0;
    if (file.mobileBundle) {
      mobileBundle = 1;
    }
    // fromComp 1 marks a resource that came from a comp; deleteCompResourcesByBundle and
    // getBundleResources filter on it.
    values.put("fromComp", mobileBundle);
    return values;
  }

  /**
   * Reads every resource row, comp and non-comp alike; each call returns a new list, and the list
   * is never null.
   */
  public final List<BundleFile> getAllLocalResources() {
    List<BundleFile> list = new ArrayList<BundleFile>();
    if (this.helper == null) {
      return list;
    }
    Cursor cursor = null;
    try {
      SQLiteDatabase database = helper.getReadableDatabase();
      cursor = database.rawQuery("SELECT * FROM h5_local_resource_new", null);
      // On an empty table moveToFirst fails but the loop still runs once. readLocalResource
      // returns null for a zero-row cursor, so nothing is added. Rows whose bundle cannot be
      // resolved are skipped too.
      cursor.moveToFirst();
      BundleFile file;
      do {
        file = DatabaseHelper.readLocalResource(cursor);
        if (file != null) {
          list.add(file);
        }
      } while (cursor.moveToNext());

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  /**
   * Writes a comp row keyed by id. Replace swaps out the whole row, so fields left out for being
   * empty end up null instead of keeping older values.
   */
  public final boolean saveComp(ExpiringBundle bundle) {
    if (helper == null || bundle == null) {
      return false;
    }
    SQLiteDatabase database = null;
    try {
      // The database is opened inside the try, so a failure to open is caught, printed and
      // reported as false.
      database = this.helper.getWritableDatabase();
      ContentValues values = new ContentValues();
      if (!TextUtils.isEmpty(bundle.getMd5())) {
        values.put("md5", bundle.getMd5());
      }
      if (!TextUtils.isEmpty(bundle.getUrl())) {
        values.put("url", bundle.getUrl());
      }
      if (!TextUtils.isEmpty(bundle.getVersion())) {
        values.put("version", bundle.getVersion());
      }
      values.put("statusCode", bundle.statusCode);
      values.put("id", bundle.getId());
      if (!TextUtils.isEmpty(bundle.getBundleId())) {
        values.put("bundleId", bundle.getBundleId());
      }
      if (!TextUtils.isEmpty(bundle.getBundleName())) {
        values.put("bundleName", bundle.getBundleName());
      }
      values.put("downStatus", bundle.priority);
      // mobileTraffic is stored as 1 or 0, and updateTime and expireDate go into lastAccessTime
      // and invalidTime, as readCompInfo expects.
      values.put("mobileTraffic", bundle.mobileTraffic ? 1 : 0);
      values.put("lastAccessTime", bundle.updateTime);
      values.put("invalidTime", bundle.expireDate);
      // Replace returns -1 on failure, which becomes false; the database is closed in finally on
      // every path.
      long result = database.replace("h5_comp_info", null, values);
      if (result < 0) {
        return false;
      }
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (database != null) {
        try {
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Works like saveComp for the bundle table, keyed by bundleId, without the comp-only columns.
   */
  public final boolean saveBundleInfo(BundleInfo bundle) {
    if (helper == null || bundle == null) {
      return false;
    }
    SQLiteDatabase database = null;
    try {
      database = this.helper.getWritableDatabase();
      ContentValues values = new ContentValues();
      if (!TextUtils.isEmpty(bundle.getMd5())) {
        values.put("md5", bundle.getMd5());
      }
      if (!TextUtils.isEmpty(bundle.getUrl())) {
        values.put("url", bundle.getUrl());
      }
      if (!TextUtils.isEmpty(bundle.getVersion())) {
        values.put("version", bundle.getVersion());
      }
      values.put("statusCode", bundle.statusCode);
      values.put("id", bundle.getId());
      if (!TextUtils.isEmpty(bundle.getBundleId())) {
        values.put("bundleId", bundle.getBundleId());
      }
      if (!TextUtils.isEmpty(bundle.getBundleName())) {
        values.put("bundleName", bundle.getBundleName());
      }
      values.put("downStatus", bundle.priority);
      long result = database.replace("h5_bundle_info", null, values);
      if (result < 0) {
        return false;
      }
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (database != null) {
        try {
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * A null helper or file gives false before the database is opened.
   */
  public final boolean saveLocalResource(BundleFile file) {
    SQLiteDatabase database = null;

    if (helper == null || file == null) {
      return false;
    }
    try {
      database = this.helper.getWritableDatabase();
      // Returning false before setTransactionSuccessful makes the endTransaction call in finally
      // roll the write back.
      database.beginTransaction();
      long result = database.replace("h5_local_resource_new", null, toContentValues(file));
      if (result < 0) {
        return false;
      }
      database.setTransactionSuccessful();
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (database != null) {
        try {
          database.endTransaction();
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Returns true even when no row matched, since delete then reports 0 rows.
   */
  public final boolean deleteBundleById(String bundleId) {
    SQLiteDatabase database = null;

    try {
      database = this.helper.getWritableDatabase();
      database.beginTransaction();
      long result = database.delete("h5_bundle_info", "bundleId=?", new String[] { bundleId });
      if (result < 0) {
        return false;
      }
      database.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    } finally {
      if (database != null) {
        try {
          database.endTransaction();
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  /**
   * A null or empty list counts as success without opening the database.
   */
  public final boolean saveLocalResources(List<BundleFile> files) {
    SQLiteDatabase database = null;
    if (files == null || files.isEmpty()) {
      return true;
    }
    try {
      if (this.helper == null) {
        return false;
      }
      database = this.helper.getWritableDatabase();
      // All rows share one transaction, so a single failed replace returns false, and
      // endTransaction rolls back every row written before it.
      database.beginTransaction();
      for (int i = 0; i < files.size(); ++i) {
        BundleFile resource = files.get(i);
        long result = database.replace("h5_local_resource_new", null, toContentValues(resource));
        if (result < 0) {
          return false;
        }
      }
      database.setTransactionSuccessful();
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (database != null) {
        try {
          database.endTransaction();
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Loads every bundle row; an empty table gives an empty list through readBundleInfo's null
   * return.
   */
  public final List<BundleInfo> getBundleInfos() {
    List<BundleInfo> list = new ArrayList<BundleInfo>();
    if (this.helper == null) {
      return list;
    }
    Cursor cursor = null;
    try {
      SQLiteDatabase database = this.helper.getReadableDatabase();
      cursor = database.rawQuery("SELECT * FROM h5_bundle_info", null);
      cursor.moveToFirst();
      BundleInfo bundle;
      do {
        bundle = DatabaseHelper.readBundleInfo(cursor);
        if (bundle != null) {
          list.add(bundle);
        }
      } while (cursor.moveToNext());

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  public final boolean deleteComp(ExpiringBundle bundle) {
    SQLiteDatabase database = null;
    if (helper == null || bundle == null) {
      return false;
    }
    try {
      database = this.helper.getWritableDatabase();
      // Matches the comp id, converted to text, against the table's primary key.
      long result = database.delete("h5_comp_info", "id=?", new String[] { String.valueOf(bundle.getId()) });
      if (result < 0) {
        return false;
      }
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (database != null) {
        try {
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  public final boolean deleteBundle(BundleInfo bundle) {
    SQLiteDatabase database = null;
    if (helper == null || bundle == null) {
      return false;
    }
    try {
      database = this.helper.getWritableDatabase();
      // bundleId is the primary key of this table, so at most one row is deleted.
      long result = database.delete("h5_bundle_info", "bundleId=?", new String[] { bundle.getBundleId() });
      if (result < 0) {
        return false;
      }
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (database != null) {
        try {
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  public final boolean deleteCompResourcesByBundle(String bundleId) {
    SQLiteDatabase database = null;

    try {
      database = this.helper.getWritableDatabase();
      database.beginTransaction();
      // Only the bundle's resources that came from comps (fromComp 1) are deleted; its other
      // resources stay.
      long result = database.delete("h5_local_resource_new", "bundleId=? AND fromComp=?", new String[] {
          bundleId, "1"
      });
      if (result < 0) {
        return false;
      }
      database.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    } finally {
      if (database != null) {
        try {
          database.endTransaction();
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  /**
   * Deletes by url alone, so every path stored under a listed url goes.
   */
  public final boolean deleteLocalResources(List<BundleFile> resources) {
    if (resources == null || resources.isEmpty()) {
      return true;
    }

    SQLiteDatabase database = null;
    if (this.helper == null) {
      return false;
    }
    try {
      database = this.helper.getWritableDatabase();
      database.beginTransaction();
      for (BundleFile resource : resources) {
        database.delete("h5_local_resource_new", "url=?", new String[] { resource.url });
      }
      // Reached only after every delete, so an exception partway through the loop discards all of
      // them.
      database.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    } finally {
      if (database != null) {
        try {
          database.endTransaction();
          database.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  public final List<ExpiringBundle> getComps() {
    List<ExpiringBundle> list = new ArrayList<ExpiringBundle>();
    if (this.helper == null) {
      return list;
    }
    Cursor cursor = null;
    try {
      // Rows with statusCode 6 are excluded here, so callers never see them.
      SQLiteDatabase database = this.helper.getReadableDatabase();
      cursor = database.rawQuery("SELECT * FROM h5_comp_info WHERE statusCode != ?",
          new String[] { "6" });
      cursor.moveToFirst();
      ExpiringBundle resource;
      do {
        resource = DatabaseHelper.readCompInfo(cursor);
        if (resource != null) {
          list.add(resource);
        }
      } while (cursor.moveToNext());

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  public final List<BundleFile> getLocalResourcesByBundle(String bundleId) {
    List<BundleFile> list = new ArrayList<BundleFile>();
    if (this.helper == null) {
      return list;
    }
    Cursor cursor = null;
    try {
      // bundleId must be the value toContentValues stored, which is the owning bundle's key.
      SQLiteDatabase database = helper.getReadableDatabase();
      cursor = database.rawQuery("SELECT * FROM h5_local_resource_new WHERE bundleId=?",
          new String[] { bundleId });
      cursor.moveToFirst();
      BundleFile file;
      do {
        file = DatabaseHelper.readLocalResource(cursor);
        if (file != null) {
          list.add(file);
        }
      } while (cursor.moveToNext());

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  public final List<BundleFile> getBundleResources() {
    List<BundleFile> list = new ArrayList<BundleFile>();
    if (this.helper == null) {
      return list;
    }
    Cursor cursor = null;
    try {
      SQLiteDatabase database = helper.getReadableDatabase();
      // Selects only non-comp resources, in ascending order of the lastAccessTime column, which
      // holds each BundleFile's size value as toContentValues wrote it.
      cursor = database.rawQuery(
          "SELECT * FROM h5_local_resource_new WHERE fromComp=? ORDER BY lastAccessTime ASC",
          new String[] { "0" });
      cursor.moveToFirst();
      BundleFile file;
      do {
        file = DatabaseHelper.readLocalResource(cursor);
        if (file != null) {
          list.add(file);
        }
      } while (cursor.moveToNext());

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  public final List<BundleFile> getDeletedResources() {
    List<BundleFile> list = new ArrayList<BundleFile>();
    if (this.helper == null) {
      return list;
    }
    Cursor cursor = null;
    try {
      SQLiteDatabase database = this.helper.getReadableDatabase();
      // Selects rows whose deleteFlag is 1, the column written from BundleFile.retries.
      cursor = database.rawQuery("SELECT * FROM h5_local_resource_new WHERE deleteFlag=?",
          new String[] { "1" });
      cursor.moveToFirst();
      BundleFile file;
      do {
        file = DatabaseHelper.readLocalResource(cursor);
        if (file != null) {
          list.add(file);
        }
      } while (cursor.moveToNext());
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }
}
