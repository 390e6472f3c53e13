/*
 * Wraps one xUtils DbUtils connection to the database "people_db" in a single process-wide
 * instance handed out by getInstance. The version given to DbUtils is the app's own version code,
 * read by getVersionCode, and the instance registers itself as the upgrade listener. Every save,
 * delete, update, search and drop method is synchronized on that instance and turns a database
 * failure into a false or null return instead of throwing, so callers must check results.
 */
package com.belrovio.net.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbHelper implements DbUtils.DbUpgradeListener {
    private final String dbname = "people_db";
    private DbUtils mDBClient;
    private static DbHelper dbHelper;
    /**
     * Set once from getVersionCode; if the package lookup fails it is 1, so the database is opened
     * at version 1.
     */
    private int version;

    private DbHelper(Context context) {
        version = getVersionCode(context);
        mDBClient = DbUtils.create(context, dbname, version, this);
        mDBClient.configAllowTransaction(true);//打开事务
        mDBClient.configDebug(true);   //这里打开了调试
    }

    /**
     * The first call builds the instance from its context; later calls return that same instance
     * and ignore the context they pass.
     */
    public static DbHelper getInstance(Context context) {

        if (dbHelper == null ) {  //第一次调用,创建实例
            dbHelper = new DbHelper(context);
        }
        return dbHelper;  //以后都是用这一个实例
    }

    /**
     * Takes no action with the old and new version numbers, so nothing in this class alters tables
     * when the app's version code changes.
     */
    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

    }

    // 保存对象
    public synchronized boolean save(Object entity) {
        // Returns true only when the library call finishes without a DbException; on one, it
        // prints the trace and returns false.
        try {
            mDBClient.save(entity);
            return true;
        } catch (DbException e) {
            if (e != null) {
                e.printStackTrace();
            }
            return false;
        }

    }

    // 保存所有
    public synchronized boolean saveAll(List<?> entity) {
        try {
            mDBClient.saveAll(entity);
            return true;
        } catch (DbException e) {
            if (e != null) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 删除对象
    public synchronized boolean delete(Object entity) {
        try {
            mDBClient.delete(entity);
            return true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 按条件删除
    public synchronized boolean deleteCriteria(Class<?> entity, String colun,
                                               Object value) {
        try {
            // Builds WHERE colun = value, so every row of that table whose column equals value is
            // deleted, not just the first.
            mDBClient.delete(entity, WhereBuilder.b(colun, "=", value));
            return true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 更新对象
    public synchronized boolean update(Object entity) {
        try {
            mDBClient.saveOrUpdate(entity);
            return true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 更新对象的某些字段
    public synchronized boolean update(Object entity, String... value) {
        try {
            // The varargs are passed on as the column names to write, rather than as values.
            mDBClient.update(entity, value);
            return true;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 查找单个对象
    public synchronized <T> T searchOne(Class<T> cla, String key,
                                             Object value) {
        // findFirst yields at most one row, so with several matches only one comes back; null
        // means no match or a failure.
        T result = null;
        try {
            result = mDBClient.findFirst(Selector.from(cla).where(
                    WhereBuilder.b(key, "=", value)));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 模糊查询数据
    public synchronized <T> List<T> searchLike(Class<T> entity, String key,
                                               Object value) {

        List<T> list = null;
        try {
            // Wraps value in wildcards for a substring match: value "abc" gives "%abc%", and a
            // null value becomes "%null%" through string concatenation.
            list = mDBClient.findAll(Selector.from(entity).where(key, "like",
                    "%" + value + "%"));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // 查找集合
    public synchronized <T> List<T> search(Class<T> entity) {

        List<T> list = null;
        try {
            list = mDBClient.findAll(Selector.from(entity));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // 根据id降序类型
    public synchronized <T> List<T> searchDesc(Class<T> entityClass) {

        List<T> list = null;

        try {
            // Passing true gives the descending order; the entity must have an id column, and any
            // failure leaves list null with no trace printed.
            list = mDBClient.findAll(Selector.from(entityClass).orderBy("id",
                    true));
        } catch (Exception e) {
        }

        return list;

    }
    // 根据某一字段查找
    public synchronized <T> List<T> searchCriteria(Class<T> entityClass,
                                                   String column, String value) {

        List<T> list = null;

        try {
            list = mDBClient.findAll(Selector.from(entityClass).where(
                    WhereBuilder.b(column, "=", value)));
        } catch (Exception e) {
        }

        return list;
    }

    // 删除表
    public synchronized <T> boolean drop(Class<T> entityClass) {
        // Starts false and becomes true only if dropTable returns without throwing.
        boolean flag = false;

        try {
            mDBClient.dropTable(entityClass);
            flag = true;
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Fallback used when the package lookup throws, for example NameNotFoundException.
        int versionCode = 1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }
}
