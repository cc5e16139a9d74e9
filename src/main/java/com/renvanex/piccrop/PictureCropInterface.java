/*
 * Lets a host call three plugin functions that get an image from the camera or the gallery, shrink
 * it, save it as a JPEG and upload it through OSSHelper, reporting outcomes through sendResult
 * with codes from 2401 to 2414. Each function stores the target directory and file name in fields,
 * then asks for permissions through PiccropApi, and the callback registered in onInit maps
 * function ids 0, 1 and 2 to the camera, a gallery pick that is cropped, or a gallery pick that is
 * not. Camera, gallery and crop activities return to onActivityResult, which routes by request
 * code to cropping, saving and upload and reads the stored fields. The flow depends on onInit
 * having registered that callback and initialized OSSHelper.
 */
package com.renvanex.piccrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvanex.piccrop.action.OSSHelper;
import com.renvanex.piccrop.action.UploadListener;
import com.renvanex.piccrop.permission.AddPermissionCallBack;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

/**
 * 调用系统相机拍照，裁剪图片
 */
@YPlugin(entrance = YPlugin.Entrance.ACTIVITY, strategy = YPlugin.Policy.FORCE)
public class PictureCropInterface extends YmnPluginWrapper {

    final private String FUNCTION_PHOTOGRAPH = "piccrop_photograph";

    final private String FUNCTION_SELECT_PICTURE = "piccrop_select_picture";

    final private String FUNCTION_SELECT_PICTURE_UPLOAD = "select_picture_upload";

    /**
     * Request code for the camera; its result is cropped before saving.
     */
    final private int REQUEST_IMAGE_CAPTURE = 123456;

    /**
     * Request code for a gallery pick that skips cropping and goes straight to save and upload.
     */
    final private int REQUEST_IMAGE_CAPTURE_WITHOUTCROP = 123457;

    /**
     * Result codes passed to sendResult: 2401 to 2403 report cropping, 2411 and 2412 the upload,
     * and 2414 a refused permission.
     */
    final private int CROP_SUCCESS = 2401;

    final private int CROP_FAIL = 2402;

    final private int CROP_CANCEL = 2403;

    final private int UPLOAD_SUCCESS = 2411;

    final private int UPLOAD_FAIL = 2412;

    final private int PERMISSION_SUCCESS = 2413;

    final private int PERMISSION_FAIL = 2414;

    /**
     * URI the camera writes into via EXTRA_OUTPUT, kept so the REQUEST_IMAGE_CAPTURE result can be
     * cropped without reading the returned intent.
     */
    private Uri mCurrentPhotoUri;

    private static final String IN_PATH = "/ymn-piccrop/pic/";

    /**
     * Directory from the latest function call, read later in onActivityResult; an empty value
     * makes saveBitmap choose a default directory.
     */
    private String urlPath = "";

    private String fileName = "";

    /**
     * Scale factor for the uncropped upload; null until selectPictureUpload runs, and it keeps its
     * last value between calls.
     */
    private Double mrate = null;

    /**
     * Maps the function id given to PiccropApi.addpermission to the action to start once
     * permissions are granted; ids other than 0, 1 and 2 do nothing.
     */
    private AddPermissionCallBack addPermissionCallBack = new AddPermissionCallBack() {

        @Override
        public void onAddSuccess(int functionId) {
            Logger.e("这是授权成功的回调");
            switch (functionId){
                case 0:
                    dispatchTakePictureIntent();
                    break;
                case 1:
                    Crop.pickImage(getActivity());
                    break;
                case 2:
                    Crop.pickImage(getActivity(),REQUEST_IMAGE_CAPTURE_WITHOUTCROP);
                    break;
            }
        }

        @Override
        public void onAddFail() {
            Logger.e("这是授权失败的回调");
            sendResult(PERMISSION_FAIL,"授权失败");

        }
    };

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // Registering here makes this instance's callback the one getPermissionCallback returns,
        // until another setPermissionCallback call replaces it.
        PiccropApi.setPermissionCallback(addPermissionCallBack);
        OSSHelper.init(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each request code to its next step: camera result to beginCrop with the saved
        // URI, crop result to handleCrop, cropping pick to beginCrop with the picked URI, and
        // uncropped pick to decode, save and upload. The superclass call at the end runs for every
        // code, handled or not.
        Logger.d("requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // A camera result is read from mCurrentPhotoUri rather than data, because with
                // EXTRA_OUTPUT the image is written to that URI.
                if (mCurrentPhotoUri != null) {
                    beginCrop(mCurrentPhotoUri);
                } else {
                    sendResult(CROP_CANCEL, null);
                }
            } else {
                sendResult(CROP_CANCEL, null);
            }
        } else if (requestCode == Crop.REQUEST_CROP){
            if (data != null){
                handleCrop(resultCode, data, urlPath, fileName);
            } else {
                sendResult(CROP_CANCEL, "data is null");
            }
        } else if (requestCode == Crop.REQUEST_PICK) {
            if (data != null) {
                beginCrop(data.getData());
            } else {
                sendResult(CROP_CANCEL, "data is null");
            }
        } else if (requestCode ==REQUEST_IMAGE_CAPTURE_WITHOUTCROP) {
            if (data != null){
                String resultPicUrl = null;
                try {
                    // Decodes at half size (inSampleSize 2), then scales by mrate: a 4000x3000
                    // photo with rate 0.8 becomes 2000x1500 and then 1600x1200. A null decode or
                    // an IOException leaves resultPicUrl null and leads to UPLOAD_FAIL.
                    resultPicUrl =  saveBitmap(getContext(),getBitmapFormUri1(getActivity(),data.getData(),2), mrate,urlPath,fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(resultPicUrl)){
                    OSSHelper.upLoadFile(getContext(), resultPicUrl, new UploadListener() {
                        @Override
                        public void onComplete(String url) {
                            sendResult(UPLOAD_SUCCESS, url);
                        }
                        @Override
                        public void onError(int progress, String message) {
                            sendResult(UPLOAD_FAIL, progress + "|" + message);
                        }
                    });
                }else {
                    sendResult(UPLOAD_FAIL, "resultPicUrl is null");
                }

            }else {
                sendResult(CROP_CANCEL, "data is null");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @YFunction(name = FUNCTION_PHOTOGRAPH)
    public void photograph(String indir, String outName) {
        urlPath = indir;
        fileName = outName;
        // The fields are set before the permission request because the camera result arrives later
        // in onActivityResult and reads them; function id 0 selects the camera in the permission
        // callback.
        PiccropApi.addpermission(getActivity(),"2;22;23",0);
    }

    @YFunction(name = FUNCTION_SELECT_PICTURE)
    public void selectPicture(String indir, String outName) {
        urlPath = indir;
        fileName = outName;
        // Function id 1 leads to Crop.pickImage, whose REQUEST_PICK result is then cropped.
        PiccropApi.addpermission(getActivity(),"2;22;23",1);
    }

    @YFunction(name = FUNCTION_SELECT_PICTURE_UPLOAD)
    public void selectPictureUpload(String indir, String outName, String rate) {
        urlPath = indir;
        fileName = outName;
        // An empty rate becomes 0.8; a non-numeric one makes Double.valueOf throw
        // NumberFormatException before any permission request.
        if (TextUtils.isEmpty(rate)){
            mrate = 0.8;
        }else {
            mrate = Double.valueOf(rate);
        }
        PiccropApi.addpermission(getActivity(),"2;22;23",2);
    }

    private void dispatchTakePictureIntent() {
        // Without an app that resolves ACTION_IMAGE_CAPTURE, or when the image file cannot be
        // created, the method returns without launching anything or sending a result.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            Logger.d("photoFile = " + photoFile);
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(getContext(),
                            getActivity().getPackageName() + ".fileprovider",
                            photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Stored before launch, since onActivityResult needs it to start the crop.
                mCurrentPhotoUri = photoURI;
                getActivity().startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis());
        // createTempFile adds a random number between prefix and suffix, so names look like
        // JPEG_yyyyMMdd_HHmmss_<digits>.jpg and two shots in the same second do not collide.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures directory on external storage; it can be null when that storage is
        // unavailable, and createTempFile then falls back to the system temp directory.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Logger.d("storageDir = " + storageDir);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    private void beginCrop(Uri source) {
        Logger.d("source " + source);
        // The crop always writes to the same cache file named cropped, so each crop overwrites the
        // previous output.
        Uri destination = Uri.fromFile(new File(getContext().getCacheDir(), "cropped"));
        Logger.d("destination " + destination);
        // asSquare fixes a 1:1 crop frame and the result comes back as Crop.REQUEST_CROP; a
        // context that is not an Activity reports CROP_FAIL instead.
        if (getContext() instanceof Activity) {
            Crop.of(source, destination).asSquare().start(getActivity());
        } else {
            sendResult(CROP_FAIL, "context is not activity");
        }
    }

    private void handleCrop(int resultCode, Intent result, String dirPath, String fileName) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Crop.getOutput gives the destination URI; getBitmapFormUri decodes it to roughly
                // 256 pixels and reduces quality, then saveBitmap redraws it to 256x256.
                String resultPicUrl =  saveBitmap(getActivity(),getBitmapFormUri(getActivity(),Crop.getOutput(result)),dirPath,fileName);
                if (TextUtils.isEmpty(resultPicUrl)) {
                    sendResult(CROP_FAIL, "resultPicUrl is null");
                    return;
                }
                // On success the caller gets two results: CROP_SUCCESS with the local path first,
                // then UPLOAD_SUCCESS with the returned URL or UPLOAD_FAIL with progress|message.
                sendResult(CROP_SUCCESS, resultPicUrl);
                OSSHelper.upLoadFile(getContext(), resultPicUrl, new UploadListener() {
                    @Override
                    public void onComplete(String url) {
                        sendResult(UPLOAD_SUCCESS, url);
                    }
                    @Override
                    public void onError(int progress, String message) {
                        sendResult(UPLOAD_FAIL, progress + "|" + message);
                    }
                });
            } catch (IOException e) {
                // An IOException here only prints the stack trace; no result code is sent.
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            sendResult(CROP_FAIL, Crop.getError(result).getMessage());
        } else {
            // Any other result code, such as a cancelled crop, reports CROP_CANCEL with the
            // intent's string form.
            sendResult(CROP_CANCEL, result + "");
        }
    }

    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
        // The source is opened twice: the first decode only fills outWidth and outHeight, and
        // because it consumes the stream a second one is opened for the real decode.
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // BitmapFactory reports -1 for sizes it cannot read, so an undecodable source returns
        // null.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以256*256为标准
        float hh = 256f;//这里设置高度为256f
        float ww = 256f;//这里设置宽度为256f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Example: 1024x768 gives be = 4, which decodes to 256x192, and a square source goes by its
        // height. BitmapFactory rounds be down to a power of two, so 1500 / 256 = 5 is applied as 4.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth <= originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        //压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes as JPEG, lowering quality by 10 while the data exceeds 100 KB and quality
        // stays above 20; integer division means 101 KB or more keeps the loop going. The first
        // pass repeats quality 100, then 90 down to at most 30, and pixel dimensions never change,
        // only JPEG detail; the returned bitmap is decoded from the last bytes.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options > 20) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }
    /**
     * Draws the whole bitmap stretched into a 256x256 canvas, ignoring its aspect ratio, and
     * writes it as a JPEG at quality 100; a 256x192 input is stretched vertically. Returns the
     * absolute path, or null on IOException.
     */
    public static  String  saveBitmap(Context context,Bitmap bitmap,String urlPath,String fileName){
        FileOutputStream fos;
        //如果外部给传文件路径
        if (!TextUtils.isEmpty(urlPath)){
            // A given directory gets a trailing slash so the file name can be appended directly.
            if (!urlPath.endsWith("/")){
                urlPath = urlPath+"/";
            }
        }else {
            // Without a directory, the app cache directory is used when external storage is
            // mounted, otherwise the files directory plus IN_PATH.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                urlPath = context.getCacheDir().getPath() + File.separator;
            } else {
                urlPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
            }
        }
        //如果外部给传文件名称
        if (TextUtils.isEmpty(fileName)){
            fileName = "ymn_croped.jpg";
        }
        //根据以上条件生产不同的路径
        try {
            File file = new File(urlPath+fileName);
            // Parent directories are only made when the file is new; an existing file is truncated
            // and overwritten by FileOutputStream.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            //定义长 /宽 （定义剪切图片的长宽）
            Bitmap pressBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pressBitmap);

            Rect rect = new Rect(0, 0, 256, 256);
            canvas.drawBitmap(bitmap, null, rect, null);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            //保存成图片
            pressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            //写入
            fos = new FileOutputStream(file);
            //写入数据
            fos.write(outStream.toByteArray());
            fos.flush();
            fos.close();

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Unlike getBitmapFormUri, the caller chooses inSampleSize and no quality compression follows;
     * unreadable sizes still return null.
     */
    public static Bitmap getBitmapFormUri1(Activity ac, Uri uri,int inSampleSize) throws FileNotFoundException, IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        Logger.e("originalWidth = "+originalWidth+" originalHeight = "+originalHeight);
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;

        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = inSampleSize;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }
    /**
     * The output is the source size multiplied by rate, at JPEG quality 80. A null rate means 0.8,
     * and a rate above 1 enlarges the image. Returns null for a null bitmap (a failed decode).
     */
    public static  String  saveBitmap(Context context,Bitmap bitmap,Double rate,String urlPath,String fileName){
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos;
        //如果外部给传文件路径
        if (!TextUtils.isEmpty(urlPath)){
            if (!urlPath.endsWith("/")){
                urlPath = urlPath+"/";
            }
        }else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                urlPath = context.getCacheDir().getPath() + File.separator;
            } else {
                urlPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
            }
        }
        //如果外部给传文件名称
        if (TextUtils.isEmpty(fileName)){
            fileName = "ymn_croped.jpg";
        }
        if (rate == null){
            rate = 0.8;
        }
        //根据以上条件生产不同的路径
        try {
            File file = new File(urlPath+fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // The casts truncate: 1000x750 at rate 0.8 gives 800x600. A rate that makes either
            // side 0 makes createBitmap throw IllegalArgumentException, which the IOException
            // catch does not cover.
            int bitmapWidth = (int) (bitmap.getWidth() * rate);//定义长
            int bitmapHeight = (int) (bitmap.getHeight() *rate); //定义宽

            Bitmap pressBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(pressBitmap);

            Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            // A null source rect draws the whole bitmap, so it is scaled to fill the new size
            // exactly.
            canvas.drawBitmap(bitmap, null, rect, null);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            pressBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);

            fos = new FileOutputStream(file);
            //写入数据
            fos.write(outStream.toByteArray());
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fixed identity values reported to the plugin framework.
     */
    @Override
    public String getPluginId() {
        return "36";
    }

    @Override
    public String getPluginName() {
        return "piccrop";
    }

    @Override
    public int getPluginVersion() {
        return 16;
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }


}
