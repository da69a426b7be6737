/*
 * Receives a channel event with its status code and a data flag.
 */
package pa;

import oa.Channel;

public interface ChannelCallback {
    void dispatch(Channel channel, String event, int statusCode, boolean hasData);
}
