package net.dravonia.app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL helpers: masking the passwords of scheme://user:password@host URLs for display, and adding
 * a missing scheme.
 */
public class UrlUtil {
    public static final String PASSWORD_MASK = "******";
    /** Group 1 is "://user:", group 2 the password. */
    private static final Pattern USER_INFO = Pattern.compile("(://[^/?#:@\\s]*:)([^/?#@\\s]+)@");

    /**
     * Replaces each password with PASSWORD_MASK. When store is not null, it remembers the
     * passwords, but not the mask itself, for restorePasswordsInUrl.
     */
    public static String hidePasswordsInUrl(String url, Passwords store) {
        if (url == null) return null;
        Matcher m = USER_INFO.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            if (store != null && !PASSWORD_MASK.equals(m.group(2))) {
                store.passwords.put(m.group(1), m.group(2));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + PASSWORD_MASK + "@"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Adds "http://" to a URL without a scheme, e.g. "192.168.1.2/visu" or "host:8080". */
    public static String fixUrl(String url) {
        if (!url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            url = "http://" + url;
        }
        return url;
    }

    /** Passwords masked in a URL, by the "://user:" that stood before each. */
    public static class Passwords {
        private final Map<String, String> passwords = new HashMap<>();

        public String hidePasswordsInUrl(String url) {
            return UrlUtil.hidePasswordsInUrl(url, this);
        }

        /** Puts a remembered password back where the mask still stands; a retyped one stays. */
        public String restorePasswordsInUrl(String url) {
            Matcher m = USER_INFO.matcher(url);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String password = PASSWORD_MASK.equals(m.group(2)) ? passwords.get(m.group(1)) : null;
                m.appendReplacement(sb, Matcher.quoteReplacement(password == null ? m.group() : m.group(1) + password + "@"));
            }
            m.appendTail(sb);
            return sb.toString();
        }
    }
}
