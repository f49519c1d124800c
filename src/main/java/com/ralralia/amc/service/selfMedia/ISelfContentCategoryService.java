package com.ralralia.amc.service.selfMedia;

import com.ralralia.amc.model.selfMedia.SelfContentCategory;

import java.util.List;

/**
 * 栏目分类Service
 * */
public interface ISelfContentCategoryService {
	/**
	 * 添加栏目分类
	 * */
	public void addSelfContentCategory(SelfContentCategory model);
	
	/**
	 * 修改栏目分类
	 * */
	public void updateSelfContentCategory(SelfContentCategory model);
	
	/**
	 * 删除栏目分类
	 * */
	public void deleteSelfContentCategory(Integer id);
	
	/**
	 * 根据频道ID，查询内容集集合信息
	 * */
	public List<SelfContentCategory> listSelfContentCategoryByFrechannelId(Integer freChannelId,Integer isUsed);
	
	/**
	 * 根据所属哪个站群查询最大的sort
	 * */
	public SelfContentCategory findSelfContentCategoryByMaxSort(String nodeCode);
	
	/**
	 * 根据id查询栏目分类具体详情
	 * */
	public SelfContentCategory findSelfContentCategoryByid(Integer id);
	
}
