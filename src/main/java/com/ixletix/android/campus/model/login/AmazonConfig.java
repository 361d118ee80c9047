package com.ixletix.android.campus.model.login;

import com.amazonaws.auth.AWSCredentialsProvider;

/**
 * Where the server configuration is read from: the S3 endpoint, region, bucket and object path,
 * the credentials, and the application name and platform keys inside the object.
 */
public class AmazonConfig {

    private final AWSCredentialsProvider provider;
    private final String endPoint;
    private final String regionName;
    private final String bucket;
    private final String path;
    private final String appName;
    private final String platform;

    public AmazonConfig(AWSCredentialsProvider provider, String endPoint, String regionName,
                        String bucket, String path, String appName, String platform) {
        this.provider = provider;
        this.endPoint = endPoint;
        this.regionName = regionName;
        this.bucket = bucket;
        this.path = path;
        this.appName = appName;
        this.platform = platform;
    }

    public AWSCredentialsProvider getProvider() {
        return provider;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    public String getAppName() {
        return appName;
    }

    public String getPlatform() {
        return platform;
    }
}
