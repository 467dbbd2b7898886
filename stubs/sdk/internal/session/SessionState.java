// Stand-in for the Umeng analytics SDK's SessionState (no SDK is served here; the app's policies import it as internal.session): when the last report was sent.
package internal.session;

public class SessionState {

	public long	lastSendTime;

	public SessionState() {
	}

	public SessionState(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}
}
