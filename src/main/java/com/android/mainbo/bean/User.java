/*
 * Holds one user both as a database row and as a parsed server reply. The first block of fields is
 * what UserDao writes and reads, while the rest live only in memory. parseJson merges the server's
 * user, expand and teaching objects into one JSON object and lets Gson fill each field whose name
 * matches a key; Gson ignores keys that have no matching field.
 */
package com.android.mainbo.bean;

import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户。greenDAO实体，映射到表 "USER"（列见 UserDao.Properties，id 到 fight/follows/fans）；
 * 其余字段由 Gson 或界面代码填写，不入库，随 Intent 传递。字段名即服务器 JSON 的键。
 */
public class User extends ResponseObject {

	/**
	 * Row key of the local table, null until the entity is first inserted;
	 * UserDao.updateKeyAfterInsert writes the new row id back here.
	 */
	private Long id;
	/**
	 * The server-side id, separate from the local row key; it is stored in the USERID column and
	 * may be null.
	 */
	private Integer userid;
	private String username;
	private String password;
	private String nickName;
	private String email;
	private String phone;
	private String createTime;
	private String faceSmall;
	private String faceMiddle;
	private String faceBig;
	private String gender;
	private String sex;
	private String grade;
	private String position;
	private Integer fight;
	private Integer follows;
	private Integer fans;

	// 以下字段不入库
	private String headimg;
	private String whereSchool;
	private Integer seniority;
	private Integer birthdayYear;
	private Integer birthdayMonth;
	private Integer birthdayDay;
	private Integer provinceId;
	private String provinceName;
	private Integer cityId;
	private String cityName;
	private Integer areaId;
	private String areaName;
	private Integer stageId;
	private String stateName;
	private Integer subjectId;
	private String subjectName;
	private Integer versionId;
	private String versionName;
	private Integer versionGradeId;
	private String versionGradeName;
	private Integer teacherCertificationCheck;
	/**
	 * Unlike the Integer fields around it, this is a primitive, so a reply without the key leaves
	 * it at 0 instead of null.
	 */
	private int teacherCertificationAudit;
	private Integer topics;
	private Integer replys;
	private Integer followTopic;

	/**
	 * 把 user_getUserInfo 返回的 user、expand、teaching 三个对象合成一个 User；
	 * 同名的键以 user 中的为准，expand、teaching 可为 null。
	 */
	public static User parseJson(JSONObject user, JSONObject expand,
			JSONObject teaching) throws JSONException {
		// Merge target; putting a key again replaces the earlier value, which is what gives later
		// parts priority.
		JSONObject all = new JSONObject();
		// Order matters: expand first, teaching next, user last, so user's value wins on a shared
		// key. Example: if expand has "fans": 3 and user has "fans": 5, the merged object holds 5
		// and getFans() returns 5. A null part is skipped.
		for (JSONObject part : new JSONObject[] { expand, teaching, user }) {
			if (part != null) {
				Iterator<String> keys = part.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values are copied as they are, including nested objects and JSONObject.NULL,
					// which is written back out as a JSON null.
					all.put(key, part.get(key));
				}
			}
		}
		// Round-trips through text so Gson can match keys to fields by name; a value that cannot
		// fit its field, such as a non-numeric string for an Integer field, makes Gson throw
		// instead of skipping it. Fields with no key stay null.
		return new Gson().fromJson(all.toString(), User.class);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFaceSmall() {
		return faceSmall;
	}

	public void setFaceSmall(String faceSmall) {
		this.faceSmall = faceSmall;
	}

	public String getFaceMiddle() {
		return faceMiddle;
	}

	public void setFaceMiddle(String faceMiddle) {
		this.faceMiddle = faceMiddle;
	}

	public String getFaceBig() {
		return faceBig;
	}

	public void setFaceBig(String faceBig) {
		this.faceBig = faceBig;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Integer getFight() {
		return fight;
	}

	public void setFight(Integer fight) {
		this.fight = fight;
	}

	public Integer getFollows() {
		return follows;
	}

	public void setFollows(Integer follows) {
		this.follows = follows;
	}

	public Integer getFans() {
		return fans;
	}

	public void setFans(Integer fans) {
		this.fans = fans;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getWhereSchool() {
		return whereSchool;
	}

	public void setWhereSchool(String whereSchool) {
		this.whereSchool = whereSchool;
	}

	public Integer getSeniority() {
		return seniority;
	}

	public void setSeniority(Integer seniority) {
		this.seniority = seniority;
	}

	public Integer getBirthdayYear() {
		return birthdayYear;
	}

	public void setBirthdayYear(Integer birthdayYear) {
		this.birthdayYear = birthdayYear;
	}

	public Integer getBirthdayMonth() {
		return birthdayMonth;
	}

	public void setBirthdayMonth(Integer birthdayMonth) {
		this.birthdayMonth = birthdayMonth;
	}

	public Integer getBirthdayDay() {
		return birthdayDay;
	}

	public void setBirthdayDay(Integer birthdayDay) {
		this.birthdayDay = birthdayDay;
	}

	public Integer getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public Integer getStageId() {
		return stageId;
	}

	public void setStageId(Integer stageId) {
		this.stageId = stageId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public Integer getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Integer subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getVersionId() {
		return versionId;
	}

	public void setVersionId(Integer versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Integer getVersionGradeId() {
		return versionGradeId;
	}

	public void setVersionGradeId(Integer versionGradeId) {
		this.versionGradeId = versionGradeId;
	}

	public String getVersionGradeName() {
		return versionGradeName;
	}

	public void setVersionGradeName(String versionGradeName) {
		this.versionGradeName = versionGradeName;
	}

	public Integer getTeacherCertificationCheck() {
		return teacherCertificationCheck;
	}

	public int getTeacherCertificationAudit() {
		return teacherCertificationAudit;
	}

	public void setTeacherCertificationAudit(int teacherCertificationAudit) {
		this.teacherCertificationAudit = teacherCertificationAudit;
	}

	/**
	 * These counters have no setters, so parsing through Gson is the only shown way they get
	 * filled.
	 */
	public Integer getTopics() {
		return topics;
	}

	public Integer getReplys() {
		return replys;
	}

	public Integer getFollowTopic() {
		return followTopic;
	}
}
