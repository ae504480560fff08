/*
 * Login result holding the user id, access token and numeric account status. toString prints all
 * three fields, including the token.
 */
package com.melmezo.android.entities;

public class AuthToken {
    public String user_id;
    public String access_token;

    public int account_status;

    @Override
    public String toString() {
        return "AuthToken{" +
                "user_id='" + user_id + '\'' +
                ", access_token='" + access_token + '\'' +
                ", account_status=" + account_status +
                '}';
    }
}
