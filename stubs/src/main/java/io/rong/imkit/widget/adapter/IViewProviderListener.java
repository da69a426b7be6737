// Stand-in for the RongCloud IM SDK's io.rong.imkit.widget.adapter.IViewProviderListener (the SDK
// is not served by the registry): told of clicks on a row's parts.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
