package net.dravonia.app;

/**
 * Addresses of the app's own site.
 */
public interface AppInfo {
    /** Page where a licence key is ordered; LicenceKeyActivity adds ?reg=<challenge code>&platform=... */
    String ORDER_KEY_URL = "https://www.dravonia.net/order-key";
}
