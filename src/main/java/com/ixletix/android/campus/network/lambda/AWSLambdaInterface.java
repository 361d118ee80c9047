package com.ixletix.android.campus.network.lambda;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;
import com.ixletix.android.campus.model.placement.GetStatusesRequest;
import com.ixletix.android.campus.model.placement.HasActionRequest;
import com.ixletix.android.campus.model.placement.PlacementStatuses;

/**
 * Each method is bound to the Lambda function named in its annotation, not to the method name.
 * Changing functionName redirects the call, while renaming the method changes nothing on the
 * server side.
 */
public interface AWSLambdaInterface {




    /**
     * Invokes the Lambda function mobileapp_prod_placement_get_statuses.
     *
     * @param request  - A valid placement.getStatusesRequest POJO
     * @return PlacementStatuses - Response from Lambda
     */
    @LambdaFunction(functionName = "mobileapp_prod_placement_get_statuses")
    PlacementStatuses placementGetStatuses(
            GetStatusesRequest request
    );





    /**
     * Invokes the Lambda function mobileapp_prod_placement_has_action.
     *
     * @param request  - A valid placement.hasAction POJO
     * @return Boolean - Response from Lambda
     */
    @LambdaFunction(functionName = "mobileapp_prod_placement_has_action")
    Boolean placementHasAction(
            HasActionRequest request
    );
}
