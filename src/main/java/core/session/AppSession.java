package core.session;

/** The login state: the login flow sets it, the dashboards clear it before logging out. */
public class AppSession {
    public static boolean loggedIn;
}
