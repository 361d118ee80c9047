package com.ixletix.android.campus.model.placement;

/**
 * Request of the mobileapp_prod_placement_has_action Lambda function: whether a placement in this
 * status needs an action from the student.
 */
public class HasActionRequest {

    private String status;

    public HasActionRequest(String status) {
        this.status = status;
    }
}
