// Stand-in for the Agora RTC SDK's io.agora.rtc.Constants (the served AAR ships no classes):
// only the values the project reads.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int RENDER_MODE_HIDDEN = 1;
}
