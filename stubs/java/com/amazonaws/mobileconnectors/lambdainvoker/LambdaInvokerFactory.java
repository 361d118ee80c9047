// Stand-in for com.amazonaws:aws-android-sdk-lambda (not served by any registry): builds an
// invoker for an interface whose methods carry @LambdaFunction. A call posts its argument as JSON
// (Gson, like the SDK's default binder) to {endpoint}{function name}, the endpoint being the app's
// string setting "lambda_endpoint", and parses the answer into the method's return type. It
// blocks, so it runs off the main thread. Region and credentials are not used.
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;
import android.content.res.Resources;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LambdaInvokerFactory {

    private final String mEndpoint;
    private final Gson mGson = new Gson();

    public LambdaInvokerFactory(Context context, Regions region, AWSCredentialsProvider provider) {
        Resources resources = context.getResources();
        mEndpoint = resources.getString(resources.getIdentifier("lambda_endpoint", "string", context.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> interfaceClass) {
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass},
                (proxy, method, args) -> invoke(method, args == null ? null : args[0]));
    }

    private Object invoke(Method method, Object request) {
        String name = method.getAnnotation(LambdaFunction.class).functionName();
        if (name.isEmpty()) {
            name = method.getName();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mEndpoint + name).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(mGson.toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new AmazonClientException("Lambda function " + name + " answered HTTP " + code);
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return mGson.fromJson(in, method.getGenericReturnType());
            }
        } catch (IOException e) {
            throw new AmazonClientException("Lambda function " + name + " failed", e);
        }
    }
}
