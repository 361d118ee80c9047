/*
 * Adapts CampusConfig network requests to LoginCallback results and loads the server configuration
 * from Amazon S3. The four asynchronous methods forward a successful result and turn a Volley
 * error into a login exception. getServerConfiguration blocks: it reads the S3 object into a
 * string, picks the nested object for the configured app name and then platform, and maps it to
 * ServerConfiguration. Any failure on that path surfaces as ConfigurationRetrieveException.
 */
package com.ixletix.android.campus.data.login;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.SessionRetrieveLoginException;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LoginNetworkControllerImpl implements LoginNetworkController {

    private static final String TAG = LoginNetworkControllerImpl.class.getSimpleName();

    private final CampusConfig mCampusConfig;

    /**
     * The CampusConfig is kept for every request; the constructor itself does no null check beyond
     * the annotation.
     */
    public LoginNetworkControllerImpl(@NonNull CampusConfig campusConfig) {
        mCampusConfig = campusConfig;
    }

    @Override
    public void login(LoginCallback<LoginResponse> callback) {
        mCampusConfig.doEmptyLoginRequest(new HandledDataRequestCallback<BaseResponse<LoginResponse>>() {
            @Override
            public void onSuccess(BaseResponse<LoginResponse> result) {
                // Only the first element of the response body is passed on.
                callback.onSuccess(result.body[0]);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The base callback's error handling still runs before the login layer is told.
                super.onErrorResponse(error);
                // Every Volley error is reported as a FailedLoginException wrapping it, so retry
                // logic sees one failure type.
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void login(String username, String password, LoginCallback<LoginResponse> callback) {
        // Credentials are wrapped in the DTO the request method takes.
        CredentialsDTO credentialsDTO = new CredentialsDTO(username, password);
        mCampusConfig.doLoginRequest(credentialsDTO, new HandledDataRequestCallback<BaseResponse<LoginResponse>>() {
            @Override
            public void onSuccess(BaseResponse<LoginResponse> result) {
                callback.onSuccess(result.body[0]);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void loginGreenLight(String username, String password, LoginCallback<GreenlightDTO> callback) {
        CredentialsDTO credentialsDTO = new CredentialsDTO(username, password);
        mCampusConfig.doGreenLightLogin(credentialsDTO, new HandledDataRequestCallback<GreenlightDTO>() {
            @Override
            public void onSuccess(GreenlightDTO result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void fetchGreenLightSession(LoginCallback<GreenlightDTO> callback) {
        // The GreenLight session is fetched with no credentials.
        mCampusConfig.getUUIDRequest(new HandledDataRequestCallback<GreenlightDTO>() {
            @Override
            public void onSuccess(GreenlightDTO result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A separate exception type lets callers tell a failed session refresh from a
                // failed login.
                callback.onError(new SessionRetrieveLoginException(error));
            }
        });
    }

    /**
     * Performs network I/O on the calling thread, so it must not be called from the main thread.
     */
    @WorkerThread
    @Override
    public ServerConfiguration getServerConfiguration(AmazonConfig amazonConfig) throws LoginException {
        return getServerConfigurationSync(amazonConfig);
    }

    @WorkerThread
    private static ServerConfiguration getServerConfigurationSync(AmazonConfig amazonConfig) throws LoginException {
        // The client signs requests with the config's credentials provider.
        AmazonS3Client amazonS3Client = new AmazonS3Client(amazonConfig.getProvider());
        try {
            // Regions.fromName rejects an unknown name with an exception that the outer catch
            // turns into ConfigurationRetrieveException.
            amazonS3Client.setRegion(Region.getRegion(Regions.fromName(amazonConfig.getRegionName())));
            // After the region, as setRegion replaces the endpoint with the region's own.
            amazonS3Client.setEndpoint(amazonConfig.getEndPoint());
            // Bucket and key both come from AmazonConfig.
            GetObjectRequest gor = new GetObjectRequest(amazonConfig.getBucket(), amazonConfig.getPath());
            S3Object s3 = amazonS3Client.getObject(gor);
            InputStream in = s3.getObjectContent();
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder total = new StringBuilder();
            try {
                String line;
                // readLine drops line terminators, so lines are joined with no separator; JSON
                // whitespace does not depend on them.
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e) {
                CampusLogger.logE(TAG, e.getMessage());
                // The outer catch also catches this, so the caller receives it wrapped once more.
                throw new ConfigurationRetrieveException(e);
            } finally {
                try {
                    // Stream closing happens whether or not reading succeeded.
                    r.close();
                    in.close();
                    s3.close();
                } catch (IOException e) {
                    CampusLogger.logE(TAG, e.getMessage());
                }
            }
            String config = total.toString();
            CampusLogger.log(TAG, config);
            return parseServerConfiguration(amazonConfig, config);
        } catch (Exception e) {
            CampusLogger.logE(TAG, e.getMessage());
            throw new ConfigurationRetrieveException(e);
        }
    }

    private static ServerConfiguration parseServerConfiguration(AmazonConfig amazonConfig, String json) throws LoginException {
        // Expected shape is nested by app name then platform: with app name A and platform P, the
        // configuration is read from root.A.P.
        JsonElement element = new JsonParser().parse(json);
        JsonObject object = element.getAsJsonObject();
        // An absent member yields null and skips to the final throw; a member that is not an
        // object throws ClassCastException, caught by the caller.
        object = object.getAsJsonObject(amazonConfig.getAppName());
        if (object != null) {
            object = object.getAsJsonObject(amazonConfig.getPlatform());
        }
        if (object != null) {
            try {
                // A mapping IOException is swallowed so control reaches the single
                // ConfigurationRetrieveException below.
                return JsonMapper.objectOrThrow(object.toString(), ServerConfiguration.class);
            } catch (IOException ignore) {
            }
        }
        throw new ConfigurationRetrieveException();
    }
}
