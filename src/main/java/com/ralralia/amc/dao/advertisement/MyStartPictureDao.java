/*
 * Loads the newest picture row for each start ad. A native SQL query groups sv_my_start_picture by
 * startAdId to take the highest id in each group, capped at 30 groups. A second query unions one
 * select per id and maps the rows to MyStartPicture entities.
 */
package com.ralralia.amc.dao.advertisement;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.advertisement.MyStartPicture;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.springframework.stereotype.Repository;

/**
 * 
 * @ClassName: MyStartPictureDao  
 * @Description: 启动广告图片Dao
 *
 */
@Repository
public class MyStartPictureDao extends HibernateBaseDao<MyStartPicture, Integer> {

	@Override
	protected Class<MyStartPicture> getEntityClass() {
		return MyStartPicture.class;
	}
	
	/**
	 * @Title: findAllMyStartPicture 
	 * @Description: 获取最多30个启动广告关联图片（以每个启动广告对应最大id的一条为标准）
	 * @param @return    设定文件 
	 * @return List<MyStartPicture>    返回类型 
	 * @throws
	 */
	@SuppressWarnings("unchecked")
	public List<MyStartPicture> findAllMyStartPicture(){
		// Each row comes back as an Object[] with startAdId at index 0 and MAX(id) at index 1;
		// only index 1 is used below.
		String sql="select startAdId ,MAX(id) id from sv_my_start_picture GROUP BY startAdId ORDER BY creation_time desc limit 0,30";
		SQLQuery query = getSession().createSQLQuery(sql);
		List<Object[]> list = query.list();
		String sql1="";
		if(null!=list&&list.size()>0){
			int k=0;
			for (Object[] objects : list) {
				sql1 = sql1 + " select * from sv_my_start_picture where id="+ objects[1];
				// The union goes between selects and not after the last one; ids 7 and 9 give
				// "select … id=7 union select … id=9".
				if(k < list.size() - 1)
	                sql1 += " union ";
				k++;
			}
		}
		else{
			// The early return keeps an empty SQL string from being run when no groups exist.
			return new ArrayList<MyStartPicture>();
		}
		SQLQuery query1 = getSession().createSQLQuery(sql1);
		query1.addEntity(MyStartPicture.class);
		return query1.list();
	}
}
