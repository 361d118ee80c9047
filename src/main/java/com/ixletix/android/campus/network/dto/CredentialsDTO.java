package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * User name (or e-mail for GreenLight) and password used to log in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsDTO {

    public String login;
    public String password;

    public CredentialsDTO() {
    }

    public CredentialsDTO(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
