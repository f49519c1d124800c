package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.ScoreRule;

import java.util.List;

/**
 * Score rules can be found by id, description or code. The last two rely on the DAO's unique
 * lookup, so each should match at most one rule.
 */
public interface IScoreRuleService {
	/**
	 * 返回所有积分规则
	 * @return
	 */
	public List<ScoreRule> listScoreRule();

	/**
	 * 添加一个积分规则
	 * @param scoreRule
	 */
	void addScoreRule(ScoreRule scoreRule);
	
	/**
	 * 根据ID删除一个积分规则
	 * @param id
	 */
	void deleteScoreRule(Integer id);
	
	/**
	 * 根据ID查找积分规则
	 * @param id
	 * @return
	 */
	ScoreRule findById(Integer id);
	
	/**
	 * 修改规则
	 * @param scoreRule
	 */
	ScoreRule updateScoreRule(ScoreRule scoreRule);
	
	/**
	 * 根据描述查找积分规则
	 * @param description
	 * @return
	 */
	ScoreRule findByDescription(String description);

	/**
	 * 根据code查找积分规则
	 * @param code
	 * @return
	 */
	ScoreRule findByCode(String code);
}
