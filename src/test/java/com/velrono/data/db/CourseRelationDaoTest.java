/*
 * Saves the same course relation twice through the database API and then reads the table directly
 * with the DAO. Both saves share course 301, category 11 and goods 55, and the test expects one
 * row that holds the second save's name and download type under the first save's id. detachAll()
 * before the query makes the DAO read from the table instead of returning cached entities.
 */
package com.velrono.data.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBCourseRelation;
import com.velrono.data.db.entity.DBCourseRelationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Course relations saved through the database API land in their table, and a second save of the same course updates that row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseRelationDaoTest {

    @Test
    public void saveInsertsThenUpdatesTheSameRow() {
        // The database has to be initialised with an application context before getDbApi() returns
        // a working API.
        DataManager.getInstance().initDatabase(RuntimeEnvironment.getApplication());
        IDBApi dbApi = DataManager.getInstance().getDbApi();

        DBCourseRelation first = relation("Tax law", 1);
        dbApi.saveDBCourseRelation(first, 7L);

        DBCourseRelation again = relation("Tax law, 2nd edition", 2);
        // Same course and goods ids as the first save but a new name and download type; the save
        // should update the existing row instead of adding one.
        dbApi.saveDBCourseRelation(again, 7L);

        DBCourseRelationDao dao = DatabaseManager.getInstance().getCourseRelationDao();
        // Clearing the DAO's identity scope means the query builds rows from the table, not from
        // the objects just saved.
        dao.detachAll();
        List<DBCourseRelation> rows = dao.queryBuilder()
                .where(DBCourseRelationDao.Properties.CourseId.eq(301),
                        DBCourseRelationDao.Properties.GoodsId.eq(55))
                .list();
        assertEquals(1, rows.size());
        assertEquals(first.getId(), rows.get(0).getId());
        // The second object gets the first one's id assigned during its save, which is how it ends
        // up targeting the existing row.
        assertEquals(first.getId(), again.getId());
        assertEquals("Tax law, 2nd edition", rows.get(0).getCourseName());
        assertEquals(Integer.valueOf(2), rows.get(0).getCourseDownloadType());
        // Category 11 comes from both saves, so it only confirms that the unchanged column stays.
        assertEquals(Integer.valueOf(11), rows.get(0).getCategoryId());
    }

    /**
     * Builds a relation with fixed course, category and goods ids so that the two saves collide on
     * the same row.
     */
    private static DBCourseRelation relation(String name, int downloadType) {
        DBCourseRelation r = new DBCourseRelation();
        r.setCourseId(301);
        r.setCategoryId(11);
        r.setGoodsId(55);
        r.setCourseName(name);
        r.setCourseDownloadType(downloadType);
        return r;
    }
}
