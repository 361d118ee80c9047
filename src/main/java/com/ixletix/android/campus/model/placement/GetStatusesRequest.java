package com.ixletix.android.campus.model.placement;

/**
 * Request of the mobileapp_prod_placement_get_statuses Lambda function, which takes no input.
 */
public class GetStatusesRequest {
}
