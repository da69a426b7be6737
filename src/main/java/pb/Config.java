/*
 * Public mutable settings; strings start empty, flags false, timeout 60000 ms and retries 50.
 */
package pb;

public class Config {
    public String host = "";
    public String token = "";
    public boolean secure = false;
    public boolean debug = false;
    public String user = "";
    public String key = "";
    public int timeoutMs = 60000;
    public int maxRetries = 50;
}
