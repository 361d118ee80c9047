package com.ixletix.android.campus.network.dto;

/**
 * Adobe Connect account of the current user, taken from the login session.
 */
public class AcpAccountDTO {

    public String acp_server_url;
    public String acp_username;
    public String acp_password;
    public String acp_accout_id;

    public AcpAccountDTO(String acp_server_url, String acp_username, String acp_password, String acp_accout_id) {
        this.acp_server_url = acp_server_url;
        this.acp_username = acp_username;
        this.acp_password = acp_password;
        this.acp_accout_id = acp_accout_id;
    }
}
