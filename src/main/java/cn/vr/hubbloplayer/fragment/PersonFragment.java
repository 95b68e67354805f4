/*
 * Shows the personal-settings panel: the user's name and avatar plus six clickable rows that open
 * other screens or start app sharing. onCreateView inflates and caches the layout once, looks up
 * the rows, starts ShareSDK and copies a logo asset into the public Pictures folder for the share
 * dialog. onDestroy stops ShareSDK again. Each onResume refreshes the name and avatar from
 * HubApp.isLoggedIn and the default shared preferences, then attaches this fragment as click
 * listener. onClick routes by view id, and the profile and feedback rows first require a login,
 * opening registration otherwise.
 */
package cn.vr.hubbloplayer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.actitvty.AboutUsActivity;
import cn.vr.hubbloplayer.actitvty.FeedBackActivity;
import cn.vr.hubbloplayer.actitvty.PresonSetActivity;
import cn.vr.hubbloplayer.actitvty.RegisterActivity;
import cn.vr.hubbloplayer.actitvty.SettingActivity;
import cn.vr.hubbloplayer.actitvty.UsingHelpActivity;
import cn.vr.hubbloplayer.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人设置界面
 */
public class PersonFragment extends Fragment implements View.OnClickListener {
    private View rootView;//缓存Fragment view
    /**
     * Row containers are found once in onCreateView, and updateUserInfo gives each of the six this
     * fragment as click listener.
     */
    private RelativeLayout registerLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout feedBackLayout;
    private RelativeLayout recommendLayout;
    private TextView nameText;//用户名
    private ImageView avatarImage;//用户头像

    /**
     * 更新界面上的用户信息
     */
    private void updateUserInfo() {
        // When HubApp.isLoggedIn is true the stored name is shown, falling back to the stored phone number
        // when no "loginName" is saved.
        if(HubApp.isLoggedIn){
            // phoneNumber is null when no "loginPhone" is stored, so name is null too when neither
            // key is saved.
            String phoneNumber = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("loginPhone", null);
            String name = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("loginName", phoneNumber);
            //获取图片目录
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The avatar is read from a fixed file name in the public Pictures directory, so
            // whichever code saves a new avatar must use the same name.
            File avatarFile = new File(picturesDir, "avatarPath.jpg");
            nameText.setText(name);
            if (avatarFile.exists()) {
                // The path string is built the same way as avatarFile, so it points at the file
                // whose existence was just checked.
                Bitmap bitmap = BitmapFactory.decodeFile(picturesDir + "/avatarPath.jpg");
                avatarImage.setImageBitmap(bitmap);
            } else {
                avatarImage.setImageResource(R.mipmap.img_avatar);
            }
        }else{
            // A logged-out user sees the login prompt and the default avatar, even if an avatar
            // file is still on storage.
            nameText.setText(getString(R.string.register_and_login));
            avatarImage.setImageResource(R.mipmap.img_avatar);
        }
        //实现点击面板效果，以及对应的界面跳转
        registerLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
    }

    /**
     * 将Assest目录中的图标复制到SD卡中
     *
     * @param context   上下文
     * @param assetName assets目录下的文件名
     * @param path      要转移到SD卡中的文件路径
     * @throws IOException IO异常
     */
    private void copyAsset(Activity context, String assetName, String path) throws IOException {
        // try-with-resources closes both streams whether the copy finishes or throws, and
        // FileOutputStream replaces any file already at path.
        try (InputStream inputStream = context.getAssets().open(assetName);
             FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            byte[] buffer = new byte[1024];
            int c;
            // read returns -1 at the end, and only c bytes are written because the last chunk is
            // usually short: a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
            while ((c = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, c);
            }
        }
    }

    /**
     * 分享app
     */
    private void shareApp() {
        // Builds the share dialog with defaults for every platform, and the callback below
        // overrides some of them for two platforms when the user picks one.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //分享标题
        oks.setTitle(getString(R.string.app_name));
        //按平台调整分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Weibo gets the link inside its text instead of as a separate URL, plus the logo
                // image.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(getString(R.string.share_text)+" http://www.player.example ");
                    paramsToShare.setUrl(null);
                    //微博要分享图片
                    paramsToShare.setImageUrl(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/logo.png");
                } else if ("WechatMoments".equals(platform.getName())) {
                    // On WeChat Moments the share text replaces the app-name title.
                    paramsToShare.setTitle(getString(R.string.share_text));
                }
            }
        });
        // 分享文本
        oks.setText(getString(R.string.share_text));
        // The logo file here is the one copyAsset writes in onCreateView.
        oks.setImagePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/logo.png");
        // 分享链接
        oks.setUrl("http://www.player.example");
        // 标题链接
        oks.setTitleUrl("http://www.player.example");
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * 判断是否登陆，未登录时跳转到注册界面
     * @return 返回是否已登录
     */
    private boolean ensureLoggedIn() {
        // The flag is only read here, never changed, so a false result means the registration
        // screen has been opened and the caller should stop.
        if (!HubApp.isLoggedIn) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        }
        return HubApp.isLoggedIn;
    }

    @Override
    public void onClick(View v) {
        /*点击条目跳转到对应的Activity*/
        //点击用户信息，如果没有登陆需要跳到登陆界面
        if (v.getId()==R.id.relat_register_login||v.getId()==R.id.relat_feed_back){
            // Only the profile and feedback rows need a login; the other rows open without one.
            if (!ensureLoggedIn()){
                return;
            }
        }
        // Ids other than the six rows fall through without doing anything.
        switch (v.getId()) {
            case R.id.relat_register_login:
                startActivity(new Intent(getActivity(), PresonSetActivity.class));
                break;
            case R.id.relat_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.relat_help:
                startActivity(new Intent(getActivity(), UsingHelpActivity.class));
                break;
            case R.id.relat_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.relat_feed_back:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.relat_recommend:
                //过滤掉双击事件被当做单击事件触发两次
                if (Utils.isFastClick()){
                    // When Utils.isFastClick reports a rapid repeat, the share dialog is not
                    // opened a second time.
                    break;
                }
                shareApp();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //判断是否为空，防止重复加载数据
        if (rootView != null) {
            // A cached view means the lookups, SDK start and logo copy below ran on the first call
            // and are skipped now.
            return rootView;
        }else {
            // Inflating with a null parent returns the layout root itself, not attached to
            // container.
            rootView = inflater.inflate(R.layout.fragment_preson, null);
        //注册registerLayout
        registerLayout = (RelativeLayout) rootView.findViewById(R.id.relat_register_login);
        //设置settingLayout
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.relat_setting);
        //使用帮助helpLayout
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.relat_help);
        //关于我们aboutLayout
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.relat_about_us);
        //问题反馈feedbackLayout
        feedBackLayout = (RelativeLayout) rootView.findViewById(R.id.relat_feed_back);
        //应用推荐recommendLayout
        recommendLayout=(RelativeLayout) rootView.findViewById(R.id.relat_recommend);
        //用户名nameText
        nameText = (TextView) rootView.findViewById(R.id.name_textView);
        //用户头像avatarImage
        avatarImage = (ImageView) rootView.findViewById(R.id.imageView);
        //初始化ShareSDK
        ShareSDK.initSDK(getActivity());
            //将图标拷贝到SD卡中用来做分享
            try {
                // mkdirs creates the Pictures directory if it is missing, so the FileOutputStream
                // in copyAsset has a folder to write into.
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
                // A failed copy is caught below, so the view is still returned; sharing then
                // points at whatever logo.png exists at that path.
                copyAsset(getActivity(),"logo.png",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/logo.png");
            }catch (IOException ioe){

            }
        return rootView;
        }
    }

    @Override
    public void onDestroy() {
        // stopSDK here pairs with the initSDK call made when the view was first created.
        super.onDestroy();
        //结束分享
        ShareSDK.stopSDK(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so the views used by updateUserInfo are already
        // looked up; refreshing here also shows changes made in screens opened from this panel.
        updateUserInfo();
    }

}
