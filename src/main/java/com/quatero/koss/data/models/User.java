/*
 * Gson model of a user: SerializedName maps the server's JSON keys onto the fields, and the
 * getters give read-only access to them.
 */
package com.quatero.koss.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server answers it in data.user.
 */
public class User {

    /**
     * Gson fills this field from "user_id"; fields without the annotation (email, password, sex,
     * token, photo) are read from keys with their own names.
     */
    @SerializedName("user_id")
    private String userId;
    private String email;
    private String password;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    /**
     * "yyyy-MM-dd"
     */
    @SerializedName("birthday_date")
    private String birthdate;
    private String sex;
    @SerializedName("portable")
    private String phone;
    private String token;
    @SerializedName("facebook_id")
    private String facebookId;
    private String photo;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Returned exactly as the server sent it; no parsing to a date happens here.
     */
    public String getBirthdate() {
        return birthdate;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }
}
