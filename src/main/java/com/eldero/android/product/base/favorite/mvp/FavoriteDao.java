/*
 * Keeps favorites in the shared xUtils database as InfoEntity rows tagged with mark "f". Every
 * read and delete here filters on that mark. Each method runs synchronously on the calling thread.
 * Database errors are printed and swallowed, so callers never see an exception.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 收藏相关的数据库操作类
 */
public class FavoriteDao {

    /**
     * Opened from the application-wide DaoConfig, so it shares the database used by the rest of
     * the app.
     */
    private DbManager db;

    public FavoriteDao() {
        db = x.getDb(MyApplication.daoConfig);
    }

    /**
     * 保存收藏
     */
    public void save(InfoEntity favorite) {
        // The save time is stored as a millisecond string, such as "1700000000000". query sorts on
        // it.
        favorite.setCollectionTime(System.currentTimeMillis() + "");
        // The "f" mark is what separates favorites from other InfoEntity rows in the same table.
        // Without it, the saved row would never be found again.
        favorite.setMark("f");
        try {
            db.save(favorite);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有收藏
     *
     * @param callback 查询结果的回调
     */
    public void query(FavoriteContract.FavoriteListCallback callback) {
        try {
            // The true flag sorts descending, so the most recently saved favorite comes first.
            List<InfoEntity> infoEntities = db.selector(InfoEntity.class).where("mark", "=", "f").orderBy("collectiontime", true).findAll();
            if (infoEntities != null && infoEntities.size() > 0) {
                callback.onLoaded(infoEntities);
            } else {
                callback.onEmpty();
            }
        } catch (DbException e) {
            // On a database error, neither callback runs, so the screen keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

    /**
     * 根据infoId删除收藏
     */
    public void deleteByInfoId(String infoId) {
        try {
            // The mark filter limits the delete to favorites, leaving other rows with the same
            // infoId untouched.
            db.delete(InfoEntity.class, WhereBuilder.b("infoid", "=", infoId).and("mark", "=", "f"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据infoId查询当前是不是已经收藏了
     *
     * @return true : 已经收藏过了, false : 没收藏过
     */
    public boolean isFavorite(String infoId) {
        try {
            InfoEntity entity = db.selector(InfoEntity.class).where("infoid", "=", infoId).and("mark", "=", "f").findFirst();
            if (entity != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A database error also yields false, so it cannot be told apart from "not saved".
        return false;
    }
}
