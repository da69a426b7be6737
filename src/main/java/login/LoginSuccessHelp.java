package login;

/**
 * Called by the main screen once it has taken in a new login (data, tabs, IM and notices are
 * refreshed there); nothing in the app is known to need more work at that point.
 */
public class LoginSuccessHelp {
    public static void onLoginSuccess() {
    }
}
