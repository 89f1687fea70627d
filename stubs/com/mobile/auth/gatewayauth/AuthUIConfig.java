// Stand-in for the one-key number login SDK (outside sign-in service, not served here): the look
// of its sign-in page, as the app sets it. It holds the values by setter name; no sign-in page is
// there to show them.
package com.mobile.auth.gatewayauth;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AuthUIConfig {
    /**
     * Each setter's arguments are kept here in order, under the setter's name, in a map that
     * cannot be changed. No getter exposes them, unlike the SDK's AuthUIConfig, whose getters hand
     * each value to its sign-in page.
     */
    private final Map<String, List<Object>> values;

    private AuthUIConfig(Map<String, List<Object>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static class Builder {
        private final Map<String, List<Object>> values = new LinkedHashMap<>();

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("AppPrivacyOne", Arrays.<Object>asList(name, url));
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("AppPrivacyTwo", Arrays.<Object>asList(name, url));
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            values.put("AppPrivacyColor", Arrays.<Object>asList(baseColor, protocolColor));
            return this;
        }

        public Builder setPrivacyEnd(String text) {
            values.put("PrivacyEnd", Arrays.<Object>asList(text));
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            values.put("PrivacyBefore", Arrays.<Object>asList(text));
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            values.put("PrivacyState", Arrays.<Object>asList(checked));
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            values.put("CheckboxHidden", Arrays.<Object>asList(hidden));
            return this;
        }

        public Builder setSwitchAccTextColor(int color) {
            values.put("SwitchAccTextColor", Arrays.<Object>asList(color));
            return this;
        }

        public Builder setLogBtnText(String text) {
            values.put("LogBtnText", Arrays.<Object>asList(text));
            return this;
        }

        public Builder setStatusBarColor(int color) {
            values.put("StatusBarColor", Arrays.<Object>asList(color));
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            values.put("StatusBarUIFlag", Arrays.<Object>asList(flag));
            return this;
        }

        public Builder setNavColor(int color) {
            values.put("NavColor", Arrays.<Object>asList(color));
            return this;
        }

        public Builder setNavReturnImgPath(String imageName) {
            values.put("NavReturnImgPath", Arrays.<Object>asList(imageName));
            return this;
        }

        public Builder setNavText(String text) {
            values.put("NavText", Arrays.<Object>asList(text));
            return this;
        }

        public Builder setWebViewStatusBarColor(int color) {
            values.put("WebViewStatusBarColor", Arrays.<Object>asList(color));
            return this;
        }

        public Builder setWebNavColor(int color) {
            values.put("WebNavColor", Arrays.<Object>asList(color));
            return this;
        }

        public Builder setLightColor(boolean light) {
            values.put("LightColor", Arrays.<Object>asList(light));
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            values.put("AuthPageActIn", Arrays.<Object>asList(enterAnim, exitAnim));
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            values.put("AuthPageActOut", Arrays.<Object>asList(enterAnim, exitAnim));
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            values.put("VendorPrivacyPrefix", Arrays.<Object>asList(prefix));
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            values.put("VendorPrivacySuffix", Arrays.<Object>asList(suffix));
            return this;
        }

        public Builder setSwitchAccText(String text) {
            values.put("SwitchAccText", Arrays.<Object>asList(text));
            return this;
        }

        public Builder setLogoHeight(int height) {
            values.put("LogoHeight", Arrays.<Object>asList(height));
            return this;
        }

        public Builder setLogoWidth(int width) {
            values.put("LogoWidth", Arrays.<Object>asList(width));
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            values.put("SloganHidden", Arrays.<Object>asList(hidden));
            return this;
        }

        public Builder setLogoImgPath(String imageName) {
            values.put("LogoImgPath", Arrays.<Object>asList(imageName));
            return this;
        }

        public Builder setLogBtnBackgroundPath(String imageName) {
            values.put("LogBtnBackgroundPath", Arrays.<Object>asList(imageName));
            return this;
        }

        public Builder setCheckBoxHeight(int height) {
            values.put("CheckBoxHeight", Arrays.<Object>asList(height));
            return this;
        }

        public Builder setCheckBoxWidth(int width) {
            values.put("CheckBoxWidth", Arrays.<Object>asList(width));
            return this;
        }

        public Builder setUncheckedImgPath(String imageName) {
            values.put("UncheckedImgPath", Arrays.<Object>asList(imageName));
            return this;
        }

        public Builder setCheckedImgPath(String imageName) {
            values.put("CheckedImgPath", Arrays.<Object>asList(imageName));
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            values.put("ScreenOrientation", Arrays.<Object>asList(orientation));
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
