package com.ralralia.amc.service.selfMedia;

import com.ralralia.amc.model.selfMedia.SelfMediaCategory;

import java.util.List;

/**自媒体分类Service*/
public interface ISelfMediaCategoryService {
	
	/**添加分类
	 * @param model 实体参数
	 * */
	public void addSelfMediaCategory(SelfMediaCategory model);
	/**
	 * 修改分类数据
	 * */
	public void updateSelfMediaCategory(SelfMediaCategory model);
	
	/**
	 * 删除分类
	 * */
	public void deleteSelfMediaCategory(Integer id);
	/**
	 *  根据节点id查询当前分类详情
	 * */
	public List<SelfMediaCategory> listSelfMediaCategoryByCode(String nodeCode,Integer isUsed);
	/**
	 * 根据所属哪个站群查询最大的sort
	 * */
	public SelfMediaCategory findSelfMediaCategoryByMaxSort(String nodeCode);
	
	/**
	 * 根据id查询自媒体分类具体详情
	 * */
	public SelfMediaCategory findSelfMediaCategoryByid(Integer id);
	
	/**
	 * 根据所属哪个站群和父级id查询对应的子级分类
	 * @param nodeCode
	 * @param pid
	 * @param isUsed
	 * @return
	 */
	public List<SelfMediaCategory> listSelfMediaCategoryByParenId(String nodeCode,Integer pid, Integer isUsed);
	
	/**
	 * 查询需要下线的频道有多少子分类
	 */
	public Integer  countChannelChildCate(String nodeCode,Integer parenId,Integer isUsed);
	
}
