/*
 * Hibernate queries on VideoMaterial: a paged multi-filter search, lookups by id, by channel and
 * program, or by one keyword, and an in-place comment counter update. The paged search grows an
 * HQL string through a Finder, binding each value as a named parameter, and passes page number and
 * size to the base class find. The other methods build one fixed query each and return the list,
 * the first row, or nothing.
 */
package com.ralralia.amc.dao.stream;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.stream.VideoMaterial;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VideoMaterialDao extends HibernateBaseDao<VideoMaterial, Integer>{

    @Override
    protected Class<VideoMaterial> getEntityClass() {
        return VideoMaterial.class;
    }
    /**
     * 分页显示
     * @param code
     * @param keywords
     * @param searchTitle
     * @param searchKeywords
     * @param searchIntroduction
     * @param searchEditor
     * @param startDate
     * @param endDate
     * @param pageNo
     * @param pageSize
     * @param sortType
     * @param sortOrder
     * @param isContent
     * @param materialType
     * @return
     */
    public Pagination listVideoMaterial(String code, String keywords, Integer searchTitle,
    		Integer searchKeywords, Integer searchIntroduction, Integer searchEditor,
    		String startDate, String endDate,
    		Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder,
    		Integer isContent, Integer materialType){
    	// Starting with "1=1" lets each optional filter be appended with a leading " and".
    	Finder finder = Finder.create("from VideoMaterial where 1=1 ");
        if(Assure.isNotNull(code)){
            finder.append(" and code=:code");
            finder.setParam("code", code);
        }
        //关键词
        if(Assure.isNotNull(keywords)){
            finder.append(" and (");
            // Keywords are split on single spaces; within one enabled field every word must match
            // (AND), and the enabled fields are then joined with OR. For "a b" with title and
            // summary on, this gives (title like :title0 and title like :title1) or (summary like
            // :summary0 and summary like :summary1).
            String[] keywordArr = keywords.split(" ");
            // The word index i makes parameter names unique per word, such as title0 and title1.
            int i = 0;
            String searchTitleHql="";
            String searchKeywordsHql="";
            String searchIntroductionHql="";
            String searchEditorHql="";
            // Two spaces in a row yield an empty word whose pattern "%%" matches any non-null
            // value in that field.
            for(String keyword : keywordArr){
                if(Assure.isNotNull(searchTitle) && searchTitle==1){
                    if(i>0){
                        searchTitleHql += " and ";
                    }
                    searchTitleHql += "title like :title"+i;
                    finder.setParam("title"+i, "%"+keyword+"%");
                }
                if(Assure.isNotNull(searchKeywords) && searchKeywords==1){
                    if(i>0){
                    	searchKeywordsHql += " and ";
                    }
                    searchKeywordsHql += "keyWord like :keyWord"+i;
                    finder.setParam("keyWord"+i, "%"+keyword+"%");
                }
                if(Assure.isNotNull(searchIntroduction) && searchIntroduction==1){
                    if(i>0){
                    	searchIntroductionHql += " and ";
                    }
                    searchIntroductionHql += "summary like :summary"+i;
                    finder.setParam("summary"+i, "%"+keyword+"%");
                }
                if(Assure.isNotNull(searchEditor) && searchEditor==1){
                    if(i>0){
                    	searchEditorHql += " and ";
                    }
                    searchEditorHql += "editorName like :editorName"+i;
                    finder.setParam("editorName"+i, "%"+keyword+"%");
                }
                i++;
            }
            // searchCount decides whether " or " is needed before the next field group.
            int searchCount = 0;
            if(Assure.isNotNull(searchTitle) && searchTitle==1){
                if(searchCount>0){
                    finder.append(" or ");
                }
                finder.append("("+searchTitleHql+")");
                searchCount ++;
            }
            if(Assure.isNotNull(searchKeywords) && searchKeywords==1){
                if(searchCount>0){
                    finder.append(" or ");
                }
                finder.append("("+searchKeywordsHql+")");
                searchCount ++;
            }
            if(Assure.isNotNull(searchIntroduction) && searchIntroduction==1){
                if(searchCount>0){
                    finder.append(" or ");
                }
                finder.append("("+searchIntroductionHql+")");
                searchCount ++;
            }
            if(Assure.isNotNull(searchEditor) && searchEditor==1){
                if(searchCount>0){
                    finder.append(" or ");
                }
                finder.append("("+searchEditorHql+")");
                searchCount ++;
            }
            // With keywords but no field enabled, "1=1" keeps the already opened parenthesis valid
            // and leaves rows unfiltered.
            if(searchCount==0){
                finder.append("1=1");
            }
            finder.append(")");
        }
        if(Assure.isNotNull(startDate)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The parameter is bound only if parsing succeeds; an unparsable date prints the stack
            // trace and skips this filter instead of failing the search.
            try {
                finder.setParam("startDate", sdf.parse(startDate));
                finder.append(" and creationTime>=:startDate");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(Assure.isNotNull(endDate)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                finder.setParam("endDate", sdf.parse(endDate));
                finder.append(" and creationTime<=:endDate");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
		if(null != isContent){
			// isContent 0 keeps rows with no frechannelId (null or 0), 1 keeps those with a
			// positive one, and any other value adds no filter.
			if(isContent == 0){
				finder.append(" and (frechannelId is null or frechannelId=0 )");
			}else if(isContent == 1){
				finder.append(" and (frechannelId>0 )");
			}
		}
		if(null != materialType && materialType > 0){
			finder.append(" and materialType=:materialType ");
			finder.setParam("materialType", materialType);
		}
        //排序
        if(sortType==1){
            if(sortOrder==1){
                finder.append(" order by creationTime desc");
            }else if(sortOrder==2){
                finder.append(" order by creationTime asc");
            }
        }else if(sortType==2){
            if(sortOrder==1){
                finder.append(" order by modificationTime desc");
            }else if(sortOrder==2){
                finder.append(" order by modificationTime asc");
            }
        }
        return find(finder,pageNo,pageSize);
    }
    
    /**
	 * 根据id获取VideoMaterial
	 * @param programVideoId
	 * @return
	 */
	public VideoMaterial getVideoMaterial(Integer programVideoId) {
		String hql = "from VideoMaterial  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", programVideoId);
		// The first matching row is returned, or null when none exists.
		List<VideoMaterial> list = this.find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
	/**
	 * 评论数+1
	 * @param programVideoId
	 * @param commentCount
	 */
	public void incrementComment(Integer programVideoId, Integer commentCount){
		String hql = "";
		// A null or zero count passed in sets the column to 1 directly instead of adding to it, so
		// a null column, which would stay null under v.commentCount+1, becomes 1.
		if(null == commentCount || commentCount == 0){
			hql = "Update VideoMaterial v set v.commentCount=1 where v.id="+programVideoId;
		}else{
			hql = "Update VideoMaterial v set v.commentCount=v.commentCount+1 where v.id="+programVideoId;
		}
		// The bulk HQL update runs on the current session without reloading, so VideoMaterial
		// instances already held in that session keep their old commentCount.
		getSession().createQuery(hql).executeUpdate();
	}
	
	public List<VideoMaterial> listByChannelIdAndProgramId(Integer channelId, Integer programId){
		// Joins Content and VideoMaterial through the where clause, keeping materials whose
		// Content row has contentType 9 or 11 in the given channel and whose programId matches; a
		// material with several matching Content rows appears once per row.
		String hql = "select vm from Content as c, VideoMaterial as vm where (c.contentType=9 or c.contentType=11) "
				+ "and c.contentId=vm.id and c.channelId=:channelId and vm.programId=:programId";
		Finder finder = Finder.create(hql);
		finder.setParam("channelId", channelId);
		finder.setParam("programId", programId);
		return this.find(finder);
	}
	
	public List<VideoMaterial> listByKeyword(String keyWord, String nodeCode){
		// The whole keyword, unsplit, is matched as a substring in any of five fields, unlike the
		// per-word search in listVideoMaterial.
		Finder finder = Finder.create("from VideoMaterial where "
				+ "(title like :title or subtitle like :subtitle or keyWord like :keyWord or "
				+ "summary like :summary or text like :text) ");
	    finder.setParam("title", "%"+keyWord+"%");
	    finder.setParam("subtitle", "%"+keyWord+"%");
	    finder.setParam("keyWord", "%"+keyWord+"%");
	    finder.setParam("summary", "%"+keyWord+"%");
	    finder.setParam("text", "%"+keyWord+"%");
		// The code filter is optional; without it, rows with any code are searched.
		if(Assure.isNotNull(nodeCode)){
			finder.append(" and code=:code");
			finder.setParam("code", nodeCode);
		}
	    return this.find(finder);
	}
}
