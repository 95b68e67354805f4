// Stand-in for the ShareSDK one-key share UI, which no registry serves: show() hands the title,
// text and link to Android's own share chooser, whose target is the platform "Android" for the
// customize callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback callback;

    /** Sign-in is not part of Android's chooser; nothing to disable. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    /**
     * Kept but never sent by show(); ShareSDK's OnekeyShare shares the image too.
     */
    public void setImagePath(String imagePath) {
        params.setImageUrl(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /** The chooser shares one link, the one setUrl gives. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback != null) {
            callback.onShare(new Platform("Android"), params);
        }
        String text = params.getText() == null ? "" : params.getText();
        if (params.getUrl() != null) {
            text = text + " " + params.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, params.getTitle()));
    }
}
