// Stand-in for the ShareSDK sharing service, which no registry serves: lets the caller adjust the
// content for the chosen target before it is shared.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
