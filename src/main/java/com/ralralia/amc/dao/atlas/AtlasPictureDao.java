/*
 * Manages the rows that link an atlas to its pictures: finding one link, listing links in sort
 * order, counting them, and bulk deleting by atlas or by atlas plus picture ids. Queries filter
 * through t.atlas.id and t.picture.id, that is, by the ids of the associated entities.
 */
package com.ralralia.amc.dao.atlas;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.atlas.AtlasPicture;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AtlasPictureDao extends HibernateBaseDao<AtlasPicture, Integer> {

	@Override
	protected Class<AtlasPicture> getEntityClass() {
		return AtlasPicture.class;
	}
	
	public AtlasPicture findOneByPictureIdAndAtlasId(Integer pictureId, Integer atlasId) {
		String hql = "from AtlasPicture t where t.atlas.id=:atlasId and t.picture.id=:pictureId";
		Query q = getSession().createQuery(hql);
		q.setParameter("atlasId", atlasId);
		q.setParameter("pictureId", pictureId);
		List<AtlasPicture> list = q.list();
		// If several links exist for the same pair, the first one returned is used. The result is
		// null when there are none.
		if (list != null && list.size() > 0) {
			return list.get(0);
		} 
		return null;
	}
	
	/**
	 * A bulk delete runs directly in the database, so AtlasPicture objects already loaded in the
	 * session are not removed.
	 */
	public void deleteAtlasPictureByAtlasId(int atlasId) {
		String hql = "delete from AtlasPicture t where t.atlas.id=:atlasId";
		Query q = getSession().createQuery(hql);
		q.setParameter("atlasId", atlasId);
		q.executeUpdate();
	}
	
	public List<AtlasPicture> findAtlasPictureListByAtlasId(Integer atlasId) {
		// Ascending order on sort gives callers the atlas's display order.
		String hql = "from AtlasPicture t where t.atlas.id=:atlasId order by sort ";
		Query q = getSession().createQuery(hql);
		q.setParameter("atlasId", atlasId);
		return q.list();
	}
	
	public void deleteAtlasPicturesByAtlasIdAndPictureIds(Integer atlasId,  Integer[] pictureIds) {
		String hql = "delete from AtlasPicture t where t.atlas.id=:atlasId and t.picture.id in :pictureIds";
		Query q = getSession().createQuery(hql);
		q.setParameter("atlasId", atlasId);
		// setParameterList expands every id in the array into the in list.
		q.setParameterList("pictureIds", pictureIds);
		q.executeUpdate();
	}

	public Integer getPicNumByAtlasId(Integer atlasId) {
		String hql = "select count(*) from AtlasPicture t where t.atlas.id=:atlasId";
		Query q = getSession().createQuery(hql);
		q.setParameter("atlasId", atlasId);
		// count(*) yields a Long, which is narrowed to an Integer through its string form.
		return Integer.parseInt(q.uniqueResult().toString());
	}

	/**
	 * Returns the link with this id, or null when it is absent.
	 */
	public AtlasPicture getAtlasPicture(Integer id) {
		String hql = "from AtlasPicture  where id=:id";
		Finder finder = Finder.create(hql);
		
		finder.setParam("id", id);

		List<AtlasPicture> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}

	
	}
}
