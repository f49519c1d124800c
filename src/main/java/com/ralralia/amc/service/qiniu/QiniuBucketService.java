/*
 * Keeps local QiniuBucket records in step with buckets on Qiniu. Creation calls the remote API
 * first and saves a record only after a domain has been obtained. Deletion drops the remote bucket
 * before removing the record. Lookups by name or id go straight to the DAO, and getBucketUrlByName
 * supplies the URL prefix that FetchFileService puts before object keys.
 */
package com.ralralia.amc.service.qiniu;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.dao.qiniu.QiniuBucketDao;
import com.ralralia.amc.model.qiniu.QiniuBucket;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class QiniuBucketService {

	@Resource
	private QiniuBucketDao qiniuBucketDao;
	@Resource
	private AccountManageService accountManageService;

	/**
	 * 通过空间名称获取空间对应的七牛云地址
	 * 
	 * @param bucketName
	 * @return
	 */
	public String getBucketUrlByName(String bucketName) {
		QiniuBucket bucket = findByBucketName(bucketName);
		return bucket.getBucketUrl();
	}

	/**
	 * 通过名称获取空间
	 * 
	 * @param bucketName
	 * @return
	 */
	public QiniuBucket findByBucketName(String bucketName) {
		return qiniuBucketDao
				.findUniqueByProperty("bucketName", bucketName);
	}

	/**
	 * 通过id查询
	 * 
	 * @param id
	 * @return
	 */
	public QiniuBucket findById(Integer id) {
		return qiniuBucketDao.get(id);
	}

	/**
	 * 增加七牛空间
	 * 
	 * @param bucketName
	 * @param comment
	 * @return
	 */
	public Boolean addQiniuBucket(String bucketName, String comment) {
		String flag = accountManageService.createBucket(bucketName);
		// 空间创建成功
		if (flag != null && flag.length() <= 5) {
			String domainListStr = accountManageService.domainList(bucketName);
			// 查询并获取七牛提供的域名
			if (!domainListStr.startsWith("[")) {
				accountManageService.dropBucket(bucketName);
				return false;
			}
			JSONArray domainArr = JSONArray.parseArray(domainListStr);
			if (domainArr == null || domainArr.isEmpty()) {
				accountManageService.dropBucket(bucketName);
				return false;
			}
			String domain = this.getCdnDomain(domainArr);
			
			QiniuBucket bucket = new QiniuBucket();
			bucket.setBucketName(bucketName);
			bucket.setBucketUrl(domain);
			bucket.setComment(comment);
			qiniuBucketDao.save(bucket);
			return true;
		}
		return false;
	}

	/**
	 * 删除空间
	 * 
	 * @param qiniuBucket
	 */
	public void deleteQiniuBucket(QiniuBucket qiniuBucket) {
		String bucketName = qiniuBucket.getBucketName();
		accountManageService.dropBucket(bucketName);
		qiniuBucketDao.delete(qiniuBucket);
	}

	/**
	 * 删除空间
	 * 
	 * @param id
	 *            空间的id
	 */
	public void deleteQiniuBucket(Integer id) {
		// The remote drop's result is not checked, so the record is deleted whatever the drop
		// returned.
		QiniuBucket qiniuBucket = qiniuBucketDao.get(id);
		String bucketName = qiniuBucket.getBucketName();
		accountManageService.dropBucket(bucketName);
		qiniuBucketDao.delete(qiniuBucket);
	}

	/**
	 * 获取CDN域名
	 * 
	 * @param domainArr
	 * @return
	 */
	private String getCdnDomain(JSONArray domainArr) {
		String url = domainArr.getString(0).toString();
		for (Object o : domainArr) {
			String s = o.toString();
			if (s.endsWith("qiniucdn.com/") || s.endsWith("qiniucdn.com")) {
				url = s;
			}
		}
		url = url.startsWith("http://") ? url : "http://" + url;
		url = url.endsWith("/") ? url : url + "/";
		return url;
	}

	/**
	 * 判断bucket是否存在
	 * @param bucketName
	 * @return
	 */
	public int isBucketExist(String bucketName) {
		return qiniuBucketDao.isBucketExist(bucketName);
	}
}
