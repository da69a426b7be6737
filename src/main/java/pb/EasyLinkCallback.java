/*
 * Reports success or failure, each with a numeric code and a message.
 */
package pb;

public interface EasyLinkCallback {
    void onSuccess(int code, String message);
    void onFailure(int code, String message);
};
