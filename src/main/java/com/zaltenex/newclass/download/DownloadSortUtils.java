/*
 * Static helpers that order data for the download screens. uniqueBySecondCategory builds a new
 * list holding one course per second_category, sorted by the course type's own ordering.
 * sortMapByKey copies a task map into a map with ascending keys. The two item sorters reorder the
 * list they are given in place and return that same list.
 */
package com.zaltenex.newclass.download;

import android.util.SparseArray;

import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.zaltenex.newclass.ebook.download.EBookDownloadItem;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DownloadSortUtils {
	/**
	 * 取二级分类的唯一列表，并排序
	 */
	public static List<Course> uniqueBySecondCategory(List<Course> downloadCourse){
		//去重
		SparseArray<Course>  noDupCourses = new SparseArray<>();
		// A null or empty input skips the loop and yields an empty list. Only the first course
		// seen for each second_category is kept, because a later course with the same key finds
		// indexOfKey already at 0 or above. For example, courses A (5), B (3) and C (5) keep A and
		// B.
		if(downloadCourse != null && downloadCourse.size() > 0) {
			for(Course course : downloadCourse) {
				if(noDupCourses.indexOfKey(course.second_category) < 0) {
					noDupCourses.put(course.second_category, course);
				}
			}
		}

		//转换成列表，并排序
		List<Course> courseList = new ArrayList<Course>(noDupCourses.size());
		// The SparseArray gives values in ascending key order, but the final order comes from the
		// sort below.
		for(int i=0;i<noDupCourses.size();++i) {
			courseList.add(noDupCourses.valueAt(i));
		}
		Collections.sort(courseList);
		return courseList;
	}

	public static Map<Integer, List<PrivateSchoolTask>> sortMapByKey(Map<Integer, List<PrivateSchoolTask>> map) {
		// Returns null rather than an empty map, so callers must check for it.
		if (map == null || map.isEmpty()) {
			return null;
		}
		// The comparator orders keys ascending, so keys 3, 1, 2 iterate as 1, 2, 3. The new map
		// holds the same list objects as the input map.
		TreeMap<Integer, List<PrivateSchoolTask>> sortMap = new TreeMap<Integer, List<PrivateSchoolTask>>(new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs - rhs;
			}
		});
		sortMap.putAll(map);
		return sortMap;
	}

	/**
	 * 按课程的次序排列 详情列表
	 */
	public static List<LessonDownloadItem> sortDetailItemsByOrder(List<LessonDownloadItem> detailItemList) {
		// Sorts ascending by getSafeOrder. Collections.sort is stable, so items with equal orders
		// keep their relative positions.
		Collections.sort(detailItemList, new Comparator<LessonDownloadItem>() {
			@Override
			public int compare(LessonDownloadItem arg0, LessonDownloadItem arg1) {
				if(arg0.getLesson().getSafeOrder() > arg1.getLesson().getSafeOrder() ) {
					return 1;
				} else if(arg0.getLesson().getSafeOrder() == arg1.getLesson().getSafeOrder() ) {
					return 0;
				} else {
					return -1;
				}
			}
		});
		return  detailItemList;
	}

    /**
     * 电子书排序
     */
    public static List<EBookDownloadItem> sortEbooksByRank(List<EBookDownloadItem> detailItemList) {
        Collections.sort(detailItemList, new Comparator<EBookDownloadItem>() {
            @Override
            public int compare(EBookDownloadItem arg0, EBookDownloadItem arg1) {
                // The comparison is reversed, so a larger sort value comes first: 1, 5, 3 becomes
                // 5, 3, 1.
                if (arg0.getData().getSort() < arg1.getData().getSort()) {
                    return 1;
                } else if (arg0.getData().getSort() > arg1.getData().getSort()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return  detailItemList;
    }

}
