package com.ralralia.amc.dao.advertisement;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.advertisement.StartPicture;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
/**
 * 
 * @ClassName: StartPictureDao  
 * @Description: 启动广告图片 Dao
 *
 */
public class StartPictureDao extends HibernateBaseDao<StartPicture, Integer> {

	@Override
	protected Class<StartPicture> getEntityClass() {
		return StartPicture.class;
	}

	/**
	 * @Title: listStartPictureByAdid 
	 * @Description: 获取启动广告关联的图片
	 * @param @param id
	 * @param @return    设定文件 
	 * @return List<StartPicture>    返回类型 
	 * @throws
	 */
	public List<StartPicture> listStartPictureByAdid(Integer id) {
		// Pictures of one start ad, in ascending sort order.
		String hql = " from StartPicture where stAdId = :stAdId order by sort asc";
		Finder f = Finder.create(hql);
		f.setParam("stAdId", id);
		return this.find(f);
	}
	
	/**
	 * 
	 * @Title: listByContentIdAndContentType 
	 * @Description: 根据内容id和内容模块获取启动广告图片
	 * @param @param contentId
	 * @param @param contentType
	 * @param @return    设定文件 
	 * @return List<StartPicture>    返回类型 
	 * @throws
	 */
	public List<StartPicture> listByContentIdAndContentType(Integer contentId,Integer contentType){
		// Both the content id and the content type must match.
		Finder f =Finder.create("from StartPicture t where t.originalContentId=:originalContentId and t.contentType=:contentType ");
		f.setParam("originalContentId", contentId);
		f.setParam("contentType", contentType);
		return this.find(f);
	}
	
	/**
	 * @Title: findByStartPictureId 
	 * @Description: 获取单个图片
	 * @param @param startPictureId
	 * @param @return    设定文件 
	 * @return StartPicture    返回类型 
	 * @throws
	 */
	public StartPicture findByStartPictureId(Integer startPictureId){
		// Returns null when no picture has this id.
		String hql="from StartPicture  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", startPictureId);
		List<StartPicture> list= this.find(finder);
		if(list.size()>0){
			return  list.get(0);
		}else {
			return null;
		}
	}
}
