/*
 * Declares the operations of an SQLite database layer whose entities are identified by their
 * mapped class: opening, closing and raw SQLiteDatabase handles, table checks, building and
 * executing SQL statements, and typed queries, counts, inserts, updates, replacements and deletes.
 * Single-entity save, insert and insertOrReplace return long, while the collection, update and
 * delete methods return int. Query builders and update conditions are passed as LiteOrm types.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.model.RelationKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface LiteOrmDatabase {

    @Deprecated
    boolean isObjectExist(Object o);
    StatementBuilder getStatementBuilder();
    void close();
    LiteConfig getLiteConfig();
    boolean isOpened();
    boolean isTableExistByName(String tableName);
    boolean hasTable(Class<?> mapping);
    SQLStatement buildStatement(String strSql, Object[] bindArgs);
    /**
     * Takes the SQLiteDatabase explicitly, so the caller chooses which handle runs the statement,
     * such as one from getWritableDatabase.
     */
    boolean executeStatement(SQLiteDatabase db, SQLStatement statement);
    <T> T queryById(long id, Class<T> mapping);
    <T> T queryBySql(String strSql, Class<T> mapping);

    <T> ArrayList<T> queryByBuilder(com.litesuits.orm.db.assit.a<T> builder);
    long queryCount(com.litesuits.orm.db.assit.a builder);
    <T> long countTable(Class<T> mapping);
    <T> ArrayList<T> queryAll(Class<T> mapping);
    /**
     * Both class parameters are raw types, so the compiler does not check them against each other.
     */
    ArrayList<RelationKey> queryRelationKeys(Class annotationClass, Class target, List<String> baseCondition);
    <T> int dropTable(Class<T> mapping);
    <T> int deleteByRange(Class<T> clazz, long start, long end, String column);
    <T> int clearTable(Class<T> mapping);
    int deleteByQuery(com.litesuits.orm.db.assit.c builder);
    <T> int deleteByClassAndQuery(Class<T> mapping, com.litesuits.orm.db.assit.c builder);
    <T> int updateCollectionAll(Collection<T> collection, com.litesuits.orm.db.model.b where);
    <T> int updateCollection(Collection<T> collection, com.litesuits.orm.db.model.b where);
    <T> int updateCollectionWithValues(Collection<T> collection, com.litesuits.orm.db.model.a valuesArray, com.litesuits.orm.db.model.b where);
    <E, T> boolean replaceCollections(Collection<E> deleteCollection, Collection<T> insertCollection);
    com.litesuits.orm.db.assit.b createWhereBuilder();
    int updateByQuery(com.litesuits.orm.db.assit.c query, com.litesuits.orm.db.model.a values, com.litesuits.orm.db.model.b updateWhere);
    int update(Object entity);
    int updateWhere(Object o, com.litesuits.orm.db.model.b where);
    int updateWithValues(Object entity, com.litesuits.orm.db.model.a valuesArray, com.litesuits.orm.db.model.b where);
    int delete(Object entity);
    <T> int deleteCollection(Collection<T> collection);
    long save(Object entity);
    /**
     * Unlike the three getters below it, this takes a database name and cursor factory.
     */
    SQLiteDatabase openDatabase(String name, SQLiteDatabase.CursorFactory factory);
    SQLiteDatabase getReadableDatabase();
    SQLiteDatabase getWritableDatabase();
    SQLiteDatabase getOpenDatabase();
    long insert(Object entity);
    long insertOrReplace(Object o, com.litesuits.orm.db.model.b where);
    <V extends Object> int insertCollection(Collection<V> collection);
    <V extends Object> int insertOrReplaceCollection(Collection<V> collection);
    <T extends Object> int saveCollection(Collection<T> collection);
    /**
     * Takes the database as a File, not a name, so callers must resolve its path themselves.
     */
    boolean deleteDatabase(File databaseFile);
}
