package ext.http.cookie.store;

/**
 * Stand-in for a cookie-store library's cookie type (not the real library): only the type is used.
 */
public class CookieData {
}
