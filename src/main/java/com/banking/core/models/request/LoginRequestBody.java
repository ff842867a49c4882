/*
 * Login credentials for the login call's JSON body; with no getters, a reflective JSON converter
 * writes the two fields as they are named.
 */
package com.banking.core.models.request;

public class LoginRequestBody {
    private final String username;
    private final String password;

    public LoginRequestBody(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
