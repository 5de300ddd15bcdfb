/*
 * Stores a login status code in preferences under "e_" plus the account, passing "lsc" as the
 * third argument of PrefsUtils.putString2.
 */
package cn.evledex.maillauncher.helper;

public class StatusReporter {

    public final static void reportStatus(String accounts, LoginStatus status) {
        PrefsUtils.putString2("e_" + accounts, status.getCode(), "lsc");
    }
}
