/*
 * Lets a logged-in user change their avatar and nickname. Tapping the avatar opens a menu to take
 * a photo or pick one from the gallery; either result goes to the system crop activity, whose 300
 * by 300 bitmap is saved as avatarShear.jpg in the public pictures folder and shown. Save uploads
 * that file on a background thread and sends the nickname in an HTTP request; on upload success
 * the file is copied to avatarPath.jpg, which loadAvatar shows next time. Request codes 1, 2 and 3
 * tie each startActivityForResult call to its branch in onActivityResult.
 */
package cn.vr.hubbloplayer.actitvty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.entity.MultipartUtility;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;
import cn.vr.hubbloplayer.util.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PresonSetActivity extends BaseActivity {

    /**
     * Shared folder for all three avatar files: the raw camera shot, the cropped image and the
     * saved avatar.
     */
    File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);// 存放照相图片

    /**
     * The camera writes its full-size photo here because takePhoto passes this file as
     * EXTRA_OUTPUT; onActivityResult reads it back from the same path.
     */
    private File cameraFile = new File(pictureDir, "avatarTake.jpg");
    /**
     * Set in onActivityResult to the cropped image; the save handler builds its own File for the
     * same path.
     */
    File shearFile = null;// 剪切后的图

    private ImageView avatarView;
    private EditText nameEdit;
    private LinearLayout infoBodyLayout, menuLayout;
    private TextView takePhotoView, albumView, cancelView;

    private void cropImage(Uri uri) {
        // Asks for a square 300 by 300 crop returned inline as a bitmap in the result's "data"
        // extra, with the answer routed to request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 3);
    }

    private void loadAvatar() {
        // The hint shows the saved nickname, falling back to the login phone when none is stored.
        nameEdit.setHint(PreferenceManager.getDefaultSharedPreferences(this).getString("loginName", getLoginPhone()));
        // avatarPath.jpg is only written after an upload succeeds, so until then the layout's
        // default image stays.
        File file = new File(pictureDir, "avatarPath.jpg");
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(pictureDir + "/avatarPath.jpg");
            avatarView.setImageBitmap(bitmap);
        }
    }

    /**
     * 从相册选取
     */
    private void pickFromAlbum() {
        // ACTION_GET_CONTENT with an image type lets the user pick from any gallery app; the
        // chosen Uri comes back under request code 2.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 修改昵称
     */
    private void updateName(final String nickname) {
        // The nickname travels in the URL built by ServerUrls; the reply's "info" field is
        // compared with a fixed success message, and only then is the name stored under
        // "loginName", which loadAvatar later uses as the hint. A null response means the request
        // failed.
        HttpClient2.request(ServerUrls.nicknameUrl(getLoginPhone(), nickname), null, new JsonCallback() {
            @Override
            public void onResult(JSONObject response) {
                if (response == null) {
                    showNetError();
                } else {
                    try {
                        // The response is reparsed from its string form; a missing "info" key
                        // lands in the catch, and no toast is shown.
                        JSONObject json = new JSONObject(response.toString());
                        String info = json.getString("info");
                        if (info.equals("修改成功")) {
                            // 记录登录信息
                            PreferenceManager.getDefaultSharedPreferences(PresonSetActivity.this)
                                    .edit().putString("loginName", nickname).commit();
                            Toast.makeText(PresonSetActivity.this, getString(R.string.name_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PresonSetActivity.this, getString(R.string.name_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showMenu(boolean isShow) {
        // The blinder is toggled together with the menu so the cover and the menu appear and
        // disappear as one.
        if (isShow) {
            menuLayout.setVisibility(View.VISIBLE);
            setBlinderVisible(true);
        } else {
            menuLayout.setVisibility(View.GONE);
            setBlinderVisible(false);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 保存到指定路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // Request code 1 sends the result to the crop step with cameraFile's Uri.
        startActivityForResult(intent, 1);
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(final File imageFile) {
        // Network I/O runs on a plain thread to keep it off the UI thread; each outcome is
        // reported through runOnUiThread, since toasts must be shown from the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Multipart Form Data Request
                    MultipartUtility multipart = new MultipartUtility(ServerUrls.headUrl(), "utf-8");

                    // The phone field identifies the user, and the image goes under the field name
                    // "uploaded_file".
                    multipart.addFormField("phone", getLoginPhone());
                    multipart.addFilePart("uploaded_file", imageFile);

                    List<String> response = multipart.finish();
                    // Only the first line of the reply is examined; any first line containing
                    // "success", such as {"info":"success"}, counts as accepted.
                    String result = response.get(0);
                    // 处理回调的结果
                    if (result.indexOf("success") != -1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PresonSetActivity.this, getString(R.string.avatar_success), Toast.LENGTH_SHORT).show();
                                // The cropped file becomes the stored avatar: any old
                                // avatarPath.jpg is removed, the new one is copied in, and the
                                // cropped file is deleted so the next save does not upload it
                                // again.
                                File destFile = new File(pictureDir, "avatarPath.jpg");
                                // 先删除旧图片，再将剪切后的图复制过去
                                if (destFile.exists()) {
                                    destFile.delete();
                                }
                                try {
                                    StorageUtils.copyFile(imageFile, destFile);
                                    imageFile.delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PresonSetActivity.this, getString(R.string.avatar_error), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                } catch (IOException e) {
                    // Any I/O failure while building or sending the request ends here with the
                    // same error toast as a rejected upload.
                    System.err.println(e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PresonSetActivity.this, getString(R.string.avatar_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 camera, 2 gallery, 3 crop.
        switch (requestCode) {// 判断哪个Intent传回的返回码
            case 1:// 拍照
                if (resultCode == RESULT_OK) {// a cancelled camera leaves no photo to crop
                    Uri uri = Uri.fromFile(cameraFile);
                    cropImage(uri);// 调用裁剪图片
                }
                break;
            case 2:// 从相册选取
                if (data != null) {// 为空说明用户在图库里面选择取消了
                    Uri uri = data.getData();
                    cropImage(uri);// 调用裁剪图片
                }
                break;
            case 3:// 裁剪后
                if (data != null) {// 为空说明用户放弃裁剪，直接取消了
                    Bundle extras = data.getExtras();
                    // The image arrives inline because cropImage set "return-data", as a Bitmap
                    // under "data".
                    Bitmap bmp = (Bitmap) extras.get("data");
                    showMenu(false);
                    try {
                        // Always written under the fixed name avatarShear.jpg; the save handler
                        // checks for this file, so its presence is what marks a new avatar as
                        // waiting for upload.
                        shearFile = new File(pictureDir, "avatarShear.jpg");
                        // 先删除掉旧的裁剪图，再保存新的剪切后的图
                        if (shearFile.exists())
                            shearFile.delete();
                        FileOutputStream fileOS = new FileOutputStream(shearFile);
                        // 压缩
                        boolean compress = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
                        fileOS.close();
                        if (compress) {
                            avatarView.setImageBitmap(bmp);// 在界面中显示图片
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first, then the ids handled here.
        switch (view.getId()) {
            case R.id.imageView_avatar: // 显示菜单
                showMenu(true);
                break;
            case R.id.myInfo_paizhao:// 拍照
                takePhoto();
                break;
            case R.id.myInfo_xiangce:// 从相册选取
                pickFromAlbum();
                break;
            case R.id.myInfo_cancel: // 取消
                showMenu(false);
                break;
            case R.id.right_textView: // 保存
                // Save needs a network, and at least one of a cropped image or a non-empty
                // nickname; each present one is sent on its own, so both can go in one tap.
                if (!HttpClient2.isNetworkAvailable(this)) {
                    showNetError();
                } else {
                    File file = new File(pictureDir, "avatarShear.jpg");
                    String nickname = nameEdit.getText().toString();
                    // Example: no avatarShear.jpg and an empty name field give the "not null"
                    // toast, and nothing is sent.
                    if (!file.exists() && TextUtils.isEmpty(nickname)) {
                        Toast.makeText(PresonSetActivity.this, getString(R.string.avatar_name_not_null), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (file.exists()) // 有图片改变，上传新图
                        uploadAvatar(file);
                    if (!TextUtils.isEmpty(nickname)) // 名字有修改
                        updateName(nickname);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.preson_set));
        setRightText(getString(R.string.save));
        setBodyLayout(R.layout.activity_preson_set);

        avatarView = (ImageView) findViewById(R.id.imageView_avatar);
        nameEdit = (EditText) findViewById(R.id.editText_name);
        infoBodyLayout = (LinearLayout) findViewById(R.id.myInfo_body);
        menuLayout = (LinearLayout) findViewById(R.id.myInfo_menu);
        takePhotoView = (TextView) findViewById(R.id.myInfo_paizhao);
        albumView = (TextView) findViewById(R.id.myInfo_xiangce);
        cancelView = (TextView) findViewById(R.id.myInfo_cancel);
        // The avatar and the three menu entries share onClick, which switches on the view id.
        avatarView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Runs after the views are bound, since it writes to nameEdit and avatarView.
        loadAvatar();
    }
}
