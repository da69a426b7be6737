// Stand-in for the RongCloud IM SDK's io.rong.imkit.widget.ILinkClickListener (the SDK is not served
// by the registry): told when a link in a message is tapped; true means it was handled.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
