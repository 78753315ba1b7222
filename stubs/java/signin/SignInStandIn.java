package signin;

/**
 * Stand-in for the QQ/WeChat sign-in SDK: the real SDK signs the user in with the provider and
 * hands back an access token and the user's uid. This one hands back fixed test values, which
 * the portal stub maps to a test user.
 */
public class SignInStandIn {

	public static final int QQ = 0;
	public static final int WECHAT = 1;

	/** Returns { access_token, uid } for the provider. */
	public static String[] signIn(int provider) {
		return provider == QQ ? new String[] { "qq-token-1", "qq-uid-1" }
				: new String[] { "wx-token-2", "wx-uid-2" };
	}
}
