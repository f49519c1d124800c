/*
 * JPA entity mapped to table sv_qiniu_bucket. It holds a bucket's name, its URL and a free-text
 * note; Lombok generates the accessors, and equality also compares the fields inherited from
 * BaseEntity.
 */
package com.ralralia.amc.model.qiniu;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 七牛空间: a storage bucket and the address its files are served from.
 */
@Table(name = "sv_qiniu_bucket")
@Entity
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class QiniuBucket extends BaseEntity {
    @Column(name = "bucket_name")
    private String bucketName;
    @Column(name = "bucket_url")
    private String bucketUrl;
    @Column(name = "comment")
    private String comment;
}
