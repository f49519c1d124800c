/*
 * Serializable record of one ballot entry, carrying a String identifier, a creation time, member,
 * ballot and item numbers, a code, and the nickname and item label as display text. Only plain
 * getters and setters are defined, so no field is checked or defaulted.
 */
package com.ralralia.amc.model.statistics;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;

public class StatisticsBallot implements Serializable {
    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Id
    private String id;
    private Date creationTime;
    private Integer memberId;
    private Integer ballotId;
    private Integer ballotItem;
    private String code;
    private String nickName;//昵称
    private String ballotItemLable;//投票标签

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public Integer getBallotId() {
        return ballotId;
    }

    public void setBallotId(Integer ballotId) {
        this.ballotId = ballotId;
    }

    public Integer getBallotItem() {
        return ballotItem;
    }

    public void setBallotItem(Integer ballotItem) {
        this.ballotItem = ballotItem;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Static accessor for the serialization constant, so bean tools that read instance properties
     * do not pick it up.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBallotItemLable() {
        return ballotItemLable;
    }

    public void setBallotItemLable(String ballotItemLable) {
        this.ballotItemLable = ballotItemLable;
    }

}
