/*
 * Models a login response whose data carries a token string and a UserBean. The token getter and
 * every String getter of UserBean turn null into "". getUser and every getter of an Object-typed
 * field return the stored value unchanged, so they can return null, and the caller must cast the
 * result to whatever runtime type was stored. UserBean holds no logic beyond its getters and
 * setters.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

public class LoginBean extends ApiResponse {


    /**
     * May be null; getData returns it unchanged.
     */
    private DataBean data;
    
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String token;
        private UserBean user;

        public String getToken() {
            // Null becomes "", so a missing token shows up as an empty string; test for emptiness
            // rather than for null.
            return token == null ? "" : token;
        }

        public UserBean getUser() {
            // Unlike getToken, there is no null substitution here, so a missing user comes back as
            // null.
            return user;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {

            /**
             * id is a String here, while the records in the other beans use int ids; getId turns
             * null into "".
             */
            private String id;
            private String username;
            private String mobile;
            private String nickname;
            /**
             * Object-typed fields accept any value. Their getters return it unchanged, including
             * null, so a caller must know the runtime type before casting.
             */
            private Object headImg;
            private Object qqCode;
            private Object wxCode;
            private Object sex;
            private Object address;
            private Object status;
            private String registerTime;
            private String registerIp;
            private Object lastLoginIp;
            private Object lastLoginTime;
            private Object realName;
            private String createTime;
            private String updateTime;
            /**
             * Primitive longs default to 0 when never set, so 0 cannot be told apart from an unset
             * value.
             */
            private long createTimestamp;
            private long updateTimestamp;

            public Object getAddress() {
                return address;
            }

            public String getCreateTime() {
                return createTime == null ? "" : createTime;
            }

            public long getCreateTimestamp() {
                return createTimestamp;
            }

            public Object getHeadImg() {
                return headImg;
            }

            public String getId() {
                return id == null ? "" : id;
            }

            public Object getLastLoginIp() {
                return lastLoginIp;
            }

            public Object getLastLoginTime() {
                return lastLoginTime;
            }

            public String getMobile() {
                return mobile == null ? "" : mobile;
            }

            public String getNickname() {
                return nickname == null ? "" : nickname;
            }

            public Object getQqCode() {
                return qqCode;
            }

            public Object getRealName() {
                return realName;
            }

            public String getRegisterIp() {
                return registerIp == null ? "" : registerIp;
            }

            public String getRegisterTime() {
                return registerTime == null ? "" : registerTime;
            }

            public Object getSex() {
                return sex;
            }

            public Object getStatus() {
                return status;
            }

            public String getUpdateTime() {
                return updateTime == null ? "" : updateTime;
            }

            public long getUpdateTimestamp() {
                return updateTimestamp;
            }

            public String getUsername() {
                return username == null ? "" : username;
            }

            public Object getWxCode() {
                return wxCode;
            }

            public void setAddress(Object address) {
                this.address = address;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCreateTimestamp(long createTimestamp) {
                this.createTimestamp = createTimestamp;
            }

            public void setHeadImg(Object headImg) {
                this.headImg = headImg;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLastLoginIp(Object lastLoginIp) {
                this.lastLoginIp = lastLoginIp;
            }

            public void setLastLoginTime(Object lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setQqCode(Object qqCode) {
                this.qqCode = qqCode;
            }

            public void setRealName(Object realName) {
                this.realName = realName;
            }

            public void setRegisterIp(String registerIp) {
                this.registerIp = registerIp;
            }

            public void setRegisterTime(String registerTime) {
                this.registerTime = registerTime;
            }

            public void setSex(Object sex) {
                this.sex = sex;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setUpdateTimestamp(long updateTimestamp) {
                this.updateTimestamp = updateTimestamp;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setWxCode(Object wxCode) {
                this.wxCode = wxCode;
            }
        }
    }
}
