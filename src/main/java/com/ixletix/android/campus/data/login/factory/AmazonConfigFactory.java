/*
 * Builds the location of the server configuration object from eight string resources, on every
 * call: static AWS credentials made from the access and secret keys, then endpoint, region,
 * bucket, path, app name and platform.
 */
package com.ixletix.android.campus.data.login.factory;

import android.content.Context;
import android.content.res.Resources;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.login.AmazonConfig;

/**
 * Builds the location of the S3 object holding the server configuration from the s3_config_*
 * resource settings.
 */
public class AmazonConfigFactory {

    /**
     * Kept only to reach the resources when getAmazonConfig runs.
     */
    private final Context mContext;

    public AmazonConfigFactory(Context context) {
        mContext = context;
    }

    public AmazonConfig getAmazonConfig() {
        Resources resources = mContext.getResources();
        // All arguments after the credentials are plain strings, so swapping two of them would
        // still compile; their order must match AmazonConfig's constructor.
        return new AmazonConfig(
                new StaticCredentialsProvider(new BasicAWSCredentials(
                        resources.getString(R.string.s3_config_access_key),
                        resources.getString(R.string.s3_config_secret_key))),
                resources.getString(R.string.s3_config_endpoint),
                resources.getString(R.string.s3_config_region),
                resources.getString(R.string.s3_config_bucket),
                resources.getString(R.string.s3_config_path),
                resources.getString(R.string.s3_config_app_name),
                resources.getString(R.string.s3_config_platform));
    }
}
