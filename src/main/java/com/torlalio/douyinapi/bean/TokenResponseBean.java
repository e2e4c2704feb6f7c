/*
 * JSON shape of a token response: a data object with open_id and access_token, whose field names
 * match the JSON keys.
 */
package com.torlalio.douyinapi.bean;

public class TokenResponseBean {
    public Data data;

    public static class Data {
        public String open_id;
        public String access_token;
    }
}
