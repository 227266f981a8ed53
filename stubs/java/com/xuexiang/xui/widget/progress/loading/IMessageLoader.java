// Stand-in for XUI's IMessageLoader (library not served by Maven Central): what a loading dialog
// offers.
package com.xuexiang.xui.widget.progress.loading;

public interface IMessageLoader {

    void updateMessage(String message);

    void updateMessage(int resId);

    void recycle();

    void setLoadingCancelListener(LoadingCancelListener listener);

    boolean isLoading();
}
