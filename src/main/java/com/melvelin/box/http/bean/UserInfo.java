/*
 * User profile returned by the server, covering identity, membership and balance fields. It is
 * Serializable so it can be passed between screens in Intent extras.
 */
package com.melvelin.box.http.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserInfo implements Serializable {

    @Expose
    public int id;
    @Expose
    public String userCode;//=用户学号/工号
    @Expose
    public String userName;//=登录名
    @Expose
    public int sex;// =性别 0:女 1:男
    @Expose
    public String headIcon;// =用户头像
    @Expose
    public int freeCount; //=增值服务免费用户数
    @Expose
    public int vipType; //=0:普通用户，1:公益用户，2:增值服务用户
    @Expose
    public String vipEndDate;//=年卡到期日期
    @Expose
    public int clean;//= 0:否，免洗
    @Expose
    public int level;// =是否有系统级的授权 0:否，1:是 1:是业务系统管理员
    @Expose
    public String schoolYear;
    /**
     * Kept as a string, so any arithmetic on the balance needs parsing first.
     */
    @Expose
    public String leaveMoney;
    @Expose
    public int score;

}
