// Stand-in for XUI's LoadingCancelListener (library not served by Maven Central): the app only
// passes it along and never calls it.
package com.xuexiang.xui.widget.progress.loading;

public interface LoadingCancelListener {
}
