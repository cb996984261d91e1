/*
 * Three levels mirror the reply: msg and data at the top, data.userinfo below it, and the user's
 * fields inside that. Any level missing from the reply stays null, so reaching user_id means
 * checking getData and getUserinfo first.
 */
package com.zensatra.unitesdk.model;

/**
 * The server's answer to a login, token check or bind (Gson model).
 */
public class UserInfoEntity {

    private String msg;
    private Data data;

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private UserInfo userinfo;

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }

    public static class UserInfo {
        private String login_code;
        private String login_code_ext;
        /**
         * An int, so a reply without expiretime reads as 0 rather than null.
         */
        private int expiretime;
        private String token;
        private String login_type;
        private String user_id;
        private String nickname;

        public String getLogin_code() { return login_code; }
        public String getLogin_code_ext() { return login_code_ext; }
        public int getExpiretime() { return expiretime; }
        public String getToken() { return token; }
        public String getLogin_type() { return login_type; }
        public String getUser_id() { return user_id; }
        public String getNickname() { return nickname; }
    }
}
