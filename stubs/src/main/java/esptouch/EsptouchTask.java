package esptouch;

import java.util.List;

/**
 * Stand-in for the ESPTouch SDK's provisioning task (not served).
 */
public interface EsptouchTask {
    interface Listener {
        void onEsptouchResultAdded(EsptouchResult result);
    }

    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(Listener listener);

    /** Blocks until count devices answered (all that answer while it runs when count is -1 or 0). */
    List<EsptouchResult> executeForResults(int count);

    void interrupt();
}
