/*
 * Stand-in for ucrop's crop screen com.yalantis.ucrop.UCropActivity (no ucrop build is served). It
 * shows the picture (through the app's UCropImageEngine when one is set) under a bar with 取消 and
 * 完成. 完成 cuts each picture to the requested width:height around its centre (the whole picture
 * when no ratio is set), writes it as JPEG and returns the extras PictureSelector's Crop class
 * reads: one picture gives its output Uri under "output"; several give a JSON array under "output",
 * one entry per picture in order, with an empty outPutPath for a skipped type. 取消 or back returns
 * RESULT_CANCELED; a picture that cannot be read or written returns RESULT_CROP_ERROR with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a fixed preview and, at 完成, cuts a centred box of the requested ratio. This differs from
 * ucrop's crop screen, where the user pans, zooms and rotates the picture under the crop frame
 * before cropping.
 */
public class UCropActivity extends Activity {

    public static final int RESULT_CROP_ERROR = 96;
    static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio";
    static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    static final String EXTRA_OUTPUT_OFFSET_X = "com.yalantis.ucrop.OffsetX";
    static final String EXTRA_OUTPUT_OFFSET_Y = "com.yalantis.ucrop.OffsetY";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private Bundle options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

        int statusBarColor = options.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR);
        if (statusBarColor != 0) {
            getWindow().setStatusBarColor(statusBarColor);
        }
        if (options.getBoolean(UCrop.Options.EXTRA_DARK_STATUS_BAR_BLACK)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // An unset toolbar color reads as 0 here, which gives a transparent bar; ucrop falls back
        // to its own toolbar color instead.
        bar.setBackgroundColor(options.getInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR));
        int widgetColor = options.getInt(UCrop.Options.EXTRA_TOOL_BAR_WIDGET_COLOR, 0xFFFFFFFF);
        // These two text buttons take the place of ucrop's toolbar, which closes with a cross icon
        // and crops with a check menu item.
        TextView cancelView = barButton("取消", widgetColor);
        TextView doneView = barButton("完成", widgetColor);
        View gap = new View(this);
        bar.addView(cancelView);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(doneView);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        List<Uri> inputs = inputs();
        if (!inputs.isEmpty()) {
            if (UCrop.imageEngine != null) {
                UCrop.imageEngine.loadImage(this, inputs.get(0).toString(), preview);
            } else {
                try {
                    preview.setImageBitmap(decode(inputs.get(0)));
                } catch (IOException e) {
                    // the picture shows as empty; 完成 reports the same failure
                }
            }
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
    }

    private TextView barButton(String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** The pictures to crop: the data source list when one was given, else the single source. */
    private List<Uri> inputs() {
        List<Uri> uris = new ArrayList<>();
        ArrayList<String> dataSource = options.getStringArrayList(UCrop.EXTRA_DATA_SOURCE);
        if (dataSource != null && dataSource.size() > 1) {
            for (String item : dataSource) {
                uris.add(item.contains("://") ? Uri.parse(item) : Uri.fromFile(new File(item)));
            }
        } else {
            Uri source = options.getParcelable(UCrop.EXTRA_INPUT_URI);
            if (source != null) {
                uris.add(source);
            }
        }
        return uris;
    }

    private void cropAndFinish() {
        List<Uri> inputs = inputs();
        Uri destination = options.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Intent result = new Intent();
        try {
            if (inputs.size() == 1) {
                int[] box = crop(inputs.get(0), destination);
                result.putExtra(MediaStore.EXTRA_OUTPUT, destination);
                result.putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) box[2] / box[3]);
                result.putExtra(EXTRA_OUTPUT_OFFSET_X, box[0]);
                result.putExtra(EXTRA_OUTPUT_OFFSET_Y, box[1]);
                result.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, box[2]);
                result.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, box[3]);
            } else {
                JSONArray outputs = new JSONArray();
                for (int i = 0; i < inputs.size(); i++) {
                    JSONObject item = new JSONObject();
                    if (isSkipped(inputs.get(i))) {
                        item.put("outPutPath", "");
                    } else {
                        Uri output = i == 0 ? destination : Uri.fromFile(new File(outputDir(destination),
                                "CROP_" + System.currentTimeMillis() + "_" + i + ".jpeg"));
                        int[] box = crop(inputs.get(i), output);
                        item.put("outPutPath", output.getPath());
                        item.put("offsetX", box[0]);
                        item.put("offsetY", box[1]);
                        item.put("imageWidth", box[2]);
                        item.put("imageHeight", box[3]);
                        item.put("aspectRatio", (double) box[2] / box[3]);
                    }
                    outputs.put(item);
                }
                result.putExtra(MediaStore.EXTRA_OUTPUT, outputs.toString());
            }
            setResult(RESULT_OK, result);
        } catch (IOException | JSONException e) {
            result.putExtra(EXTRA_ERROR, e);
            setResult(RESULT_CROP_ERROR, result);
        }
        finish();
    }

    private File outputDir(Uri destination) {
        String dir = options.getString(UCrop.Options.EXTRA_CROP_OUTPUT_DIR);
        if (!TextUtils.isEmpty(dir)) {
            return new File(dir);
        }
        return new File(destination.getPath()).getParentFile();
    }

    private boolean isSkipped(Uri uri) {
        List<String> skipped = new ArrayList<>();
        String[] skipTypes = options.getStringArray(UCrop.Options.EXTRA_SKIP_CROP_MIME_TYPE);
        if (skipTypes != null) {
            skipped.addAll(Arrays.asList(skipTypes));
        }
        if (options.getBoolean(UCrop.Options.EXTRA_FORBID_CROP_GIF_WEBP)) {
            skipped.add("image/gif");
            skipped.add("image/webp");
        }
        String type = getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        return type != null && skipped.contains(type);
    }

    private Bitmap decode(Uri source) throws IOException {
        Bitmap picture;
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        try {
            picture = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (picture == null) {
            throw new IOException("not a picture: " + source);
        }
        return picture;
    }

    /**
     * Cuts the picture at source to the requested ratio around its centre and writes it to output
     * as JPEG. Returns {offsetX, offsetY, width, height} of the cut.
     */
    private int[] crop(Uri source, Uri output) throws IOException {
        // This decodes the whole picture and cuts it on the UI thread, from the click handler.
        // ucrop instead crops in a background task.
        Bitmap picture = decode(source);
        int width = picture.getWidth();
        int height = picture.getHeight();
        float ratioX = options.getFloat(UCrop.Options.EXTRA_ASPECT_RATIO_X);
        float ratioY = options.getFloat(UCrop.Options.EXTRA_ASPECT_RATIO_Y);
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) width / height > ratio) {
                cropWidth = Math.max(1, Math.round(height * ratio));
            } else {
                cropHeight = Math.max(1, Math.round(width / ratio));
            }
        }
        int offsetX = (width - cropWidth) / 2;
        int offsetY = (height - cropHeight) / 2;
        Bitmap cut = Bitmap.createBitmap(picture, offsetX, offsetY, cropWidth, cropHeight);

        OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("cannot write " + output);
        }
        try {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return new int[]{offsetX, offsetY, cropWidth, cropHeight};
    }
}
