package com.ralralia.amc.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Data;

/**
 * Key, creation time and modification time shared by the entities.
 */
@MappedSuperclass
@Data
public abstract class BaseEntity implements Serializable {

	/**
	 * IDENTITY leaves id null until the insert, after which the database-generated value is filled
	 * in.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;

	/**
	 * Nothing here sets these times. Callers set them, as PictureContentUtil does with both.
	 */
	@Column(name = "creation_time")
	private Date creationTime;

	@Column(name = "modification_time")
	private Date modificationTime;
}
