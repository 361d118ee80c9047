/*
 * Immutable holder for support and legal contact details: eight strings, namely the terms,
 * privacy, forgot-password, site and about-us URLs plus a phone number, an email and a support
 * text. Only the nested Builder can create it. Callers chain setters on a Builder and then call
 * build(), which copies the current values into final fields. The two-argument setters swap in a
 * fallback when the supplied value is null or equals the builder's error marker.
 */
package com.ixletix.android.campus.model.network;

public class SupportService {

    private final String termsUrl;
    private final String privacyUrl;
    private final String forgotPasswordUrl;
    private final String siteUrl;
    private final String phoneNumber;
    private final String email;
    private final String supportText;
    private final String aboutUsURL;

    /**
     * Private, so any instance comes from Builder.build(); fields never change afterwards.
     */
    private SupportService(String termsUrl,
                           String privacyUrl,
                           String forgotPasswordUrl,
                           String siteUrl,
                           String phoneNumber,
                           String email, String supportText,
                           String aboutUsURL) {
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
        this.forgotPasswordUrl = forgotPasswordUrl;
        this.siteUrl = siteUrl;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.supportText = supportText;
        this.aboutUsURL = aboutUsURL;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getSupportText() {
        return supportText;
    }

    public String getSiteUrl() {return siteUrl;}

    public String getAboutUsURL() {return aboutUsURL;}

    /**
     * Mutable and reusable: calling build() again after more setters yields a new instance, and
     * earlier instances keep their old values. Any field never set stays null in the built object.
     */
    public static final class Builder {

        /**
         * Sentinel treated like a missing value by getWithFallback; the comparison is exact and
         * case-sensitive, so "error!" would pass through unchanged.
         */
        private static final String ERROR_TEXT = "Error!";

        private String termsUrl;
        private String privacyUrl;
        private String forgotPasswordUrl;
        private String siteUrl;
        private String phoneNumber;
        private String email;
        private String supportText;
        private String aboutUsURL;

        public Builder() {

        }

        /**
         * Stores the value as given, with no null or error-marker check; use the two-argument
         * overload to get fallback handling.
         */
        public Builder setTermsUrl(String _termsUrl) {
            this.termsUrl = _termsUrl;
            return this;
        }

        /**
         * Example: setTermsUrl(null, "b") stores "b", setTermsUrl("Error!", "b") stores "b", and
         * setTermsUrl("a", "b") stores "a".
         */
        public Builder setTermsUrl(String _termsUrl, String fallbackUrl) {
            this.termsUrl = getWithFallback(_termsUrl, fallbackUrl);
            return this;
        }

        public Builder setPrivacyUrl(String _privacyUrl) {
            this.privacyUrl = _privacyUrl;
            return this;
        }

        public Builder setPrivacyUrl(String _privacyUrl, String fallbackUrl) {
            this.privacyUrl = getWithFallback(_privacyUrl, fallbackUrl);
            return this;
        }

        public Builder setForgotPasswordUrl(String _forgotPasswordUrl) {
            this.forgotPasswordUrl = _forgotPasswordUrl;
            return this;
        }

        public Builder setForgotPasswordUrl(String _forgotPasswordUrl, String fallbackUrl) {
            this.forgotPasswordUrl = getWithFallback(_forgotPasswordUrl, fallbackUrl);
            return this;
        }

        public Builder setSiteUrl(String siteUrl){
            this.siteUrl = siteUrl;
            return this;
        }

        public Builder setAboutUsUrl(String aboutUsURL) {
            this.aboutUsURL = aboutUsURL;
            return this;
        }

        public Builder setPhoneNumber(String _phoneNumber) {
            this.phoneNumber = _phoneNumber;
            return this;
        }

        public Builder setEmail(String _email) {
            this.email = _email;
            return this;
        }

        public Builder setSupportText(String _supportText) {
            this.supportText = _supportText;
            return this;
        }

        /**
         * Passes the arguments in the constructor's order; siteUrl comes before phoneNumber here,
         * so reordering either list would silently swap values between fields.
         */
        public SupportService build() {
            return new SupportService(termsUrl, privacyUrl,
                    forgotPasswordUrl, siteUrl, phoneNumber,
                    email, supportText, aboutUsURL);
        }

        /**
         * Returns src unless it is null or the error marker, otherwise returns fallback, which may
         * itself be null.
         */
        private String getWithFallback(final String src, final  String fallback) {
            return (src != null && !src.equals(ERROR_TEXT)) ? src : fallback;
        }

    }
}
